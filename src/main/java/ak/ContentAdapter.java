/*
 * Shows one string for each row of a RecyclerView, using item_vip_content's tv_content. setData
 * copies the lines in and rebinds everything.
 */
package ak;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.main.wd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of text per row.
 */
public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.Holder> {
    private final List<String> data = new ArrayList<>();

    /**
     * Copies the lines rather than keeping the caller's list, then redraws all rows.
     */
    public void setData(List<String> lines) {
        data.clear();
        data.addAll(lines);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_content, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_content)).setText(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The holder stores no views, so tv_content is looked up on every bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
