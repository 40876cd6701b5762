package app.player;

/**
 * Holds the playback callback that AudioPlayManager reports to.
 */
public final class AudioPlayerHelper {
    private AudioPlayerHelper() {
    }

    public interface OnPlayListener {
        void onStart();

        void onComplete();

        /** The clip's length in milliseconds, reported once it is loaded. */
        void onPlayTime(long time);

        void onPause();

        void onStop();

        void onError(String errorInfo);
    }
}
