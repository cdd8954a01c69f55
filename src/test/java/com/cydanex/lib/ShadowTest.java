/*
 * Tests the Shadow singleton's screens under Robolectric: web view and banner requests are checked
 * against a server log, protocol, privacy and feedback pages are checked as started intents, and a
 * disclaimer activity's dialog is agreed to or refused. Each action starts from a plain Activity
 * container; Robolectric only records the activities it starts, so each test builds the recorded
 * intent into its target activity by hand to check what that screen loads or shows.
 */
package com.cydanex.lib;

import static com.dordevio.pinyincards.StandIn.clickText;
import static com.dordevio.pinyincards.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.webkit.WebView;

import com.dordevio.pinyincards.StandIn;
import com.dordevio.pinyincards.activity.FankuiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShadowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity container() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void logged(String request) {
        // Waits through StandIn.until for the server log to contain the request; an exception
        // reading the log becomes an AssertionError instead of a false result.
        until(() -> {
            try {
                return StandIn.serverLog().contains(request);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void webViewAndBannerSendTheirRequests() {
        Shadow.sharedInstance().showWebView(container());
        // Only the start of the request line is matched, since the app_id value follows it.
        logged("GET https://config-server.example/back/api.php?app_id=");
        Shadow.sharedInstance().showBanner(container());
        logged("GET http://banner-server.example/ADMApp/");
    }

    @Test
    public void protocolPrivacyAndFeedbackOpenTheirPages() {
        Activity container = container();
        Shadow.sharedInstance().showProtocol(container);
        Intent protocol = shadowOf(container).getNextStartedActivity();
        // The cmd extra selects the page; built into WebViewActivity, this intent loads
        // protocol.html from the assets.
        assertEquals("show_protocol", protocol.getStringExtra("cmd"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, protocol).setup().get();
        assertEquals("file:///android_asset/protocol.html", shadowOf(findWebView(web)).getLastLoadedUrl());
        Shadow.sharedInstance().showPrivacy(container);
        web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(container).getNextStartedActivity()).setup().get();
        assertEquals("file:///android_asset/privacy.html", shadowOf(findWebView(web)).getLastLoadedUrl());
        Shadow.sharedInstance().showFeedback(container);
        assertEquals(FankuiActivity.class.getName(), shadowOf(container).getNextStartedActivity().getComponent().getClassName());
    }

    private static WebView findWebView(Activity activity) {
        // The web view is taken as the first child of the content frame, where the activity places
        // it.
        return (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Both show and showDisclaimer are expected to start ShadowDisclaimerActivity; the recorded
     * intent is built into that activity, whose setup shows the dialog.
     */
    private ShadowDisclaimerActivity disclaimer(Activity container, boolean viaShow) {
        if (viaShow) {
            Shadow.sharedInstance().show(container);
        } else {
            Shadow.sharedInstance().showDisclaimer(container);
        }
        Intent intent = shadowOf(container).getNextStartedActivity();
        return Robolectric.buildActivity(ShadowDisclaimerActivity.class, intent).setup().get();
    }

    @Test
    public void agreeingClosesTheDisclaimerWhichShowsAgainWithoutTheMetaData() {
        ShadowDisclaimerActivity first = disclaimer(container(), true);
        // The title and text are white: the dialog under them is dark.
        TypedValue background = new TypedValue();
        ShadowDialog.getLatestDialog().getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        // Luminance below 0.5 means a dark background.
        assertTrue(Color.luminance(background.data) < 0.5f);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意并继续");
        assertTrue(first.isFinishing());
        // Agreeing finished the first disclaimer, yet without the meta-data key the next one still
        // shows its dialog.
        disclaimer(container(), false);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withTheMetaDataAnAgreedDisclaimerIsNotShownAgain() {
        Bundle meta = new Bundle();
        meta.putString("SHADOW_NO_EVERY_TIME_SHOW_DISCLAIMER", "true");
        // The key is put into the app's manifest meta-data through the package manager shadow.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        disclaimer(container(), false);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意并继续");
        // Clearing the recorded dialogs lets the null check prove that the second disclaimer
        // showed none and closed itself.
        ShadowDialog.reset();
        ShadowDisclaimerActivity skipped = disclaimer(container(), false);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(skipped.isFinishing());
    }

    @Test
    public void refusingClosesBothScreensAndEndsTheProcess() {
        Activity container = container();
        ShadowDisclaimerActivity refused = disclaimer(container, false);
        // The current security manager is kept so finally can put it back.
        SecurityManager before = System.getSecurityManager();
        // The process end is caught here, so that the test JVM lives on.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The exit status goes into the message so the catch can check it was 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拒绝并退出");
            fail("the process did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Both screens were finished before the exit call, since the thrown exception ends the
        // click handler at that call.
        assertTrue(refused.isFinishing());
        assertTrue(container.isFinishing());
    }
}
