/*
 * Starts PhotoActivity with a zero-filled image of a given size, translating Chinese to English,
 * and checks the recognition result and its exports. The server answers with one line per language
 * naming the byte count, so 2000 bytes gives two lines that mention 2000. Copy, save and share
 * each act on the target-language line only. Error replies appear in the same result view.
 */
package com.selnerel.wd.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.TextView;

import api.ServerTestBase;
import com.main.wd.activity.UserPolicyActivity;
import com.selnerel.wd.R;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import translate.Language;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest extends ServerTestBase {

    /** Opens the photo screen with size bytes and waits for its reply. */
    private PhotoActivity open(int size) {
        Activity host = Robolectric.buildActivity(UserPolicyActivity.class).setup().get();
        // Only the array's length varies between calls; its content is always zeros.
        PhotoActivity.Companion.start(host, new byte[size], Language.CHINESE, Language.ENGLISH, "menu_photo_tra");
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView result = activity.findViewById(R.id.tv_result);
        // Waits for any text at all, so error results also end the wait.
        await(() -> result.length() > 0, result);
        return activity;
    }

    private static String result(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_result)).getText().toString();
    }

    private static void export(PhotoActivity activity, int id) {
        activity.findViewById(R.id.view_top_right).performClick();
        // The export menu is a dialog; the latest dialog holds the copy, save and share options.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void linesComeBackAndExport() throws Exception {
        PhotoActivity activity = open(2000);
        assertEquals("中文：2000 字节的图片\n英语：2000 字节的图片", result(activity));

        export(activity, R.id.tv_copy);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("英语：2000 字节的图片", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        export(activity, R.id.tv_save);
        // The save toast is a fixed prefix followed by the file path. Stripping the prefix leaves
        // the path, whose file is read back as UTF-8.
        String path = ShadowToast.getTextOfLatestToast().replace("已保存到", "");
        assertEquals("英语：2000 字节的图片", new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));

        export(activity, R.id.tv_share);
        // Share starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("英语：2000 字节的图片", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void errorsShowTheirCode() {
        // (1 << 20) + 1 is 1,048,577 bytes, one over 1 MiB, which draws the too-large error. Zero
        // bytes draws the empty-image error. With the server stopped, a 10-byte image yields the
        // network error.
        assertEquals("识别失败：图片过大", result(open((1 << 20) + 1)));
        assertEquals("识别失败：图片为空", result(open(0)));
        server.stop();
        assertEquals("识别失败：网络请求失败", result(open(10)));
    }
}
