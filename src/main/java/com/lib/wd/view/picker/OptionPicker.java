/*
 * Builds a bottom-sheet list picker in code. The setters only store colours and spacing, which
 * show reads when it builds a fresh Dialog on each call. A row tap moves selectedPosition and
 * redraws the rows; only submit passes the marked item to the listener. Because the mark lives on
 * the picker rather than the dialog, it carries over to the next show.
 */
package com.lib.wd.view.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.wd.util.DisplayHelper;

import java.util.List;

/**
 * A bottom sheet listing options, built in code. A tap marks an option; the submit button reports
 * the marked one.
 */
public class OptionPicker<T> {

    public interface OnSelectListener<T> {
        void onItemSelected(int position, T item);
    }

    private static final int TEXT_SIZE_SP = 16;

    private final Activity activity;
    private final List<T> items;
    /**
     * Starts at 0. It must be a valid index of items whenever submit is tapped, since report reads
     * items.get(selectedPosition).
     */
    private int selectedPosition;
    /**
     * Row padding is the text size times this, halved, above and below. For example, 16sp at
     * density 3 is 48px, times 2 gives 96, so 48px top and bottom.
     */
    private float lineSpacing = 2f;
    private int dividerColor = 0xFFDDDDDD;
    private int topLineColor = 0xFFDDDDDD;
    private int submitTextColor = Color.BLACK;
    private int titleTextColor = Color.BLACK;
    private int selectedTextColor = Color.BLACK;
    private int unselectedTextColor = Color.GRAY;
    private OnSelectListener<T> listener;

    public OptionPicker(Activity activity, List<T> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /** Space between rows, as a multiple of the text size. */
    public void setLineSpacing(float multiplier) {
        lineSpacing = multiplier;
    }

    public void setDividerColor(int color) {
        dividerColor = color;
    }

    /** The list never repeats: only a non-cyclic list is asked for. */
    public void setCyclic(boolean cyclic) {
    }

    public void setTopLineColor(int color) {
        topLineColor = color;
    }

    public void setSubmitTextColor(int color) {
        submitTextColor = color;
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
    }

    /** The title bar always shows: only that is asked for. */
    public void setShowTitle(boolean show) {
    }

    public void setUnselectedTextColor(int color) {
        unselectedTextColor = color;
    }

    public void setOnItemSelectedListener(OnSelectListener<T> listener) {
        this.listener = listener;
    }

    public void show() {
        // A new dialog and views are built on every call, so style setters called after show take
        // effect only on the next show.
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = DisplayHelper.dp2px(activity, 16);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        TextView cancel = newText("取消", titleTextColor);
        // Has no text; it only holds the middle third so cancel and submit sit at the two ends.
        TextView title = newText("", titleTextColor);
        TextView submit = newText("确定", submitTextColor);
        for (TextView view : new TextView[]{cancel, title, submit}) {
            view.setPadding(pad, pad, pad, pad);
            bar.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // Closes without reporting. A row tapped before cancel has still moved selectedPosition.
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            report();
        });
        root.addView(bar);
        View line = new View(activity);
        line.setBackgroundColor(topLineColor);
        // The divider under the bar is 1px high and spans the full width.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        ListView list = new ListView(activity);
        list.setDivider(new ColorDrawable(dividerColor));
        list.setDividerHeight(1);
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public T getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled. A new TextView starts with colour 0, which is replaced below,
                // and padding, text and colour are all set on every bind so a reused view drops
                // the previous row's state.
                TextView view = convertView == null ? newText("", 0) : (TextView) convertView;
                int rowPad = (int) (view.getTextSize() * lineSpacing / 2);
                view.setPadding(0, rowPad, 0, rowPad);
                view.setText(String.valueOf(getItem(position)));
                boolean selected = position == selectedPosition;
                view.setTextColor(selected ? selectedTextColor : unselectedTextColor);
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Only moves the mark. notifyDataSetChanged rebinds the rows so the colours follow it;
            // nothing is reported yet.
            selectedPosition = position;
            adapter.notifyDataSetChanged();
        });
        // Scrolls so the marked row is visible when the sheet opens.
        list.setSelection(selectedPosition);
        // The list's height is fixed at 220dp, so longer lists scroll inside it.
        root.addView(list, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayHelper.dp2px(activity, 220)));

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // Bottom gravity with full width and wrapped height pins the dialog to the screen's bottom
        // edge.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private void report() {
        // Runs after dismiss; with no listener, submit only closes the sheet.
        if (listener != null) listener.onItemSelected(selectedPosition, items.get(selectedPosition));
    }

    private TextView newText(String text, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TEXT_SIZE_SP);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
