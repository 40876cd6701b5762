/*
 * Shows review rows in a RecyclerView. setList copies the reviews into the adapter's own list and
 * rebinds every row. Each bind looks up item_evaluate's name and content TextViews and fills them
 * from the bean at that position. Any other view in the layout stays as it was inflated.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbefen.wd.R;
import com.lib.wd.bean.EvaluateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user reviews: a head placeholder, the nickname and the review.
 */
public class EvaluateAdapter extends RecyclerView.Adapter<EvaluateAdapter.Holder> {
    private final List<EvaluateBean> list = new ArrayList<>();

    /**
     * Copies the list rather than keeping it, so editing the caller's list afterwards changes
     * nothing until setList runs again.
     */
    public void setList(List<EvaluateBean> evaluates) {
        list.clear();
        list.addAll(evaluates);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evaluate, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The holder caches no views, so each bind runs findViewById again for both TextViews.
        EvaluateBean bean = list.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(bean.getNickName());
        ((TextView) holder.itemView.findViewById(R.id.tv_content)).setText(bean.getContent());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The holder adds nothing to the base class; the rows look up their views at bind time.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
