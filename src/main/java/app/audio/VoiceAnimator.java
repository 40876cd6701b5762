/*
 * Same frame loop as SoundAnimator but over fourteen voice frames at 50 ms per tick, so a full
 * cycle takes 700 ms, and stop restores icon_voice_01 instead of the last frame. A Timer thread
 * posts message 1 each tick, and the Handler sets the frame on the thread whose Looper it was
 * created with.
 */
package app.audio;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.lib.wd.R;

import java.util.Timer;
import java.util.TimerTask;

public class VoiceAnimator {
    public ImageView view;

    public int[] frames = new int[]{
            R.mipmap.icon_voice_01,
            R.mipmap.icon_voice_02,
            R.mipmap.icon_voice_03,
            R.mipmap.icon_voice_04,
            R.mipmap.icon_voice_05,
            R.mipmap.icon_voice_06,
            R.mipmap.icon_voice_07,
            R.mipmap.icon_voice_08,
            R.mipmap.icon_voice_09,
            R.mipmap.icon_voice_10,
            R.mipmap.icon_voice_11,
            R.mipmap.icon_voice_12,
            R.mipmap.icon_voice_13,
            R.mipmap.icon_voice_14,
    };
    public Timer timer = null;
    public TimerTask timerTask = null;
    public int frameIndex = 0;//当前第几帧
    /**
     * Message 1 draws the current frame and message 100 shows icon_voice_01; both are ignored
     * until start sets view.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (VoiceAnimator.this.view == null) return;
            switch (msg.what) {
                case 1:
                    //UI改动工作
                    //动画展示的效果-->实际上是轮询图片
                    // 检查是否设置了 src 属性
                    if (VoiceAnimator.this.view.getDrawable() != null) {
                        // 如果使用 src 属性
                        VoiceAnimator.this.view.setImageResource(VoiceAnimator.this.frames[frameIndex]);
                    } else {
                        // 如果使用 background 属性
                        VoiceAnimator.this.view.setBackgroundResource(VoiceAnimator.this.frames[frameIndex]);
                    }
                    break;
                case 100:
                    // 检查是否设置了 src 属性
                    if (VoiceAnimator.this.view.getDrawable() != null) {
                        // 如果使用 src 属性
                        VoiceAnimator.this.view.setImageResource(R.mipmap.icon_voice_01);
                    } else {
                        // 如果使用 background 属性
                        VoiceAnimator.this.view.setBackgroundResource(R.mipmap.icon_voice_01);
                    }
                    removeCallbacks(null);
                    break;
            }
        }
    };


    public void start(ImageView v) {
        //如果已经有动画了，先停止后面的动画，否则动画会越来越快
        stop();

        view = v;

        // frameIndex wraps modulo 14, so after frame 13 it returns to 0, and it keeps its value
        // across stop and start.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
                frameIndex = (frameIndex + 1) % frames.length;
            }
        };
        timer = new Timer();
        // 50 ms between ticks, ten times the pace of SoundAnimator.
        timer.schedule(timerTask, 0, 50);
    }

    /**
     * Cancelling the timer ends its background thread; the fields are nulled so a second stop only
     * posts message 100.
     */
    public void stop() {
        if (handler != null)
            handler.sendEmptyMessage(100);
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
