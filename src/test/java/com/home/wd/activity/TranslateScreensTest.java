/*
 * Robolectric tests for text translation, the record list, the record detail, favourites and the
 * preview, run against the test server from ServerTestBase. Each test drives the UI, waits on
 * asynchronous loads with await, and then reads the server's state back through ApiService to
 * confirm what the screens changed. The helpers check which activity the navigator started, fetch
 * page 0 of records or favourites, and lay out a RecyclerView so that a row can be clicked.
 */
package com.home.wd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.ApiService;
import api.ServerTestBase;
import com.home.wd.R;
import com.lib.wd.bean.RecordBean;
import com.lib.wd.bean.RecordListP;
import com.lanbefen.wd.activity.RechargeActivity;
import com.selnerel.wd.activity.TextEditTranslateActivity;
import com.text.wd.activity.PreViewTextActivity;
import com.text.wd.activity.TextTranslateActivity;
import com.valtato.wd.activity.CollectActivity;
import fragment.CollectFragment;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Text translation, the record list and its record, favourites and the preview. */
@RunWith(RobolectricTestRunner.class)
public class TranslateScreensTest extends ServerTestBase {
    /** The screen the app's navigator started from a, with its from/record extra checked. */
    private static Intent started(Activity a, Class<?> type, String key, Object value) {
        // getNextStartedActivity removes the intent from the shadow's queue, so consecutive calls
        // return consecutive launches.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        assertEquals(value, i.getExtras().get(key));
        return i;
    }

    private static List<RecordBean> serverRecords(boolean collected) throws Exception {
        ApiService api = ApiService.getInstance();
        // Calls execute() synchronously and reads only page 0; collected selects the favourites
        // list instead of all records.
        RecordListP page = (collected ? api.getCollectList(0) : api.getRecordList(0)).execute().body();
        return page.getContent();
    }

    private static View row(View root, int position) {
        RecyclerView list = root.findViewById(R.id.rv_record);
        // A RecyclerView gets no view holders until it is measured and laid out, so a fixed
        // 1080x1920 pass is forced here. findViewHolderForAdapterPosition would return null for a
        // row outside that area.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void translatesSpendsAUseAndSavesTheRecord() throws Exception {
        long user = register();
        TextTranslateActivity a = Robolectric.buildActivity(TextTranslateActivity.class).setup().get();
        TextView input = a.findViewById(R.id.et_input);
        TextView result = a.findViewById(R.id.tv_result);
        View translate = a.findViewById(R.id.btn_translate);
        translate.performClick();
        // With empty input the screen toasts, and it must not spend a use: no times/consume
        // request may appear.
        assertEquals("请输入要翻译的内容", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.stream().noneMatch(r -> r.contains("times/consume")));

        input.setText("你好");
        translate.performClick();
        await(() -> result.length() > 0, server.requests);
        String first = result.getText().toString();
        input.setText("再见");
        translate.performClick();
        await(() -> !result.getText().toString().equals(first), server.requests);
        // Each translation saves one record, so exactly two "POST record/save" entries are
        // expected. The list is newest first, which puts "再见" at index 0.
        await(() -> server.requests.stream().filter("POST record/save"::equals).count() == 2, server.requests);
        List<RecordBean> saved = serverRecords(false);
        assertEquals("再见", saved.get(0).getOriginalText());
        assertEquals(result.getText().toString(), saved.get(0).getTranslatedText());
        assertEquals(first, saved.get(1).getTranslatedText());
        a.findViewById(R.id.btn_edit).performClick();
        assertEquals("再见", started(a, TextEditTranslateActivity.class, "to_string", result.getText().toString())
                .getStringExtra("from_string"));

        // Sets the user's free uses for this kind to zero. The next translate must then open the
        // recharge screen with come_from "text_pay_int", and the record count stays at 2.
        server.setFreeTimes(user, 1, 0);
        translate.performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null, server.requests);
        started(a, RechargeActivity.class, "come_from", "text_pay_int");
        assertEquals(2, serverRecords(false).size());
    }

    @Test
    public void recordListPagesDeletesAndOpensARecord() throws Exception {
        long user = register();
        // Seeds 12 records. The first load shows 10, one load-more brings 12, and a second
        // load-more finds nothing and toasts "已经是最后一页".
        for (int i = 0; i < 12; i++) server.addRecord(user, "o" + i, "t" + i, false);
        TranslateRecordActivity a = Robolectric.buildActivity(TranslateRecordActivity.class).setup().get();
        await(() -> a.adapter.getItemCount() == 10, a.adapter.mData);
        a.onLoadMore(a.refreshLayout);
        await(() -> a.adapter.getItemCount() == 12, a.adapter.mData);
        a.onLoadMore(a.refreshLayout);
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());

        // Rows are newest first, so row 0 is o11. Deleting it leaves 11 rows, and o10 becomes the
        // server's first record.
        row(a.getWindow().getDecorView(), 0).findViewById(R.id.btn_delete).performClick();
        await(() -> a.adapter.getItemCount() == 11, a.adapter.mData);
        assertEquals("o10", serverRecords(false).get(0).getOriginalText());
        row(a.getWindow().getDecorView(), 0).performClick();
        // The detail screen is built from the intent the list actually sent, whose "record" extra
        // must equal the adapter's first item.
        RecordInfoActivity info = Robolectric.buildActivity(RecordInfoActivity.class,
                started(a, RecordInfoActivity.class, "record", a.adapter.mData.get(0))).setup().get();
        assertEquals("o10", ((TextView) info.findViewById(R.id.tv_original)).getText().toString());
        ((TextView) info.findViewById(R.id.tv_original)).setText("");
        info.findViewById(R.id.btn_refresh).performClick();
        await(() -> ((TextView) info.findViewById(R.id.tv_original)).length() > 0, server.requests);
        info.findViewById(R.id.btn_delete).performClick();
        await(info::isFinishing, server.requests);
        assertEquals("o9", serverRecords(false).get(0).getOriginalText());

        // The top-right title action clears every record, both in the list and on the server.
        a.getTopRightView(a.findViewById(R.id.title_top)).performClick();
        await(() -> a.adapter.getItemCount() == 0, a.adapter.mData);
        assertTrue(serverRecords(false).isEmpty());
    }

    @Test
    public void favouritesShowAndRemove() throws Exception {
        long user = register();
        // Three collected records and one plain record; favourites must list only the three, with
        // c2 (the newest) first.
        for (int i = 0; i < 3; i++) server.addRecord(user, "c" + i, "", true);
        server.addRecord(user, "not collected", "", false);
        CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
        CollectFragment f = (CollectFragment) a.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        await(() -> f.adapter.getItemCount() == 3, f.adapter.mData);
        assertEquals("c2", ((TextView) row(f.requireView(), 0).findViewById(R.id.tv_original)).getText().toString());
        row(f.requireView(), 0).performClick();
        started(a, PreViewTextActivity.class, "record", f.adapter.mData.get(0));
        row(f.requireView(), 0).findViewById(R.id.btn_delete).performClick();
        await(() -> f.adapter.getItemCount() == 2, f.adapter.mData);
        assertEquals("c1", serverRecords(true).get(0).getOriginalText());
        a.getTopRightView(f.requireView().findViewById(R.id.title_top)).performClick();
        await(() -> f.adapter.getItemCount() == 0, f.adapter.mData);
        assertTrue(serverRecords(true).isEmpty());
        // Removing favourites leaves all four records on the server, so deleting from favourites
        // does not delete the record itself.
        assertEquals(4, serverRecords(false).size());
    }

    @Test
    public void previewShowsBothTexts() {
        PreViewTextActivity a = Robolectric.buildActivity(PreViewTextActivity.class,
                new Intent().putExtra("record", new RecordBean("早上好", "Good morning", "", 1, 7))).setup().get();
        assertEquals("早上好", ((TextView) a.findViewById(R.id.tv_original)).getText().toString());
        assertEquals("Good morning", ((TextView) a.findViewById(R.id.tv_translated)).getText().toString());
    }
}
