/*
 * Robolectric tests of how WXPayEntryActivity handles WeChat pay results. deliver builds a PayResp
 * with the given errCode and sends it to this app's entry activity through the SDK's
 * MMessageActV2. It then takes the Intent that send started and launches the activity from it. A
 * failed result must keep the activity open until the dialog's button is clicked. A paid result
 * must show the VIP binding dialog and reset the stored VIP type to 0, and after the six-second
 * lookup the activity must stay open with no VIP bound.
 */
package com.norritec.newlearnexcelpro.wxapi;

import static com.dordevio.pinyincards.StandIn.clickText;
import static com.dordevio.pinyincards.StandIn.dialogText;
import static com.dordevio.pinyincards.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dordevio.pinyincards.StandIn;
import com.dordevio.pinyincards.utils.UserInfoUtil;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The pay result as the WeChat app delivers it, built with the SDK's own sending class. */
    private WXPayEntryActivity deliver(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "STUB00000001";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // MMessageActV2.send starts an activity from the application, and Robolectric records that
        // Intent instead of launching it, so it can be picked up here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The WeChat app adds its token to what the SDK sends.
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    @Test
    public void aFailedPaymentIsShownUntilItsButtonCloses() {
        WXPayEntryActivity entry = deliver(-1);
        until(() -> "支付失败".equals(dialogText()));
        assertFalse(entry.isFinishing());
        // The button is found by its text within the dialog window's view tree, and the activity
        // must finish only after it is clicked.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了");
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aPaidResultLooksTheVipUpWhichIsNeverGranted() throws Exception {
        UserInfoUtil.setToken(app, StandIn.signedInUser(StandIn.newPhone(), "secret1"));
        // A VIP type of 2 is stored first, so the later wait for 0 shows that the paid result
        // overwrote it.
        UserInfoUtil.setViptype(app, 2);
        // A paid result, given by this test alone.
        WXPayEntryActivity entry = deliver(0);
        until(() -> "VIP绑定中...".equals(dialogText()));
        until(() -> UserInfoUtil.getViptype(app) == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Thread.sleep(500);
        until(() -> true);
        assertFalse(entry.isFinishing());
        assertFalse(UserInfoUtil.getBind(app));
        // The binding dialog is still showing at the end, so nothing closes it once the lookup has
        // finished.
        assertEquals("VIP绑定中...", dialogText());
    }
}
