/*
 * Checks MainActivity's tab bar and back key. Its RadioGroup and four-page ViewPager must follow
 * each other in both directions, and start-up must request storage write permission. A first back
 * press only warns; a second press inside the time window closes the screen.
 */
package com.dordevio.pinyincards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.dordevio.pinyincards.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void tabsAndPagesFollowEachOther() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = main.findViewById(R.id.tabs_rg);
        ViewPager pager = main.findViewById(R.id.fragment_vp);
        assertEquals(4, pager.getAdapter().getCount());

        ((RadioButton) tabs.getChildAt(3)).setChecked(true);
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertTrue(((RadioButton) tabs.getChildAt(1)).isChecked());

        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void backTwiceWithinThreeSecondsCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // Advancing 3100 ms passes the three-second window, so the next press counts as a first
        // press again and only warns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());

        // Sent right after the previous press, this one falls inside the window and closes the
        // screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
