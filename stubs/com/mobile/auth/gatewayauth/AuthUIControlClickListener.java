// Stand-in for Aliyun's one-key login SDK: the callback for taps on its login page.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
