/*
 * Robolectric tests that take the object MainActivity registered as QWNative and call its methods
 * as page script would. They then check the side effects: window flags, the clipboard, started
 * activities, toasts, and the script the bridge evaluates back into the page. Replies to the page
 * are read through evaluatedScript, which idles the main looper first so any reply posted to the
 * main thread has run.
 */
package com.example.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The page's calls on window.QWNative, through the bridge that MainActivity registered. */
@RunWith(RobolectricTestRunner.class)
public class PackJsBridgeTest {
    /**
     * All three fields are rebuilt before every test.
     */
    private MainActivity activity;
    private ShadowWebView webView;
    private PackJsBridge bridge;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = shadowOf((WebView) activity.findViewById(R.id.webView));
        // getJavascriptInterface returns Object, so the cast depends on MainActivity registering a
        // PackJsBridge under this name.
        bridge = (PackJsBridge) webView.getJavascriptInterface("QWNative");
    }

    private String evaluatedScript() {
        // Without idling, a reply still queued on the main thread would be missed and the previous
        // script returned.
        shadowOf(Looper.getMainLooper()).idle();
        return webView.getLastEvaluatedJavascript();
    }

    @Test
    public void queriesAndKeepScreenOn() {
        // Feature keys match exactly and are case-sensitive. A null key gives false rather than an
        // exception.
        assertTrue(bridge.isEnabled("keep_screen_on"));
        assertFalse(bridge.isEnabled("Keep_Screen_On"));
        assertFalse(bridge.isEnabled(null));

        // Launch already sets the flag, so it is cleared first; that way only
        // setKeepScreenOn(true) can have set it again.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        bridge.setKeepScreenOn(true);
        assertTrue((activity.getWindow().getAttributes().flags
            & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void qqLoginAnswersNotConfigured() {
        // With no QQ configuration, the bridge answers through the page's error callback with a
        // fixed message.
        bridge.startQQLogin();
        assertTrue(evaluatedScript().contains("window.QWNative._onQQLoginError('QQ 原生登录未配置')"));
    }

    @Test
    public void weChatLoginAnswersNotConfigured() {
        bridge.startWeChatLogin();
        assertTrue(evaluatedScript().contains("window.QWNative._onWeChatLoginError('微信原生登录未配置')"));
    }

    @Test
    public void clipboardRoundTrip() {
        // An apostrophe and a newline check that the text comes back unchanged, both through the
        // bridge and from the system clipboard.
        String text = "it's\nhere";
        assertTrue(bridge.copyText(text));
        assertEquals(text, bridge.readClipboard());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void qrScanResultAndCancelReachThePage() {
        // The scan starts CaptureActivity for a result under IntentIntegrator.REQUEST_CODE, which
        // the result handling must match.
        bridge.scanQrCode();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, started.requestCode);
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());

        // The scanned a'b reaches the page as a\'b. Escaping the quote keeps the single-quoted
        // script literal intact.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
            new Intent().putExtra("SCAN_RESULT", "a'b"));
        assertTrue(evaluatedScript().contains("window.QWNative._onQrResult('a\\'b')"));

        // A cancel with no data calls _onQrCancel with no argument.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(evaluatedScript().contains("window.QWNative._onQrCancel()"));
    }

    @Test
    public void shareJoinsTrimmedTextOrToastsWhenBlank() {
        // Both parts are trimmed and joined with a newline, so " A " and "B\n" become "A\nB". The
        // result is sent as a text/plain SEND inside a chooser.
        bridge.share(" A ", "B\n");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("A\nB", send.getStringExtra(Intent.EXTRA_TEXT));

        // A blank part and a null part leave nothing to share, so no activity starts and a toast
        // appears instead.
        bridge.share(" ", null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("分享内容为空", ShadowToast.getTextOfLatestToast());
    }
}
