/*
 * Dialog showing customer-service details from the user config held by the analytics manager. The
 * service text is visible only when isPhoneService() returns 1 and is gone for any other value.
 * The service time is formatted into a string resource.
 */
package chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.analytics.AnalyticsManager;

import com.brivotra.wd.R;
import com.lib.wd.bean.UserConfig;

/**
 * The customer-service details from the user config: the phone service (when offered) and the
 * service time.
 */
public final class SystemChatFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_chat, container, false);
        UserConfig config = AnalyticsManager.getInstance().getUserConfig();
        TextView content = view.findViewById(R.id.tv_service_content);
        content.setText(config.getServiceContent());
        // GONE rather than INVISIBLE, so the hidden text takes no space in the layout.
        content.setVisibility(config.isPhoneService() == 1 ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.tv_service_time)).setText(getString(R.string.string_service_time, config.getServiceTime()));
        return view;
    }
}
