/*
 * Shows one RecordBean that start puts into the intent as a Parcelable. initViews reads it back
 * and fills the original and translated text views, and the back button finishes the screen.
 */
package com.text.wd.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lib.wd.R;
import com.lib.wd.base.BaseActivity;
import com.lib.wd.bean.RecordBean;

/**
 * 预览: a record's original and translated text.
 */
public final class PreViewTextActivity extends BaseActivity {

    /**
     * Gives Java callers the same Companion.start form that a Kotlin companion object offers.
     */
    public static final Companion Companion = new Companion();
    private static final String EXTRA_RECORD = "record";

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_preview_text;
    }

    @Override
    public void initViews() {
        View title = findViewById(R.id.title_top);
        setTopStartImage(title, R.mipmap.icon_back);
        setTopCenterText(title, getString(R.string.string_preview));
        // getParcelableExtra returns null when the extra is absent, so this screen has to be
        // opened through start.
        RecordBean record = getIntent().getParcelableExtra(EXTRA_RECORD);
        ((TextView) findViewById(R.id.tv_original)).setText(record.getOriginalText());
        ((TextView) findViewById(R.id.tv_translated)).setText(record.getTranslatedText());
    }

    @Override
    public void initListeners() {
        getTopStartView(findViewById(R.id.title_top)).setOnClickListener(v -> finish());
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context, RecordBean record) {
            Intent intent = new Intent(context, PreViewTextActivity.class);
            // Uses the same key that initViews reads.
            intent.putExtra(EXTRA_RECORD, record);
            context.startActivity(intent);
        }
    }
}
