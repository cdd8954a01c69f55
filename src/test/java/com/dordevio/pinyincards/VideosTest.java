/*
 * Robolectric tests that click through MainActivity's tabs and PlayerActivity and check, from the
 * Intent each click starts, whether a video opens in PlayerActivity or the user is sent to
 * LoginActivity or PayActivity. Between clicks the tests write login state and VIP days through
 * UserInfoUtil, so the same view can lead somewhere else once that state changes. player() holds
 * the checks that every player Intent must pass: its url, title, ping and the paired name and
 * tempurl lists. The last two tests set HomeFragment's private tag and ping by reflection and call
 * getPid directly. One checks the failure notice for an unknown tag, and the other checks that
 * nothing starts once the activity is destroyed.
 */
package com.dordevio.pinyincards;

import static com.dordevio.pinyincards.StandIn.dialogText;
import static com.dordevio.pinyincards.StandIn.layout;
import static com.dordevio.pinyincards.StandIn.tab;
import static com.dordevio.pinyincards.StandIn.next;
import static com.dordevio.pinyincards.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dordevio.pinyincards.activity.LoginActivity;
import com.dordevio.pinyincards.activity.MainActivity;
import com.dordevio.pinyincards.activity.PayActivity;
import com.dordevio.pinyincards.api.PlayerActivity;
import com.dordevio.pinyincards.fragment.FxFragment;
import com.dordevio.pinyincards.fragment.HomeFragment;
import com.dordevio.pinyincards.utils.UserInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    /**
     * The application context that UserInfoUtil writes to, which changes login and VIP state
     * partway through a test.
     */
    private final Context context = RuntimeEnvironment.getApplication();


    /** Waits for the player that activity opens, and checks what it was given. */
    private static Intent player(Activity activity, String title, String vid, int ping) {
        // A one-element array lets the lambda given to until store the Intent it found, because a
        // lambda may only capture effectively final locals.
        Intent[] started = new Intent[1];
        until(() -> (started[0] = StandIn.started(activity)) != null);
        Intent intent = started[0];
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The expected url is the media path with the vid and .mp4 appended, so a vid of v019
        // expects v019.mp4 as its last segment.
        assertEquals("http://video.media-host.example/media/" + vid + ".mp4", intent.getStringExtra("url"));
        assertEquals(title, intent.getStringExtra("title"));
        // A default of -1 makes a missing ping extra fail this check instead of passing as 0.
        assertEquals(ping, intent.getIntExtra("ping", -1));
        // The name playlist must start with the opened title and pair one to one, by position,
        // with the tempurl list.
        assertEquals(title, intent.getStringArrayListExtra("name").get(0));
        assertEquals(intent.getStringArrayListExtra("name").size(), intent.getStringArrayListExtra("tempurl").size());
        return intent;
    }

    @Test
    public void homeTilesAndShortcutsOpenThePlayerOrTheGate() {
        MainActivity main = tab(0);
        ViewPager nested = main.findViewById(R.id.viewPager);
        // The nested pager's first and third titles are checked before any click, so a wrong page
        // set fails here rather than at a click.
        assertEquals("新手入门", nested.getAdapter().getPageTitle(0));
        assertEquals("高级课程", nested.getAdapter().getPageTitle(2));

        // No login or VIP state has been written yet, and still the first image opens the player
        // with ping 0 and the jingxuan entry opens it with ping 1.
        main.findViewById(R.id.home_image1).performClick();
        player(main, "认识Excel界面", "v001", 0);
        main.findViewById(R.id.home_jingxuan).performClick();
        player(main, "排序与筛选", "v019", 1);

        // While logged out, the second and third images lead to LoginActivity; after
        // setLoginState(true), with no VIP days set, the remen entry and the first layout lead to
        // PayActivity instead.
        main.findViewById(R.id.home_image2).performClick();
        assertEquals(LoginActivity.class.getName(), next(main));
        main.findViewById(R.id.home_image3).performClick();
        assertEquals(LoginActivity.class.getName(), next(main));
        UserInfoUtil.setLoginState(context, true);
        main.findViewById(R.id.home_remen).performClick();
        assertEquals(PayActivity.class.getName(), next(main));
        main.findViewById(R.id.home_layout1).performClick();
        assertEquals(PayActivity.class.getName(), next(main));

        // With 30 VIP days the sixth image on the third nested page plays directly; setCurrentItem
        // without smooth scrolling makes that page current at once, and layout(main) runs before
        // home_image6 is looked up.
        UserInfoUtil.setVipdays(context, 30);
        nested.setCurrentItem(2, false);
        layout(main);
        main.findViewById(R.id.home_image6).performClick();
        player(main, "日期函数", "v022", 0);
    }

    @Test
    public void lessonsPassTheGateThenPlay() {
        MainActivity main = tab(2);
        ViewPager pages = null;
        // The pager is searched inside FxFragment's own view because the home page's pager uses
        // the same viewPager id, and a lookup on the whole activity could return that one.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FxFragment) {
                pages = f.getView().findViewById(R.id.viewPager);
            }
        }
        assertEquals("视频教程", pages.getAdapter().getPageTitle(0));
        assertEquals("Excel模板", pages.getAdapter().getPageTitle(1));
        RecyclerView lessons = main.findViewById(R.id.teach_list);
        // Eight lessons are listed; with no VIP days the first leads to LoginActivity, and once 30
        // days are set the fourth plays.
        assertEquals(8, lessons.getAdapter().getItemCount());
        lessons.getChildAt(0).findViewById(R.id.video_layout).performClick();
        assertEquals(LoginActivity.class.getName(), next(main));

        UserInfoUtil.setVipdays(context, 30);
        lessons.getChildAt(3).findViewById(R.id.video_layout).performClick();
        player(main, "插入柱形图", "v010", 0);
    }

    @Test
    public void thePlayerPlaysATappedTitle() {
        // The Intent is built by hand in the shape player() checks: two titles paired by position
        // with two request urls, ping 0, and the first title's video as url.
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> requests = new ArrayList<>();
        for (String vid : new String[]{"v001", "v002"}) {
            requests.add("http://video.media-backend.example/api/v1/getVideoUrl?vid=" + vid);
        }
        names.add("认识Excel界面");
        names.add("输入与编辑数据");
        Intent intent = new Intent(context, PlayerActivity.class).putExtra("ping", 0)
                .putExtra("url", "http://video.media-host.example/media/v001.mp4").putExtra("title", names.get(0))
                .putStringArrayListExtra("name", names).putStringArrayListExtra("tempurl", requests);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        layout(player);
        VideoView video = player.findViewById(R.id.player);
        TextView title = player.findViewById(R.id.title);
        // shadowOf(video) reports the URI the VideoView was last given, so both the first video
        // and the later switch can be checked without any playback.
        assertEquals("http://video.media-host.example/media/v001.mp4", shadowOf(video).getVideoURIString());
        assertEquals("认识Excel界面", title.getText().toString());
        RecyclerView list = player.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());

        // The first tap on the second row leads to LoginActivity; after VIP days are set, the same
        // tap changes the title and video to the second entry, and the test waits on the title
        // because that change can come later.
        list.getChildAt(1).performClick();
        assertEquals(LoginActivity.class.getName(), next(player));
        UserInfoUtil.setVipdays(context, 30);
        list.getChildAt(1).performClick();
        until(() -> "输入与编辑数据".equals(title.getText().toString()));
        assertEquals("http://video.media-host.example/media/v002.mp4", shadowOf(video).getVideoURIString());
    }

    /**
     * Sets HomeFragment's private tag and ping fields by reflection so that getPid can run with a
     * chosen tag; if more than one HomeFragment is attached, the last one found is used.
     */
    private static HomeFragment home(MainActivity main, String tag) throws Exception {
        HomeFragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = (HomeFragment) f;
            }
        }
        java.lang.reflect.Field field = HomeFragment.class.getDeclaredField("tag");
        field.setAccessible(true);
        field.set(home, tag);
        java.lang.reflect.Field ping = HomeFragment.class.getDeclaredField("ping");
        ping.setAccessible(true);
        ping.set(home, 1);
        return home;
    }

    @Test
    public void anUnknownTagOpensNoPlayerAndClosesTheLoadingWithANotice() throws Exception {
        MainActivity main = tab(0);
        // For an unknown tag the loading dialog appears first, then a network-error toast; the
        // dialog must then be closed and no activity started.
        home(main, "no-such-tag").getPid();
        until(() -> "加载中...".equals(dialogText()));
        until(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(next(main));
    }

    @Test
    public void aLinkThatArrivesAfterTheScreenClosedOpensNothing() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Counts getVideoUrl in the server log before the call. split with limit -1 keeps trailing
        // empty parts, so the length is always the count plus one: a log with two occurrences
        // splits into 3 parts, and each new request adds one.
        int links = StandIn.serverLog().split("getVideoUrl", -1).length;
        home(main, "iqy_a_19rrhujj29").getPid();
        // The activity is destroyed right after getPid is called; the wait below only proves that
        // the request reached the server, so any reply comes after the screen has closed.
        controller.pause().stop().destroy();
        until(() -> {
            try {
                return StandIn.serverLog().split("getVideoUrl", -1).length > links;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The pause leaves time for the reply to come back before next(main) must still find that
        // no activity was started.
        Thread.sleep(300);
        until(() -> true);
        assertNull(next(main));
    }
}
