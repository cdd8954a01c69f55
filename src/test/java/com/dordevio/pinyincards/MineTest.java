/*
 * Covers the Mine tab of MainActivity and the screens it opens: the header and buy-VIP row, which
 * depend on the stored login and VIP state, and the feedback, privacy, about and purchase-notes
 * rows. It also covers clearing the cache and the cache size text from DataCleanManager. The
 * static helpers from StandIn open the tab and read back started intents and dialog texts. A small
 * text helper reads any TextView by id.
 */
package com.dordevio.pinyincards;

import static com.dordevio.pinyincards.StandIn.dialogText;
import static com.dordevio.pinyincards.StandIn.layout;
import static com.dordevio.pinyincards.StandIn.next;
import static com.dordevio.pinyincards.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dordevio.pinyincards.activity.AboutActivity;
import com.dordevio.pinyincards.activity.FankuiActivity;
import com.dordevio.pinyincards.activity.LoginActivity;
import com.dordevio.pinyincards.activity.MainActivity;
import com.dordevio.pinyincards.activity.PayActivity;
import com.dordevio.pinyincards.activity.PayKownActivity;
import com.dordevio.pinyincards.activity.UserInfoActivity;
import com.dordevio.pinyincards.activity.VersionActivity;
import com.dordevio.pinyincards.share.Share;
import com.dordevio.pinyincards.utils.DataCleanManager;
import com.dordevio.pinyincards.utils.UserInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private final Context context = RuntimeEnvironment.getApplication();


    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theHeaderAndBuyVipFollowTheLogin() {
        MainActivity main = StandIn.tab(3);
        assertEquals("登录/注册", text(main, R.id.mine_name));
        main.findViewById(R.id.mine_login).performClick();
        // Logged out, the header and the buy-VIP row both open LoginActivity with whereCom 1,
        // marking it as opened from this tab.
        Intent login = started(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("whereCom", 0));
        main.findViewById(R.id.mine_layout1).performClick();
        assertEquals(1, started(main).getIntExtra("whereCom", 0));

        UserInfoUtil.setLoginState(context, true);
        UserInfoUtil.setUsername(context, "表格达人");
        // The tab is built again so the header reads the login state and name that were just
        // stored.
        main = StandIn.tab(3);
        assertEquals("表格达人", text(main, R.id.mine_name));
        main.findViewById(R.id.mine_login).performClick();
        assertEquals(UserInfoActivity.class.getName(), next(main));
        main.findViewById(R.id.mine_layout1).performClick();
        assertEquals(PayActivity.class.getName(), next(main));
        // VIP type 1 together with status 1 counts as permanent VIP. Buying is then refused with a
        // dialog, and no screen is started.
        UserInfoUtil.setViptype(context, 1);
        UserInfoUtil.setStatus(context, 1);
        main.findViewById(R.id.mine_layout1).performClick();
        assertEquals("您已经是永久VIP了", dialogText());
        assertEquals(null, next(main));
    }

    @Test
    public void theRowsOpenTheirScreens() {
        MainActivity main = StandIn.tab(3);
        main.findViewById(R.id.mine_layout2).performClick();
        assertEquals(FankuiActivity.class.getName(), next(main));
        main.findViewById(R.id.mine_layout3).performClick();
        Intent privacy = started(main);
        assertEquals(PayKownActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy row opens PayKownActivity with flag 2. The purchase-notes row below sends no
        // flag at all, and PayKownActivity tells its pages apart by that flag.
        assertEquals(2, privacy.getIntExtra("flag", 0));
        main.findViewById(R.id.mine_layout5).performClick();
        assertEquals(AboutActivity.class.getName(), next(main));
        main.findViewById(R.id.mine_layout6).performClick();
        Intent notes = started(main);
        assertEquals(PayKownActivity.class.getName(), notes.getComponent().getClassName());
        assertFalse(notes.hasExtra("flag"));
    }

    @Test
    public void clearingTheCacheEmptiesItsFolder() throws Exception {
        File cached = new File(context.getCacheDir(), "page/cached.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 3 × 1024 = 3072 bytes is what the tab shows as "3KB".
            out.write(new byte[3 * 1024]);
        }
        MainActivity main = StandIn.tab(3);
        assertEquals("3KB", text(main, R.id.tv_cache));
        main.findViewById(R.id.mine_layout4).performClick();
        assertFalse(cached.exists());
        // The cache file is gone right after the click, but the label shows "0B" only after the
        // delayed refresh. The 2-second idle lets that refresh run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("0B", text(main, R.id.tv_cache));
        assertEquals("0B", DataCleanManager.getTotalCacheSize(context));
    }

    @Test
    public void theCacheSizeIsShownInItsUnit() throws Exception {
        File cached = new File(context.getCacheDir(), "a.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[1000]);
        }
        // 1000 bytes is still shown in bytes.
        assertEquals("1000B", DataCleanManager.getTotalCacheSize(context));
        // A FileOutputStream without append truncates, so the file now holds exactly 3 × 1024 ×
        // 1024 / 2 = 1572864 bytes. That is 1.5 × 1024 × 1024, shown with two decimals as
        // "1.50MB".
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024 * 1024 / 2]);
        }
        assertEquals("1.50MB", DataCleanManager.getTotalCacheSize(context));
    }

    @Test
    public void feedbackIsRefusedEmptyAndElseSent() {
        FankuiActivity feedback = Robolectric.buildActivity(FankuiActivity.class).setup().get();
        // Pressing send with empty content only warns.
        feedback.findViewById(R.id.right).performClick();
        assertEquals("请输入您的反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.content)).setText("希望增加更多模板");
        feedback.findViewById(R.id.right).performClick();
        // Once the send has been handled the screen is still open; it closes only after the
        // 2-second delay that the next idle covers.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(feedback.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(feedback.isFinishing());
        assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theInfoPagesShowTheirTexts() {
        // The static number is set before the notes screen is built, so item 7 of its content
        // shows this value.
        Share.SPAREQQ = "123456789";
        PayKownActivity notes = Robolectric.buildActivity(PayKownActivity.class).setup().get();
        assertEquals("购买须知", text(notes, R.id.title));
        assertTrue(text(notes, R.id.content).contains("7、客服QQ：123456789"));
        // flag 1 selects the agreement title and flag 2 the privacy title. With no flag the
        // default purchase-notes page is shown.
        PayKownActivity agreement = Robolectric.buildActivity(PayKownActivity.class,
                new Intent(context, PayKownActivity.class).putExtra("flag", 1)).setup().get();
        assertEquals("用户协议", text(agreement, R.id.title));
        PayKownActivity privacy = Robolectric.buildActivity(PayKownActivity.class,
                new Intent(context, PayKownActivity.class).putExtra("flag", 2)).setup().get();
        assertEquals("隐私政策", text(privacy, R.id.title));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Excel学习", text(about, R.id.about_name));
        assertEquals("版本号：1.0", text(about, R.id.tv_version));
        VersionActivity version = Robolectric.buildActivity(VersionActivity.class).setup().get();
        assertEquals("版本:1", text(version, R.id.tv_version));
    }
}
