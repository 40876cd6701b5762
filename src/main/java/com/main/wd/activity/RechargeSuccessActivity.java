/*
 * Shows a list of lines from a string-array resource after a purchase succeeds, plus a confirm
 * button and a close icon that both finish the screen. initViews attaches the adapter to the
 * still-empty list. initListeners later fills the list from resources and passes it to the adapter
 * again, so it must run after initViews has created the adapter.
 */
package com.main.wd.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ansen.shape.AnsenTextView;
import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.base.BaseActivity;
import com.main.wd.R;

import java.util.ArrayList;
import java.util.List;

import ak.ContentAdapter;

import java.util.Collections;

public final class RechargeSuccessActivity extends BaseActivity {
    public static final Companion Companion = new Companion();

    /**
     * The same list instance is passed to the adapter twice: once empty, once filled.
     */
    private final List<String> contents = new ArrayList<>();
    private ContentAdapter adapter;
    
    @Override
    public void initViews() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new ContentAdapter());
        adapter.setData(contents);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_recharge_success;
    }

    @Override
    public void afterInit() {
        ((AnsenTextView) findViewById(R.id.tv_confirm)).setOnClickListener(v -> {
            Tracker.onClick(v);
            finish();
        });
        ((ImageView) findViewById(R.id.iv_close)).setOnClickListener(v -> {
            Tracker.onClick(v);
            finish();
        });
    }

    @Override
    public void initListeners() {
        // Lines are appended, so the list holds whatever the array contains, in array order.
        Collections.addAll(contents, getResources().getStringArray(R.array.vip_recharge_success_content));
        adapter.setData(contents);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Starts the screen with no extras.
         */
        public final void start(Context context) {
            context.startActivity(new Intent(context, RechargeSuccessActivity.class));
        }
    }
}
