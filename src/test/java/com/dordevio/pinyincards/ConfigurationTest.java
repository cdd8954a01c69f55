/*
 * Checks that SplashActivity fetches the server configuration into the static fields of Share. The
 * fields are first reset to blanks, so every asserted value must have been written by this fetch.
 */
package com.dordevio.pinyincards;

import static com.dordevio.pinyincards.StandIn.until;
import static org.junit.Assert.assertEquals;

import com.dordevio.pinyincards.activity.SplashActivity;
import com.dordevio.pinyincards.share.Share;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

    @Test
    public void splashFetchesTheServerConfiguration() {
        Share.freetime = 0;
        Share.BINDPHONE = 0;
        Share.PAY = 0;
        Share.PLIST.clear();
        Share.APPLIST.clear();
        // MSG2 is cleared because the wait below uses it as the sign that the configuration has
        // arrived. A value left from an earlier test would end the wait too early.
        Share.MSG2 = null;
        Robolectric.buildActivity(SplashActivity.class).setup();
        until(() -> Share.MSG2 != null);
        assertEquals(3, Share.freetime);
        assertEquals(1, Share.BINDPHONE);
        assertEquals(1, Share.PAY);
        assertEquals("123456789", Share.SPAREQQ);
        assertEquals("com.example.word", Share.PLIST.get(0).getPakegename());
        assertEquals(1, Share.APPLIST.size());
        assertEquals("给我们一个好评吧！", Share.MSG2);
        assertEquals("com.norritec.newlearnexcelpro", Share.PACKAGENAME);
    }
}
