/*
 * Unchecked error for download failures; the constructor keeps only the message and drops
 * errorCode.
 */
package app.download;

public class DownloadException extends RuntimeException {

    public DownloadException(int errorCode, String errorMessage) {
        super(errorMessage);
    }
}
