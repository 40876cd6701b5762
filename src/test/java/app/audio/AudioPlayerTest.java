/*
 * Drives AudioPlayer and its two frame animators under Robolectric. Playback uses
 * ShadowMediaPlayer with media info registered for the path, so idling the main looper past the
 * 1000 ms duration completes playback, and the listener records the order of start and finish. The
 * animator tests start the animator's real Timer and watch its frame index; they then cancel the
 * timer and run its task by hand to check that each tick moves exactly one frame and that stop
 * leaves a fixed frame that no later tick changes.
 */
package app.audio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import com.lib.wd.R;
import java.time.Duration;
import java.util.*;
import java.util.function.Consumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    /**
     * The main looper's shadow lets the test run posted work and advance the clock with idle and
     * idleFor.
     */
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());
    private final ImageView icon = new ImageView(RuntimeEnvironment.getApplication());

    @Test
    public void playsUntilFinishOrStop() {
        String path = "/sdcard/a.mp3";
        // Registers a 1000 ms clip with no preparation delay, so play can start at once and
        // completes after 1000 ms of looper time.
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
        // A non-null timer on the player's animator shows the icon animation is running.
        assertNotNull(player.animator.timer); // animating
        assertEquals(List.of("start"), events);
        // 1100 ms is past the 1000 ms duration, so completion fires and adds "finish".
        main.idleFor(Duration.ofMillis(1100));
        assertEquals(List.of("start", "finish"), events);
        assertFalse(player.isPlaying());
        assertNull(player.animator.timer);

        // After stop, idling past the duration must add no second "finish", only the second
        // "start".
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
        // The sound animator ticks every 500 ms and, once stopped, must show icon_sound_left_3.
        checkCycle(a.frames, 500, R.mipmap.icon_sound_left_3, a::start, a::stop, () -> a.timerTask, () -> a.frameIndex);
    }

    @Test
    public void voiceAnimatorCyclesFourteenFramesEvery50ms() throws Exception {
        VoiceAnimator a = new VoiceAnimator();
        // The voice animator ticks every 50 ms and, once stopped, must show icon_voice_01.
        checkCycle(a.frames, 50, R.mipmap.icon_voice_01, a::start, a::stop, () -> a.timerTask, () -> a.frameIndex);
    }

    /**
     * Gives the resource id the icon's current drawable was created from, which identifies the
     * frame on screen.
     */
    private int frame() { return shadowOf(icon.getDrawable()).getCreatedFromResId(); }

    /**
     * The Timer ticks in real time: its ticks, counted on the timer's frame index (the frame shown
     * lags it until the main looper runs), come no faster than the period (a busy machine only
     * slows them). Then, with the timer cancelled, each tick run by hand moves exactly one frame on.
     */
    private void checkCycle(int[] frames, long period, int stopFrame, Consumer<ImageView> start, Runnable stop,
            Supplier<TimerTask> task, IntSupplier index) throws Exception {
        // Boxed copy of the frames so indexOf can map a drawable id back to its position.
        List<Integer> all = new ArrayList<>();
        for (int f : frames) all.add(f);
        int n = frames.length, steps = 0;
        icon.setImageResource(frames[0]);
        start.accept(icon);
        int last = 0;
        long first = System.nanoTime(), deadline = first + 10_000_000_000L;
        // Polls every 5 ms until three ticks are counted, or gives up after 10 seconds.
        while (steps < 3 && System.nanoTime() < deadline) {
            Thread.sleep(5);
            int now = index.getAsInt();
            // floorMod counts ticks across the wrap and any missed between polls: with 3 frames,
            // last 2 and now 0 give (0 - 2) mod 3 = 1 step.
            steps += Math.floorMod(now - last, n);
            last = now;
        }
        long took = (System.nanoTime() - first) / 1_000_000;
        assertTrue("steps " + steps, steps >= 3);
        // The first tick may come at any time, so only steps - 1 whole periods are required, with
        // 10% slack: 3 steps at 500 ms need at least 2 * 500 * 9 / 10 = 900 ms.
        assertTrue("took " + took, took >= (steps - 1) * period * 9 / 10);
        // Cancelling stops further scheduled runs, but the task object can still be run by hand
        // below.
        task.get().cancel();
        // The short sleep lets a tick already in flight finish, and idle then shows the frame it
        // posted, so frame() matches the index before the manual ticks.
        Thread.sleep(20);
        main.idle();
        for (int i = 0; i < n; i++) {
            int before = all.indexOf(frame());
            task.get().run();
            main.idle();
            // Each manual tick must move one frame on and wrap from the last frame back to 0.
            assertEquals("tick " + i, (before + 1) % n, all.indexOf(frame()));
        }
        stop.run();
        main.idle();
        assertEquals(stopFrame, frame());
        // Waiting one period plus 50 ms gives any tick still scheduled time to fire, so an
        // unchanged frame shows stop ended the ticks.
        Thread.sleep(period + 50);
        main.idle();
        assertEquals(stopFrame, frame()); // no tick after stop
    }
}
