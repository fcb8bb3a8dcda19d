/*
 * Connects WebView page events to MainActivity. Geolocation prompts, file choosers and load
 * progress are forwarded to activity methods, and popup windows are loaded back into the
 * originating WebView. HTML fullscreen views are attached over the window's decor view.
 * onShowCustomView and onHideCustomView share customView, customViewCallback and
 * originalOrientation, so one fullscreen session is tracked at a time. The orientation saved on
 * entry is restored on exit unless the activity reports a locked orientation.
 */
package com.example.myapp;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * App WebChromeClient
 * 负责承接网页里的宿主能力：
 * <ul>
 *   <li>文件上传；</li>
 *   <li>地理位置权限弹窗；</li>
 *   <li>网页打开新窗口；</li>
 *   <li>视频类网页的全屏显示；</li>
 *   <li>页面前台阶段的进度条；</li>
 * </ul>
 *
 * 这些方法在移动端承担的是“网页脚本触发后的系统交互回调”责任，
 * 一旦缺失，网页里虽然能执行逻辑，却无法真正唤起系统能力。
 */
public class PackWebChromeClient extends WebChromeClient {

    private final MainActivity activity;
    private View customView;
    private CustomViewCallback customViewCallback;
    private int originalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED; // 记录进入全屏前的方向，退出时恢复

    public PackWebChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // 当网页尝试打开新窗口时，新窗口的地址交回当前 WebView 加载。
        // App 端继续保持统一在当前容器中展示，避免跳出壳层。
        Object target = resultMsg != null ? resultMsg.obj : null;
        // Returning false tells WebView that no new window was created when the message carries no
        // transport.
        if (!(target instanceof WebView.WebViewTransport)) {
            return false;
        }
        WebView.WebViewTransport transport = (WebView.WebViewTransport) target;
        // WebView refuses to host its own popup, so a bare WebView takes the "new" window and hands
        // its first URL to this container.
        WebView popup = new WebView(activity);
        popup.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView popupView, String url) {
                // The popup's first navigation is loaded in the original view, and the throwaway
                // popup is destroyed. Returning true stops the popup from loading the URL itself.
                view.loadUrl(url);
                popupView.destroy();
                return true;
            }
        });
        transport.setWebView(popup);
        // Completes the new-window request; without sending the message, WebView never receives
        // the popup.
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback geolocationCallback) {
        // WebView 不会自己弹权限，所以这里把系统权限确认的职责让给 MainActivity。
        activity.handleGeolocationPermissions(origin, geolocationCallback);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        // 原生文件上传回调必须转交宿主处理，WebView 自己无法拉起系统文件管理器。
        return activity.handleFileChooser(webView, valueCallback, fileChooserParams);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // 网页进入全屏模式时，记录自定义视图与回调，并保存当前屏幕方向；已在全屏时直接拒绝。
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Saved when fullscreen starts so that onHideCustomView can restore it.
        originalOrientation = activity.getRequestedOrientation();
        applyVideoOrientation();
    }

    @Override
    public void onHideCustomView() {
        // 退出全屏时隐藏自定义视图，并恢复到锁定方向或进入全屏前的方向。
        if (customView == null) {
            return;
        }
        customView.setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) customView.getParent();
        if (parent != null) {
            parent.removeView(customView);
        }
        customView = null;
        // Example: a locked landscape value from getAppLockedOrientation wins over the saved one.
        // Only SCREEN_ORIENTATION_UNSPECIFIED falls back to originalOrientation.
        int lockedOrientation = activity.getAppLockedOrientation();
        activity.setRequestedOrientation(
            lockedOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED ? lockedOrientation : originalOrientation
        );
        if (customViewCallback != null) {
            // Notified after the view is detached, then cleared so the next fullscreen session
            // starts with no stale callback.
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // 网页加载进度持续上报时，直接交给 MainActivity 驱动页面进度条。
        activity.updatePageLoadProgress(newProgress);
    }

    private void applyVideoOrientation() {
        // 暂不调整方向
    }
}
