/*
 * Runs QQ native login for the web page and reports each outcome through PackJsBridge as success
 * (access token and openid), an error message, or cancel. login builds one listener, reports the
 * stored token directly when the session is still valid, and otherwise starts authorization for
 * get_user_info. The hosting activity must forward onActivityResult here so the SDK can deliver
 * the result to that same listener. The constructor sets tencent to null, so login only reports
 * the not-configured error and onActivityResult does nothing.
 */
package com.example.myapp;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * App 版 QQ 登录辅助类。
 *
 * 说明：
 * - 未配置 Tencent 实例时，登录直接回报错误；
 * - 登录结果统一通过 PackJsBridge 回调给网页。
 */
public class PackQQLoginHelper {
    private final Activity activity;
    private final PackJsBridge bridge;
    private final Tencent tencent;
    /**
     * Created on the first login that passes the tencent check and then reused, because
     * onActivityResult must hand the SDK the same instance.
     */
    private IUiListener loginListener;

    public PackQQLoginHelper(Activity activity, PackJsBridge bridge) {
        this.activity = activity;
        this.bridge = bridge;
        this.tencent = null;
    }

    public void login() {
        if (tencent == null) {
            bridge.dispatchQQLoginError("QQ 原生登录未配置");
            return;
        }

        if (loginListener == null) {
            loginListener = new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    handleLoginResponse(response);
                }

                @Override
                public void onError(UiError error) {
                    // Falls back to a generic message when the SDK passes no error or no
                    // errorMessage.
                    String message = error != null && error.errorMessage != null
                        ? error.errorMessage
                        : "QQ 授权失败";
                    bridge.dispatchQQLoginError(message);
                }

                @Override
                public void onCancel() {
                    bridge.dispatchQQLoginCancelled();
                }

                // Warnings produce no bridge callback.
                @Override
                public void onWarning(int warningCode) {
                }
            };
        }

        // A valid session skips the authorization screen entirely.
        if (tencent.isSessionValid()) {
            bridge.dispatchQQLoginSuccess(tencent.getAccessToken(), tencent.getOpenId());
            return;
        }

        tencent.login(activity, "get_user_info", loginListener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (tencent != null && loginListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
    }

    /**
     * A missing ret defaults to 0 and continues. A non-zero ret, an empty access_token or an empty
     * openid each give their own error. A null response casts fine but fails at optInt and ends as
     * the parse-failure error. Each path sends exactly one callback.
     */
    private void handleLoginResponse(Object response) {
        try {
            JSONObject json = (JSONObject) response;
            int ret = json.optInt("ret", 0);
            if (ret != 0) {
                bridge.dispatchQQLoginError("QQ 授权失败");
                return;
            }

            String accessToken = json.optString("access_token", "");
            String openId = json.optString("openid", "");
            if (accessToken.isEmpty() || openId.isEmpty()) {
                bridge.dispatchQQLoginError("QQ 授权数据无效");
                return;
            }

            bridge.dispatchQQLoginSuccess(accessToken, openId);
        } catch (Exception e) {
            bridge.dispatchQQLoginError("QQ 授权解析失败");
        }
    }

    public boolean isAvailable() {
        return tencent != null;
    }
}
