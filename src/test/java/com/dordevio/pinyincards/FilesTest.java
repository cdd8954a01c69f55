/*
 * Covers the files tab of MainActivity: listing workbooks from ExcelHelper's folder, opening one
 * in POIExcelModeActivity, sharing it through a content URI, deleting it from a long-press dialog,
 * and the limit on new files. The workbook helper writes real files before the tab is opened, and
 * fragment and list find the FileFragment and its RecyclerView for assertions. The file provider
 * is reset before each test by StandIn.resetFileProvider.
 */
package com.dordevio.pinyincards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bin.david.smarttable.POIExcelModeActivity;
import com.bin.david.smarttable.utils.ExcelHelper;
import com.dordevio.pinyincards.activity.LoginActivity;
import com.dordevio.pinyincards.activity.MainActivity;
import com.dordevio.pinyincards.activity.PayActivity;
import com.dordevio.pinyincards.data.SharedData;
import com.dordevio.pinyincards.fragment.FileFragment;
import com.dordevio.pinyincards.share.Share;
import com.dordevio.pinyincards.utils.UserInfoUtil;

import org.apache.poi.ss.usermodel.Workbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startFileProviderAnew() throws Exception {
        StandIn.resetFileProvider();
    }

    private File workbook(String name) throws Exception {
        File file = new File(ExcelHelper.getExcelDir(context), name);
        // Writes an empty workbook from ExcelHelper into the folder the tab lists;
        // try-with-resources closes both the workbook and the stream.
        try (Workbook wb = ExcelHelper.createWorkBook(); FileOutputStream out = new FileOutputStream(file)) {
            wb.write(out);
        }
        return file;
    }

    private static FileFragment fragment(MainActivity main) {
        // Searches the activity's fragments by type rather than by position, and fails the test if
        // no FileFragment is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FileFragment) {
                return (FileFragment) f;
            }
        }
        throw new AssertionError("no files tab");
    }

    private static RecyclerView list(MainActivity main) {
        return fragment(main).getView().findViewById(R.id.fileList);
    }

    @Test
    public void theFilesOfTheEditorsFolderAreListedOpenedSharedAndDeleted() throws Exception {
        File file = workbook("预算.xlsx");
        MainActivity main = StandIn.tab(1);
        // layout_top is the empty-list placeholder; it is hidden while the one workbook is listed
        // and shown when the folder is empty.
        assertEquals(View.GONE, fragment(main).getView().findViewById(R.id.layout_top).getVisibility());
        RecyclerView list = list(main);
        assertEquals(1, list.getAdapter().getItemCount());
        // Child 0 exists only because layout has already run; the single row is the workbook
        // written above.
        View row = list.getChildAt(0);
        assertEquals("预算.xlsx", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        row.performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(POIExcelModeActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(POIExcelModeActivity.MODE_EDIT, edit.getIntExtra("mode", 0));
        assertEquals(file.getAbsolutePath(), edit.getStringExtra("path"));

        row.findViewById(R.id.tv_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Sharing starts a chooser; the real send intent is wrapped inside it as EXTRA_INTENT, and
        // its stream must be a content URI under the app's file provider authority.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.norritec.newlearnexcelpro.fileprovider", uri.getAuthority());

        row.performLongClick();
        // The long press opens a dialog; clicking its "删除" item must remove the file from disk and
        // the row from the adapter.
        StandIn.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        assertFalse(file.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void withNoFilesThePlaceholderShows() {
        MainActivity main = StandIn.tab(1);
        assertEquals(View.VISIBLE, fragment(main).getView().findViewById(R.id.layout_top).getVisibility());
    }

    @Test
    public void newFilesAreFreeForTheFreeUsesThenNeedVip() {
        // One free use. SharedData.getTimes counts the files created, and it goes up only when the
        // editor actually opens.
        Share.freetime = 1;
        MainActivity main = StandIn.tab(1);
        View create = fragment(main).getView().findViewById(R.id.image_open);
        create.performClick();
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(POIExcelModeActivity.MODE_NEW, editor.getIntExtra("mode", 0));
        assertEquals(1, SharedData.getTimes(context));

        // With the free use spent, a logged-out user is sent to LoginActivity. A logged-in user
        // without VIP days goes to PayActivity, and the count stays at 1.
        create.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        UserInfoUtil.setLoginState(context, true);
        create.performClick();
        assertEquals(PayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, SharedData.getTimes(context));
        // With VIP days set, creation opens the editor again, and the count still rises to 2.
        UserInfoUtil.setVipdays(context, 30);
        create.performClick();
        assertEquals(POIExcelModeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, SharedData.getTimes(context));
    }
}
