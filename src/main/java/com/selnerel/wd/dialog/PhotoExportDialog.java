/*
 * Dialog offering copy, save and share actions that reports the chosen action as an integer to a
 * single callback. initViews inflates the layout and finds the views, and initListeners wires each
 * one, skipping any view that was not found.
 */
package com.selnerel.wd.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.selnerel.wd.R;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import rv.BaseDialog;

public final class PhotoExportDialog extends BaseDialog {

    /**
     * Read at click time, so it may be set after the dialog is built. It receives 0 for copy, 1
     * for save and 2 for share, and nothing is called when it is unset.
     */
    public Function1<? super Integer, Unit> photoExportCallback;

    public TextView copyText;

    public TextView saveText;

    public TextView shareText;

    public View allView;

    public PhotoExportDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    public void initViews() {
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_photo_export);
        copyText=findViewById(R.id.tv_copy);
        saveText=findViewById(R.id.tv_save);
        shareText= findViewById(R.id.tv_share);
        allView = findViewById(R.id.v_all);
    }

    @Override
    public void initListeners() {
        if(copyText!=null){
            copyText.setOnClickListener(v -> {
                Tracker.onClick(v);
                // The dialog is dismissed before the callback is invoked, so dismissal happens
                // whether or not a callback is set.
                dismiss();
                if(photoExportCallback!=null){
                    photoExportCallback.invoke(0);
                }
            });
        }
        if(saveText!=null){
            saveText.setOnClickListener(v -> {
                Tracker.onClick(v);
                dismiss();
                if(photoExportCallback!=null){
                    photoExportCallback.invoke(1);
                }
            });
        }
        if(shareText!=null){
            shareText.setOnClickListener(v->{
                Tracker.onClick(v);
                dismiss();
                if(photoExportCallback!=null){
                    photoExportCallback.invoke(2);
                }
            });
        }
        // A tap on the whole-area view only closes the dialog and invokes no callback.
        if(allView!=null){
            allView.setOnClickListener(v->{
                Tracker.onClick(v);
                dismiss();
            });
        }
    }

    public final void setExportCallback(Function1<? super Integer, Unit> onClick) {
        this.photoExportCallback = onClick;
    }

}
