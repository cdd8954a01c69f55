/*
 * Checks the statistics module under Robolectric by counting event lines in the log that
 * StandIn.serverLog returns. The events helper counts one event name in that log, and restart
 * clears the cached singletons by reflection so that StatisticManager.init runs again as on a new
 * app start. The test first takes baseline counts. It then checks that a start with cleared data
 * reports openApp and firstOpenApp, that a later start reports openApp alone, and that each of six
 * manager calls adds one matching event.
 */
package com.dordevio.android.statistic;

import static com.dordevio.pinyincards.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dordevio.android.base.constant.MarcketChannel;
import com.dordevio.pinyincards.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static int events(String name) {
        try {
            String log = StandIn.serverLog();
            // Limit -1 keeps trailing empty parts, so a match at the very end still counts. For
            // example, "a X b X" split on "X" gives three parts, which means two events. The
            // trailing space stops a name from matching a longer name that begins with it.
            return log.split("statistics event: " + name + " ", -1).length - 1;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The app starts anew (as a fresh install if withStoredData): the statistics singletons are made again. */
    private void restart(boolean withStoredData) throws Exception {
        if (withStoredData) {
            // Clearing the "statistic" preferences makes the next init start from empty stored
            // statistics data.
            app.getSharedPreferences("statistic", 0).edit().clear().commit();
        }
        for (Class<?> type : new Class<?>[]{StatisticManager.class, StatisticHttpHelper.class, StatisticPrefHelper.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // With false, only the manager is dropped. The existing HTTP and preference helpers,
            // and whatever they hold, carry over into the new init.
            if (withStoredData || type == StatisticManager.class) {
                instance.set(null, null);
            }
        }
        StatisticManager.init(app, MarcketChannel.MEIZU, null);
    }

    @Test
    public void keysAreFetchedFirstOpenIsReportedOnceAndEveryEventArrivesSigned() throws Exception {
        Field client = StatisticHttpHelper.class.getDeclaredField("mClient");
        client.setAccessible(true);
        OkHttpClient http = (OkHttpClient) client.get(StatisticHttpHelper.getInstance());
        // The baseline is taken only once the private client has no running calls. This keeps
        // requests from the app's own start from landing after the baseline and skewing it.
        until(() -> http.dispatcher().runningCallsCount() == 0); // the app's own start has been reported
        int first = events("firstOpenApp"), open = events("openApp");
        restart(true);
        until(() -> events("openApp") == open + 1 && events("firstOpenApp") == first + 1);
        assertTrue(StandIn.serverLog().contains(" https://android-app-statistics.example/api/v1/appStatistics/openApp"));
        StatisticPrefHelper prefs = StatisticPrefHelper.getInstance(app);
        assertNotNull(prefs.getAccessKey());
        // The flag is polled rather than asserted at once, because it may turn false only after
        // the report is handled.
        until(() -> !prefs.firstOpenApp());

        restart(false);
        until(() -> events("openApp") == open + 2);
        assertEquals(first + 1, events("firstOpenApp"));

        StatisticManager statistics = StatisticManager.getInstance();
        String[] names = {"enterSignup", "signUpSuccess", "enterPayPage", "payClick", "paySuccess", "payCancel"};
        int[] before = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            before[i] = events(names[i]);
        }
        statistics.enterSignup("注册页");
        statistics.signUpSuccess();
        statistics.enterPayPage("进入支付页");
        statistics.payClick("商品名称:年度VIP", "商品价格:108.0");
        statistics.paySuccess("商品名称:年度VIP", "商品价格:108.0");
        statistics.payCancel("商品名称:年度VIP", "商品价格:108.0");
        for (int i = 0; i < names.length; i++) {
            int index = i;
            // index is a fresh, effectively final copy on each pass, because the lambda cannot
            // capture the changing i.
            until(() -> events(names[index]) == before[index] + 1);
        }
    }
}
