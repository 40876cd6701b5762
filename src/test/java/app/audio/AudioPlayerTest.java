package app.audio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import com.lib.wd.R;
import java.time.Duration;
import java.util.*;
import java.util.function.Consumer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());
    private final ImageView icon = new ImageView(RuntimeEnvironment.getApplication());

    @Test
    public void playsUntilFinishOrStop() {
        String path = "/sdcard/a.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<String> events = new ArrayList<>();
        AudioPlayer player = new AudioPlayer(new AudioPlayer.PlaybackListener() {
            public void onStart() { events.add("start"); }
            public void onFinish() { events.add("finish"); }
            public void onPause() { events.add("pause"); }
            public void onFailure(String e) { events.add("fail " + e); }
            public void setProgress(int p) { }
        });
        player.play(icon.getContext(), path, icon);
        assertTrue(player.isPlaying());
        assertNotNull(player.animator.timer); // animating
        assertEquals(List.of("start"), events);
        main.idleFor(Duration.ofMillis(1100));
        assertEquals(List.of("start", "finish"), events);
        assertFalse(player.isPlaying());
        assertNull(player.animator.timer);

        player.play(icon.getContext(), path, icon);
        player.stop();
        assertFalse(player.isPlaying());
        assertNull(player.animator.timer);
        main.idleFor(Duration.ofMillis(1100));
        assertEquals(List.of("start", "finish", "start"), events);
    }

    @Test
    public void soundAnimatorCyclesThreeFramesEvery500ms() throws Exception {
        SoundAnimator a = new SoundAnimator(null);
        checkCycle(a.frames, 500, R.mipmap.icon_sound_left_3, a::start, a::stop);
    }

    @Test
    public void voiceAnimatorCyclesFourteenFramesEvery50ms() throws Exception {
        VoiceAnimator a = new VoiceAnimator();
        checkCycle(a.frames, 50, R.mipmap.icon_voice_01, a::start, a::stop);
    }

    private int frame() { return shadowOf(icon.getDrawable()).getCreatedFromResId(); }

    /** The Timer ticks in real time; each tick's frame is read once the main looper handles it. */
    private void checkCycle(int[] frames, long period, int stopFrame, Consumer<ImageView> start, Runnable stop)
            throws Exception {
        List<Integer> all = new ArrayList<>(), seen = new ArrayList<>();
        for (int f : frames) all.add(f);
        icon.setImageResource(frames[0]);
        start.accept(icon);
        main.idle();
        long first = 0, last = 0, deadline = System.nanoTime() + 5_000_000_000L;
        while (seen.size() < frames.length && System.nanoTime() < deadline) {
            Thread.sleep(2);
            if (main.isIdle()) continue;
            Thread.sleep(5); // the Timer thread moves frameIndex on after posting
            main.idle();
            last = System.nanoTime() / 1_000_000;
            if (seen.isEmpty()) first = last;
            seen.add(frame());
        }
        stop.run();
        assertEquals(frames.length, seen.size());
        for (int i = 1; i < seen.size(); i++)
            assertEquals("tick " + i, all.get((all.indexOf(seen.get(i - 1)) + 1) % frames.length), seen.get(i));
        long span = (frames.length - 1) * period, took = last - first;
        assertTrue("took " + took, took >= span * 9 / 10 && took <= span * 3 / 2 + 200);
        main.idle();
        assertEquals(stopFrame, frame());
        Thread.sleep(period + 50);
        main.idle();
        assertEquals(stopFrame, frame()); // no tick after stop
    }
}
