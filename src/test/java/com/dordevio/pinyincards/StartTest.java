/*
 * Checks both ways WelcomeActivity can start. Robolectric gives each test fresh preferences, so
 * the first test sees a first install and walks the popup, pages and splash. The second test
 * stores the first-start flag through UserInfoUtil before launching.
 */
package com.dordevio.pinyincards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordevio.pinyincards.activity.MainActivity;
import com.dordevio.pinyincards.activity.PayKownActivity;
import com.dordevio.pinyincards.activity.SplashActivity;
import com.dordevio.pinyincards.activity.WelcomeActivity;
import com.dordevio.pinyincards.utils.UserInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartWalksTheIntroPagesIntoTheMainScreen() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = controller.get();
        // The popup is read only after focus is given.
        controller.windowFocusChanged(true);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView text = popup.getContentView().findViewById(R.id.content2);
        // The spans are taken in text order, so span 0 is the first linked title.
        ClickableSpan[] titles = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // Span flag - 1 is expected to open PayKownActivity with a flag extra of flag, so link 1
        // gives 1 and link 2 gives 2.
        for (int flag = 1; flag <= 2; flag++) {
            titles[flag - 1].onClick(text);
            // Reading the intent removes it from the recorded queue, so the next loop pass sees
            // only the intent started by the next click.
            Intent page = shadowOf(welcome).getNextStartedActivity();
            assertEquals(PayKownActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(flag, page.getIntExtra("flag", 0));
        }
        popup.getContentView().findViewById(R.id.tv_right).performClick();
        assertFalse(popup.isShowing());

        ViewPager pager = welcome.findViewById(R.id.wel_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Page 3 is the last of the four; its dot, wel_point4, is expected to show the selected
        // image.
        pager.setCurrentItem(3);
        ImageView dot4 = welcome.findViewById(R.id.wel_point4);
        assertEquals(R.mipmap.xuanzhong, shadowOf(dot4.getDrawable()).getCreatedFromResId());

        pager.findViewById(R.id.wel_start).performClick();
        // Clicking start stores the same flag that laterStartGoesStraightToSplash sets up front.
        assertTrue(UserInfoUtil.getFirstin(welcome));
        assertTrue(welcome.isFinishing());
        Intent splash = shadowOf(welcome).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        // SplashActivity is built with the recorded intent, and MainActivity must already be
        // started once setup returns.
        SplashActivity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splashActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartGoesStraightToSplash() {
        // With the flag stored before launch, WelcomeActivity forwards to splash and finishes
        // itself, without showing the popup or the pages.
        UserInfoUtil.setFirstin(RuntimeEnvironment.getApplication(), true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
