/*
 * Robolectric tests for the animal and plant scan screens and the result screen that classifies an
 * image. They cover the free-use label, which is loaded through the presenter, and the gallery
 * pick that forwards the image bytes and the classifier URL to ScanContentActivity. They also
 * check that the test server's colour scores are listed or its error message shown, and that the
 * camera2 preview runs on shadowed devices. open() waits for the presenter's free-use count before
 * a test goes on.
 */
package com.ixletra.wd.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.camera2.CaptureRequest;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import api.CameraShadows;
import api.ServerTestBase;
import com.ixletra.wd.R;
import com.lib.wd.bean.UserData;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest extends ServerTestBase {

    /**
     * Returns only after the presenter holds a remaining-free-times value, so the label's
     * visibility is final when it is asserted.
     */
    private <T extends ScanAnimalActivity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        await(() -> a.getPresenter().getRemainFreeTimes() != null, server.requests);
        return a;
    }

    private static TextView text(Activity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void animalScanShowsTheFreeUsesOfKindSixAndCloses() {
        long id = register();
        // Kind 6 with two uses must show the label "(今日免费次数2次)"; with zero uses the label turns
        // INVISIBLE.
        server.setFreeTimes(id, 6, 2);
        ScanAnimalActivity a = open(ScanAnimalActivity.class, null);
        assertEquals(View.VISIBLE, text(a, R.id.tv_free).getVisibility());
        assertEquals("(今日免费次数2次)", text(a, R.id.tv_free).getText().toString());
        a.findViewById(R.id.iv_close).performClick();
        assertTrue(a.isFinishing());

        server.setFreeTimes(id, 6, 0);
        assertEquals(View.INVISIBLE, text(open(ScanAnimalActivity.class, null), R.id.tv_free).getVisibility());
        UserData.getInstance().setVipLevel(1);
        // With VIP set, the request count before and after building the screen must match, so a
        // VIP screen sends no free-times request and hides the label.
        int asked = server.requests.size();
        a = Robolectric.buildActivity(ScanAnimalActivity.class).setup().get();
        assertEquals(View.INVISIBLE, text(a, R.id.tv_free).getVisibility());
        assertEquals(asked, server.requests.size());
    }

    /**
     * Clicking the photo button starts a picker. Feeding RESULT_OK with the PNG's file URI back
     * makes the screen launch the next activity, whose intent is returned.
     */
    private static Intent pick(ScanAnimalActivity a, File png) {
        a.findViewById(R.id.iv_photo).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void galleryPickSendsThePictureWithTheClassifierUrlAndSpendsAUse() throws Exception {
        // One free use: the first pick spends it. On the second pass the pick still opens the
        // result screen while the count stays 0.
        server.setFreeTimes(register(), 6, 1);
        File png = new File(context.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The classifier URL is baiduApiHost plus this path; the animal screen appends "animal"
        // and the botany screen appends "plant".
        String url = config.baiduApiHost + "rest/2.0/image-classify/v1/";
        ScanAnimalActivity a = open(ScanAnimalActivity.class, null);
        for (int i = 0; i < 2; i++) {
            Intent sent = pick(a, png);
            assertEquals(ScanContentActivity.class.getName(), sent.getComponent().getClassName());
            assertEquals(url + "animal", sent.getStringExtra("url"));
            // Decoding the "bytes" extra must give back the 8-pixel-wide bitmap, so the picture
            // itself is forwarded.
            assertEquals(8, BitmapFactory.decodeByteArray(sent.getByteArrayExtra("bytes"), 0,
                    sent.getByteArrayExtra("bytes").length).getWidth());
            assertEquals(0, a.getPresenter().getRemainFreeTimes().getFreeTimes());
            assertEquals(View.INVISIBLE, text(a, R.id.tv_free).getVisibility());
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting through the companion from a plain host checks that "home" comes back out as
        // the from_string extra.
        ScanBotanyActivity.companion.start(host, "home");
        Intent plant = pick(open(ScanBotanyActivity.class, shadowOf(host).getNextStartedActivity()), png);
        assertEquals(url + "plant", plant.getStringExtra("url"));
        assertEquals("home", plant.getStringExtra("from_string"));
    }

    private ScanContentActivity result(byte[] image, String path) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Points the result screen at server.url() rather than the real host, then waits until its
        // POST arrives.
        ScanContentActivity.Companion.start(host, image, "home", server.url() + "rest/2.0/image-classify/v1/" + path);
        ScanContentActivity a = Robolectric.buildActivity(ScanContentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> server.requests.contains("POST rest/2.0/image-classify/v1/" + path), server.requests);
        return a;
    }

    @Test
    public void resultListsTheColoursOfTheSentImageOrTheErrorMessage() throws Exception {
        // A 4x2 image whose column x=3 is blue: 2 of 8 pixels are blue and 6 are red, which gives
        // the expected scores 0.75 and 0.25.
        BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 2; y++) image.setRGB(x, y, (x == 3 ? Color.BLUE : Color.RED).getRGB());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ScanContentActivity a = result(png.toByteArray(), "plant");
        ViewGroup list = a.findViewById(R.id.ll_result);
        await(() -> list.getChildCount() == 2, server.requests);
        assertEquals("红色植物 0.75", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("蓝色植物 0.25", ((TextView) list.getChildAt(1)).getText().toString());

        // Bytes that are not an image must put the server's error message into tv_error.
        ScanContentActivity bad = result("not an image".getBytes(), "animal");
        await(() -> text(bad, R.id.tv_error).getText().toString().equals("image format error"), server.requests);
    }

    @Test
    @Config(shadows = {CameraShadows.ValidSurfaceView.class, CameraShadows.CameraDevice.class, CameraShadows.Session.class})
    public void cameraPreviewOpensWithPermissionAndTheFlashTogglesAlsoAfterACapture() {
        // Registers a shadowed 640x480 camera; the capture below must size the image reader to
        // match.
        CameraShadows.addCamera(context, 640, 480);
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        ScanAnimalActivity a = Robolectric.buildActivity(ScanAnimalActivity.class).setup().get();
        CameraShadows.createSurface(a.findViewById(R.id.surface_view));
        // Before the permissions are granted, creating the surface leads only to a request for all
        // three permissions, in this order.
        assertArrayEquals(permissions, shadowOf(a).getLastRequestedPermission().requestedPermissions);

        shadowOf((Application) context).grantPermissions(permissions);
        // The surface is created again after the grant so the preview opens; idling runs the
        // queued camera callbacks.
        CameraShadows.createSurface(a.findViewById(R.id.surface_view));
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.iv_flashlight).performClick();
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) a.getRequestBuilder().get(CaptureRequest.FLASH_MODE));
        a.findViewById(R.id.iv_flashlight).performClick();
        assertEquals(CaptureRequest.FLASH_MODE_OFF, (int) a.getRequestBuilder().get(CaptureRequest.FLASH_MODE));

        a.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Capture creates an image reader with the camera's size.
        assertEquals("640x480", a.getImageReader().getWidth() + "x" + a.getImageReader().getHeight());
        a.findViewById(R.id.iv_flashlight).performClick();
        assertFalse(a.isFinishing());
        // After a capture the flash button still works and does not close the screen.
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) a.getRequestBuilder().get(CaptureRequest.FLASH_MODE));
    }
}
