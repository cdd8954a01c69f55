/*
 * Drives the spreadsheet editor activity under Robolectric as a user would: each test opens it
 * with a new-file or edit intent, taps cells with synthetic touch events, clicks toolbar and panel
 * views, then reads the workbook in the editor's folder back with POI to check values, styles,
 * rows, columns and sheets. The helpers share the current activity through the editor field, and
 * each tap and click idles the main looper so posted work finishes before the checks. file()
 * requires exactly one workbook in that folder, so a test that opens a second new file first
 * deletes its earlier one.
 */
package com.bin.david.smarttable;

import static com.dordevio.pinyincards.StandIn.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.smarttable.utils.ExcelHelper;
import com.bin.david.smarttable.utils.ExcelHelperTest;
import com.dordevio.pinyincards.StandIn;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startFileProviderAnew() throws Exception {
        StandIn.resetFileProvider();
    }
    /**
     * The activity from the latest open call; tap, click, pick and sheetAction all act on it.
     */
    private POIExcelModeActivity editor;

    /**
     * Runs the full create, start and resume setup, keeps the activity in editor and passes it to
     * StandIn.layout before returning it.
     */
    private POIExcelModeActivity open(Intent intent) {
        ActivityController<POIExcelModeActivity> controller = Robolectric.buildActivity(POIExcelModeActivity.class, intent).setup();
        editor = controller.get();
        StandIn.layout(editor);
        return editor;
    }

    /**
     * MODE_NEW makes the editor create its own workbook in its folder, which file() then finds
     * without any save click.
     */
    private POIExcelModeActivity openNew() {
        return open(new Intent(context, POIExcelModeActivity.class).putExtra("mode", POIExcelModeActivity.MODE_NEW));
    }

    /** The one workbook file in the editor's folder. */
    private File file() {
        // listFiles returns null when the folder is missing, which would end the test with a
        // NullPointerException rather than this assertion.
        File[] files = new File(ExcelHelper.getExcelDir(context)).listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    private Workbook saved() throws Exception {
        // The workbook is read fresh from disk on each call, so it shows what the editor last
        // wrote, not its in-memory state.
        try (FileInputStream in = new FileInputStream(file())) {
            return WorkbookFactory.create(in);
        }
    }

    /** Taps the table at a cell, as a finger would. */
    private void tap(int row, int col) {
        SmartTable<?> table = editor.findViewById(R.id.table);
        int size = FontStyle.getDefaultTextSize();
        // The point lies 5 pixels past (col + 1) widths of five text sizes and (row + 1) heights
        // of two text sizes, which the tests take as inside the wanted cell; with size 30, row 1
        // and col 2 give x = 3*30*5+5 = 455 and y = 2*30*2+5 = 125.
        float x = (col + 1) * size * 5 + 5, y = (row + 1) * size * 2 + 5;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the same point form a single tap.
        table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper lets the table's touch handling and anything it posts finish
        // before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void save() {
        click(R.id.iv_save);
    }

    private static String text(Sheet sheet, int row, int col) {
        // A missing row or cell reads as an empty string, so blank cells compare equal to "".
        Cell cell = sheet.getRow(row) == null ? null : sheet.getRow(row).getCell(col);
        return cell == null ? "" : ExcelHelper.getCellValue(cell);
    }

    /** Clicks an item of a list in a tool panel, after the panel's tool is chosen. */
    private void pick(int tool, int list, int position) {
        ((RadioButton) editor.findViewById(tool)).setChecked(true);
        // Choosing the tool shows its panel; laying out again gives the recycler its child views,
        // since getChildAt only sees views already attached.
        StandIn.layout(editor);
        RecyclerView recycler = editor.findViewById(list);
        View item = recycler.getChildAt(position);
        // When the item view is a group, its first child is clicked instead of the item itself.
        View target = item instanceof android.view.ViewGroup ? ((android.view.ViewGroup) item).getChildAt(0) : item;
        target.performClick();
    }

    @Test
    public void aNewFileIsTypedIntoStyledAndSaved() throws Exception {
        openNew();
        RecyclerView sheets = editor.findViewById(R.id.recyclerView);
        // A new workbook starts with one sheet tab.
        assertEquals(1, sheets.getAdapter().getItemCount());
        // Selecting A1 fills the edit field et, whose text then goes into that cell.
        tap(0, 0);
        ((EditText) editor.findViewById(R.id.et)).setText("销售额");
        ((CheckBox) editor.findViewById(R.id.cb_jc)).setChecked(true);
        ((CheckBox) editor.findViewById(R.id.cb_qx)).setChecked(true);
        ((CheckBox) editor.findViewById(R.id.cb_xhx)).setChecked(true);
        ((CheckBox) editor.findViewById(R.id.cb_scx)).setChecked(true);
        ((RadioButton) editor.findViewById(R.id.rb_align_right)).setChecked(true);
        // The checks after the save expect these three picks to yield a 16-point font, a yellow
        // solid fill and a red font colour.
        pick(R.id.rb_font_size, R.id.rv_font_size, 10);
        pick(R.id.rb_ts, R.id.rv_ts_color, 6);
        pick(R.id.rb_ztys, R.id.rv_ztys_color, 3);
        ((RadioButton) editor.findViewById(R.id.rb_align)).setChecked(true);
        // Choosing the align tool swaps the colour panel for the alignment panel.
        assertEquals(View.GONE, editor.findViewById(R.id.container_ztys_color).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.container_align).getVisibility());
        save();
        // Only the fixed opening of the save toast is compared.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已保存至文件："));

        try (Workbook wb = saved()) {
            XSSFCell cell = (XSSFCell) wb.getSheetAt(0).getRow(0).getCell(0);
            assertEquals("销售额", cell.getStringCellValue());
            assertTrue(cell.getCellStyle().getFont().getBold());
            assertTrue(cell.getCellStyle().getFont().getItalic());
            // POI's underline value 1 is the single underline.
            assertEquals(1, cell.getCellStyle().getFont().getUnderline());
            assertTrue(cell.getCellStyle().getFont().getStrikeout());
            assertEquals(HorizontalAlignment.RIGHT, cell.getCellStyle().getAlignmentEnum());
            assertEquals(16, cell.getCellStyle().getFont().getFontHeightInPoints());
            assertEquals(IndexedColors.YELLOW.getIndex(), cell.getCellStyle().getFillForegroundColor());
            // A fill colour only shows with a solid pattern, so both are checked.
            assertEquals(FillPatternType.SOLID_FOREGROUND, cell.getCellStyle().getFillPatternEnum());
            assertEquals(IndexedColors.RED.getIndex(), cell.getCellStyle().getFont().getColor());
        }
    }

    /**
     * Selects a cell, then types into the edit field that writes to it.
     */
    private void type(int row, int col, String text) {
        tap(row, col);
        ((EditText) editor.findViewById(R.id.et)).setText(text);
    }

    @Test
    public void rowsAndColumnsAreAddedAndDeletedAroundTheSelectedCell() throws Exception {
        openNew();
        type(0, 0, "A");
        type(0, 2, "C");
        // The save writes A into A1 and C into C1, the file the row and column steps below start
        // from.
        save();
        tap(0, 0);
        // The file is read next without another save click, so the insert is expected to write the
        // workbook itself; a new sheet has rows 0 to 49, so one more row makes the last index 50.
        click(R.id.tv_add_top_row);
        try (Workbook wb = saved()) {
            assertEquals("", text(wb.getSheetAt(0), 0, 0));
            assertEquals("A", text(wb.getSheetAt(0), 1, 0));
            assertEquals("C", text(wb.getSheetAt(0), 1, 2));
            assertEquals(50, wb.getSheetAt(0).getLastRowNum());
        }
        // Row 1 now holds A; a row added below it and a column added left of it move A to column 1
        // and C to column 3, and the last row index grows to 51.
        tap(1, 0);
        click(R.id.tv_add_bottom_row);
        tap(1, 0);
        click(R.id.tv_add_left_col);
        try (Workbook wb = saved()) {
            assertEquals(51, wb.getSheetAt(0).getLastRowNum());
            assertEquals("A", text(wb.getSheetAt(0), 1, 1));
            assertEquals("C", text(wb.getSheetAt(0), 1, 3));
        }
        // A column right of column 1 pushes only C, from column 3 to 4.
        tap(1, 1);
        click(R.id.tv_add_right_col);
        try (Workbook wb = saved()) {
            assertEquals("A", text(wb.getSheetAt(0), 1, 1));
            assertEquals("C", text(wb.getSheetAt(0), 1, 4));
        }
        // Deleting column 1 removes A and brings C back to column 3.
        tap(1, 1);
        click(R.id.tv_delete_col);
        try (Workbook wb = saved()) {
            assertEquals("", text(wb.getSheetAt(0), 1, 1));
            assertEquals("C", text(wb.getSheetAt(0), 1, 3));
        }
        // Deleting the empty row 0 moves C up to row 0 and the last row index back to 50.
        tap(0, 0);
        click(R.id.tv_delete_row);
        try (Workbook wb = saved()) {
            assertEquals("C", text(wb.getSheetAt(0), 0, 3));
            assertEquals(50, wb.getSheetAt(0).getLastRowNum());
        }
    }

    /** Opens the user's workbook 库存 for editing; the editor works on a copy in its folder. */
    private void openStock() throws Exception {
        // The source is written to the cache folder, outside the editor's folder, so file() later
        // finds only the editor's copy.
        File source = new File(context.getCacheDir(), "库存.xlsx");
        try (Workbook wb = ExcelHelperTest.stock(); FileOutputStream out = new FileOutputStream(source)) {
            wb.write(out);
        }
        // MODE_EDIT with a path makes the editor work on a copy in its folder, which the file()
        // reads below rely on.
        open(new Intent(context, POIExcelModeActivity.class).putExtra("mode", POIExcelModeActivity.MODE_EDIT)
                .putExtra("path", source.getAbsolutePath()));
    }

    @Test
    public void selectingACellLeavesItAndTypingIntoANewCellKeepsTheText() throws Exception {
        openStock();
        tap(1, 0);
        // Selecting a numeric cell shows its value as text, here 3.7 from row 1.
        assertEquals("3.7", ((EditText) editor.findViewById(R.id.et)).getText().toString());
        tap(2, 0);
        type(0, 3, "新列");
        save();
        try (Workbook wb = saved()) {
            // getNumericCellValue would fail on a text cell, so this proves that selecting and
            // leaving the numeric cells kept them as numbers.
            assertEquals(3.7, wb.getSheetAt(0).getRow(1).getCell(0).getNumericCellValue(), 0);
            assertEquals(12.5, wb.getSheetAt(0).getRow(2).getCell(0).getNumericCellValue(), 0);
            assertEquals("新列", text(wb.getSheetAt(0), 0, 3));
        }
    }

    @Test
    public void aRowIsAddedBelowTheLastRow() throws Exception {
        openStock();
        tap(2, 3);
        // Row 2 is the sheet's last row, so adding below it makes the last index 3 while row 2
        // keeps its note in column 3.
        click(R.id.tv_add_bottom_row);
        try (Workbook wb = saved()) {
            assertEquals(3, wb.getSheetAt(0).getLastRowNum());
            assertEquals("备注", text(wb.getSheetAt(0), 2, 3));
        }
    }

    /** Long-presses the selected sheet's tab and picks an action of its popup. */
    private void sheetAction(int position, String action) {
        RecyclerView sheets = editor.findViewById(R.id.recyclerView);
        StandIn.layout(editor);
        // The long press opens the tab's popup; its content is searched for the action text, which
        // is then clicked.
        sheets.getChildAt(position).performLongClick();
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), action);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sheetsAreAddedRenamedCopiedAndDeletedButNotTheLast() throws Exception {
        openNew();
        sheetAction(0, "删除");
        // Deleting the only sheet is refused with a toast, and the file still has one sheet before
        // the new one is added.
        assertEquals("无法删除最后一个可见工作表", ShadowToast.getTextOfLatestToast());
        click(R.id.iv_new_sheet);
        try (Workbook wb = saved()) {
            assertEquals(2, wb.getNumberOfSheets());
        }
        sheetAction(1, "重命名");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The rename dialog's first text field is found by walking its view tree.
        EditText name = findEditText(dialog.getWindow().getDecorView());
        name.setText("汇总");
        clickText(dialog.getWindow().getDecorView(), "确定");
        try (Workbook wb = saved()) {
            assertEquals("汇总", wb.getSheetName(1));
        }
        sheetAction(1, "复制");
        try (Workbook wb = saved()) {
            assertEquals(3, wb.getNumberOfSheets());
            // The copy is appended as the third sheet, named from the copied sheet's name.
            assertTrue(wb.getSheetName(2).startsWith("汇总"));
        }
        // Deleting is allowed once more than one sheet exists.
        sheetAction(2, "删除");
        try (Workbook wb = saved()) {
            assertEquals(2, wb.getNumberOfSheets());
        }
    }

    /**
     * Depth-first search for the first EditText under view, or null when there is none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anEditWithNoCellSelectedAsksForOne() throws Exception {
        openNew();
        // The save gives a file whose 50 rows, last index 49, the refused insert must leave
        // unchanged.
        save();
        // With no cell tapped, the insert opens a prompt dialog instead of changing the sheet.
        click(R.id.tv_add_top_row);
        View tip = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickText(tip, "请选择单元格");
        try (Workbook wb = saved()) {
            assertEquals(49, wb.getSheetAt(0).getLastRowNum());
        }
    }

    @Test
    public void backAsksAndSaveKeepsTheFileWhileCancelDeletesIt() throws Exception {
        openNew();
        type(0, 0, "保留");
        editor.onBackPressed();
        // Confirming the back dialog saves the typed text and closes the editor.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(editor.isFinishing());
        try (Workbook wb = saved()) {
            assertEquals("保留", text(wb.getSheetAt(0), 0, 0));
        }
        // The saved file is removed so the second openNew leaves exactly one workbook for file().
        file().delete();

        openNew();
        // The working file is found before backing out, because cancelling deletes it.
        File working = file();
        editor.onBackPressed();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        assertTrue(editor.isFinishing());
        assertFalse(working.exists());
    }

    @Test
    public void anExistingFileIsEditedAsACopyAndSharedAfterASave() throws Exception {
        File source = new File(context.getCacheDir(), "预算.xlsx");
        // createWorkBook's first sheet already has row 0 and its cell 0, since the value is
        // written to it directly.
        try (Workbook wb = ExcelHelper.createWorkBook(); FileOutputStream out = new FileOutputStream(source)) {
            wb.getSheetAt(0).getRow(0).getCell(0).setCellValue("原表");
            wb.write(out);
        }
        open(new Intent(context, POIExcelModeActivity.class).putExtra("mode", POIExcelModeActivity.MODE_EDIT)
                .putExtra("path", source.getAbsolutePath()));
        type(0, 1, "新值");
        click(R.id.iv_more);
        // The more button starts a send intent; the read below sees the new value without a save
        // click, so sharing writes the copy first.
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared file goes out as a content uri of the app's file provider, not a raw file
        // path.
        assertEquals("com.norritec.newlearnexcelpro.fileprovider", uri.getAuthority());
        try (Workbook wb = saved()) {
            assertEquals("原表", text(wb.getSheetAt(0), 0, 0));
            assertEquals("新值", text(wb.getSheetAt(0), 0, 1));
        }
        // The source file keeps its empty B1: edits only reach the editor's copy.
        try (Workbook wb = WorkbookFactory.create(new FileInputStream(source))) {
            assertEquals("", text(wb.getSheetAt(0), 0, 1));
        }
    }

    @Test
    public void aFileOfAnotherTypeIsRefused() {
        // A .txt path is refused with a toast and the editor finishes at once.
        open(new Intent(context, POIExcelModeActivity.class).putExtra("mode", POIExcelModeActivity.MODE_EDIT)
                .putExtra("path", "/sdcard/notes.txt"));
        assertEquals("不支持该文件", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }
}
