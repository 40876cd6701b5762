/*
 * Shows one of four text documents chosen by a string extra, with a matching title and a back
 * control that finishes the screen. Companion.start stores the int type as a string. initListeners
 * maps "1" to "4" to a title and an asset file, and uses placeholder text when the type matches
 * none or the asset text is empty. The title views are looked up in initViews and used in
 * afterInit and initListeners, so initViews has to run first.
 */
package com.main.wd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.base.BaseActivity;
import com.lib.wd.util.Util;
import com.main.wd.R;

public final class UserPolicyActivity extends BaseActivity {

    public static final Companion Companion = new Companion();

    private ImageView mIvTopStart;
    private TextView mTvTopCenter;
    private View mViewTopStart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called with false before super.onCreate, so the setting is already in place when the
        // base class's creation runs.
        initOnCreate(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        // All three views sit inside the included title_top layout, so each is looked up through
        // that container.
        mIvTopStart = (ImageView) findViewById(R.id.title_top).findViewById(R.id.iv_top_start);
        mViewTopStart = findViewById(R.id.title_top).findViewById(R.id.view_top_start);
        mTvTopCenter = (TextView) findViewById(R.id.title_top).findViewById(R.id.txt_top_center);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_user_policy;
    }

    @Override
    public void afterInit() {
        mViewTopStart.setOnClickListener(v -> {
            Tracker.onClick(v);
            onBackClick();
        });
    }

    @Override
    public void initListeners() {
        // Null when the extra is missing; null matches no branch and leads to the placeholder.
        String type = getIntent().getStringExtra(EXTRA_TYPE);
        // Starts empty so that an unmatched type falls through to the placeholder check.
        String mPolicy = "";
        if (TextUtils.equals(type, "1")) {
            mTvTopCenter.setText(getString(R.string.string_user_agreement));
            mPolicy = Util.getFromAssets(this, "agreement.txt");
        } else if (TextUtils.equals(type, "2")) {
            mTvTopCenter.setText(getString(R.string.string_privacy_agreement));
            mPolicy = Util.getFromAssets(this, "privacy.txt");
        }else if (TextUtils.equals(type, "3")) {
            mTvTopCenter.setText(getString(R.string.string_auto_continue));
            mPolicy = Util.getFromAssets(this, "autoContinue.txt");
        }else if (TextUtils.equals(type, "4")) {
            mTvTopCenter.setText(getString(R.string.string_vip_agreement));
            mPolicy = Util.getFromAssets(this, "vip_agreement.txt");
        }
        // Covers both an unknown type and an asset that gives back empty text.
        if (TextUtils.isEmpty(mPolicy)) {
            mPolicy = getString(R.string.string_empty_content);
        }
        ((TextView) findViewById(R.id.tv_content)).setText(mPolicy);
        mIvTopStart.setImageResource(R.mipmap.icon_back);
    }

    private void onBackClick() {
        finish();
    }

    private static final String EXTRA_TYPE = "type_txt";

    public static final class Companion {
        /**
         * The int becomes a string, for example 2 becomes "2", which initListeners maps to the
         * privacy document.
         */
        public final void start(Context context, int type) {
            Intent intent = new Intent(context, UserPolicyActivity.class);
            intent.putExtra(getExtraKey(), String.valueOf(type));
            context.startActivity(intent);
        }

        private Companion() {
        }


        /**
         * Exposes the extra key so callers can build the intent themselves.
         */
        public final String getExtraKey() {
            return UserPolicyActivity.EXTRA_TYPE;
        }
    }
}
