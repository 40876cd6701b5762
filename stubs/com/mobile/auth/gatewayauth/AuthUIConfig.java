// Stand-in for Aliyun's one-key login SDK: the login page's settings, made by its Builder.
package com.mobile.auth.gatewayauth;

/** The page's two app agreements (name, url) and whether its agreement box starts ticked. */
public class AuthUIConfig {
    private final String[] privacyOne;
    private final String[] privacyTwo;
    private final boolean privacyState;

    private AuthUIConfig(Builder b) {
        privacyOne = b.privacyOne;
        privacyTwo = b.privacyTwo;
        privacyState = b.privacyState;
    }

    public static class Builder {
        private String[] privacyOne;
        private String[] privacyTwo;
        private boolean privacyState;

        public Builder setAppPrivacyOne(String name, String url) {
            privacyOne = new String[]{name, url};
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            privacyTwo = new String[]{name, url};
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            privacyState = checked;
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(this);
        }
    }
}
