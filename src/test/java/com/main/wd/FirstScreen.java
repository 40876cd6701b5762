/*
 * Runs a first start end to end. It starts the test server, points the channel config's API and
 * WeChat hosts at it, then builds the manifest's launcher activity and, in turn, every activity a
 * screen starts. Each screen gets time to log in and hide its loading view, plus one more second
 * for delayed work. The last screen opened is walked for its visible texts and drawn to a bitmap;
 * both are written under target/ and the texts are printed.
 */
package com.main.wd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.analytics.AnalyticsManager;
import app.analytics.ChannelConfig;
import com.lib.wd.base.BaseActivity;
import com.lib.wd.bean.UserData;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import server.StandInServer;

/**
 * The README's start: the stand-in server, then the manifest's Application and launcher activity
 * under Robolectric, following each screen it opens (a non-VIP's first start opens recharge); the
 * screen the user meets: its visible texts to target/first-screen.txt, its picture to target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstScreen {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0);
        ChannelConfig config = AnalyticsManager.getInstance().getChannelConfig();
        // Both hosts are set before any activity is built, so the very first requests already go
        // to this server.
        config.apiBaseUrl = config.wxApiHost = server.url();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        BaseActivity screen = null;
        // Started intents come from the Application's shadow, so a start made by any screen is
        // followed. The loop ends when a screen starts nothing, which leaves screen as the last
        // one opened.
        for (Intent next = launch; next != null; next = shadowOf(app).getNextStartedActivity()) {
            // s is a fresh local on each pass because screen is reassigned and cannot be captured
            // by the lambda. Any screen in the chain that is not a BaseActivity throws
            // ClassCastException here.
            BaseActivity s = screen = (BaseActivity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // On timeout the loop moves on, because run never fails.
            run(10_000, () -> UserData.isLogin() && s.loadingView.getVisibility() == View.GONE);
            // A condition that never holds makes run wait the full second, so delayed posts, such
            // as a follow-up start, fire before the next intent is read.
            run(1_000, () -> false);
        }
        server.stop();

        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        // Files.write needs the target directory to exist already.
        Files.write(Paths.get("target/first-screen.txt"), texts);
        System.out.println(String.join("\n", texts));
        // A decor view that was never laid out has zero size, and createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/first-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("First screen: " + screen.getClass().getSimpleName()
                + "; wrote target/first-screen.txt and target/first-screen.png");
    }

    /**
     * Sleeps twenty milliseconds between main-looper idles so background work can advance in real
     * time. It returns when done holds or the time runs out, without failing.
     */
    private static void run(long ms, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Walks depth-first, parent before children, so texts come out in view-tree order. Only shown
     * TextViews with at least one character are kept.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
