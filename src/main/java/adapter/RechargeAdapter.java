/*
 * Lists the recharge products through BaseAdapter, which inflates getLayoutId and calls onBindItem
 * for each row. A tap goes to itemClickListener, which marks only the tapped bean as selected,
 * rebinds all rows and asks the presenter's view to show that position's content.
 * getSelectedProduct reads the flag back. The presenter is held until release clears it; after
 * that a tap still changes the selection but tells no view.
 */
package adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbefen.wd.R;
import com.lanbefen.wd.presenter.RechargePresenter;
import com.lib.wd.base.BaseAdapter;
import com.lib.wd.bean.RechargeBean;

import java.util.List;

import contract.RechargeContract;

/**
 * The products as a row of cards; a tap selects that one product and shows its description.
 */
public class RechargeAdapter extends BaseAdapter<RechargeBean, RechargeAdapter.Holder> {
    private RechargePresenter presenter;

    public RechargeAdapter(RechargePresenter presenter) {
        super(presenter.getContext());
        this.presenter = presenter;
        // Compares beans by reference, so only the tapped object is flagged and every other one is
        // cleared; tapping the third of three cards leaves the flags false, false, true.
        itemClickListener = (data, position) -> {
            for (RechargeBean bean : mData) {
                bean.set_selected(bean == data);
            }
            // Rebinds every row, because both the old and the new selection change their look.
            notifyDataSetChanged();
            // The presenter is null after release and its view may also be null, so both are
            // checked before updateItemContent.
            RechargeContract.View view = this.presenter == null ? null : this.presenter.getView();
            if (view != null) {
                view.updateItemContent(position);
            }
        };
    }

    public void setProducts(List<RechargeBean> products) {
        // Keeps the caller's list itself rather than a copy, so the selection flags set later are
        // written to the caller's beans.
        mData = products;
        notifyDataSetChanged();
    }

    /**
     * Returns the first bean that is flagged, or null when nothing has been tapped yet.
     */
    public RechargeBean getSelectedProduct() {
        for (RechargeBean bean : mData) {
            if (bean.is_selected()) {
                return bean;
            }
        }
        return null;
    }

    /** Lets go of the screen's presenter once the screen is gone. */
    public void release() {
        presenter = null;
    }

    @Override
    public Holder onCreateViewHolder(View view) {
        return new Holder(view);
    }

    @Override
    public void onBindItem(Holder holder, RechargeBean data, int position) {
        // The row's selected state lets the layout show which card is chosen.
        holder.itemView.setSelected(data.is_selected());
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(data.getName());
        ((TextView) holder.itemView.findViewById(R.id.tv_price)).setText("¥" + data.getDiscountPrice());
        ((TextView) holder.itemView.findViewById(R.id.tv_original_price)).setText("¥" + data.getOriginalPrice());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_recharge;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
