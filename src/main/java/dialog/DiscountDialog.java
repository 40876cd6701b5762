/*
 * Shows one discounted RechargeBean with its privileges and a countdown to the bean's endTime.
 * initViews fills the views and starts a one-second CountDownTimer whose finish dismisses the
 * dialog; onStop cancels it. The purchase button dismisses first and then passes the bean to the
 * listener, if one was set.
 */
package dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.lanbefen.wd.R;
import com.lib.wd.bean.PrivilegeBean;
import com.lib.wd.bean.RechargeBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rv.BaseDialog;

/**
 * The limited-time offer: the product's price, the privileges, the time left until its endTime
 * (the dialog closes then), and a button that hands the product to the purchase listener.
 */
public final class DiscountDialog extends BaseDialog {

    public interface OnPurchaseListener {
        void onPurchase(RechargeBean bean);
    }

    private final RechargeBean bean;
    private final List<PrivilegeBean> privileges;
    private OnPurchaseListener onPurchaseListener;
    private CountDownTimer countDownTimer;

    public DiscountDialog(Context context, RechargeBean bean, List<PrivilegeBean> privileges) {
        super(context, 0);
        this.bean = bean;
        this.privileges = privileges;
    }

    public void setOnPurchaseListener(OnPurchaseListener listener) {
        onPurchaseListener = listener;
    }

    @Override
    public void initViews() {
        setContentView(R.layout.dialog_discount);
        ((TextView) findViewById(R.id.tv_name)).setText(bean.getName());
        ((TextView) findViewById(R.id.tv_price)).setText("¥" + bean.getDiscountPrice());
        ((TextView) findViewById(R.id.tv_original_price)).setText("¥" + bean.getOriginalPrice());
        List<String> names = new ArrayList<>();
        for (PrivilegeBean privilege : privileges) {
            names.add(privilege.getName());
        }
        ((TextView) findViewById(R.id.tv_privilege)).setText(String.join("、", names));
        TextView timeText = findViewById(R.id.tv_time);
        // The duration is endTime minus now in milliseconds; once endTime has passed it is zero or
        // negative, and the timer finishes at once and dismisses the dialog.
        countDownTimer = new CountDownTimer(bean.getEndTime() - System.currentTimeMillis(), 1000) {
            @Override
            public void onTick(long left) {
                // Splits the seconds into hours, minutes and seconds: 3725000 ms left gives 3725 s
                // and shows 01:02:05. Hours are not capped at 24, and Locale.US keeps ASCII
                // digits.
                long seconds = left / 1000;
                timeText.setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        }.start();
    }

    @Override
    public void initListeners() {
        findViewById(R.id.tv_purchase).setOnClickListener(v -> {
            Tracker.onClick(v);
            dismiss();
            if (onPurchaseListener != null) {
                onPurchaseListener.onPurchase(bean);
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            Tracker.onClick(v);
            dismiss();
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // countDownTimer is assigned in initViews, so initViews must have run before the dialog
        // stops; cancelling prevents further ticks and the finish callback.
        countDownTimer.cancel();
    }
}
