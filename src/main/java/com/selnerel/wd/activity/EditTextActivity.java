/*
 * Lets the user edit a piece of text passed in by the caller and hands the edited text back as the
 * activity result. The text arrives and leaves under the same extra key, and Companion.start opens
 * the screen for a result. Leaving by the title's back view or the back key finishes at once when
 * the text is unchanged; otherwise a confirm dialog asks whether to discard the edit. The title's
 * right-hand view returns the current text with RESULT_OK, and views are looked up through
 * findViewCached, which keeps each found view in viewCache.
 */
package com.selnerel.wd.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.ansen.shape.AnsenEditText;
import com.bytedance.applog.tracker.Tracker;
import com.selnerel.wd.R;
import com.lib.wd.base.BaseActivity;
import com.lib.wd.view.ConfirmDialog;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EditTextActivity extends BaseActivity {
    @Override
    public void initViews() {
        View llTitle = findViewCached(R.id.ll_title);
        setTopStartImage(llTitle, R.mipmap.icon_back);
        String title = getString(R.string.string_text_edit_title);
        setTopCenterText(llTitle, title);
        String confirm = getString(R.string.string_confirm);
        setTopRightText(llTitle, confirm);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_edit_text;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key asks before leaving; other keys keep their default handling
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Compares against the text the screen opened with; returning true consumes the back key
        // in both outcomes.
        String curText = String.valueOf(((AnsenEditText) findViewCached(R.id.et_from)).getText());
        if (TextUtils.equals(originalText, curText)) {
            finish();
        } else {
            showExitDialog();
        }
        return true;
    }

    @Override
    public void afterInit() {
        View llTitle = findViewCached(R.id.ll_title);
        View startView = getTopStartView(llTitle);
        if (startView != null) {
            // The null checks skip wiring a click handler when the title bar has no such view.
            startView.setOnClickListener(this::onBackClick);
        }
        View endView = getTopRightView(llTitle);
        if (endView != null) {
            endView.setOnClickListener(this::onConfirmClick);
        }
    }

    /**
     * Baseline for the unchanged-text check on both exit paths; it is never null, since a missing
     * extra becomes the empty string.
     */
    public String originalText = "";
    public ConfirmDialog confirmDialog;

    @Override
    public void initListeners() {
        String from = getIntent().getStringExtra(extraFromString);
        originalText = from == null ? "" : from;
        ((AnsenEditText) findViewCached(R.id.et_from)).setText(originalText);
    }

    public final void showExitDialog() {
        // The dialog is built once and reused; an existing one is dismissed before it is shown
        // again.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog.Builder()
                    .setTitle("确认返回")
                    .setContent("点击确定，将不会保存当前修改")
                    .setCancelText("取消")
                    .setConfirmText("确定")
                    .setListener(new ConfirmDialog.Listener() {
                        @Override
                        public void onConfirm(View view) {
                            // Confirming finishes without setting a result, so the edit is
                            // dropped; cancel does nothing here.
                            finish();
                        }

                        @Override
                        public void onCancel(View view) {

                        }
                    }).build();
        } else if (confirmDialog != null) {
            confirmDialog.dismiss();
        }

        if (confirmDialog != null) {
            confirmDialog.show(getSupportFragmentManager(), "confirm_dialog");
        }
    }

    //确定跳转
    private void onConfirmClick(View v) {
        Tracker.onClick(v);
        Intent intent = new Intent();
        // Written under the same key the caller used in Companion.start, so the caller reads the
        // result with getExtraKey.
        intent.putExtra(extraFromString, String.valueOf(((AnsenEditText) findViewCached(R.id.et_from)).getText()));
        setResult(RESULT_OK, intent);
        finish();
    }

    //返回
    private void onBackClick(View v) {
        Tracker.onClick(v);
        String curText = String.valueOf(((AnsenEditText) findViewCached(R.id.et_from)).getText());
        if (TextUtils.equals(originalText, curText)) {
            finish();
        } else {
            showExitDialog();
        }
    }

    public static final class Companion {
        //开启重用方法
        public final void start(Activity context, String from, int requestCode) {
            Intent intent = new Intent(context, EditTextActivity.class);
            // getExtraKey returns extraFromString, the key that initListeners reads back.
            intent.putExtra(getExtraKey(), from);
            context.startActivityForResult(intent, requestCode);
        }

        public Companion() {

        }

        public final String getExtraKey() {
            return EditTextActivity.getExtraKey();
        }
    }

    public static final EditTextActivity.Companion Companion = new EditTextActivity.Companion();

    public static final String extraFromString = "FROM_STRING";

    public Map<Integer, View> viewCache = new LinkedHashMap<Integer, View>();

    public View findViewCached(int viewId) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(viewId);
        // Only non-null lookups are stored, so an id with no view is searched again on every call.
        if (view == null) {
            view = this.findViewById(viewId);
            if (view != null) {
                cache.put(viewId, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    public static final String getExtraKey() {
        return extraFromString;
    }
}
