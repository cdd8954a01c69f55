/*
 * Checks the helper classes that work on their own activities rather than on the app's screens:
 * market lookup and launch, the rating prompt, asset copying, the two-button dialog and VIP
 * labels. install adds fake packages to Robolectric's package manager. The Share fields are static
 * and are set by each test that reads them before the call under test.
 */
package com.dordevio.pinyincards;

import static com.dordevio.pinyincards.StandIn.clickText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;

import com.dordevio.pinyincards.data.Constants;
import com.dordevio.pinyincards.data.SharedData;
import com.dordevio.pinyincards.share.Share;
import com.dordevio.pinyincards.utils.AssetsCopyTOSDcard;
import com.dordevio.pinyincards.utils.MarketUtils;
import com.dordevio.pinyincards.utils.VipNameUtil;
import com.dordevio.pinyincards.view.CancelListener;
import com.dordevio.pinyincards.view.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    /**
     * Both PackageInfo and its ApplicationInfo carry the package name before the package is
     * registered with the shadow package manager.
     */
    private static void install(Activity activity, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void marketsAreFoundAndTheAppsPageOpensInTheConfiguredOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two packages are installed, but only marketPkgmz gets an activity with an APP_MARKET
        // filter. queryInstalledMarketPkgs must find markets through that intent filter, not
        // through the installed list.
        install(activity, MarketUtils.marketPkgmz);
        install(activity, MarketUtils.marketPkg360);
        android.content.ComponentName store = new android.content.ComponentName(MarketUtils.marketPkgmz, "Store");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory("android.intent.category.APP_MARKET");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, filter);
        assertEquals(Arrays.asList(MarketUtils.marketPkgmz), MarketUtils.queryInstalledMarketPkgs(activity));
        // filterInstalledPkgs keeps the input order and drops what is not installed: [360, bd, mz]
        // becomes [360, mz].
        assertEquals(Arrays.asList(MarketUtils.marketPkg360, MarketUtils.marketPkgmz), MarketUtils.filterInstalledPkgs(activity,
                new ArrayList<>(Arrays.asList(MarketUtils.marketPkg360, MarketUtils.marketPkgbd, MarketUtils.marketPkgmz))));

        Share.MARKET = "7";
        Share.PACKAGENAME = "com.norritec.newlearnexcelpro";
        Constants.pushApp(activity);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.norritec.newlearnexcelpro", market.getDataString());
        assertEquals(MarketUtils.marketPkgmz, market.getPackage());
    }

    @Test
    public void theRatingPromptSetsItsLockAndOpensTheMarket() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog's texts come from the Share fields, so clickText can find the button by the
        // same MSG3 text that was set here.
        Share.MSG2 = "给我们一个好评吧！";
        Share.MSG3 = "去好评";
        Share.MSG4 = "以后再说";
        Share.OPEN = 1;
        Share.PACKAGENAME = "com.norritec.newlearnexcelpro";
        Constants.showMyDialog(activity, 2);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去好评");
        // Pressing it must both set lock 3 in SharedData and open the market details page for
        // PACKAGENAME.
        assertTrue(SharedData.getLock3(activity));
        assertEquals("market://details?id=com.norritec.newlearnexcelpro",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aRootAssetIsCopiedIntoTheDestinationsNewFolders() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The copy target sits in nested folders that do not exist yet, so AssetToSD has to create
        // them; the bytes must then match the asset exactly.
        File dest = new File(activity.getCacheDir(), "copy/inner/market.properties");
        new AssetsCopyTOSDcard(activity).AssetToSD("market.properties", dest.getPath());
        try (InputStream asset = activity.getAssets().open("market.properties")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(dest.toPath()));
        }
    }

    @Test
    public void theTwoButtonDialogNamesEachButtonAfterItsEvent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] positive = {false};
        // The fifth argument is the label of the positive button, so clicking that text must call
        // onPositiveEvent.
        Util.showPDialog(activity, 2, "标题", "内容", "确定", "取消", new CancelListener() {
            @Override
            public void onPositiveEvent() {
                positive[0] = true;
            }

            @Override
            public void onNegtiveEvent() {
            }
        });
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(positive[0]);
    }

    @Test
    public void vipLabelsNeedAnActiveStatus() {
        // Each label sits at the index of its type. With status 1 each type gets its label, and
        // with status 0 every type gets the first label; types 0 and 7 give that label either way.
        String[] labels = {"普通用户", "永久会员", "年度会员", "半年度会员", "季度会员", "月度会员", "一周会员", "普通用户"};
        for (int type = 0; type < labels.length; type++) {
            assertEquals(labels[type], VipNameUtil.getVipName(type, 1));
            assertEquals("普通用户", VipNameUtil.getVipName(type, 0));
        }
    }
}
