/*
 * Exposes native actions to page JavaScript as the QWNative object and pushes results back by
 * evaluating scripts in the same WebView. @JavascriptInterface methods run on a WebView background
 * thread, so calls that touch the window or start activities hop to the UI thread with
 * runOnUiThread. Clipboard calls run directly and return their value synchronously. Each dispatch
 * method escapes its strings with escapeJs and posts a script that calls a QWNative._on… handler
 * only if the page has defined it.
 */
package com.example.myapp;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * JS Bridge stub for the WebView contract expected by the remote page.
 */
public class PackJsBridge {
    private final MainActivity activity;
    private final WebView webView;

    public PackJsBridge(MainActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public boolean isInApp() {
        return true;
    }

    @JavascriptInterface
    public String getCustomUaTag() {
        // The same tag that MainActivity.setupWebView appends to the user agent.
        return AppConfig.CUSTOM_UA_TAG;
    }

    /**
     * Reports which native features the page may rely on. For example, "keep_screen_on" gives
     * true, while null or any unlisted name gives false.
     */
    @JavascriptInterface
    public boolean isEnabled(String feature) {
        if (feature == null) return false;
        switch (feature) {
            case "custom_ua_tag":
            case "keep_screen_on":
            case "immersive_status_bar":
                return true;
            default:
                return false;
        }
    }

    /**
     * Always false, telling the page not to offer native QQ login even though startQQLogin exists.
     */
    @JavascriptInterface
    public boolean isQQNativeLoginEnabled() {
        return false;
    }

    /**
     * Window flags must be changed on the UI thread, hence the hop from the JavaScript thread.
     */
    @JavascriptInterface
    public void setKeepScreenOn(boolean enabled) {
        activity.runOnUiThread(() -> activity.setKeepScreenOnRuntime(enabled));
    }

    @JavascriptInterface
    public String getQQAppId() {
        return "";
    }

    @JavascriptInterface
    public void startQQLogin() {
        activity.runOnUiThread(() -> startQQLoginOnUi());
    }

    @JavascriptInterface
    public boolean isWeChatNativeLoginEnabled() {
        return false;
    }

    @JavascriptInterface
    public String getWeChatAppId() {
        return "";
    }

    @JavascriptInterface
    public void startWeChatLogin() {
        activity.runOnUiThread(() -> startWeChatLoginOnUi());
    }

    /**
     * Runs on the JavaScript thread and returns MainActivity.copyToClipboard's result straight to
     * the caller.
     */
    @JavascriptInterface
    public boolean copyText(String text) {
        return activity.copyToClipboard(text);
    }

    @JavascriptInterface
    public String readClipboard() {
        return activity.readClipboardText();
    }

    @JavascriptInterface
    public void scanQrCode() {
        activity.runOnUiThread(() -> scanQrCodeOnUi());
    }

    @JavascriptInterface
    public void share(String title, String content) {
        activity.runOnUiThread(() -> doShare(title, content));
    }

    private void startQQLoginOnUi() {
        activity.startQQLogin();
    }

    /**
     * evaluateJavascript must run on the UI thread, so the script is posted to the WebView;
     * callers may be on any thread.
     */
    public void dispatchQQLoginSuccess(String openId, String token) {
        String safeOpenId = escapeJs(openId);
        String safeToken = escapeJs(token);
        webView.post(() -> webView.evaluateJavascript(
            "if (window.QWNative && window.QWNative._onQQLoginSuccess) {"
                + "window.QWNative._onQQLoginSuccess('" + safeOpenId + "','" + safeToken + "');"
                + "}",
            null));
    }

    public void dispatchQQLoginCancelled() {
        webView.post(() -> webView.evaluateJavascript(
            "if (window.QWNative && window.QWNative._onQQLoginCancel) {"
                + "window.QWNative._onQQLoginCancel();"
                + "}",
            null));
    }

    public void dispatchQQLoginError(String message) {
        // A null message is replaced with a default text so the page handler always receives a
        // string.
        String safe = escapeJs(message == null ? "QQ 登录失败" : message);
        webView.post(() -> webView.evaluateJavascript(
            "if (window.QWNative && window.QWNative._onQQLoginError) {"
                + "window.QWNative._onQQLoginError('" + safe + "');"
                + "}",
            null));
    }

    private void startWeChatLoginOnUi() {
        activity.startWeChatLogin();
    }

    public void dispatchWeChatLoginSuccess(String unionId) {
        String safeId = escapeJs(unionId);
        webView.post(() -> webView.evaluateJavascript(
            "if (window.QWNative && window.QWNative._onWeChatLoginSuccess) {"
                + "window.QWNative._onWeChatLoginSuccess('" + safeId + "');"
                + "}",
            null));
    }

    public void dispatchWeChatLoginCancelled() {
        webView.post(() -> webView.evaluateJavascript(
            "if (window.QWNative && window.QWNative._onWeChatLoginCancel) {"
                + "window.QWNative._onWeChatLoginCancel();"
                + "}",
            null));
    }

    public void dispatchWeChatLoginError(String message) {
        String safe = escapeJs(message == null ? "微信登录失败" : message);
        webView.post(() -> webView.evaluateJavascript(
            "if (window.QWNative && window.QWNative._onWeChatLoginError) {"
                + "window.QWNative._onWeChatLoginError('" + safe + "');"
                + "}",
            null));
    }

    /**
     * Backslashes are doubled first; otherwise the backslashes added before quotes would be
     * doubled as well. For example, it's becomes it\'s, and a\b becomes a\\b.
     */
    private String escapeJs(String value) {
        if (value == null) return "";
        // Line breaks would end the single-quoted JS literal
        return value.replace("\\", "\\\\").replace("'", "\\'")
            .replace("\n", "\\n").replace("\r", "\\r");
    }

    private void scanQrCodeOnUi() {
        activity.startQrScan();
    }

    /**
     * Falls back to a global window.onQWQrResult when the QWNative handler is absent, so the page
     * can use either name.
     */
    public void dispatchQrResult(String contents) {
        String safe = escapeJs(contents);
        webView.post(() -> webView.evaluateJavascript(
            "if (window.QWNative && window.QWNative._onQrResult) {"
                + "window.QWNative._onQrResult('" + safe + "');"
                + "} else if (window.onQWQrResult) {"
                + "window.onQWQrResult('" + safe + "');"
                + "}",
            null));
    }

    /**
     * Uses the same two-handler fallback as dispatchQrResult, with no argument.
     */
    public void dispatchQrCancelled() {
        webView.post(() -> webView.evaluateJavascript(
            "if (window.QWNative && window.QWNative._onQrCancel) {"
                + "window.QWNative._onQrCancel();"
                + "} else if (window.onQWQrCancel) {"
                + "window.onQWQrCancel();"
                + "}",
            null));
    }

    private void doShare(String title, String content) {
        activity.shareText(title, content);
    }
}
