/*
 * Shows refund orders in a RecyclerView. setData swaps in the caller's list and redraws. Each bind
 * formats the order number and the cash fee into string resources. The holder caches the two
 * TextViews.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivotra.wd.R;
import com.lib.wd.bean.RefundBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The refund list's rows: order number and amount.
 */
public final class RefundAdapter extends RecyclerView.Adapter<RefundAdapter.Holder> {

    /**
     * Starts as an empty list so that getItemCount gives 0 before any setData.
     */
    private List<RefundBean> data = new ArrayList<>();

    public void setData(List<RefundBean> data) {
        // Keeps the caller's list itself, so later changes to it show only after another notify.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_refund, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        RefundBean bean = data.get(position);
        // Each string resource takes one argument; the outTradeNo and cashFee values are passed to
        // getString as they are.
        holder.order.setText(holder.itemView.getContext().getString(R.string.string_refund_order, bean.getOutTradeNo()));
        holder.money.setText(holder.itemView.getContext().getString(R.string.string_refund_money, bean.getCashFee()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView order;
        final TextView money;

        /**
         * Looks up the order and money views once when the row is inflated, not on every bind.
         */
        Holder(View view) {
            super(view);
            order = view.findViewById(R.id.tv_order);
            money = view.findViewById(R.id.tv_money);
        }
    }
}
