/*
 * Exercises sign-in, both registration screens, password reset, phone activation, the user-info
 * screen and token expiry as a user would, by typing into fields and clicking buttons under
 * Robolectric. Accounts and SMS codes come from StandIn, which also lets a test post straight to
 * users/signIn to confirm what the screens did. Results are read from UserInfoUtil's stored login,
 * from toasts awaited by toastIs and from the next started activity that next reports. Every test
 * uses a new phone from StandIn.newPhone, so accounts made in one test do not clash with another.
 */
package com.dordevio.pinyincards;

import static com.dordevio.pinyincards.StandIn.next;
import static com.dordevio.pinyincards.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dordevio.pinyincards.activity.ForgetPasswordActivity;
import com.dordevio.pinyincards.activity.LoginActivity;
import com.dordevio.pinyincards.activity.MainActivity;
import com.dordevio.pinyincards.activity.NewRegisterActivity;
import com.dordevio.pinyincards.activity.PayActivity;
import com.dordevio.pinyincards.activity.PayKownActivity;
import com.dordevio.pinyincards.activity.PhoneCheckActivity;
import com.dordevio.pinyincards.activity.RegisterActivity;
import com.dordevio.pinyincards.activity.UserInfoActivity;
import com.dordevio.pinyincards.share.Share;
import com.dordevio.pinyincards.utils.UserInfoUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sets the text of the EditText with the given id, exactly as if the user had typed it.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void toastIs(String text) {
        // Polls rather than reads once, because the toast may come from a network callback that
        // has not run yet.
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Builds a fresh LoginActivity, fills both fields and presses login. It returns the activity
     * so callers can wait on isFinishing or check that it stayed open.
     */
    private LoginActivity login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.usermame_et, account);
        type(login, R.id.password_et, password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void loginStoresTheUserAndLeadsToPaymentWithoutVipDays() throws Exception {
        String phone = StandIn.newPhone();
        StandIn.signedInUser(phone, "secret1");
        LoginActivity login = login(phone, "secret1");
        // Finishing is the sign that the server accepted the login; the stored fields are checked
        // only after that.
        until(login::isFinishing);
        assertTrue(UserInfoUtil.getLoginState(context));
        assertEquals(phone, UserInfoUtil.getUsername(context));
        assertEquals(phone, UserInfoUtil.getPhonenum(context));
        assertNotNull(UserInfoUtil.getToken(context));
        // Without a whereCom extra, a successful login of a user with no VIP days moves on to
        // PayActivity.
        assertEquals(PayActivity.class.getName(), next(login));
    }

    @Test
    public void loginFromTheMineTabOnlyCloses() throws Exception {
        String phone = StandIn.newPhone();
        StandIn.signedInUser(phone, "secret1");
        // whereCom 1 marks a login opened from the Mine tab; the test expects nothing started
        // afterwards, only the login screen closing.
        Intent intent = new Intent(context, LoginActivity.class).putExtra("whereCom", 1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.usermame_et, phone);
        type(login, R.id.password_et, "secret1");
        login.findViewById(R.id.login).performClick();
        until(login::isFinishing);
        assertEquals(null, next(login));
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        // Each refusal below is caught before any request. An empty account comes first, then a
        // 12-digit number that has the wrong length, then an empty password.
        login("", "x");
        toastIs("账号不能为空");
        login("123456789012", "x");
        toastIs("电话号码长度非法");
        login(StandIn.newPhone(), "");
        toastIs("密码不能为空");
        String phone = StandIn.newPhone();
        StandIn.signedInUser(phone, "secret1");
        // A known account with a wrong password reaches the server; its refusal must leave the
        // screen open and the login state false.
        LoginActivity refused = login(phone, "wrong1");
        toastIs("账号或密码错误");
        assertFalse(refused.isFinishing());
        assertFalse(UserInfoUtil.getLoginState(context));
    }

    @Test
    public void loginLinksToTheRegisterScreenThatBindPhoneNames() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Share.BINDPHONE is static, so the same LoginActivity follows the new value on each
        // click. With 0 the register link opens NewRegisterActivity, and with 1 it opens
        // RegisterActivity.
        Share.BINDPHONE = 0;
        login.findViewById(R.id.register_text).performClick();
        assertEquals(NewRegisterActivity.class.getName(), next(login));
        Share.BINDPHONE = 1;
        login.findViewById(R.id.register_text).performClick();
        assertEquals(RegisterActivity.class.getName(), next(login));
        login.findViewById(R.id.forgetpasswd).performClick();
        assertEquals(ForgetPasswordActivity.class.getName(), next(login));
    }

    /**
     * Fills the phone, its repeat, the password and its repeat on a fresh NewRegisterActivity,
     * then presses register.
     */
    private NewRegisterActivity newRegister(String phone, String phone2, String password, String password2) {
        NewRegisterActivity register = Robolectric.buildActivity(NewRegisterActivity.class).setup().get();
        type(register, R.id.phone_et, phone);
        type(register, R.id.phone_et_double, phone2);
        type(register, R.id.password_et, password);
        type(register, R.id.password_et_double, password2);
        register.findViewById(R.id.register).performClick();
        return register;
    }

    @Test
    public void registerLinksToTheUserAgreement() {
        NewRegisterActivity register = Robolectric.buildActivity(NewRegisterActivity.class).setup().get();
        register.findViewById(R.id.login_xieyi).performClick();
        // The started intent is fed back into PayKownActivity, so the title it shows comes from
        // the extras the register screen put in.
        Intent intent = shadowOf(register).getNextStartedActivity();
        PayKownActivity agreement = Robolectric.buildActivity(PayKownActivity.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void registerSignsUpAPhoneThatCanThenSignIn() throws Exception {
        String phone = StandIn.newPhone();
        NewRegisterActivity register = newRegister(phone, phone, "secret1", "secret1");
        until(register::isFinishing);
        toastIs("注册成功，请登录！");
        // Signing in directly through the API, with code 200, proves the account really exists and
        // is not just a toast.
        assertEquals(200, StandIn.post("users/signIn", "{\"account\":\"" + phone + "\",\"password\":\"secret1\"}").getInt("code"));

        // A second registration of the same phone must be refused and keep the screen open.
        NewRegisterActivity again = newRegister(phone, phone, "secret1", "secret1");
        toastIs("该手机号已注册");
        assertFalse(again.isFinishing());
    }

    @Test
    public void registerChecksEachFieldInTurn() {
        String p = "13912345678";
        // Each row holds the phone, the repeat phone, the password, the repeat password and the
        // expected toast. Earlier fields in a row are valid, so only the named check fails.
        // Passwords of 5 and 13 characters fall on either side of the 6 to 12 range, and the
        // 11-character phone holding "@" passes the length check but fails the format check.
        String[][] cases = {
                {"", p, "secret1", "secret1", "请输入手机号"},
                {p, p, "", "secret1", "请输入密码"},
                {"1391234567", "1391234567", "secret1", "secret1", "手机号长度不正确"},
                {p, "13912345679", "secret1", "secret1", "两次输入的手机号不一致"},
                {p, p, "12345", "12345", "密码长度需为6到12位"},
                {p, p, "1234567890123", "1234567890123", "密码长度需为6到12位"},
                {p, p, "secret1", "secret2", "两次输入的密码不一致"},
                {"1391234@678", "1391234@678", "secret1", "secret1", "请输入正确的手机号"},
        };
        for (String[] c : cases) {
            NewRegisterActivity register = newRegister(c[0], c[1], c[2], c[3]);
            toastIs(c[4]);
            assertFalse(register.isFinishing());
        }
    }

    @Test
    public void registerWithSmsCodeChecksTheCode() throws Exception {
        String phone = StandIn.newPhone();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.phone_et, phone);
        register.findViewById(R.id.send_code).performClick();
        toastIs(" 验证码发送成功！");
        String code = StandIn.smsCode(phone);
        // Picks a code that surely differs from the texted one. If the real code is "000000" the
        // test types "111111", and otherwise it types "000000".
        type(register, R.id.code_et, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.nickname_et, "表格达人");
        type(register, R.id.password_et, "secret1");
        register.findViewById(R.id.register).performClick();
        toastIs("验证码错误");

        // Only the code is replaced; the nickname and password typed earlier stay in their fields
        // for the second try.
        type(register, R.id.code_et, code);
        register.findViewById(R.id.register).performClick();
        until(register::isFinishing);
        toastIs("注册成功，请登录！");
        // Signing in with the nickname instead of the phone, and getting that phone back, shows
        // that the nickname was stored as an account name.
        JSONObject signIn = StandIn.post("users/signIn", "{\"account\":\"表格达人\",\"password\":\"secret1\"}");
        assertEquals(phone, signIn.getJSONObject("data").getJSONObject("userInfo").getString("phone"));
        // The log must hold no request to that other base address; every call went to the
        // configured server.
        assertFalse(StandIn.serverLog().contains(" http://api.example/"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheTextedCode() throws Exception {
        String phone = StandIn.newPhone();
        StandIn.signedInUser(phone, "secret1");
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.phone_et, phone);
        forget.findViewById(R.id.send_code).performClick();
        // The main looper is idled so the click's posted work runs before the send button is
        // checked as disabled.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(forget.findViewById(R.id.send_code).isEnabled());
        toastIs(" 验证码发送成功！");
        type(forget, R.id.code_et, StandIn.smsCode(phone));
        type(forget, R.id.password_et, "newpass2");
        forget.findViewById(R.id.forgetpasswd).performClick();
        until(forget::isFinishing);
        toastIs("修改密码成功，请登录！");

        LoginActivity login = login(phone, "newpass2");
        until(login::isFinishing);
        assertTrue(UserInfoUtil.getLoginState(context));
    }

    @Test
    public void phoneCheckActivatesThePhoneOfTheSignedInUser() throws Exception {
        String phone = StandIn.newPhone();
        String token = StandIn.signedInUser(phone, "secret1");
        // The stored token makes the check screen act for this user. The server's phone_active
        // flag, false beforehand, is the thing being proved.
        UserInfoUtil.setToken(context, token);
        assertFalse(StandIn.getUserInfo(token).getJSONObject("data").getBoolean("phone_active"));
        PhoneCheckActivity check = Robolectric.buildActivity(PhoneCheckActivity.class).setup().get();
        type(check, R.id.phone_et, phone);
        check.findViewById(R.id.send_code).performClick();
        type(check, R.id.code_et, StandIn.smsCode(phone));
        check.findViewById(R.id.over_check).performClick();
        until(check::isFinishing);
        assertTrue(StandIn.getUserInfo(token).getJSONObject("data").getBoolean("phone_active"));
    }

    /**
     * Writes a complete stored login, with the status fixed at 1, without going through the login
     * screen. Tests then give VIP values that differ from the server's, so they can see whether
     * the screen replaces them.
     */
    private void storeLogin(String token, String name, int vipType, int days) {
        UserInfoUtil.setToken(context, token);
        UserInfoUtil.setUsername(context, name);
        UserInfoUtil.setViptype(context, vipType);
        UserInfoUtil.setStatus(context, 1);
        UserInfoUtil.setVipdays(context, days);
        UserInfoUtil.setLoginState(context, true);
    }

    @Test
    public void userInfoShowsTheServersVipDataAndLogsOut() throws Exception {
        String phone = StandIn.newPhone();
        storeLogin(StandIn.signedInUser(phone, "secret1"), phone, 2, 30);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals(phone, ((TextView) info.findViewById(R.id.userinfo_name)).getText().toString());
        TextView days = info.findViewById(R.id.userinfo_vipdate);
        // The stored 30 days are replaced by the server's 0, so waiting for "0天" proves the screen
        // asked the server and did not show the stored value.
        until(() -> days.getText().toString().equals("0天"));
        assertEquals("普通用户", ((TextView) info.findViewById(R.id.userinfo_vip)).getText().toString());
        assertFalse(StandIn.serverLog().contains(" http://api.example/"));

        // The stored login is cleared at once on click, while the screen closes only after a
        // delay; the looper is advanced 2 seconds before finishing is checked.
        info.findViewById(R.id.logout).performClick();
        assertFalse(UserInfoUtil.getLoginState(context));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(info.isFinishing());
        assertEquals("已退出", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainScreenReplacesTheStoredVipDataWithTheServers() throws Exception {
        storeLogin(StandIn.signedInUser(StandIn.newPhone(), "secret1"), "u", 2, 30);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The stored VIP type 2 and 30 days must both give way to the server's 0.
        until(() -> UserInfoUtil.getViptype(context) == 0 && UserInfoUtil.getVipdays(context) == 0);
    }

    @Test
    public void anExpiredTokenSendsToTheLoginPage() {
        // A token the server does not know makes the main screen report an expired login and send
        // the user to LoginActivity.
        storeLogin("no-such-token", "u", 2, 30);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        toastIs("用户登录过期，请重新登录!");
        assertEquals(LoginActivity.class.getName(), next(main));
    }
}
