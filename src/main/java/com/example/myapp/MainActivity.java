/*
 * Hosts a full-screen WebView that loads AppConfig.TARGET_URL and exposes native features to the
 * page through PackJsBridge, registered as the JavaScript object QWNative. onCreate styles the
 * system bars, binds the layout views and configures the WebView. It then loads either an OAuth
 * callback URL carried by the launching intent or the home URL. Work the page starts (file
 * picking, QR scanning, QQ login, location permission) comes back through onActivityResult or
 * onRequestPermissionsResult and is routed to the waiting WebView callback or to the bridge. The
 * pending-callback fields hold at most one request of each kind between its start and its result.
 */
package com.example.myapp;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * 打包版 MainActivity：加载远程站点
 */
public class MainActivity extends AppCompatActivity {
    private static final String PREFS_NAME = "qw_pack_prefs";
    private static final String PREF_TRIAL_SESSION_DONE = "trial_session_done";
    /**
     * Request codes that let onActivityResult and onRequestPermissionsResult tell file-chooser and
     * location results apart from QR scan and login results.
     */
    private static final int REQUEST_FILE_CHOOSER = 9101;
    private static final int REQUEST_LOCATION_PERMISSION = 9102;
    /**
     * Used both as the first page loaded and as the reference whose scheme, host and port an
     * incoming URL must match in isOAuthCallbackUrl.
     */
    private static final String HOME_URL = AppConfig.TARGET_URL;

    private SwipeRefreshLayout swipeRefresh;
    private WebView webView;
    private ImageView splashView;
    private ProgressBar pageLoadProgress;
    private FrameLayout pageLoadOverlay;
    private PackQQLoginHelper qqLoginHelper;
    private PackWeChatLoginHelper wechatLoginHelper;
    /**
     * The WebView's file-chooser callback still waiting for an answer; handleFileChooser sets it
     * and deliverFileChooserResult clears it after delivering a value.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private PackJsBridge jsBridge;
    /**
     * Time of the back press that showed the exit hint; onKeyDown finishes the activity only if
     * the next press comes within 2000 ms of it.
     */
    private long lastBackPressTime = 0;
    /**
     * Ensures hideSplashView runs at most once, whether the page-load callback or an OAuth
     * callback intent comes first.
     */
    private boolean splashDismissed = false;
    private boolean keepScreenOnRuntime = false;
    /**
     * Reported by getAppLockedOrientation; starts as SCREEN_ORIENTATION_UNSPECIFIED.
     */
    private int lockedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private WebChromeClient.FileChooserParams pendingFileChooserParams;
    /**
     * The location request deferred while the user decides; deliverGeolocationPermission answers
     * it only when both callback and origin are set.
     */
    private GeolocationPermissions.Callback pendingGeolocationCallback;
    private String pendingGeolocationOrigin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so that the inflated
        // views pick it up.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        // Window flags and bar colours are applied before setContentView, so the first layout
        // already draws edge to edge.
        configureStatusBar();
        applyScreenOrientationLock();
        setContentView(R.layout.activity_main);

        swipeRefresh = findViewById(R.id.swipeRefresh);
        webView = findViewById(R.id.webView);
        splashView = findViewById(R.id.splashView);
        pageLoadProgress = findViewById(R.id.pageLoadProgress);
        pageLoadOverlay = findViewById(R.id.pageLoadOverlay);

        setupSplashView();
        applyKeepScreenOn();
        setupPageLoadingIndicator();
        setupSwipeRefresh();
        // setupWebView must run after findViewById has bound webView, because it configures that
        // view and attaches the bridge to it.
        setupWebView();
        ensureLocationPermissionOnStartup();
        // handleOAuthCallbackIntent returns false when webView is null, so it has to follow
        // setupWebView; a matching callback link replaces the home page load.
        if (!handleOAuthCallbackIntent(getIntent())) {
            loadInitialUrl();
        }
    }

    private void configureStatusBar() {
        Window window = getWindow();
        // Drawing system bar backgrounds lets setStatusBarColor take effect, and the translucent
        // status flag is cleared because it would override that colour.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(
            window, window.getDecorView());
        // Content is laid out behind the bars, and the transparent status bar shows the page
        // beneath it; light appearance asks for dark status icons.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(Color.TRANSPARENT);
        insetsController.setAppearanceLightStatusBars(true);
        configureNavigationBar(window, insetsController, true);
    }

    /**
     * On API 26 and later, sets a white navigation bar with dark icons so the icons stay visible;
     * below O it returns without changing anything.
     */
    private void configureNavigationBar(Window window, WindowInsetsControllerCompat insetsController, boolean lightIcons) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        window.setNavigationBarColor(Color.WHITE);
        insetsController.setAppearanceLightNavigationBars(true);
    }

    private void setupSplashView() {
        // Null check guards against a layout without the splash view; the splash starts hidden
        // here.
        if (splashView != null) {
            splashView.setVisibility(View.GONE);
        }
    }

    private void hideSplashView() {
        splashView.setVisibility(View.GONE);
    }

    private void ensureLocationPermissionOnStartup() {
    }

    private void applyKeepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Reached from the bridge on the UI thread; it records the state and adds or clears
     * FLAG_KEEP_SCREEN_ON on the window.
     */
    public void setKeepScreenOnRuntime(boolean enabled) {
        keepScreenOnRuntime = enabled;
        if (enabled) {
            applyKeepScreenOn();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void setupPageLoadingIndicator() { }

    public void updatePageLoadProgress(int progress) {
        // Clamps to 0..100: an input of 130 becomes 100 and hides the bar, and -5 becomes 0 and
        // shows the bar at zero.
        int safeProgress = Math.max(0, Math.min(100, progress));
        if (pageLoadProgress != null) {
            if (safeProgress >= 100) {
                pageLoadProgress.setVisibility(View.GONE);
            } else {
                pageLoadProgress.setVisibility(View.VISIBLE);
                pageLoadProgress.setProgress(safeProgress);
            }
        }
    }

    /**
     * Runs from the page-load callback installed in setupWebView, hiding both the progress bar and
     * the overlay.
     */
    public void hidePageLoading() {
        if (pageLoadProgress != null) {
            pageLoadProgress.setVisibility(View.GONE);
        }
        if (pageLoadOverlay != null) {
            pageLoadOverlay.setVisibility(View.GONE);
        }
    }

    private void applyScreenOrientationLock() {
    }

    public int getAppLockedOrientation() {
        return lockedOrientation;
    }

    private void setupSwipeRefresh() {
        // Pull-to-refresh is disabled, so vertical drags reach the page instead of triggering a
        // reload.
        swipeRefresh.setEnabled(false);
    }

    /**
     * The refreshing indicator is reset even when webView is null, so the spinner never stays on.
     */
    private void reloadPage() {
        if (webView != null) {
            webView.reload();
        }
        swipeRefresh.setRefreshing(false);
    }

    private void loadInitialUrl() {
        webView.loadUrl(HOME_URL);
    }

    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        // JavaScript is required for the QWNative bridge. With multiple windows supported,
        // window.open requests are handed to the WebChromeClient's onCreateWindow instead of
        // replacing the current page.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        // Together these make the page use its viewport meta width and start zoomed out to fit the
        // screen.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // The custom tag appended to the user agent lets the server recognise the app;
        // PackJsBridge.getCustomUaTag returns the same tag to page scripts.
        settings.setUserAgentString("Mozilla/5.0 (Linux; Android 10; SM-G970F) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/89.0.4389.105 Mobile Safari/537.36 " + AppConfig.CUSTOM_UA_TAG);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookie acceptance is set per WebView, which is why the view itself is
        // passed.
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        // The bridge is created before the login helpers because both helpers receive it to report
        // results. The name QWNative must match the window.QWNative object that the dispatched
        // scripts test for.
        jsBridge = new PackJsBridge(this, webView);
        webView.addJavascriptInterface(jsBridge, "QWNative");
        qqLoginHelper = new PackQQLoginHelper(this, jsBridge);
        wechatLoginHelper = new PackWeChatLoginHelper(this, jsBridge);

        // The callback given to AppWebViewClient dismisses the splash (only the first time) and
        // hides the loading indicators.
        AppWebViewClient webViewClient = new AppWebViewClient(this, (view, url) -> {
            dismissSplashIfNeeded();
            hidePageLoading();
        });
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new PackWebChromeClient(this));
    }

    /**
     * Idempotent through splashDismissed, so repeated page loads do not touch the splash again.
     */
    private void dismissSplashIfNeeded() {
        if (!splashDismissed) {
            splashDismissed = true;
            hideSplashView();
        }
    }

    /**
     * Answers every page geolocation request with denied and retain false, so WebView asks again
     * on the next request.
     */
    public void handleGeolocationPermissions(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, false, false);
    }

    /**
     * The positive button asks the system for location permission, whose answer arrives in
     * onRequestPermissionsResult. The negative button denies the pending page request. The dialog
     * can be dismissed only when requestFromSystem is true.
     */
    private void showLocationPermissionDialog(String message, boolean requestFromSystem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
            .setTitle("位置权限")
            .setMessage(message)
            .setPositiveButton("允许", (d, w) -> requestLocationPermissions())
            .setNegativeButton("拒绝", (d, w) -> deliverGeolocationPermission(false))
            .setCancelable(requestFromSystem);
        builder.show();
    }

    /**
     * Below API 23 permissions are granted at install time; otherwise fine or coarse location
     * alone is enough.
     */
    private boolean hasLocationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Below API 23 no request is made, so onRequestPermissionsResult is not called.
     */
    private void requestLocationPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[] {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            }, REQUEST_LOCATION_PERMISSION);
        }
    }

    /**
     * Clearing both fields after invoking prevents answering the same WebView request twice.
     */
    private void deliverGeolocationPermission(boolean granted) {
        if (pendingGeolocationCallback != null && pendingGeolocationOrigin != null) {
            pendingGeolocationCallback.invoke(pendingGeolocationOrigin, granted, false);
            pendingGeolocationCallback = null;
            pendingGeolocationOrigin = null;
        }
    }

    /**
     * When the helper is missing or reports itself unavailable, the page gets an error through the
     * bridge instead of a login flow.
     */
    public void startQQLogin() {
        if (qqLoginHelper != null && qqLoginHelper.isAvailable()) {
            qqLoginHelper.login();
            return;
        }
        if (jsBridge != null) {
            jsBridge.dispatchQQLoginError("QQ 原生登录未配置");
        }
    }

    public void startWeChatLogin() {
        if (wechatLoginHelper != null && wechatLoginHelper.isAvailable()) {
            wechatLoginHelper.login();
            return;
        }
        if (jsBridge != null) {
            jsBridge.dispatchWeChatLoginError("微信原生登录未配置");
        }
    }

    /**
     * Returns false only when the clipboard service is unavailable; otherwise it replaces the
     * primary clip with plain text.
     */
    public boolean copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    /**
     * Only the first clip item is read; an empty string, not null, comes back when there is no
     * clip or that item has no text, so the bridge can return it to JavaScript directly.
     */
    public String readClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = clipboard != null ? clipboard.getPrimaryClip() : null;
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    /**
     * Launches the ZXing scanner for QR codes only; its result comes back through onActivityResult
     * via IntentIntegrator.parseActivityResult.
     */
    public void startQrScan() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.setPrompt("对准二维码扫描");
        integrator.setBeepEnabled(true);
        integrator.setOrientationLocked(false);
        integrator.initiateScan();
    }

    /**
     * Trims and joins both parts with a newline. For example, title " Hi " and content "there"
     * give "Hi\nthere". A null or blank part is skipped, and if both are blank a toast is shown
     * and no chooser opens.
     */
    public void shareText(String title, String content) {
        String text = "";
        if (title != null && !title.trim().isEmpty()) {
            text = title.trim();
        }
        if (content != null && !content.trim().isEmpty()) {
            if (!text.isEmpty()) {
                text += "\n";
            }
            text += content.trim();
        }
        if (text.isEmpty()) {
            Toast.makeText(this, "分享内容为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(sendIntent, "分享到"));
    }

    /**
     * Returns true once the chooser activity starts. Returning false after
     * ActivityNotFoundException tells WebView the request was not handled, and the fields are
     * cleared so nothing stale gets answered later.
     */
    public boolean handleFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        // WebView waits for an answer to every callback, so one still pending is cancelled first.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;
        pendingFileChooserParams = fileChooserParams;
        try {
            startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_CHOOSER);
            return true;
        } catch (ActivityNotFoundException e) {
            this.filePathCallback = null;
            pendingFileChooserParams = null;
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any single grant counts as success, so coarse location alone satisfies the pending page
        // request.
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            boolean granted = false;
            if (grantResults != null) {
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        granted = true;
                        break;
                    }
                }
            }
            if (granted) {
                deliverGeolocationPermission(true);
            } else {
                Toast.makeText(this, "未授予位置权限，地图定位可能不可用", Toast.LENGTH_LONG).show();
                deliverGeolocationPermission(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The file chooser is checked first. parseActivityResult returns null for request codes
        // that are not its own, so results that are neither file nor scan fall through to the QQ
        // helper.
        if (requestCode == REQUEST_FILE_CHOOSER) {
            deliverFileChooserResult(resultCode, data);
            return;
        }
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null && jsBridge != null) {
            // Null contents mean the user left the scanner without reading a code.
            if (scanResult.getContents() == null) {
                jsBridge.dispatchQrCancelled();
            } else {
                jsBridge.dispatchQrResult(scanResult.getContents());
            }
            return;
        }
        if (qqLoginHelper != null) {
            qqLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void deliverFileChooserResult(int resultCode, Intent data) {
        // Without a waiting callback there is nothing to answer, for example after
        // handleFileChooser failed to start the chooser.
        if (filePathCallback == null) {
            return;
        }
        Uri[] results = null;
        // Only the intent's data URI is read. A cancelled pick or missing data delivers null,
        // which WebView treats as cancellation and which frees it to open the chooser again.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String dataString = data.getDataString();
            if (dataString != null) {
                results = new Uri[] { Uri.parse(dataString) };
            }
        }
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
        pendingFileChooserParams = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent rather than the one that
        // launched the activity.
        setIntent(intent);
        handleOAuthCallbackIntent(intent);
    }

    private boolean handleOAuthCallbackIntent(Intent intent) {
        // webView is null after onDestroy, so a late intent is ignored rather than loaded.
        if (intent == null || webView == null) {
            return false;
        }
        Uri data = intent.getData();
        if (data == null) {
            return false;
        }
        String callbackUrl = data.toString();
        if (!isOAuthCallbackUrl(callbackUrl)) {
            return false;
        }
        webView.loadUrl(callbackUrl);
        dismissSplashIfNeeded();
        return true;
    }

    /**
     * Matches only URLs with the same scheme, host (both case-insensitive) and port as HOME_URL
     * whose path contains one of three callback fragments. getPort is -1 when no port is written,
     * so a URL spelling out :443 does not match a home URL without a port.
     */
    private boolean isOAuthCallbackUrl(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Uri home = Uri.parse(HOME_URL);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || !scheme.equalsIgnoreCase(home.getScheme())
            || host == null || !host.equalsIgnoreCase(home.getHost())
            || uri.getPort() != home.getPort()) {
            return false;
        }
        String path = uri.getPath();
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase();
        return lower.contains("/qqlogin.html")
            || lower.contains("/auth/qq/callback")
            || lower.contains("/auth/wechat/callback");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back first walks the WebView history. With no history, a first press shows a hint; a
        // second press within 2000 ms finishes the activity. For example, a second press 1500 ms
        // later exits, while one 2500 ms later shows the hint again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            long now = System.currentTimeMillis();
            if (now - lastBackPressTime > 2000) {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                lastBackPressTime = now;
                return true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Its signature matches DialogInterface.OnClickListener, so it can be passed as a method
     * reference to a dialog button.
     */
    private void finishActivity(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Replaces a WebView whose renderer died. It keeps the old view's parent index and layout
     * params so the new view takes the same slot. setupWebView is rerun because it also rebuilds
     * the bridge and login helpers around the new view, and then the home URL is loaded.
     */
    public void reloadWebViewAfterProcessGone() {
        if (webView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) webView.getParent();
        int index = parent != null ? parent.indexOfChild(webView) : -1;
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.destroy();
        webView = new WebView(this);
        if (parent != null && index >= 0) {
            parent.addView(webView, index, params);
        }
        setupWebView();
        loadInitialUrl();
        Toast.makeText(this, "页面已恢复，如支付已完成请返回打包页继续", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding lifecycle calls resumes WebView processing that onPause suspended.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
        // Flushing writes in-memory cookies to storage so the login session survives if the
        // process is killed while paused.
        CookieManager.getInstance().flush();
    }

    @Override
    protected void onDestroy() {
        // The view is blanked and removed from its parent before destroy. Setting the field to
        // null lets later checks, such as handleOAuthCallbackIntent, skip the destroyed view.
        if (webView != null) {
            webView.loadUrl("about:blank");
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private void showTrialDialogIfNeeded() { }
}
