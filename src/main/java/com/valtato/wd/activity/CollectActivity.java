/*
 * Shows a CollectFragment inside the activity_collect layout, and Launcher opens the activity from
 * any Context.
 */
package com.valtato.wd.activity;

import android.content.Context;
import android.content.Intent;

import com.valtato.wd.R;
import com.lib.wd.base.BaseActivity;

import fragment.CollectFragment;

public final class CollectActivity extends BaseActivity {
    /**
     * Shared instance, so callers write CollectActivity.Launcher.start(context).
     */
    public static final Launcher Launcher = new Launcher();

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_collect;
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initViews() {
        CollectFragment collectFragment = new CollectFragment();
        // replace swaps out any fragment already in frame_content, and commit applies the change
        // after this method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, collectFragment).commit();
    }

    public static final class Launcher {
        public Launcher() {
        }

        public final void start(Context context) {
            Intent intent = new Intent(context, CollectActivity.class);
            context.startActivity(intent);
        }
    }
}
