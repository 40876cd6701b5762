/*
 * Plays an audio file through the shared AudioPlayManager and keeps a few icons in step with
 * playback. play stores the target ImageView and passes playerListener to the manager, whose
 * callbacks start the SoundAnimator frame loop on start and reset icons on pause, stop, error or
 * completion. The same callbacks forward progress and state to an optional PlaybackListener.
 * pauseIcon and selectedIcon are public fields the caller sets directly, and any left null are
 * skipped.
 */
package app.audio;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.player.AudioPlayManager;
import app.player.AudioPlayerHelper;

import com.ansen.shape.AnsenImageView;
import com.lib.wd.R;
import com.lib.wd.util.log.KLog;

public class AudioPlayer {
    /**
     * Optional; each callback checks it for null before use.
     */
    public PlaybackListener voiceAnimator;
    public SoundAnimator animator;
    public ImageView pauseIcon;
    public AnsenImageView selectedIcon;
    public ImageView playIcon;

    public int defaultIcon = R.mipmap.icon_sound_left_3;
    public boolean paused;
    public boolean playing;

    /**
     * Passed to AudioPlayManager on each play; onStop resets the icons but, unlike the other
     * callbacks, does not notify voiceAnimator.
     */
    public AudioPlayerHelper.OnPlayListener playerListener = new AudioPlayerHelper.OnPlayListener() {
        @Override
        public void onComplete() {
            resetIcons();
            if (voiceAnimator != null)
                voiceAnimator.onFinish();
        }

        @Override
        public void onStart() {
            startAnimation();
            if (voiceAnimator != null)
                voiceAnimator.onStart();
        }

        @Override
        public void onPlayTime(long time) {
            KLog.INSTANCE.d("audio ", "onPlayTime " + time);
            // Progress is narrowed to int, so times above Integer.MAX_VALUE wrap.
            if (voiceAnimator != null)
                voiceAnimator.setProgress((int) time);
        }

        @Override
        public void onPause() {
            resetIcons();
            if (voiceAnimator != null)
                voiceAnimator.onPause();
        }

        @Override
        public void onStop() {
            resetIcons();
        }

        @Override
        public void onError(String errorInfo) {
            resetIcons();
            if (voiceAnimator != null)
                voiceAnimator.onFailure(errorInfo);
        }

    };


    public interface PlaybackListener {

        public void onStart();

        public void onFinish();

        public void onPause();

        public void onFailure(String errorInfo);


        public void setProgress(int progress);
    }

    public AudioPlayer() {

        this(null);
    }


    public AudioPlayer(PlaybackListener listener) {

        voiceAnimator = listener;
    }


    /**
     * The animator is created once and reused; playIcon is replaced on each call, so the animation
     * follows the most recent view.
     */
    public synchronized void play(Context context, String filePath, ImageView imageView) {
        if (animator == null) {
            animator = new SoundAnimator(voiceAnimator);
        }


        playIcon = imageView;

        paused = paused;
        playing = playing;


        AudioPlayManager.getInstance().play(filePath, playerListener);

    }


    public boolean isPlaying() {
        return AudioPlayManager.getInstance().isPlaying();
    }

    /**
     * Icons are reset before playIcon is cleared, because resetIcons stops the animator only while
     * playIcon is non-null.
     */
    public void stop() {
        resetIcons();
        AudioPlayManager.getInstance().stop();
        playIcon = null;
    }


    public final void startAnimation() {
        if (selectedIcon != null) {
            selectedIcon.setSelected(true);
        }

        if (playIcon != null && animator != null) {
            animator.start(playIcon);
        }
    }

    /**
     * With selectedIcon present, pauseIcon is hidden and selectedIcon shown; otherwise pauseIcon
     * shows defaultIcon.
     */
    public final void resetIcons() {
        if (pauseIcon != null) {
            if (selectedIcon != null) {
                selectedIcon.setVisibility(View.VISIBLE);
                pauseIcon.setVisibility(View.GONE);
            } else {
                pauseIcon.setImageResource(defaultIcon);
            }
        }

        if (selectedIcon != null) {
            selectedIcon.setSelected(false);
        }


        if (playIcon != null && animator != null) {
            animator.stop();
        }
    }

}
