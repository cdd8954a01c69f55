package com.dordevio.pinyincards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.PopupWindow;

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
        controller.windowFocusChanged(true);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_right).performClick();
        assertFalse(popup.isShowing());

        ViewPager pager = welcome.findViewById(R.id.wel_pager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        ImageView dot4 = welcome.findViewById(R.id.wel_point4);
        assertEquals(R.mipmap.xuanzhong, shadowOf(dot4.getDrawable()).getCreatedFromResId());

        pager.findViewById(R.id.wel_start).performClick();
        assertTrue(UserInfoUtil.getFirstin(welcome));
        assertTrue(welcome.isFinishing());
        Intent splash = shadowOf(welcome).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        SplashActivity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splashActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartGoesStraightToSplash() {
        UserInfoUtil.setFirstin(RuntimeEnvironment.getApplication(), true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
