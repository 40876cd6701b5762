/*
 * Cycles an ImageView through three sound-icon frames every 500 ms. A Timer thread posts message 1
 * to a Handler, which sets the current frame on the Handler's thread, and stop posts message 100
 * to restore icon_sound_left_3. Frames go to the image source when the view already has a
 * drawable, otherwise to its background.
 */
package app.audio;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.lib.wd.R;

import java.util.Timer;
import java.util.TimerTask;

public class SoundAnimator {
    public ImageView view;

    public int[] frames = new int[]{
            R.mipmap.icon_sound_left_1,
            R.mipmap.icon_sound_left_2,
            R.mipmap.icon_sound_left_3
    };
    public Timer timer = null;
    public TimerTask timerTask = null;
    public int frameIndex = 0;//当前第几帧
    /**
     * The no-argument Handler uses the Looper of the thread that creates this object, so it must
     * be built on the UI thread for the view updates to be allowed.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (view == null) return;
            switch (msg.what) {
                case 1:
                    //UI改动工作
                    //动画展示的效果-->实际上是轮询图片
                    // 检查是否设置了 src 属性
                    if (view.getDrawable() != null) {
                        // 如果使用 src 属性
                        view.setImageResource(frames[frameIndex]);
                    } else {
                        // 如果使用 background 属性
                        view.setBackgroundResource(frames[frameIndex]);
                    }
                    break;
                case 100:
                    // 检查是否设置了 src 属性
                    if (view.getDrawable() != null) {
                        // 如果使用 src 属性
                        view.setImageResource(R.mipmap.icon_sound_left_3);
                    } else {
                        // 如果使用 background 属性
                        view.setBackgroundResource(R.mipmap.icon_sound_left_3);
                    }
                    removeCallbacks(null);
                    break;
            }
        }
    };

    public SoundAnimator(AudioPlayer.PlaybackListener listener) {
    }

    public void start(ImageView v) {
        //如果已经有动画了，先停止后面的动画，否则动画会越来越快
        stop();

        view = v;

        // Each tick posts before advancing, so the first message shows the current frame at once;
        // frameIndex is not reset, so a restart resumes where the last run stopped.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
                frameIndex = (frameIndex + 1) % frames.length;
            }
        };
        timer = new Timer();
        // Delay 0 and period 500 ms; with three frames a full cycle takes 1.5 s.
        timer.schedule(timerTask, 0, 500);
    }

    /**
     * Works when nothing is running: the null checks skip the cancels, and message 100 is ignored
     * while view is null.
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
