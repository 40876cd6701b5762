// A stand-in for the Youdao SDK's transport errors.
package common;

public enum HttpErrorCode {
    NETWORK_ERROR,
    HTTP_STATUS_ERROR
}
