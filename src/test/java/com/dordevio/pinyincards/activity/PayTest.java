/*
 * Robolectric tests of PayActivity's checkout. Each test signs in a fresh phone number through
 * StandIn, sets the VIP type and status with UserInfoUtil, and opens the activity once its goods
 * list holds three rows. Outcomes are read from dialogs, toasts, the server log and the user's VIP
 * info on the server. Alipay and WeChat orders must be logged as unpaid, a permanent VIP or an
 * unknown token must get no order, and each Alipay result status is posted straight to the
 * activity's handler to check the dialog or toast it gives.
 */
package com.dordevio.pinyincards.activity;

import static com.dordevio.pinyincards.StandIn.dialogText;
import static com.dordevio.pinyincards.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.StandIn;
import com.dordevio.pinyincards.utils.UserInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * alipayResult sends its messages to mHandler with this what code, and the status test depends
     * on the handler treating that code as an Alipay result.
     */
    private static final int ZFB_PAY = 10019;
    private final Context context = RuntimeEnvironment.getApplication();

    private String signIn(int vipType, int status) throws Exception {
        // A new phone number on every call keeps each test's account, and so its "for <phone>"
        // lines in the server log, apart from those of other tests.
        String phone = StandIn.newPhone();
        UserInfoUtil.setToken(context, StandIn.signedInUser(phone, "secret1"));
        UserInfoUtil.setLoginState(context, true);
        UserInfoUtil.setViptype(context, vipType);
        UserInfoUtil.setStatus(context, status);
        return phone;
    }

    private PayActivity openWithGoods() {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        RecyclerView goods = pay.findViewById(R.id.pay_goodslist);
        // Waits until the adapter holds all three goods and at least one row has been laid out,
        // because the tests call getChildAt on rows right after this returns.
        until(() -> goods.getAdapter().getItemCount() == 3 && goods.getChildCount() > 0);
        return pay;
    }

    private static String price(PayActivity pay) {
        return ((TextView) pay.findViewById(R.id.pay_price)).getText().toString();
    }

    @Test
    public void alipayOrderEndsUnpaid() throws Exception {
        String phone = signIn(0, 0);
        PayActivity pay = openWithGoods();
        // Before any tap the price is ¥168.0; tapping the second goods row changes it to ¥108.0,
        // so the price follows the selected row.
        assertEquals("¥168.0", price(pay));
        RecyclerView goods = pay.findViewById(R.id.pay_goodslist);
        goods.getChildAt(1).performClick();
        assertEquals("¥108.0", price(pay));

        pay.findViewById(R.id.pay_confirm).performClick();
        // Either the failure dialog or the cancel dialog is accepted. The order-loading dialog is
        // looked for among every shown dialog, since a later dialog has replaced it as the latest.
        until(() -> "支付失败".equals(dialogText()) || "您取消了支付".equals(dialogText()));
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> {
            TextView message = dialog.findViewById(android.R.id.message);
            return message != null && "获取订单中...".contentEquals(message.getText());
        }));
        // The server must log the annual VIP order as unpaid for this phone, and the account's
        // vip_type must still be 0.
        assertTrue(StandIn.serverLog().contains("unpaid: 年度VIP for " + phone));
        assertEquals(0, StandIn.getUserInfo(UserInfoUtil.getToken(context)).getJSONObject("data")
                .getJSONObject("vip_info").getInt("vip_type"));
    }

    @Test
    public void wechatOrderGoesToTheWechatSdk() throws Exception {
        String phone = signIn(0, 0);
        PayActivity pay = openWithGoods();
        pay.findViewById(R.id.pay_mothod_wechat).performClick();
        // getCreatedFromResId tells which mipmap each ImageView was set from, so this checks that
        // choosing WeChat moved the selected icon to pay_select2 and left pay_select1 unselected.
        assertEquals(R.mipmap.pay_mothod_select,
                shadowOf(((ImageView) pay.findViewById(R.id.pay_select2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.pay_mothod_unselect,
                shadowOf(((ImageView) pay.findViewById(R.id.pay_select1)).getDrawable()).getCreatedFromResId());
        pay.findViewById(R.id.pay_confirm).performClick();
        // With no goods row tapped, the order is for the permanent VIP; the log must also show
        // channel 1 for this WeChat order.
        until(() -> {
            try {
                return StandIn.serverLog().contains("unpaid: 永久VIP for " + phone);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(StandIn.serverLog().contains("\"channel\":1"));
    }

    @Test
    public void permanentVipGetsNoOrder() throws Exception {
        // A VIP type of 1 with status 1 makes the confirm click show the already-SVIP dialog at
        // once.
        String phone = signIn(1, 1);
        PayActivity pay = openWithGoods();
        pay.findViewById(R.id.pay_confirm).performClick();
        assertEquals("您已经是SVIP用户了", dialogText());
        // The sleep gives a stray order request time to reach the server log before the check that
        // no line names this phone.
        Thread.sleep(300);
        assertFalse(StandIn.serverLog().contains("for " + phone));
    }

    @Test
    public void anExpiredTokenGetsNoOrder() throws Exception {
        signIn(0, 0);
        // The token is replaced after sign-in, so the login flag still says signed in while the
        // server does not know the token; confirming then ends in the login-expired toast.
        UserInfoUtil.setToken(context, "no-such-token");
        PayActivity pay = openWithGoods();
        pay.findViewById(R.id.pay_confirm).performClick();
        until(() -> "用户登录过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void purchaseNotesOpenFromTheTitleBar() throws Exception {
        signIn(0, 0);
        PayActivity pay = openWithGoods();
        pay.findViewById(R.id.top_right).performClick();
        Intent notes = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayKownActivity.class.getName(), notes.getComponent().getClassName());
        assertEquals(0, notes.getIntExtra("flag", -1));
    }

    @Test
    public void aGoodsReplyWithAnotherCodeIsReported() throws Exception {
        signIn(0, 0);
        PayActivity pay = openWithGoods();
        // A reply with code 500 is handed to parseGoodList directly, with no request made, and
        // must produce the order-failure toast.
        pay.parseGoodList("{\"code\":500,\"msg\":\"busy\"}");
        until(() -> "获取订单失败！".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void alipayResult(PayActivity pay, String status) {
        // Builds the Map that is posted to the handler as the message's obj: resultStatus holds
        // the status under test and result is empty.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        Message msg = Message.obtain(pay.mHandler, ZFB_PAY, result);
        pay.mHandler.sendMessage(msg);
        until(() -> true);
    }

    @Test
    public void eachAlipayStatusHasItsOwnOutcome() throws Exception {
        signIn(0, 0);
        PayActivity pay = openWithGoods();
        // Status 6001 must give the cancel dialog and 4000 the failure dialog; 9000, checked
        // below, gives a success toast and then the VIP binding dialog.
        alipayResult(pay, "6001");
        assertEquals("您取消了支付", dialogText());
        alipayResult(pay, "4000");
        assertEquals("支付失败", dialogText());
        // A paid result, given by this test alone: the VIP is looked up six seconds later, and the
        // server never grants it.
        alipayResult(pay, "9000");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("VIP绑定中...", dialogText());
        // idleFor runs the main looper's tasks that fall due in the next six seconds, which
        // includes the VIP lookup; the sleep and until then give its reply time to arrive before
        // the checks that the activity stays open and no VIP is bound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Thread.sleep(500);
        until(() -> true);
        assertFalse(pay.isFinishing());
        assertFalse(UserInfoUtil.getBind(context));
        assertEquals(0, UserInfoUtil.getViptype(context));
    }
}
