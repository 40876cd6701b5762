/*
 * Binds translation records into item_record rows through BaseAdapter. Each row shows the original
 * and translated text. Its delete button passes the row's bean and position to deleteListener,
 * which the owning screen assigns.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.wd.R;
import com.lib.wd.base.BaseAdapter;
import com.lib.wd.bean.RecordBean;

/**
 * Rows of translation records (the record list and the favourites): both texts and a delete
 * button that tells deleteListener.
 */
public final class RecordAdapter extends BaseAdapter<RecordBean, RecordAdapter.Holder> {

    /**
     * Read when the button is tapped, not when the row is bound, so it can be assigned after the
     * rows appear.
     */
    public OnItemClickListener<RecordBean> deleteListener;

    public RecordAdapter(Context context) {
        super(context);
    }

    @Override
    public Holder onCreateViewHolder(View view) {
        return new Holder(view);
    }

    @Override
    public void onBindItem(Holder holder, RecordBean data, int position) {
        holder.original.setText(data.getOriginalText());
        holder.translated.setText(data.getTranslatedText());
        // The position is the one at bind time; binding a recycled row replaces the click listener
        // with one for its new bean.
        holder.delete.setOnClickListener(v -> deleteListener.onItemClick(data, position));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_record;
    }

    /**
     * Finds the three views once per inflated row, so binding only sets text and the click
     * listener.
     */
    public static final class Holder extends RecyclerView.ViewHolder {
        final TextView original;
        final TextView translated;
        final View delete;

        Holder(View view) {
            super(view);
            original = view.findViewById(R.id.tv_original);
            translated = view.findViewById(R.id.tv_translated);
            delete = view.findViewById(R.id.btn_delete);
        }
    }
}
