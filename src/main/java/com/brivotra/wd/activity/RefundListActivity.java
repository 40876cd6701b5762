/*
 * Lists the user's refund requests, using the same presenter type as the refund form. initViews
 * gives the adapter the presenter's current list straight away. Every onResume asks the presenter
 * to reload, and onDataChanged then hands the adapter the fresh list and toggles an empty-state
 * placeholder. Title-bar views are set in initViews and then used without null checks, so that
 * hook must run before the others.
 */
package com.brivotra.wd.activity;

import adapter.RefundAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.base.BaseMvpActivity;
import com.brivotra.wd.R;
import com.brivotra.wd.model.RefundModel;
import com.brivotra.wd.presenter.RefundPresenter;

import java.util.LinkedHashMap;
import java.util.Map;

import refundcontract.RefundView;

/**
 * 退款列表
 */
public final class RefundListActivity extends BaseMvpActivity<RefundModel, RefundView, RefundPresenter> implements RefundView {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public static final RefundListActivity.RefundListNavigator companion = new RefundListActivity.RefundListNavigator();
    /**
     * Set in initViews and used without null checks afterwards.
     */
    public RefundAdapter adapter;
    public TextView txtTopCenter;
    public ImageView ivTopStart;
    public View viewTopStart;

    @Override
    public RefundPresenter createPresenter() {
        return new RefundPresenter(this);
    }

    @Override
    public void initViews() {
        View view = this.findCachedView(R.id.title_top).findViewById(R.id.txt_top_center);
        this.txtTopCenter = (TextView)view;
        view = this.findCachedView(R.id.title_top).findViewById(R.id.iv_top_start);
        this.ivTopStart = (ImageView)view;
        view = this.findCachedView(R.id.title_top).findViewById(R.id.view_top_start);
        this.viewTopStart = view;
        RecyclerView recyclerView = (RecyclerView)this.findCachedView(R.id.rv_refund);
        Context context = recyclerView.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is attached and given the presenter's list before any reload, so it may show
        // an empty list at first.
        recyclerView.setAdapter(this.adapter = new RefundAdapter());
        RefundAdapter refundAdapter = this.adapter;

        refundAdapter.setData(this.getPresenter().getRefundList());
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_refund_list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, including returns from other screens, not only on
        // first creation.
        this.getPresenter().loadRefunds();
    }

    @Override
    public void onDataChanged() {
        ((LinearLayout)this.findCachedView(R.id.ll_empty)).setVisibility(this.getPresenter().getRefundList().isEmpty() ? 0 : 8);
        RefundAdapter refundAdapter = this.adapter;

        refundAdapter.setData(this.getPresenter().getRefundList());
    }

    @Override
    public void onRefundSuccess() {
    }

    @Override
    public void afterInit() {
        View topStartView = this.viewTopStart;

        topStartView.setOnClickListener((v) -> {
            RefundListActivity.onBackClick(this,v);

        });
    }

    @Override
    public void initListeners() {
        TextView titleView = this.txtTopCenter;

        titleView.setText(this.getString(R.string.string_refund_list_title));
        ImageView backIcon = this.ivTopStart;

        backIcon.setImageResource(R.mipmap.icon_back);
    }

    public static final void onBackClick(RefundListActivity activity, View view) {
        Tracker.onClick(view);
        activity.finish();
    }

    public static final class RefundListNavigator {
        public RefundListNavigator() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, RefundListActivity.class));
        }
    }

    /**
     * Same cache-first lookup as the other screens; missing ids return null uncached.
     */
    public View findCachedView(int id) {
        View view = this.viewCache.get(id);
        if (view == null) {
            View found = this.findViewById(id);
            if (found == null) {
                return null;
            }

            view = found;
            this.viewCache.put(id, found);
        }

        return view;
    }
}
