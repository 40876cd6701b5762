/*
 * Shows the privileges in a RecyclerView. setList copies them in and rebinds every row. Each bind
 * sets only the name TextView of item_privilege from the bean at that position, so any icon comes
 * from the layout as inflated.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbefen.wd.R;
import com.lib.wd.bean.PrivilegeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP privileges: an icon placeholder over each privilege's name.
 */
public class PrivilegeAdapter extends RecyclerView.Adapter<PrivilegeAdapter.Holder> {
    private final List<PrivilegeBean> list = new ArrayList<>();

    /**
     * Copies the list rather than keeping the caller's list, then redraws every row.
     */
    public void setList(List<PrivilegeBean> privileges) {
        list.clear();
        list.addAll(privileges);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_privilege, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(list.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The holder caches nothing, so tv_name is looked up on every bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
