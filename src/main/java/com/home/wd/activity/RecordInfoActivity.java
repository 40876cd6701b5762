/*
 * Shows one translation record handed over in the launching Intent, and lets the user go back,
 * delete it or load it again. initViews gives the parcelled record to the presenter, and
 * showRecord then reads it back from there, so the presenter holds the copy on screen. The
 * presenter's onRecordDeleted and onRecordRefreshed callbacks close the screen or redraw both
 * texts.
 */
package com.home.wd.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.home.wd.R;
import com.home.wd.model.RecordInfoModel;
import com.home.wd.presenter.RecordInfoPresenter;
import com.lib.wd.base.BaseMvpActivity;
import com.lib.wd.bean.RecordBean;

import view.RecordInfoView;

/**
 * 翻译详情: one record's two texts; delete closes the screen, refresh asks the server again.
 */
public final class RecordInfoActivity extends BaseMvpActivity<RecordInfoModel, RecordInfoView, RecordInfoPresenter>
        implements RecordInfoView {

    public static final Companion Companion = new Companion();
    /**
     * Key shared by Companion.start and initViews, so the record put into the Intent is the one
     * read back.
     */
    private static final String EXTRA_RECORD = "record";

    @Override
    public RecordInfoPresenter createPresenter() {
        return new RecordInfoPresenter(this);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_record_info;
    }

    @Override
    public void initViews() {
        View title = findViewById(R.id.title_top);
        setTopStartImage(title, R.mipmap.icon_back);
        setTopCenterText(title, getString(R.string.string_record_info));
        // Has to run before showRecord, because showRecord reads the record only from the
        // presenter.
        getPresenter().setRecord(getIntent().getParcelableExtra(EXTRA_RECORD));
        showRecord();
    }

    @Override
    public void initListeners() {
        getTopStartView(findViewById(R.id.title_top)).setOnClickListener(v -> finish());
        findViewById(R.id.btn_delete).setOnClickListener(v -> getPresenter().removeRecord());
        findViewById(R.id.btn_refresh).setOnClickListener(v -> getPresenter().refreshRecord());
    }

    @Override
    public void onRecordDeleted() {
        finish();
    }

    @Override
    public void onRecordRefreshed() {
        // showRecord reads whatever record the presenter holds at this moment.
        showRecord();
    }

    private void showRecord() {
        RecordBean record = getPresenter().getRecord();
        ((TextView) findViewById(R.id.tv_original)).setText(record.getOriginalText());
        ((TextView) findViewById(R.id.tv_translated)).setText(record.getTranslatedText());
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * This is how the screen is opened: it stores the record under EXTRA_RECORD, and initViews
         * needs that extra to draw the two texts.
         */
        public final void start(Context context, RecordBean record) {
            Intent intent = new Intent(context, RecordInfoActivity.class);
            intent.putExtra(EXTRA_RECORD, record);
            context.startActivity(intent);
        }
    }
}
