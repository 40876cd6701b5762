/*
 * Collects a refund request. A RefundBean passed in the intent pre-fills the order number and
 * amount, and the app name always comes from the channel config. On confirm, submitRefund checks
 * the order number, name, phone and reason in that order and stops at the first empty one. When
 * all four are present it builds a JSON body for the presenter, whose success callback shows a
 * toast and closes the screen. A three-item picker fills the reason field, and a lazily created
 * dialog fragment offers the system chat.
 */
package com.brivotra.wd.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.analytics.AnalyticsManager;

import chat.SystemChatFragment;

import com.ansen.shape.AnsenTextView;
import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.base.BaseMvpActivity;
import com.lib.wd.bean.RefundBean;
import com.lib.wd.util.ToastUtil;
import com.lib.wd.view.picker.OptionPicker;
import com.brivotra.wd.R;
import com.brivotra.wd.model.RefundModel;
import com.brivotra.wd.presenter.RefundPresenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import refundcontract.RefundView;

/**
 * 退款申请
 */
public final class RefundActivity extends BaseMvpActivity<RefundModel, RefundView, RefundPresenter> implements RefundView {

    /**
     * Id-to-view cache filled by findCachedView. It is scoped to this activity instance.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public static final RefundActivity.RefundNavigator companion = new RefundActivity.RefundNavigator();
    /**
     * The intent key is shared by the navigator that writes the bean and by initListeners, which
     * reads it back.
     */
    public static final String EXTRA_DATA_CONTENT = "data_content";
    /**
     * Created on the first chat tap and reused by later taps.
     */
    public SystemChatFragment chatFragment;
    /**
     * Null when the screen was opened without a usable bean; the form then starts empty apart from
     * the app name.
     */
    public RefundBean refundBean;
    public TextView txtTopCenter;
    public ImageView ivTopStart;
    public View viewTopStart;

    @Override
    public RefundPresenter createPresenter() {
        return new RefundPresenter(this);
    }

    @Override
    public void initViews() {
        // Unlike the about screen, these fields are later used without null checks, so title_top
        // must contain all three children.
        View view = this.findCachedView(R.id.title_top).findViewById(R.id.txt_top_center);
        this.txtTopCenter = (TextView)view;
        view = this.findCachedView(R.id.title_top).findViewById(R.id.iv_top_start);
        this.ivTopStart = (ImageView)view;
        view = this.findCachedView(R.id.title_top).findViewById(R.id.view_top_start);
        this.viewTopStart = view;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_refund;
    }

    public static final class RefundNavigator {
        public RefundNavigator() {
        }

        public final void start(Context context, RefundBean refundBean) {
            Intent intent = new Intent(context, RefundActivity.class);
            // Extras are read back with getSerializableExtra, so the bean only arrives if it is
            // Serializable; otherwise the instanceof check leaves refundBean null.
            intent.putExtra(this.getExtraKey(), refundBean);
            context.startActivity(intent);
        }

        public final String getExtraKey() {
            return RefundActivity.EXTRA_DATA_CONTENT;
        }
    }

    @Override
    public void initListeners() {
        Object extra = this.getIntent().getSerializableExtra(EXTRA_DATA_CONTENT);
        // The instanceof test covers both a missing extra and an extra of another type, and both
        // yield null.
        this.refundBean = extra instanceof RefundBean ? (RefundBean)extra : null;
        TextView titleView = this.txtTopCenter;
        titleView.setText(this.getString(R.string.string_refund_title));
        ImageView backIcon = this.ivTopStart;
        backIcon.setImageResource(R.mipmap.icon_back);
        // With a bean, the trade number and cash fee are copied into the form; without one, those
        // fields are left for the user to fill.
        if (this.refundBean != null) {
            EditText orderView = (EditText)this.findCachedView(R.id.et_order);
            RefundBean bean = this.refundBean;
            CharSequence text = bean != null ? bean.getOutTradeNo() : null;

            orderView.setText(text);
            TextView moneyView = (TextView)this.findCachedView(R.id.tv_money);
            bean = this.refundBean;
            text = bean != null ? bean.getCashFee() : null;

            moneyView.setText(text);
        }

        EditText appNameView = (EditText)this.findCachedView(R.id.et_app_name);
        // The app name is filled whether or not a bean was passed.
        appNameView.setText(AnalyticsManager.getInstance().getChannelConfig().appName);
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void afterInit() {
        View topStartView = this.viewTopStart;
        // Each listener delegates to a static handler that records the click first.
        topStartView.setOnClickListener((v) -> {
            RefundActivity.onBackClick(this,v);
        });
        this.findCachedView(R.id.tv_confirm).setOnClickListener((v) -> {
            RefundActivity.onConfirmClick(this,v);
        });
        this.findCachedView(R.id.tv_system_chat).setOnClickListener((v) -> {
            RefundActivity.onSystemChatClick(this,v);
        });
        this.findCachedView(R.id.rl_cause).setOnClickListener((v) -> {
            RefundActivity.onCauseClick(this,v);
        });
    }

    public static final void onConfirmClick(RefundActivity activity, View view) {
        Tracker.onClick(view);
        activity.submitRefund();
    }

    public static final void onSystemChatClick(RefundActivity activity, View view) {
        Tracker.onClick(view);
        activity.showSystemChat();
    }

    public static final void onBackClick(RefundActivity activity, View view) {
        Tracker.onClick(view);
        activity.finish();
    }

    public static final void onCauseClick(RefundActivity activity, View view) {
        Tracker.onClick(view);
        activity.showCausePicker();
    }

    /**
     * Validation order is order number, name, phone, then reason, and only the first empty field
     * is reported. For example, with an order number entered but no name, only the name prompt
     * appears, and the phone and reason are not checked yet.
     */
    public final void submitRefund() {
        EditText orderView = (EditText)this.findCachedView(R.id.et_order);
        String orderNo = String.valueOf(orderView.getText());
        if (TextUtils.isEmpty(orderNo)) {
            ToastUtil.INSTANCE.showToast("请输入订单号");
        } else {
            EditText inputView = (EditText)this.findCachedView(R.id.et_name);
            String name = String.valueOf(inputView.getText());
            if (TextUtils.isEmpty(name)) {
                ToastUtil.INSTANCE.showToast("请输入称呼");
            } else {
                inputView = (EditText)this.findCachedView(R.id.et_phone);
                String phone = String.valueOf(inputView.getText());
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.INSTANCE.showToast("请输入手机号");
                } else {
                    AnsenTextView causeView = (AnsenTextView)this.findCachedView(R.id.tv_cause);
                    // The reason is read from the text that the picker writes into tv_cause.
                    String cause = causeView.getText().toString();
                    if (TextUtils.isEmpty(cause)) {
                        ToastUtil.INSTANCE.showToast("请选择退款原因");
                    } else {
                        String mAppCode = AnalyticsManager.getInstance().getChannelConfig().appCode;
                        inputView = (EditText)this.findCachedView(R.id.et_other_content);
                        // The extra remarks are optional and are sent even when empty.
                        String otherContent = String.valueOf(inputView.getText());
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // The key names, including their spelling and the capitalised
                            // RefundReason, are sent exactly as written.
                            jsonObject.put("outTradeNo", orderNo);
                            jsonObject.put("nickName", name);
                            jsonObject.put("phoneNum", phone);
                            jsonObject.put("RefundReason", cause);
                            jsonObject.put("appCode", mAppCode);
                            jsonObject.put("otoher", otherContent);
                        } catch (JSONException e) {
                            // A checked JSONException is rethrown as an unchecked exception, so a
                            // failure while building the body crashes instead of submitting a
                            // partial request.
                            throw new IllegalStateException(e);
                        }
                        // The presenter sends the request, and a successful reply reaches
                        // onRefundSuccess.
                        this.getPresenter().submit(jsonObject);
                    }
                }
            }
        }
    }

    @Override
    public void onRefundSuccess() {
        // Closes the screen right after confirming, so the form cannot be sent twice from the same
        // screen.
        ToastUtil.INSTANCE.showToast("退款申请成功，系统将在24小时内处理完成");
        this.finish();
    }

    /**
     * The first tap creates the fragment. A tap while it is visible dismisses it and shows it
     * again, and a tap while it is hidden reuses the existing instance.
     */
    public final void showSystemChat() {
        SystemChatFragment fragment = this.chatFragment;
        if (fragment == null) {
            this.chatFragment = new SystemChatFragment();
        } else if (fragment.isVisible()) {
            SystemChatFragment visibleFragment = this.chatFragment;
            if (visibleFragment != null) {
                visibleFragment.dismiss();
            }
        }

        fragment = this.chatFragment;
        if (fragment != null) {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            // The dialog is shown under the tag system_chat.
            fragment.show(fragmentManager, "system_chat");
        }

    }

    public final void showCausePicker() {
        ArrayList<String> causes = new ArrayList<>();
        causes.add("七天无理由");
        causes.add("功能不好用");
        causes.add("没注意付款提醒");
        // Offers three fixed reasons with the first preselected. The colours are ARGB ints written
        // as signed decimals.
        OptionPicker<String> picker = new OptionPicker<>(this, causes);
        picker.setSelectedPosition(0);
        picker.setLineSpacing(3.0F);
        picker.setDividerColor(-5329234);
        picker.setCyclic(false);
        picker.setTopLineColor(-8497151);
        picker.setSubmitTextColor(-8497151);
        picker.setTitleTextColor(-13421773);
        picker.setShowTitle(true);
        picker.setUnselectedTextColor(-6710887);
        picker.setOnItemSelectedListener(new OptionPicker.OnSelectListener<String>() {
            @Override
            public void onItemSelected(int position, String item) {
                ((AnsenTextView)RefundActivity.this.findCachedView(R.id.tv_cause)).setText(item.toString());
            }
        });
        picker.show();
    }

    /**
     * Cache-first lookup. An id that cannot be found returns null and is not stored.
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
