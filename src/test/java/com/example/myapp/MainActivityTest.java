package com.example.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchLoadsHomePageWithBridge() {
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
        assertTrue(webView.getSettings().getUserAgentString().endsWith("QWApp/1.0"));
        assertTrue((activity.getWindow().getAttributes().flags
            & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void committedIdsNameTheirResources() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("webView", activity.getResources().getResourceEntryName(R.id.webView));
        assertEquals("activity_main", activity.getResources().getResourceEntryName(R.layout.activity_main));
        assertEquals("AppTheme", activity.getResources().getResourceEntryName(R.style.AppTheme));
        assertNotNull(activity.findViewById(R.id.swipeRefresh));
    }
}
