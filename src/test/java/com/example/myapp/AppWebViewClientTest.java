/*
 * Robolectric tests that launch MainActivity, take the WebViewClient and WebChromeClient it
 * installed from the shadow WebView, and call their callbacks directly as a loading page would.
 * Each test starts from a fresh activity built in launch, and route wraps shouldOverrideUrlLoading
 * with a hand-made main-frame request. The shadow records the last loaded URL, the last evaluated
 * script and the installed clients, so each outcome is read from it rather than from a real page
 * load.
 */
package com.example.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/** The WebViewClient and WebChromeClient that MainActivity set on its WebView, as the WebView calls them. */
@RunWith(RobolectricTestRunner.class)
public class AppWebViewClientTest {
    /**
     * All four fields are rebuilt before every test, so no state carries over between tests.
     */
    private MainActivity activity;
    private WebView webView;
    private ShadowWebView shadow;
    private WebViewClient client;

    @Before
    public void launch() {
        // setup() runs create, start and resume, so MainActivity has configured the WebView and
        // loaded its home page before any test body runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webView);
        shadow = shadowOf(webView);
        client = shadow.getWebViewClient();
    }

    /**
     * Only the URL and the main-frame flag vary. The rest is fixed: a GET with a gesture, no
     * headers and no redirect. onReceivedError relies on the main-frame flag to tell page failures
     * from subresource failures.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * A true result means the client took the URL over and the WebView does not load it. A false
     * result means the WebView loads it itself.
     */
    private boolean route(String url) {
        return client.shouldOverrideUrlLoading(webView, request(url, true));
    }

    @Test
    public void linkRouting() {
        // Links on the app's own host and on the QQ OAuth host stay inside the WebView and start
        // no activity.
        assertFalse(route("https://app.example/a"));
        assertFalse(route("https://graph.qq.com/oauth"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A foreign host is handed to a VIEW intent that carries the URL unchanged.
        assertTrue(route("https://other.example/"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example/", browser.getDataString());

        assertTrue(route("intent://scan/#Intent;scheme=zxing;package=com.missing.app;"
            + "S.browser_fallback_url=https%3A%2F%2Fapp.example%2Ffallback;end"));
        assertEquals("https://app.example/fallback", shadow.getLastLoadedUrl());

        // The mqqapi scheme is launched as a plain VIEW with no package set, so the system picks
        // the handling app.
        assertTrue(route("mqqapi://card/show_pslcard?uin=1"));
        Intent qq = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertNull(qq.getPackage());
        assertEquals("mqqapi://card/show_pslcard?uin=1", qq.getDataString());
    }

    @Test
    public void progressAndPageFinished() {
        View progress = activity.findViewById(R.id.pageLoadProgress);
        // A progress of -5 is expected to leave the bar visible at 0, and 120 is expected to hide
        // it, so values outside the range are clamped or treated as complete.
        shadow.getWebChromeClient().onProgressChanged(webView, -5);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(0, ((ProgressBar) progress).getProgress());
        shadow.getWebChromeClient().onProgressChanged(webView, 120);
        assertEquals(View.GONE, progress.getVisibility());

        // Progress 40 shows the bar again, so its hiding below can only come from onPageFinished.
        // The splash is forced visible for the same reason.
        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        activity.findViewById(R.id.splashView).setVisibility(View.VISIBLE);
        client.onPageFinished(webView, "https://app.example/");
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pageLoadOverlay).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.splashView).getVisibility());
        // onPageFinished is also expected to evaluate a script that names QWNativeReady.
        assertTrue(shadow.getLastEvaluatedJavascript().contains("QWNativeReady"));
    }

    @Test
    public void mainFrameErrorLoadsBundledErrorPage() throws Exception {
        // A failed subresource is ignored: the last loaded URL is still the home page loaded at
        // launch. A null error object is accepted.
        client.onReceivedError(webView, request("https://app.example/img.png", false), null);
        assertEquals("https://app.example/", shadow.getLastLoadedUrl());

        // A main-frame failure loads the bundled asset page. The asset is then read to check that
        // it contains AppConfig's title and message.
        client.onReceivedError(webView, request("https://app.example/", true), null);
        assertEquals("file:///android_asset/error_page.html", shadow.getLastLoadedUrl());
        try (InputStream page = activity.getAssets().open("error_page.html")) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains(AppConfig.ERROR_PAGE_TITLE));
            assertTrue(html.contains(AppConfig.ERROR_PAGE_MESSAGE));
        }
    }

    @Test
    public void rendererCrashPutsNewWebViewInPlace() {
        // The WebView's slot in its parent is recorded so the replacement can be checked at the
        // same index.
        ViewGroup parent = (ViewGroup) webView.getParent();
        int index = parent.indexOfChild(webView);
        // Returning true tells the WebView the crash was handled. A null detail object is
        // accepted.
        assertTrue(client.onRenderProcessGone(webView, null));

        WebView replacement = (WebView) parent.getChildAt(index);
        assertNotSame(webView, replacement);
        assertNull(webView.getParent());
        // Queued main-looper work runs here, so the replacement has been laid out before isLaidOut
        // is checked.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        assertTrue(replacement.isLaidOut());
        ShadowWebView fresh = shadowOf(replacement);
        assertTrue(shadow.wasDestroyCalled());
        // The replacement must get the same bridge name, client types and home URL that
        // MainActivity set on the original, and it shows the recovery toast.
        assertTrue(fresh.getJavascriptInterface("QWNative") instanceof PackJsBridge);
        assertTrue(fresh.getWebViewClient() instanceof AppWebViewClient);
        assertTrue(fresh.getWebChromeClient() instanceof PackWebChromeClient);
        assertEquals("https://app.example/", fresh.getLastLoadedUrl());
        assertEquals("页面已恢复，如支付已完成请返回打包页继续", ShadowToast.getTextOfLatestToast());
    }
}
