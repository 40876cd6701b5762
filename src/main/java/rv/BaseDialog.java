package rv;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Base for the app's dialogs: on create, subclasses set up their views, then their listeners.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public abstract void initViews();

    public abstract void initListeners();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initListeners();
    }
}
