/*
 * Drives the camera translation screen with camera classes shadowed by CameraShadows and a camera
 * registered at 1280x720. The first test follows the permission grant into an open capture
 * session, toggles the torch and captures a still. The second checks the server's free-use count,
 * the language picker and swap, and a gallery pick handed on to PhotoActivity. The private fields
 * requestBuilder, captureSession and imageReader are read by reflection, so renaming them breaks
 * these tests.
 */
package com.selnerel.wd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import api.CameraShadows;
import api.ServerTestBase;
import androidx.fragment.app.DialogFragment;
import com.selnerel.wd.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import java.io.File;
import java.io.FileOutputStream;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraShadows.ValidSurfaceView.class, CameraShadows.CameraDevice.class, CameraShadows.Session.class})
public class ImgTranslateActivityTest extends ServerTestBase {

    private ImgTranslateActivity open() {
        // The camera is registered before the activity is built, so it is present from the first
        // lifecycle call.
        CameraShadows.addCamera(context, 1280, 720);
        ImgTranslateActivity activity = Robolectric.buildActivity(ImgTranslateActivity.class).setup().get();
        // The preview surface is created by hand, and the looper is then idled so its callbacks
        // run.
        CameraShadows.createSurface(activity.findViewById(R.id.surface_view));
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static int flash(ImgTranslateActivity activity) {
        // Unboxes the builder's Integer, so an unset flash mode throws NullPointerException here.
        return ReflectionHelpers.<CaptureRequest.Builder>getField(activity, "requestBuilder").get(CaptureRequest.FLASH_MODE);
    }

    @Test
    public void permissionThenPreviewTorchAndCapture() {
        ImgTranslateActivity activity = open();
        // No session exists before permission is granted, and the first permission asked for is
        // the camera.
        assertNull(ReflectionHelpers.getField(activity, "captureSession"));
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);

        shadowOf((android.app.Application) context).grantPermissions(asked);
        // A new int array is all zeros, which equals PERMISSION_GRANTED for every entry.
        activity.onRequestPermissionsResult(0x16, asked, new int[asked.length]);
        ShadowLooper.idleMainLooper();
        assertNotNull(ReflectionHelpers.getField(activity, "captureSession"));
        assertEquals(CaptureRequest.FLASH_MODE_OFF, flash(activity));
        // Each tap flips the flash: from off to torch, then back to off.
        for (int mode : new int[]{CaptureRequest.FLASH_MODE_TORCH, CaptureRequest.FLASH_MODE_OFF}) {
            activity.findViewById(R.id.iv_flashlight).performClick();
            assertEquals(mode, flash(activity));
        }

        // After a capture, the reader matches the registered camera size, and the flash toggle
        // still works while the screen stays open.
        activity.findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();
        ImageReader reader = ReflectionHelpers.getField(activity, "imageReader");
        assertEquals("1280x720", reader.getWidth() + "x" + reader.getHeight());
        activity.findViewById(R.id.iv_flashlight).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, flash(activity));
    }

    @Test
    public void freeCountLanguagesAndGalleryPick() throws Exception {
        // The user id is kept for the setFreeTimes call at the end.
        long user = register();
        ImgTranslateActivity activity = open();
        TextView free = activity.findViewById(R.id.tv_free);
        // The free-use label stays hidden until the count arrives; for a new user it shows three.
        await(() -> free.getVisibility() == View.VISIBLE, free);
        assertEquals("(今日免费次数3次)", free.getText().toString());

        activity.findViewById(R.id.rl_to).performClick();
        ShadowLooper.idleMainLooper();
        // The picker is found by its fragment tag. Row 0 is Chinese, and tapping row 2 sets the
        // target to Japanese.
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("language_text");
        ViewGroup rows = picker.requireView().findViewById(R.id.ll_languages);
        assertEquals("中文", ((TextView) rows.getChildAt(0)).getText().toString());
        rows.getChildAt(2).performClick();
        TextView from = activity.findViewById(R.id.tv_from), to = activity.findViewById(R.id.tv_to);
        assertEquals("日语", to.getText().toString());
        // Exchange swaps both labels, giving source Japanese and target Chinese.
        activity.findViewById(R.id.rl_exchange).performClick();
        assertEquals("日语中文", from.getText().toString() + to.getText());

        // An 8x8 PNG in the cache directory is the gallery result; its width of 8 must survive
        // into the bytes extra.
        File png = new File(context.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.iv_photo).performClick();
        // Returns the picker's start with RESULT_OK and the file URI. This leads to PhotoActivity
        // carrying the image bytes and both language names, and the free count drops by one.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(8, BitmapFactory.decodeByteArray(photo.getByteArrayExtra("bytes"), 0,
                photo.getByteArrayExtra("bytes").length).getWidth());
        assertEquals("日语/中文",
                photo.getStringExtra("from_language") + "/" + photo.getStringExtra("to_language"));
        assertEquals("(今日免费次数2次)", free.getText().toString());
        // Cleared so the next lookup sees only what the second pick starts.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.iv_photo).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertNull(shadowOf(activity).getNextStartedActivity()); // a pick with no picture sends nothing

        // setFreeTimes changes the count only on the server, and fetchRemainTimes pulls it. At
        // zero the label turns INVISIBLE, keeping its space, rather than GONE.
        server.setFreeTimes(user, 3, 0);
        activity.getPresenter().fetchRemainTimes();
        await(() -> activity.getPresenter().getRemainTimes().getFreeTimes() == 0, free);
        assertEquals(View.INVISIBLE, free.getVisibility());
    }
}
