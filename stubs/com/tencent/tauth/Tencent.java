/*
 * Stand-in for the QQ SDK's Tencent class. QQ sign-in is a sign-in service that no registry serves,
 * so this holds only the members that PackQQLoginHelper calls, and it signs no one in.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;

public class Tencent {

    public boolean isSessionValid() {
        return false;
    }

    public String getAccessToken() {
        return null;
    }

    public String getOpenId() {
        return null;
    }

    /**
     * This reports onError at once, whereas the real SDK opens QQ's login screen.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError("QQ SDK not available"));
    }

    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
    }
}
