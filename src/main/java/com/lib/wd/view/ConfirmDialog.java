/*
 * Builds a confirm dialog in code. The Builder writes the texts and the listener straight into a
 * new dialog's fields, and onCreateView reads them when the dialog's view is made. Unset texts
 * leave their views empty.
 */
package com.lib.wd.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lib.wd.util.DisplayHelper;

/**
 * A title, a message and cancel/confirm buttons, built in code. Either button dismisses the dialog
 * and then tells the Listener.
 */
public class ConfirmDialog extends DialogFragment {

    public interface Listener {
        void onConfirm(View view);

        void onCancel(View view);
    }

    private String title;
    private String content;
    private String cancelText;
    private String confirmText;
    private Listener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the window's own title, since the title is one of the views built
        // below. It is set here, before the dialog is created.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        // One 16dp padding, for example 48px at density 3, serves the root's sides and top, the
        // gaps around the message and the buttons' height.
        int pad = DisplayHelper.dp2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, 0);

        TextView titleView = newText(context, title, 17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(titleView);
        TextView contentView = newText(context, content, 15);
        contentView.setPadding(0, pad, 0, pad);
        root.addView(contentView);

        LinearLayout buttons = new LinearLayout(context);
        TextView cancel = newText(context, cancelText, 16);
        TextView confirm = newText(context, confirmText, 16);
        for (TextView button : new TextView[]{cancel, confirm}) {
            button.setPadding(0, pad, 0, pad);
            // A zero width with weight 1 splits the row evenly, so each button takes half of it
            // whatever its text length.
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        cancel.setOnClickListener(v -> {
            // Dismissal comes first, so the listener runs with the dialog already closing. With no
            // listener, a tap only closes the dialog.
            dismiss();
            if (listener != null) listener.onCancel(v);
        });
        confirm.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onConfirm(v);
        });
        root.addView(buttons);
        return root;
    }

    private static TextView newText(Context context, String text, int sp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public static final class Builder {
        /**
         * Every setter writes into this one instance, and build returns it, so calling build twice
         * gives the same dialog.
         */
        private final ConfirmDialog dialog = new ConfirmDialog();

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setContent(String content) {
            dialog.content = content;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            dialog.cancelText = cancelText;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            dialog.confirmText = confirmText;
            return this;
        }

        public Builder setListener(Listener listener) {
            dialog.listener = listener;
            return this;
        }

        public ConfirmDialog build() {
            return dialog;
        }
    }
}
