/*
 * Checks the template and tutorial screens: category lists, the reader and its save flow, the home
 * screen's links, and the access checks in front of paid items. The shared helpers in StandIn
 * build the main screen on a tab, lay windows out so lists have rows, and skip permission requests
 * among started intents. Access is controlled through UserInfoUtil: each test sets login state and
 * VIP days directly before clicking. Robolectric clears these between tests, so each test starts
 * logged out with no VIP days.
 */
package com.dordevio.pinyincards;

import static com.dordevio.pinyincards.StandIn.dialogText;
import static com.dordevio.pinyincards.StandIn.layout;
import static com.dordevio.pinyincards.StandIn.tab;
import static com.dordevio.pinyincards.StandIn.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dordevio.pinyincards.activity.ImageTextActivity;
import com.dordevio.pinyincards.activity.LoginActivity;
import com.dordevio.pinyincards.activity.MainActivity;
import com.dordevio.pinyincards.activity.MubanActivity;
import com.dordevio.pinyincards.activity.PayActivity;
import com.dordevio.pinyincards.activity.PdfReaderActivity;
import com.dordevio.pinyincards.activity.TeachActivity;
import com.dordevio.pinyincards.data.Constants;
import com.dordevio.pinyincards.utils.UserInfoUtil;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {
    /**
     * The application context, used both to store login and VIP state and to build intents for
     * MubanActivity.
     */
    private final Context context = RuntimeEnvironment.getApplication();


    @Test
    public void aCategoryOpensItsTemplatesAndTheFirstTemplateIsFree() {
        // Tab 2 is the third tab; page 1 of its pager holds the category list.
        MainActivity main = tab(2);
        ViewPager pages = main.findViewById(R.id.viewPager);
        pages.setCurrentItem(1, false);
        // Laid out again after the page switch so the RecyclerView creates its rows; without this,
        // getChildAt returns null.
        layout(main);
        RecyclerView categories = main.findViewById(R.id.muban_list);
        assertEquals(9, categories.getAdapter().getItemCount());
        // With the list at its top, child 1 is adapter position 1, and the intent is expected to
        // carry it as position.
        categories.getChildAt(1).performClick();
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(1, category.getIntExtra("position", -1));

        MubanActivity muban = Robolectric.buildActivity(MubanActivity.class, category).setup().get();
        layout(muban);
        // The title shown must match category position 1.
        assertEquals("人事表格", ((TextView) muban.findViewById(R.id.title)).getText().toString());
        RecyclerView templates = muban.findViewById(R.id.excel_list);
        assertEquals(11, templates.getAdapter().getItemCount());
        // No login or VIP state is set here, yet the first template still opens the reader.
        templates.getChildAt(0).performClick();
        Intent reader = shadowOf(muban).getNextStartedActivity();
        assertEquals(PdfReaderActivity.class.getName(), reader.getComponent().getClassName());
        String title = reader.getStringExtra("title");
        // The reader's title extra must equal the text of the row that was clicked.
        assertEquals(((TextView) templates.getChildAt(0).findViewById(R.id.tv_muban)).getText().toString(), title);
    }

    @Test
    public void theOtherTemplatesAndTutorialsPassTheVipGate() {
        MubanActivity muban = Robolectric.buildActivity(MubanActivity.class,
                new Intent(context, MubanActivity.class).putExtra("position", 0)).setup().get();
        // Item 2 is checked three times as the state grows. Logged out, it goes to login. Logged
        // in with no VIP days, it goes to payment. With 30 VIP days, it opens the reader. next
        // skips permission-request intents.
        muban.OnItemClick(2);
        assertEquals(LoginActivity.class.getName(), next(muban));
        UserInfoUtil.setLoginState(context, true);
        muban.OnItemClick(2);
        assertEquals(PayActivity.class.getName(), next(muban));
        UserInfoUtil.setVipdays(context, 30);
        muban.OnItemClick(2);
        assertEquals(PdfReaderActivity.class.getName(), next(muban));
    }

    @Test
    public void theReaderShowsAndSavesTheTemplatesFiles() throws Exception {
        UserInfoUtil.setLoginState(context, true);
        UserInfoUtil.setVipdays(context, 30);
        MubanActivity muban = Robolectric.buildActivity(MubanActivity.class,
                new Intent(context, MubanActivity.class).putExtra("position", 7)).setup().get();
        // Item 7 of category 7 is expected to carry the title asserted below; started passes over
        // any intent without a component.
        muban.OnItemClick(7);
        Intent open = StandIn.started(muban);
        String title = "投资计划表";
        assertEquals(title, open.getStringExtra("title"));
        PdfReaderActivity reader = Robolectric.buildActivity(PdfReaderActivity.class, open).setup().get();
        assertEquals(title, ((TextView) reader.findViewById(R.id.title)).getText().toString());
        // The viewer copies the PDF out of the assets before it reads it.
        StandIn.until(() -> new File(reader.getCacheDir(), title + ".pdf-pdfview.pdf").exists());
        View bar = reader.findViewById(R.id.layout_bottom);
        // Save only reveals the bottom bar, and cancel hides it again without writing anything.
        reader.findViewById(R.id.save).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        reader.findViewById(R.id.layout_cancle).performClick();
        assertEquals(View.GONE, bar.getVisibility());

        reader.findViewById(R.id.save).performClick();
        // Confirming the save should show the dialog, hide the bar, and leave an .xlsx file at the
        // path Constants.getFilepath builds from the title. idleFor gives posted work one second
        // to run.
        reader.findViewById(R.id.layout_save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("这个文件保存在内部存储的Excle目录下。", dialogText());
        assertEquals(View.GONE, bar.getVisibility());
        File saved = new File(Constants.getFilepath(title + ".xlsx"));
        try (Workbook wb = WorkbookFactory.create(new FileInputStream(saved))) {
            // The saved workbook's first sheet must have the title in its top-left cell.
            assertEquals(title, wb.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
        }
        // The reader stays open after saving.
        assertFalse(reader.isFinishing());
    }

    @Test
    public void theHomeScreensKeyChartAndBannerOpenTheirPages() {
        MainActivity main = tab(0);
        main.findViewById(R.id.image_key).performClick();
        Intent key = shadowOf(main).getNextStartedActivity();
        // The key chart opens the reader under the title excelkey, and for that title the save
        // button is INVISIBLE.
        assertEquals("excelkey", key.getStringExtra("title"));
        PdfReaderActivity reader = Robolectric.buildActivity(PdfReaderActivity.class, key).setup().get();
        assertEquals(View.INVISIBLE, reader.findViewById(R.id.save).getVisibility());

        // The banner is expected to open TeachActivity.
        main.findViewById(R.id.banner).performClick();
        assertEquals(TeachActivity.class.getName(), next(main));
    }

    @Test
    public void tutorialsOpenTheirPagesTheFirstOneFree() {
        TeachActivity teach = Robolectric.buildActivity(TeachActivity.class).setup().get();
        layout(teach);
        RecyclerView list = teach.findViewById(R.id.recyclerview);
        // Eight tutorials. Row 0 opens without any access state and loads Excel1.html.
        assertEquals(8, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.video_layout).performClick();
        Intent first = shadowOf(teach).getNextStartedActivity();
        ImageTextActivity page = Robolectric.buildActivity(ImageTextActivity.class, first).setup().get();
        assertEquals("file:///android_asset/Excel1.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());

        // Row 3 first goes to login. With 30 VIP days, but login state never set, it opens
        // Excel4.html: the page number is the row plus one.
        list.getChildAt(3).findViewById(R.id.video_layout).performClick();
        assertEquals(LoginActivity.class.getName(), next(teach));
        UserInfoUtil.setVipdays(context, 30);
        list.getChildAt(3).findViewById(R.id.video_layout).performClick();
        Intent fourth = shadowOf(teach).getNextStartedActivity();
        page = Robolectric.buildActivity(ImageTextActivity.class, fourth).setup().get();
        assertEquals("file:///android_asset/Excel4.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
    }
}
