/*
 * Robolectric tests that call the WebChromeClient MainActivity installed, covering file upload,
 * geolocation prompts, fullscreen video and new-window requests. Results arrive as the activity
 * receives them: a picker is started for a result and answered with receiveResult, and the test's
 * callbacks record what the client hands back.
 */
package com.example.myapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The page's requests for system features, through the WebChromeClient that MainActivity set. */
@RunWith(RobolectricTestRunner.class)
public class PackWebChromeClientTest {
    private MainActivity activity;
    private WebView webView;
    private WebChromeClient client;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webView);
        client = shadowOf(webView).getWebChromeClient();
    }

    /**
     * These are fixed chooser parameters. Their createIntent gives an image GET_CONTENT intent,
     * which the client is expected to start.
     */
    private static class Params extends WebChromeClient.FileChooserParams {
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
    }

    @Test
    public void fileUploadHandsPickedUriOnceAndNullOnCancel() {
        List<Uri[]> answers = new ArrayList<>();
        // answers::add acts as the ValueCallback. Returning true means the client will answer it
        // later.
        assertTrue(client.onShowFileChooser(webView, answers::add, new Params()));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        Uri picked = Uri.parse("content://media/1");
        // The same result is delivered twice, but only one answer is recorded. The callback is
        // used once and then dropped, so a repeat result is ignored.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[] {picked}, answers.get(0));

        assertTrue(client.onShowFileChooser(webView, answers::add, new Params()));
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled pick with no data answers null, so the page's pending upload still ends.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }

    @Test
    public void geolocationIsDeniedAndNotRetained() {
        List<Object[]> answers = new ArrayList<>();
        // The client answers at once, within this call, with the origin, no access and no
        // retaining of the choice.
        client.onGeolocationPermissionsShowPrompt("https://app.example",
            (origin, allow, retain) -> answers.add(new Object[] {origin, allow, retain}));
        assertArrayEquals(new Object[] {"https://app.example", false, false}, answers.get(0));
    }

    @Test
    public void fullscreenVideoShownThenRemoved() {
        // The orientation is set to portrait before fullscreen so the test can check it is
        // restored later.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View video = new View(activity);
        int[] hidden = {0};
        client.onShowCustomView(video, () -> hidden[0]++);
        // The video view is attached directly to the window's decor view.
        assertSame(activity.getWindow().getDecorView(), video.getParent());

        // The orientation changes while fullscreen. Hiding must restore the portrait saved at show
        // time, not the landscape current at hide time.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        client.onHideCustomView();
        // The second hide does nothing: the view is already removed and the hidden callback has
        // run only once.
        client.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(1, hidden[0]);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void newWindowOpensInSameWebView() {
        // The transport travels in the message's obj. onCreateWindow fills it with a popup WebView
        // and sends the message.
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(client.onCreateWindow(webView, false, true, message));
        WebView popup = transport.getWebView();
        assertNotSame(webView, popup);
        // The popup's client sends its first URL to the main WebView instead of loading it, so
        // pages that open new windows stay in one view.
        shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "https://app.example/new");
        assertEquals("https://app.example/new", shadowOf(webView).getLastLoadedUrl());

        // A message without a transport gives false and no popup.
        assertFalse(client.onCreateWindow(webView, false, true, Message.obtain()));
    }
}
