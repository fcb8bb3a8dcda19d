/*
 * Robolectric tests that start MainActivity through ActivityController and check its WebView
 * settings and window flags, which URL a launch or a later VIEW intent loads, how the back key
 * behaves, and that lifecycle steps reach the WebView. Each test builds its own activity and reads
 * results from the ShadowWebView.
 */
package com.example.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchLoadsHomePageWithBridge() {
        // A launcher intent, like a tap on the home-screen icon, is expected to load the home URL.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller =
            Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);

        assertEquals(R.style.AppTheme, activity.getThemeResId());
        assertEquals("https://app.example/", shadow.getLastLoadedUrl());
        assertTrue(shadow.getJavascriptInterface("QWNative") instanceof PackJsBridge);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // endsWith checks that QWApp/1.0 is appended to the default user agent rather than
        // replacing it.
        assertTrue(webView.getSettings().getUserAgentString().endsWith("QWApp/1.0"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        assertTrue((activity.getWindow().getAttributes().flags
            & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void oauthCallbackLinksAreLoaded() {
        // A VIEW intent at launch whose path is the QQ callback path loads that URL as given,
        // query included.
        String callback = "https://app.example/auth/qq/callback?code=1";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
            new Intent(Intent.ACTION_VIEW, Uri.parse(callback))).setup();
        ShadowWebView shadow = shadowOf((WebView) controller.get().findViewById(R.id.webView));
        assertEquals(callback, shadow.getLastLoadedUrl());

        // Matching ignores case and needs no fixed prefix: /m/Auth/QQ/callback/x is still
        // accepted. newIntent delivers the intent to the running activity.
        String mixedCase = "https://app.example/m/Auth/QQ/callback/x";
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(mixedCase)));
        assertEquals(mixedCase, shadow.getLastLoadedUrl());

        // The same path on a foreign host is ignored, so the last loaded URL stays mixedCase.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://other.example/auth/qq/callback")));
        assertEquals(mixedCase, shadow.getLastLoadedUrl());
    }

    @Test
    public void backKeyGoesBackThenNeedsTwoPresses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWebView shadow = shadowOf((WebView) activity.findViewById(R.id.webView));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Two history entries make the first back press a WebView goBack instead of an exit step.
        shadow.pushEntryToHistory("https://app.example/");
        shadow.pushEntryToHistory("https://app.example/a");

        // The first press goes back once. The second, with no page left behind it, only shows the
        // exit toast. The third finishes the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesWebView() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowWebView shadow = shadowOf((WebView) controller.get().findViewById(R.id.webView));
        // Pause and resume must be forwarded to the WebView's own onPause and onResume.
        controller.pause();
        assertTrue(shadow.wasOnPauseCalled());
        controller.resume();
        assertTrue(shadow.wasOnResumeCalled());
        // Destroy has to pass through pause and stop. It is expected to leave about:blank as the
        // last loaded URL and to destroy the WebView.
        controller.pause().stop().destroy();
        assertTrue(shadow.wasDestroyCalled());
        assertEquals("about:blank", shadow.getLastLoadedUrl());
    }
}
