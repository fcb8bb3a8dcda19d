/*
 * Decides, for every navigation in a WebView, whether the page loads in place, goes to another app
 * through an Intent, or opens in the system browser. onPageStarted sets two flags from the URL
 * that is starting, one for QQ OAuth and one for Alipay payment, and handleUrl reads them on later
 * navigations. The flags therefore always describe the most recently started page. When a page
 * finishes, a bundled script asset is injected and the optional listener is told. Main-frame load
 * errors show a bundled error page, and renderer crashes are handed to MainActivity.
 */
package com.example.myapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;

public class AppWebViewClient extends WebViewClient {
    private final Activity activity;
    private PageLoadListener pageLoadListener;
    /**
     * Set once in the constructor from AppConfig.TARGET_URL; it stays null if that URL fails to
     * parse or has no host, and then shouldOpenExternally never sends links to the browser.
     */
    private String homeHost;
    // QQ 第三方登录特殊流程标志
    private boolean inQQOAuthFlow = false;
    // 支付宝支付流程标志
    private boolean inAlipayPaymentFlow = false;
    // 支付宝包名
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    /**
     * Asset file name read by injectNativeHelper after every finished page.
     */
    private static final String NATIVE_HELPER_ASSET = "qw__injected_native_bridge__a9f3e2c1.js";

    // 需要在 WebView 内部完成的授权/支付域名
    private static final String[] IN_APP_HOST_SUFFIXES = {
        "graph.qq.com",
        "cgi.connect.qq.com",
        "open.mobile.qq.com",
        "open.weixin.qq.com",
        "long.open.weixin.qq.com",
        "ptlogin2.qq.com",
        "ssl.ptlogin2.qq.com",
        "xui.ptlogin2.qq.com",
        "connect.qq.com",
        // 支付宝相关（仅H5页面）
        "openauth.alipay.com",
        "mclient.alipay.com",
        "excashier.alipay.com",
        "unitradeprod.alipay.com",
        "wappaygw.alipay.com",
        "mapi.alipay.com",
        "cashier.alipay.com",
        "alipayobjects.com",
        "res.wx.qq.com"
    };

    public AppWebViewClient(Activity activity) {
        this(activity, null);
    }

    /**
     * pageLoadListener may be null; onPageFinished checks for that before calling it.
     */
    public AppWebViewClient(Activity activity, PageLoadListener pageLoadListener) {
        this.activity = activity;
        this.pageLoadListener = pageLoadListener;
        try {
            URI uri = new URI(AppConfig.TARGET_URL);
            homeHost = uri.getHost();
        } catch (Exception ignored) {
            homeHost = null;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning false lets the WebView load the request itself.
        if (request == null || request.getUrl() == null) {
            return false;
        }
        String url = request.getUrl().toString();
        return handleUrl(view, url);
    }

    /**
     * Legacy overload used on older API levels; it routes through the same handleUrl logic.
     */
    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(view, url);
    }
    private boolean handleUrl(WebView view, String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        // Lowercase copy is used only for matching; the original url is passed on, so
        // case-sensitive path and query parts are kept.
        String lowerUrl = url.toLowerCase();

        if (lowerUrl.startsWith("intent://")) {
            try {
                Intent intent = parseBrowsableIntent(url);
                // 支付流程中优先调起支付宝
                if (inAlipayPaymentFlow || isAlipayIntent(intent)) {
                    // When the Alipay launch fails and there is no fallback URL, control continues
                    // to the QQ and generic checks below. By then tryStartAlipayIntent may have
                    // set the intent's package to ALIPAY_PACKAGE.
                    if (tryStartAlipayIntent(intent)) {
                        return true;
                    }
                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                    if (fallbackUrl != null && !fallbackUrl.isEmpty()) {
                        view.loadUrl(fallbackUrl);
                        return true;
                    }
                }
                // QQ 授权期间避免唤起外部应用截断 OAuth 回跳
                if (inQQOAuthFlow) {
                    // During QQ OAuth the intent is always consumed, even with no fallback, so no
                    // external app is started.
                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                    if (fallbackUrl != null && !fallbackUrl.isEmpty()) {
                        view.loadUrl(fallbackUrl);
                    }
                    return true;
                }
                String intentPackage = intent.getPackage();
                if (intentPackage == null || intentPackage.isEmpty()) {
                    String scheme = intent.getScheme();
                    if (scheme != null && isQQAppScheme(scheme + "://")) {
                        intent.setPackage("com.tencent.mobileqq");
                    }
                }
                // If no activity resolves, the browser_fallback_url is tried; if that is absent
                // too, control falls out of the try block.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                    return true;
                }
                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                if (fallbackUrl != null && !fallbackUrl.isEmpty()) {
                    view.loadUrl(fallbackUrl);
                    return true;
                }
            } catch (Exception ignored) {
                // ignore parse error
            }
        }

        // Inside the QQ OAuth flow, QQ schemes only show a toast and are consumed, so login stays
        // in the page.
        if (isQQAppScheme(lowerUrl)) {
            if (inQQOAuthFlow) {
                Toast.makeText(activity, "请在当前页面使用 QQ 账号登录", Toast.LENGTH_SHORT).show();
                return true;
            }
            return openQQApp(url);
        }
        // 支付宝支付处理
        if (isAlipayScheme(lowerUrl)) {
            return openAlipayApp(url);
        }

        // Configured prefixes match case-insensitively; null or empty entries are skipped.
        for (String prefix : AppConfig.getSchemePrefixes()) {
            if (prefix != null && !prefix.isEmpty() && lowerUrl.startsWith(prefix.toLowerCase())) {
                return openExternal(url);
            }
        }

        // Any remaining non-web scheme, such as tel: or mailto:, goes to openExternal.
        if (!(lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://"))) {
            return openExternal(url);
        }

        // Only http(s) URLs reach this point; see shouldOpenExternally for the host rules.
        if (shouldOpenExternally(url)) {
            openInBrowser(url);
            return true;
        }
        return false;
    }

    /**
     * Always returns true, so the WebView never loads these URLs; a failed launch shows a toast
     * instead.
     */
    private boolean openExternal(String url) {
        String lower = url.toLowerCase();
        if (isQQAppScheme(lower) && inQQOAuthFlow) {
            Toast.makeText(activity, "请在当前页面使用 QQ 账号登录", Toast.LENGTH_SHORT).show();
            return true;
        }
        if (isQQAppScheme(lower)) {
            return openQQApp(url);
        }
        // 支付宝支付处理
        if (isAlipayScheme(lower)) {
            return openAlipayApp(url);
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
            return true;
        } catch (Exception ignored) {
            Toast.makeText(activity, "无法打开此链接", Toast.LENGTH_SHORT).show();
            return true;
        }
    }

    /**
     * 判断是否为支付宝 URL Scheme
     */
    private boolean isAlipayScheme(String url) {
        return url.startsWith("alipay://") || url.startsWith("alipays://");
    }

    /**
     * Adding BROWSABLE and clearing the component and selector means the intent resolves only
     * through browsable intent filters, not an explicit target named in the page's URI.
     */
    private static Intent parseBrowsableIntent(String url) throws URISyntaxException {
        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    private boolean isAlipayIntent(Intent intent) {
        if (intent == null) return false;
        String pkg = intent.getPackage();
        if (ALIPAY_PACKAGE.equals(pkg)) {
            return true;
        }
        String scheme = intent.getScheme();
        return scheme != null && (scheme.equalsIgnoreCase("alipay") || scheme.equalsIgnoreCase("alipays"));
    }

    /**
     * Mutates the intent it is given: the Alipay package is set when none exists, and callers keep
     * that change. Returns false when nothing resolves or the launch throws.
     */
    private boolean tryStartAlipayIntent(Intent intent) {
        if (intent == null) return false;
        String pkg = intent.getPackage();
        if (pkg == null || pkg.isEmpty()) {
            intent.setPackage(ALIPAY_PACKAGE);
        }
        try {
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                return true;
            }
        } catch (Exception ignored) {
            // ignore
        }
        return false;
    }

    /**
     * 打开支付宝应用或提示安装
     * 
     * 支付宝未安装或 scheme 调起失败时给出提示。
     */
    private boolean openAlipayApp(String url) {
        // 1. 优先尝试直接打开支付宝 App（通过包名）
        try {
            // First attempt: the raw URL pinned to ALIPAY_PACKAGE.
            Intent alipayIntent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(url)
            );
            alipayIntent.setPackage(ALIPAY_PACKAGE);
            if (alipayIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(alipayIntent);
                return true;
            }
        } catch (Exception ignored) {}
        
        // 2. 兜底：解析为 Intent 再尝试，最后交给系统路由 URL Scheme
        try {
            // Second attempt: the URL parsed as an intent URI, then pinned through
            // tryStartAlipayIntent.
            if (tryStartAlipayIntent(parseBrowsableIntent(url))) {
                return true;
            }
        } catch (Exception ignored) {}
        try {
            Intent uriIntent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(url)
            );
            // Third attempt: no package, leaving the scheme to system routing; the toast below
            // appears only if this throws too.
            activity.startActivity(uriIntent);
            return true;
        } catch (Exception ignored) {}
        
        // 3. 未安装/无法调起：提示
        Toast.makeText(activity, "未安装支付宝，无法完成支付", Toast.LENGTH_SHORT).show();
        // Always true, so the WebView never tries to load an Alipay scheme itself.
        return true;
    }

    /**
     * QQ / TIM 应用的 URL scheme。
     */
    private boolean isQQAppScheme(String url) {
        // Callers pass lowercase strings, so these prefix checks are effectively case-insensitive.
        return url.startsWith("mqqapi://") || url.startsWith("mqq://")
            || url.startsWith("mqqopensdkapi://") || url.startsWith("mqqwpa://")
            || url.startsWith("tim://");
    }

    /**
     * 打开 QQ 应用：
     * 1. 已安装 QQ / TIM 则唤起；
     * 2. 无法唤起时仅提示。
     */
    private boolean openQQApp(String url) {
        // 优先通过包名精确拉起 QQ / TIM
        try {
            // QQ is tried before TIM; the same intent is re-pinned to the TIM package if QQ does
            // not resolve.
            Intent qqIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            qqIntent.setPackage("com.tencent.mobileqq");
            if (qqIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(qqIntent);
                return true;
            }
            qqIntent.setPackage("com.tencent.tim");
            if (qqIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(qqIntent);
                return true;
            }
        } catch (Exception ignored) {}

        // 兜底：通过系统路由 URL scheme（不指定包名）
        try {
            Intent uriIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(uriIntent);
            return true;
        } catch (Exception ignored) {}

        // 未安装 QQ 时提示
        Toast.makeText(activity, "未安装 QQ，无法完成登录", Toast.LENGTH_SHORT).show();
        // Always true, like openAlipayApp.
        return true;
    }

    /**
     * A host matches a listed suffix exactly or as a subdomain: "m.graph.qq.com" ends with
     * ".graph.qq.com". Any subdomain of qq.com, alipay.com or amap.com also matches, but a bare
     * "qq.com" does not, because endsWith needs the leading dot. Malformed URLs return false.
     */
    private boolean shouldStayInApp(String urlString) {
        try {
            URI uri = new URI(urlString);
            String host = uri.getHost();
            if (host == null) {
                return false;
            }
            host = host.toLowerCase();
            for (String suffix : IN_APP_HOST_SUFFIXES) {
                if (host.equals(suffix) || host.endsWith("." + suffix)) {
                    return true;
                }
            }
            // 避免 QQ / 支付宝 / 高德相关域名被外链拦截
            if (host.endsWith(".qq.com") || host.endsWith(".alipay.com") || host.endsWith(".amap.com")) {
                return true;
            }
        } catch (Exception ignored) {
            return false;
        }
        return false;
    }

    /**
     * Whitelisted hosts and the whole QQ OAuth flow always stay in the WebView.
     */
    private boolean shouldOpenExternally(String urlString) {
        if (shouldStayInApp(urlString)) {
            return false;
        }
        // QQ OAuth 期间保持 WebView 内打开，避免跳出
        if (inQQOAuthFlow) {
            return false;
        }
        try {
            URI uri = new URI(urlString);
            String host = uri.getHost();
            return homeHost != null && host != null && !homeHost.equalsIgnoreCase(host);
        } catch (Exception ignored) {
            return false;
        }
    }

    private void openInBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception ignored) {
            Toast.makeText(activity, "无法打开浏览器", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only main-frame failures on API 23+ swap in the error page; failed subresources leave
        // the page as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request != null && request.isForMainFrame()) {
            view.loadUrl("file:///android_asset/error_page.html");
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Legacy callback with no frame information, so any reported error replaces the page.
        view.loadUrl("file:///android_asset/error_page.html");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Both flags are overwritten on every page start, so navigating away from an OAuth or
        // payment page clears them.
        inQQOAuthFlow = isQQOAuthUrl(url);
        inAlipayPaymentFlow = isAlipayPaymentUrl(url);
    }

    /**
     * 判断是否为支付宝支付相关 URL
     */
    private boolean isAlipayPaymentUrl(String url) {
        // These are substring tests: "alipay.com" anywhere in the URL, even inside a query
        // parameter, counts as a payment URL.
        if (url == null || url.isEmpty()) {
            return false;
        }
        String lowerUrl = url.toLowerCase();
        // 支付宝支付回跳中转页
        if (lowerUrl.contains("alipay-popup-return") || lowerUrl.contains("/payment/alipay/return/")) {
            return true;
        }
        // 支付宝域名
        if (lowerUrl.contains("alipay.com")
            || lowerUrl.contains("alipayobjects.com")
            || lowerUrl.startsWith("alipay://")
            || lowerUrl.startsWith("alipays://")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Returning true tells the WebView the crash was handled; with false the platform's
        // default is to terminate the app process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).reloadWebViewAfterProcessGone();
                return true;
            }
        }
        return false;
    }
    /**
     * Substring matches, so these hosts inside query strings also mark the OAuth flow.
     */
    private boolean isQQOAuthUrl(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        String lowerUrl = url.toLowerCase();
        return lowerUrl.contains("graph.qq.com/oauth")
            || lowerUrl.contains("ptlogin2.qq.com")
            || lowerUrl.contains("connect.qq.com/oauth");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Injection happens before the listener is notified, and also on the bundled error page.
        injectNativeHelper(view);
        if (pageLoadListener != null) {
            pageLoadListener.onPageFinished(view, url);
        }
    }

    private void injectNativeHelper(WebView view) {
        try {
            // Reads the whole asset as UTF-8, ending each line with '\n'. Any exception, such as a
            // missing asset, skips injection without notice.
            BufferedReader reader = new BufferedReader(
                new InputStreamReader(activity.getAssets().open(NATIVE_HELPER_ASSET), StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
            reader.close();
            // The null callback discards the script's result.
            view.evaluateJavascript(builder.toString(), null);
        } catch (Exception ignored) {
            // ignore injection failure
        }
    }

    /**
     * Callback for the host; it runs after the helper script has been queued for injection.
     */
    public interface PageLoadListener {
        void onPageFinished(WebView view, String url);
    }
}
