/*
 * Keeps a single MediaPlayer and the listener of the current play. The public methods and finish
 * are synchronized on the one instance, so a new play, a stop and the player's callbacks do not
 * interleave. play stops any current play first, prepares synchronously, then reports the duration
 * and the start. Completion, an error or a stop releases the player and tells that play's
 * listener.
 */
package app.player;

import android.media.MediaPlayer;

/**
 * Plays one audio file at a time through a shared MediaPlayer. A new play stops the one before.
 */
public final class AudioPlayManager {
    private static final AudioPlayManager INSTANCE = new AudioPlayManager();

    private MediaPlayer player;
    private AudioPlayerHelper.OnPlayListener listener;

    public static AudioPlayManager getInstance() {
        return INSTANCE;
    }

    public synchronized void play(String filePath, AudioPlayerHelper.OnPlayListener playListener) {
        stop();
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        listener = playListener;
        // Each callback carries the player it came from, so finish can ignore a late callback from
        // a player that has since been replaced.
        mp.setOnCompletionListener(m -> finish(m, null));
        mp.setOnErrorListener((m, what, extra) -> {
            finish(m, "play error " + what + "/" + extra);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            mp.setDataSource(filePath);
            mp.prepare();
            playListener.onPlayTime(mp.getDuration());
            mp.start();
            playListener.onStart();
        } catch (Exception e) {
            // A failing setDataSource or prepare also ends through finish, which reports onError
            // with the exception's message.
            finish(mp, String.valueOf(e.getMessage()));
        }
    }

    public synchronized boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public synchronized void stop() {
        if (player == null) return;
        // The listener is saved before release clears it, then told once the player is gone.
        AudioPlayerHelper.OnPlayListener l = listener;
        release();
        l.onStop();
    }

    /** Ends the current play: completes when error is null, else reports it. */
    private synchronized void finish(MediaPlayer mp, String error) {
        if (mp != player) return;
        AudioPlayerHelper.OnPlayListener l = listener;
        release();
        if (error == null) l.onComplete();
        else l.onError(error);
    }

    private void release() {
        player.release();
        player = null;
        listener = null;
    }
}
