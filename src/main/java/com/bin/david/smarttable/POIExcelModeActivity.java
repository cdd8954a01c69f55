/*
 * Opens an Excel workbook, or starts a new one, and lets the user edit it one sheet at a time in a
 * SmartTable. An opened file is first copied, and a new file gets a generated path; all saves go
 * to that working path in tempFileName. Loading is driven by POIExcel2Table callbacks:
 * loadSheetList leads to getSheetListSuc, which builds the sheet tabs and loads sheet 0, and each
 * sheet load ends in getSheetDataSuc, which caches the workbook and rebinds the cell click
 * listener. A tapped cell becomes mCell; typing, the style panels and the row, column and sheet
 * actions change that cell or its sheet through ExcelHelper. Structural edits follow one order:
 * change the workbook, saveWorkBook, loadSheetContent, then setSelectInvalid to drop the
 * selection.
 */
package com.bin.david.smarttable;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;
import com.bin.david.form.utils.DensityUtils;
import com.bin.david.smarttable.adapter.ColorAdapter;
import com.bin.david.smarttable.adapter.FontSizeAdapter;
import com.bin.david.smarttable.adapter.SheetAdapter;
import com.bin.david.smarttable.bean.PoiColor;
import com.bin.david.smarttable.excel.ExcelCallback;
import com.bin.david.smarttable.excel.POIExcel2Table;
import com.bin.david.smarttable.utils.ExcelHelper;
import com.bin.david.smarttable.utils.FileUtil;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFFont;

public class POIExcelModeActivity extends AppCompatActivity implements ExcelCallback, View.OnClickListener {
    /**
     * Compared with the "mode" intent extra; a launch that carries a data URI is always treated as
     * MODE_EDIT.
     */
    public static int MODE_NEW = 33;
    public static int MODE_EDIT = 34;
    /**
     * The table's rows hold POI Cell objects, and the click listener receives them as its cell
     * argument.
     */
    private SmartTable<Cell> table;
    private RecyclerView recyclerView;
    EditText mEt;
    RadioGroup mRgTool;
    ImageView mIvNewSheet;
    ImageView mIvMore;
    ImageView mIvClose;
    ImageView mIvSave;

    /**
     * Tabs of the mRgTool group; its listener shows the panel that matches the checked tab.
     */
    RadioButton mRbBj;
    RadioButton mRbFontStyle;
    RadioButton mRbAlign;
    RadioButton mRbFontSize;
    RadioButton mRbTs;
    /**
     * Tool panels; setContainerGone hides all of them before one is shown, so at most one is
     * visible.
     */
    ViewGroup mBj;
    ViewGroup mFontStyle;
    ViewGroup mFontSize;
    ViewGroup mTs;
    ViewGroup mZtys;
    /**
     * mAlign is both the alignment panel and the radio group whose clearCheck resets the three
     * alignment buttons.
     */
    RadioGroup mAlign;
    RadioButton mAlignLeft;
    RadioButton mAlignCenter;
    RadioButton mAlignRight;
    /**
     * When a tapped cell is synced, setChecked fires these boxes' change listeners. Those
     * listeners write the same value back into mCell, which is already the new cell by then.
     */
    CheckBox mCbJc;
    CheckBox mCbqx;
    CheckBox mCbXhx;

    // 控制表格的插入和删除
    TextView mTvAddTopRow;
    TextView mTvAddBottomRow;
    TextView mTvAddLeftCol;
    TextView mTvAddRightCol;
    TextView mTvDeleteCol;
    TextView mTvDeleteRow;

    /**
     * Font size list; its index holds a size in points, not a list position.
     */
    FontSizeAdapter mAdapter;
    SheetAdapter mSheetAdapter;
    RecyclerView mRvFont;
    CheckBox mCbscx;

    // 当前文件名
    private String fileName = "";
    // 临时文件名
    private String tempFileName = "";

    /**
     * Row and column of the tapped cell as reported by the table; mSheet is the index of the shown
     * sheet and is used by every getSheetAt call here.
     */
    private int mRow;
    private int mCol;
    private int mSheet;

    /**
     * The loader that reads the file into a Workbook; the workbook field below is the reference
     * cached from it in getSheetDataSuc.
     */
    private POIExcel2Table iExcel2Table;
    private Workbook workbook;

    // 当前选中的Cell
    private Cell mCell;

    private int mode = MODE_NEW;
    private final String TAG = "POIExcelModeActivity";

    /**
     * Guard in saveWorkBook: it is false only while a write is in progress, and a save that starts
     * while it is false is refused with a toast.
     */
    boolean isCanEditing = true;
    /**
     * Makes the first getSheetDataSuc select the first cell of sheet 0.
     */
    boolean fistLoad = true;
    /**
     * True while a tapped cell's text is put into the edit box, so only typing changes a cell.
     */
    boolean selecting;

    /**
     * initView must run before loadingDialog.show(), because initView is where the dialog is
     * built. The file path comes either from the intent's data URI (resolved by getRealFilePath)
     * or from the "path" extra. In edit mode, ExcelHelper.isExcel must return 2, or the activity
     * shows a toast and finishes. The source file is copied to a generated path, and every later
     * save writes only to that copy. The table is then configured, and loading carries on in the
     * callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excel_table);
        initView();
        loadingDialog.show();
        Intent intent = getIntent();
        if (intent != null) {
            Uri fileUri = intent.getData();
            String path = null;
            if (fileUri != null) {
                path = getRealFilePath(this, fileUri);
                mode = MODE_EDIT;
            } else {
                path = intent.getStringExtra("path");
                mode = intent.getIntExtra("mode", MODE_NEW);
            }
            if (path != null) {
                if (TextUtils.isEmpty(path)) {
                    tempFileName = fileName;
                }
            }
            if (mode == MODE_EDIT) {
                int type = ExcelHelper.isExcel(path);
                if (type != 2) {
                    Toast.makeText(this, "不支持该文件", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // From here on, edits and saves touch only newPath, held in tempFileName; the file
                // at path is only read by the copy.
                String newPath = ExcelHelper.generateOutExcelPath(this, type == 1);
                FileUtil.copy(new File(path), new File(newPath));
                tempFileName = newPath;
                Log.d(TAG, "编辑文件");
            } else if (mode == MODE_NEW) {
                String newPath = ExcelHelper.generateOutExcelPath(this, false);
                tempFileName = newPath;
                Log.d(TAG, "新建文件");
            }
        }
        // 15sp is converted to pixels and set as the default before initTableConfig sets up the
        // table.
        FontStyle.setDefaultTextSize(DensityUtils.sp2px(this, 15));
        recyclerView = findViewById(R.id.recyclerView);
        mEt = findViewById(R.id.et);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        table = findViewById(R.id.table);
        iExcel2Table = new POIExcel2Table();

        // tempFileName is a file-system path, so the loader is told not to read from assets.
        iExcel2Table.setIsAssetsFile(false);
        iExcel2Table.initTableConfig(this, table);
        // The callback must be set before loadSheetList, because the sheet list and sheet data
        // arrive through it.
        iExcel2Table.setCallback(this);

        // 加载表
        iExcel2Table.loadSheetList(this, tempFileName);

        mEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i(TAG, "beforeTextChanged:" + s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i(TAG, "onTextChanged:" + s.toString());
                if (selecting) {
                    return;
                }
                // 更新当前Cell的值

                Workbook mWorkbook = iExcel2Table.getWorkbook();
                Row row;
                try {
                    row = mWorkbook.getSheetAt(mSheet).getRow(mRow);
                } catch (Exception e) {
                    e.printStackTrace();
                    row = null;
                }
                // This runs before checkCell, so typing into a row that does not exist returns
                // without showing the tip.
                if(row == null){
                    return;
                }
                if(!checkCell()){
                    return;
                }
                mCell.setCellValue(s.toString());
                table.invalidate();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Refreshes the table's data when the IME action key is pressed; returning false leaves
        // the default handling of the action in place.
        mEt.setOnEditorActionListener((v, actionId, event) -> {
            Log.e("输入完点击确认执行该方法","输入结束");
            table.notifyDataChanged();
            return false;
        });
    }

    /**
     * Releases the loader and closes the cached workbook without saving; saving happens only
     * through the back dialog, the save button, sheet switches and edits.
     */
    @Override
    protected void onDestroy() {
        if (iExcel2Table != null) {
            iExcel2Table.clear();
        }
        if (workbook != null) {
            try {
                workbook.close();
                workbook = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        iExcel2Table = null;
        super.onDestroy();
    }

    @Override
    public void getSheetListSuc(List<String> sheets) {
        recyclerView.setHasFixedSize(true);
        mSheetNames = sheets;
        if (sheets != null && sheets.size() > 0) {
            mSheetAdapter = new SheetAdapter(sheets);
            mSheetAdapter.setOnItemClickListener((adapter, view, position) -> {
                loadingDialog.show();

                // Writes pending edits of the current sheet to the temp file before the other
                // sheet is loaded.
                saveWorkBook();
                mSheetAdapter.setSelectPosition(position);
                // 点击切换了sheet
                iExcel2Table.loadSheetContent(this, position);
                mSheet = position;
                // 修改后，清除之前设置的值
                setSelectInvalid();
            });
            mSheetAdapter.setOnItemLongClickListener((adapter, view, position) -> {
                // The rename, copy and delete actions all work on mSheet, so the menu is allowed
                // only for the tab being shown.
                if (mSheet != position) {
                    return false;
                }
                showSheetActionPopup(view);
                return false;
            });
            recyclerView.setAdapter(mSheetAdapter);
            // 默认选中第0个
            iExcel2Table.loadSheetContent(this, 0);
        }
    }

    /**
     * Called from getSheetDataSuc after every sheet load, so the listener is bound to the table
     * data of the sheet now shown; it does nothing when the table has no data yet.
     */
    private void setCellListenner() {
        TableData<Cell> tableData = table.getTableData();
        if (tableData == null) {
            return;
        }
        tableData.setOnItemClickListener((column, value, cell, col, row) -> {
            Log.i(TAG, "ItemClickL:" + value);
            // 当修改的时候，cell是空的
            if (cell == null && workbook != null) {
                try {
                    Log.i(TAG, "创建Cell:" + value + "col:" + col + ",row" + row);
                    Row ro = workbook.getSheetAt(mSheet).getRow(row);
                    if(ro == null){
                        return;
                    }
                    cell = ro.createCell(col);
                    saveWorkBook();
                    iExcel2Table.loadSheetContent(POIExcelModeActivity.this, mSheet);
                    cell = workbook.getSheetAt(mSheet).getRow(row).getCell(col);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // A null cell fails instanceof, so a tap whose cell could not be created leaves the
            // previous selection unchanged.
            if (cell instanceof Cell) {
                Cell c = ((Cell) cell);
                mCell = c;
                mCol = col;
                mRow = row;
                // setText fires the TextWatcher; while selecting it writes nothing into the cell.
                selecting = true;
                // Sets selecting around setText; see the field's comment.
                mEt.setText(value);
                selecting = false;
                // 更新 样式菜单
                if (cell instanceof XSSFCell ){
                    XSSFCell cell2 = (XSSFCell) cell;
                    XSSFFont font = cell2.getCellStyle().getFont();
                    mCbJc.setChecked(font.getBold());
                    mCbqx.setChecked(font.getItalic());
                    // Underline counts as on only for the single underline; double and
                    // accounting underlines show as off.
                    mCbXhx.setChecked(font.getUnderline() == XSSFFont.U_SINGLE);
                    mCbscx.setChecked(font.getStrikeout());
                    // 对齐
                    HorizontalAlignment alignmentEnum = cell2.getCellStyle().getAlignmentEnum();
                    // The check is cleared first, so a cell aligned other than left, right or
                    // center shows no alignment button checked. Unchecking only fires listeners
                    // with isChecked false, and those write nothing.
                    mAlign.clearCheck();
                    Log.i(TAG, "alignmentEnum:" + alignmentEnum);
                    if (alignmentEnum == HorizontalAlignment.LEFT) {
                        mAlignLeft.setChecked(true);
                    } else if (alignmentEnum == HorizontalAlignment.RIGHT) {
                        mAlignRight.setChecked(true);
                    } else if (alignmentEnum == HorizontalAlignment.CENTER) {
                        mAlignCenter.setChecked(true);
                    } else {
                        mAlignCenter.setChecked(false);
                        mAlignRight.setChecked(false);
                        mAlignLeft.setChecked(false);
                    }
                    // The point size goes straight into setIndex. For example, an 11-pt font marks
                    // the entry 11, which is at list position 5 because the list starts at 6.
                    short fontSize = font.getFontHeightInPoints();
                    mAdapter.setIndex(fontSize);
                    mAdapter.notifyDataSetChanged();

                }
            }
        });
    }

    /**
     * Sheet names in tab order; new, copy, delete and rename update it so that position i names
     * workbook sheet i.
     */
    private List<String> mSheetNames;


    @Override
    public void getSheetDataSuc() {
        // 清除选中的Cell
        mCell = null;
        mEt.requestFocus();
        setCellListenner();
        // 获取内部数据
        workbook = this.iExcel2Table.getWorkbook();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // 第一次加载默认选中第0行第0列
        if (fistLoad) {
            try {
                mCell = workbook.getSheetAt(0).getRow(0).getCell(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            fistLoad = false;
        }

    }

    /**
     * Back never leaves directly; the save dialog decides.
     */
    @Override
    public void onBackPressed() {
        performShowSaveDialog();
    }

    /**
     * 退出询问
     */
    private void performShowSaveDialog() {
        // Confirm saves to tempFileName and then runs the default back behaviour. Cancel closes
        // the workbook, deletes tempFileName and finishes, but only when a workbook has been
        // cached; otherwise the dialog closes and the activity stays. In edit mode the deleted
        // file is the copy, not the file that was opened.
        showDialog("提示", "是否保存改文件" + tempFileName + "？", new Callback() {
            @Override
            public void bizOne() {
                // 保存返回
                saveWorkBook();
                POIExcelModeActivity.super.onBackPressed();
            }

            @Override
            public void bizTwo() {
                // 不保存返回
                if (workbook != null) {
                    try {
                        workbook.close();
                        FileUtil.deleteFile(tempFileName);
                        POIExcelModeActivity.this.finish();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The first action ("取消") dismisses and then calls bizTwo; the second ("确定") calls bizOne and
     * then dismisses.
     */
    private void showDialog(String title, String body, Callback callback) {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(POIExcelModeActivity.this)
                .setTitle(title)
                .setMessage(body)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.bizTwo();
                        }
                    }
                })
                .addAction(0, "确定", 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        if (callback != null) {
                            callback.bizOne();
                        }
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    // 保存当前文件
    private void saveWorkBook() {
        // Writes the loader's workbook to tempFileName, replacing its contents. It does nothing
        // when the loader or its workbook is null. After the write, both the stream and the
        // workbook are closed, and callers then reload the sheet with loadSheetContent. Any
        // exception is printed and the guard flag is set back to true.
        if (iExcel2Table == null) {
            return;
        }
        Workbook workbook = iExcel2Table.getWorkbook();
        if (workbook == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            if (isCanEditing == false) {
                Toast.makeText(POIExcelModeActivity.this, "加载中...", Toast.LENGTH_SHORT).show();
                return;
            }
            isCanEditing = false;
            out = new FileOutputStream(new File(tempFileName));
            workbook.write(out);
            out.flush();
            out.close();
            workbook.close();
            isCanEditing = true;

            try {
                // Asks the media scanner to index the saved file under the Excel MIME type; the
                // completion callback ignores the result.
                MediaScannerConnection.scanFile(POIExcelModeActivity.this, new String[]{tempFileName}, new String[]{"application/vnd.ms-excel"}, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
            } catch (Exception x) {
                x.printStackTrace();
                isCanEditing = true;
            }

        } catch (Exception i) {
            i.printStackTrace();
            System.out.println(i.getMessage());
            isCanEditing = true;
        }
    }

    // 删除行
    public void deleteRow2() {
        // The row to delete comes from mCell's own row index. The workbook is changed, saved and
        // reloaded, and then the selection is dropped, because mCell would point into the reloaded
        // data.
        if(!checkCell()){
            return;
        }
        loadingDialog.show();
        try {
            ExcelHelper.removeRow(workbook.getSheetAt(mSheet), mCell.getRowIndex());
            saveWorkBook();
            iExcel2Table.loadSheetContent(POIExcelModeActivity.this, mSheet);
            setSelectInvalid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 删除列
    public void deleteCol() {
        // The column to delete is mCol, the column the table reported for the last tap, rather
        // than the cell's own index.
        if(!checkCell()){
            return;
        }
        try {
            int column = mCol;
            loadingDialog.show();
            ExcelHelper.deleteColumn(workbook.getSheetAt(mSheet), column);
            saveWorkBook();
            iExcel2Table.loadSheetContent(POIExcelModeActivity.this, mSheet);
            setSelectInvalid();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showSheetActionPopup(View view) {
        // A popup of 56dp items kept 20dp from the screen edges, offering rename, copy and delete
        // for the sheet in mSheet.
        QMUIPopups.quickAction(this,
                QMUIDisplayHelper.dp2px(this, 56),
                QMUIDisplayHelper.dp2px(this, 56))
                .shadow(true)
                .edgeProtection(QMUIDisplayHelper.dp2px(this, 20))
                .addAction(new QMUIQuickAction.Action().text("重命名").onClick((quickAction, action, position) -> {
                    quickAction.dismiss();
                    showEditSheetNameDialog();
                }))
                .addAction(new QMUIQuickAction.Action().text("复制").onClick((quickAction, action, position) -> {
                    cpSheet(quickAction);
                }))
                .addAction(new QMUIQuickAction.Action().text("删除").onClick((quickAction, action, position) -> {
                    deleteSheet(quickAction);
                }))
                .show(view);
    }

    /**
     * 复制
     */
    private void cpSheet(QMUIQuickAction action) {
        // cloneSheet appends the copy as the last sheet, so its index is the new count minus one.
        // For example, copying sheet 1 of 3 gives a count of 4, and mSheet becomes 3. The tab list
        // gets the clone's name, and that sheet is selected and loaded.
        action.dismiss();
        try {
            if (workbook != null) {
                loadingDialog.show();
                // 复制当前的工作表
                Sheet sheet = workbook.cloneSheet(mSheet);
                saveWorkBook();
                // 更新数据
                int nums = workbook.getNumberOfSheets();
                String sheetName = sheet.getSheetName();
                mSheetNames.add(sheetName);
                mSheet = nums - 1;
                mSheetAdapter.setSelectPosition(nums - 1);
                iExcel2Table.loadSheetContent(POIExcelModeActivity.this, nums - 1);
                setSelectInvalid();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除表
     */
    private void deleteSheet(QMUIQuickAction action) {
        // The method refuses when only one sheet is left. After removal it selects nums - 2, which
        // is the last remaining sheet: deleting index 1 of 4 leaves 3 sheets, and mSheet becomes
        // 2.
        action.dismiss();
        try {
            if (workbook != null) {
                int nums = workbook.getNumberOfSheets();
                if (nums == 1) {
                    Toast.makeText(POIExcelModeActivity.this, "无法删除最后一个可见工作表", Toast.LENGTH_SHORT).show();
                    return;
                }
                loadingDialog.show();
                workbook.removeSheetAt(mSheet);
                saveWorkBook();
                mSheetNames.remove(mSheet);
                mSheet = nums - 2;
                mSheetAdapter.setSelectPosition(mSheet);
                iExcel2Table.loadSheetContent(POIExcelModeActivity.this, mSheet);
                setSelectInvalid();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEditSheetNameDialog() {
        // Empty input keeps the dialog open with no change. reNameSheet returns true only after a
        // failure, when it has already dismissed the dialog; otherwise the dialog is dismissed
        // here.
        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(POIExcelModeActivity.this);
        builder.setTitle("提示")
                .setPlaceholder("在此输入工作簿名称")
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", (dialog, index) -> {
                    CharSequence text = builder.getEditText().getText();
                    if (text != null && text.length() > 0) {
                        if (reNameSheet(dialog, text)) return;
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * 重命名sheet
     */
    private boolean reNameSheet(QMUIDialog dialog, CharSequence text) {
        if (workbook != null) {
            String newName = text.toString();
            try {
                // POI throws when the name is already used by another sheet. The exception lands
                // in the catch before the name list is changed.
                workbook.setSheetName(mSheet, newName);
                // The name is replaced in place so that list positions stay aligned with sheet
                // indexes.
                mSheetNames.remove(mSheet);
                mSheetNames.add(mSheet, newName);
                loadingDialog.show();
                saveWorkBook();
                iExcel2Table.loadSheetContent(POIExcelModeActivity.this, mSheet);
                mSheetAdapter.setSelectPosition(mSheet);
            } catch (Exception e) {
                e.printStackTrace();
                dialog.dismiss();
                return true;
            }
        }
        return false;
    }

    /**
     * loadingDialog is shown before each reload and dismissed in getSheetDataSuc; tipDialog is the
     * "select a cell" tip that checkCell shows.
     */
    QMUITipDialog tipDialog;
    QMUITipDialog loadingDialog;

    /**
     * Builds the font size list (6 to 59 points, 54 entries), the two colour palettes, the toolbar
     * and the insert and delete actions, the panel switching and the style listeners, and finally
     * the two dialogs. onCreate depends on that last step.
     */
    private void initView() {
        mRvFont = findViewById(R.id.rv_font_size);
        List<Integer> mData = new ArrayList<>();
        for (int i = 6; i < 60; i++) {
            mData.add(i);
        }
        mAdapter = new FontSizeAdapter(R.layout.item_font_size, mData);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvFont.setLayoutManager(manager);
        mRvFont.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The size value, not the position, is stored and then read back as a short for
            // ExcelHelper.setFontSize.
            mAdapter.setIndex(mData.get(position));
            mAdapter.notifyDataSetChanged();
            ExcelHelper.setFontSize(mCell, workbook, (short) mAdapter.getIndex());
            table.invalidate();
        });
        // 替换背景色
        RecyclerView recyclerViewTsColor = findViewById(R.id.rv_ts_color);
        // Each PoiColor pairs a POI indexed colour with a hex value; a click on this palette sets
        // the selected cell's fill foreground colour.
        List<PoiColor> poiColors = new ArrayList<>();
        poiColors.add(new PoiColor(IndexedColors.BLACK.getIndex(), "#000000"));
        poiColors.add(new PoiColor(IndexedColors.GREY_80_PERCENT.getIndex(), "#333333"));
        poiColors.add(new PoiColor(IndexedColors.GREY_40_PERCENT.getIndex(), "#969696"));

        poiColors.add(new PoiColor(IndexedColors.RED.getIndex(), "#eb3323"));
        poiColors.add(new PoiColor(IndexedColors.DARK_RED.getIndex(), "#75140c"));
        poiColors.add(new PoiColor(IndexedColors.ORANGE.getIndex(), "#ee6f2e"));

        poiColors.add(new PoiColor(IndexedColors.YELLOW.getIndex(), "#fffe55"));
        poiColors.add(new PoiColor(IndexedColors.LIGHT_GREEN.getIndex(), "#d7fdd1"));
        poiColors.add(new PoiColor(IndexedColors.GREEN.getIndex(), "#25A83D"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ColorAdapter colorAdapter = new ColorAdapter(R.layout.item_color, poiColors);
        recyclerViewTsColor.setAdapter(colorAdapter);
        recyclerViewTsColor.setLayoutManager(layoutManager);
        colorAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if(!checkCell()){
                return;
            }
            ExcelHelper.setFillForegroundColor(mCell, workbook, poiColors.get(position).getIndex());
            table.invalidate();
        });

        // 字体颜色
        RecyclerView recyclerViewZtysColor = findViewById(R.id.rv_ztys_color);
        // The font colour palette. Its click handler looks the colour up in poiColors, the
        // background list; both lists hold the same colours in the same order, so a position picks
        // the same colour from either.
        List<PoiColor> poiColorAs = new ArrayList<>();
        poiColorAs.add(new PoiColor(IndexedColors.BLACK.getIndex(), "#000000"));
        poiColorAs.add(new PoiColor(IndexedColors.GREY_80_PERCENT.getIndex(), "#333333"));
        poiColorAs.add(new PoiColor(IndexedColors.GREY_40_PERCENT.getIndex(), "#969696"));

        poiColorAs.add(new PoiColor(IndexedColors.RED.getIndex(), "#eb3323"));
        poiColorAs.add(new PoiColor(IndexedColors.DARK_RED.getIndex(), "#75140c"));
        poiColorAs.add(new PoiColor(IndexedColors.ORANGE.getIndex(), "#ee6f2e"));

        poiColorAs.add(new PoiColor(IndexedColors.YELLOW.getIndex(), "#fffe55"));
        poiColorAs.add(new PoiColor(IndexedColors.LIGHT_GREEN.getIndex(), "#d7fdd1"));
        poiColorAs.add(new PoiColor(IndexedColors.GREEN.getIndex(), "#25A83D"));
        LinearLayoutManager layoutManagerA = new LinearLayoutManager(this);
        layoutManagerA.setOrientation(LinearLayoutManager.HORIZONTAL);
        ColorAdapter colorAdapterA = new ColorAdapter(R.layout.item_color, poiColorAs);
        recyclerViewZtysColor.setLayoutManager(layoutManagerA);
        recyclerViewZtysColor.setAdapter(colorAdapterA);
        colorAdapterA.setOnItemChildClickListener((adapter, view, position) -> {
            if(!checkCell()){
                return;
            }
            ExcelHelper.setFontColor(mCell, workbook, poiColors.get(position).getIndex());
            table.invalidate();
        });

        mIvNewSheet = findViewById(R.id.iv_new_sheet);
        mIvMore = findViewById(R.id.iv_more);

        // 底部背景菜单
        mRgTool = findViewById(R.id.rg_tool);

        // 顶部导航
        mIvClose = findViewById(R.id.iv_cloese);
        mIvSave = findViewById(R.id.iv_save);

        mRbBj = findViewById(R.id.rb_bj);
        mRbFontStyle = findViewById(R.id.rb_font_style);
        mRbAlign = findViewById(R.id.rb_align);
        mRbFontSize = findViewById(R.id.rb_font_size);
        mRbTs = findViewById(R.id.rb_ts);
        mBj = findViewById(R.id.container_bj);
        mFontStyle = findViewById(R.id.container_font_style);
        mFontSize = findViewById(R.id.container_font_size);
        mTs = findViewById(R.id.container_ts_colo);
        mAlign = findViewById(R.id.container_align);
        mZtys = findViewById(R.id.container_ztys_color);
        mAlignLeft = findViewById(R.id.rb_align_left);
        mAlignCenter = findViewById(R.id.rb_align_center);
        mAlignRight = findViewById(R.id.rb_align_right);
        mCbJc = findViewById(R.id.cb_jc);
        mCbqx = findViewById(R.id.cb_qx);
        mCbXhx = findViewById(R.id.cb_xhx);
        mCbscx = findViewById(R.id.cb_scx);

        mTvAddTopRow = findViewById(R.id.tv_add_top_row);
        mTvAddBottomRow = findViewById(R.id.tv_add_bottom_row);

        mTvAddLeftCol = findViewById(R.id.tv_add_left_col);
        mTvAddRightCol = findViewById(R.id.tv_add_right_col);

        mTvDeleteCol = findViewById(R.id.tv_delete_col);
        mTvDeleteRow = findViewById(R.id.tv_delete_row);

        // A sheet can be added only once a workbook has been cached by a finished load.
        mIvNewSheet.setOnClickListener(v -> {
            if (workbook != null) {
                performNewSheet();
            }
        });

        mIvMore.setOnClickListener(v -> {
            share(v);
        });

        mIvClose.setOnClickListener(v -> {
            onBackPressed();
        });

        // Saves and reloads the current sheet, then reports the saved path.
        mIvSave.setOnClickListener(v -> {
            loadingDialog.show();
            saveWorkBook();
            iExcel2Table.loadSheetContent(POIExcelModeActivity.this, mSheet);
            Toast.makeText(this, "已保存至文件：" + tempFileName, Toast.LENGTH_SHORT).show();
        });

        // 添加行
        mTvAddTopRow.setOnClickListener(v -> {
            // Rows from the tapped row to the last row move down by one, copying row heights. A
            // new row is then created at the freed index with 24 blank cells (columns 0 to 23).
            // For example, tapping row 4 moves rows 4 and below to 5 and below, and the new row is
            // 4.
            Log.d("TAG", "mTvAddTopRow:" + mCell);
            if(!checkCell()){
                return;
            }
            loadingDialog.show();
            int rowIndex = mCell.getRowIndex();
            Sheet sheetAt = workbook.getSheetAt(mSheet);
            sheetAt.shiftRows(rowIndex, sheetAt.getLastRowNum(), 1, true, false);
            Row row = sheetAt.createRow(rowIndex);
            for (int i = 0; i < 24; i++) {
                row.createCell(i);
            }
            saveWorkBook();
            iExcel2Table.loadSheetContent(POIExcelModeActivity.this, mSheet);
            setSelectInvalid();
        });
        mTvAddBottomRow.setOnClickListener(v -> {
            if(!checkCell()){
                return;
            }
            loadingDialog.show();
            // The new row goes just under the tapped row. For example, when row 9 is the last row
            // and it is tapped, row 10 is created with no shift.
            int rowIndex = mCell.getRowIndex() + 1;
            Sheet sheetAt = workbook.getSheetAt(mSheet);
            // Below the last row there is nothing to move.
            if (rowIndex <= sheetAt.getLastRowNum()) {
                sheetAt.shiftRows(rowIndex, sheetAt.getLastRowNum(), 1, true, false);
            }
            Row row = sheetAt.createRow(rowIndex);
            for (int i = 0; i < 24; i++) {
                row.createCell(i);
            }
            saveWorkBook();
            iExcel2Table.loadSheetContent(POIExcelModeActivity.this, mSheet);
            setSelectInvalid();
        });

        // The new column goes at the tapped column's index, which pushes that column right; the
        // right-hand insert below uses the index plus one. On an exception, no save or reload
        // happens.
        mTvAddLeftCol.setOnClickListener(v -> {
            if(!checkCell()){
                return;
            }
            loadingDialog.show();
            try {
                ExcelHelper.insertNewColumnBefore(workbook, mSheet, mCell.getColumnIndex());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            saveWorkBook();
            iExcel2Table.loadSheetContent(POIExcelModeActivity.this, mSheet);
            setSelectInvalid();
        });
        mTvAddRightCol.setOnClickListener(v -> {
            if(!checkCell()){
                return;
            }
            loadingDialog.show();
            try {
                ExcelHelper.insertNewColumnBefore(workbook, mSheet, mCell.getColumnIndex() + 1);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            saveWorkBook();
            iExcel2Table.loadSheetContent(POIExcelModeActivity.this, mSheet);
            setSelectInvalid();
        });

        mTvDeleteRow.setOnClickListener(v -> deleteRow2());
        mTvDeleteCol.setOnClickListener(v -> deleteCol());

        // Every tab change hides all panels first, so only the panel of the checked tab remains
        // visible.
        mRgTool.setOnCheckedChangeListener((group, checkedId) -> {
            Log.d("checkedId", String.valueOf(checkedId));
            setContainerGone();
            if (checkedId == R.id.rb_bj) {
                mBj.setVisibility(View.VISIBLE);
            } else if (checkedId == R.id.rb_font_style) {
                mFontStyle.setVisibility(View.VISIBLE);
            } else if (checkedId == R.id.rb_font_size) {
                mFontSize.setVisibility(View.VISIBLE);
            } else if (checkedId == R.id.rb_align) {
                mAlign.setVisibility(View.VISIBLE);
            } else if (checkedId == R.id.rb_ts) {
                mTs.setVisibility(View.VISIBLE);
            } else if (checkedId == R.id.rb_ztys) {
                mZtys.setVisibility(View.VISIBLE);
            }
        });

        // 添加监听
        mAlignLeft.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(!checkCell()){
                return;
            }
            if (isChecked) {
                ExcelHelper.setAlign( HorizontalAlignment.LEFT, mCell , workbook);
                table.invalidate();
            }
        });
        mAlignRight.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(!checkCell()){
                return;
            }
            if (isChecked) {
                ExcelHelper.setAlign(HorizontalAlignment.RIGHT, mCell, workbook);
                table.invalidate();
            }
        });
        mAlignCenter.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!checkCell()) {
                return;
            }
            if (isChecked) {
                ExcelHelper.setAlign(HorizontalAlignment.CENTER,mCell, workbook);
                table.invalidate();
            }
        });

        // 修改字体样式
        mCbJc.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(!checkCell()){
                return;
            }
            if (workbook != null) {
                ExcelHelper.setFontBold(mCell, workbook, isChecked);
                table.invalidate();
            }
        });
        mCbqx.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(!checkCell()){
                return;
            }
            if (workbook != null) {
                ExcelHelper.setFontItalic(mCell, workbook, isChecked);
                table.invalidate();
            }
        });
        mCbXhx.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(!checkCell()){
                return;
            }
            if (workbook != null) {
                ExcelHelper.setFontUnderline(mCell, workbook, isChecked);
                table.invalidate();
            }
        });
        mCbscx.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(!checkCell()){
                return;
            }
            if (workbook != null) {
                ExcelHelper.setFontStrikeout(mCell, workbook, isChecked);
                table.invalidate();
            }
        });
        // Built last in initView; onCreate shows loadingDialog right after initView returns.
        loadingDialog = new QMUITipDialog.Builder(POIExcelModeActivity.this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create();
        tipDialog = new QMUITipDialog.Builder(this)
                .setTipWord("请选择单元格")
                .create();
    }

    /**
     * The sheet count is read before the sheet is created, so the new sheet's index equals the old
     * count. For example, 2 sheets give a new sheet at index 2. The tab is selected at the end of
     * the name list, which matches that index.
     */
    private void performNewSheet() {
        // 创建sheet
        try {
            int nums = workbook.getNumberOfSheets();
            loadingDialog.show();
            Sheet sheet = ExcelHelper.createSheet(workbook);
            saveWorkBook();
            mSheet = nums;
            mSheetNames.add(sheet.getSheetName());
            mSheetAdapter.setSelectPosition(mSheetNames.size() - 1);
            iExcel2Table.loadSheetContent(POIExcelModeActivity.this, mSheet);
            setSelectInvalid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setContainerGone() {
        mBj.setVisibility(View.GONE);
        mFontStyle.setVisibility(View.GONE);
        mFontSize.setVisibility(View.GONE);
        mTs.setVisibility(View.GONE);
        mAlign.setVisibility(View.GONE);
        mZtys.setVisibility(View.GONE);
    }

    /**
     * Clears mCell and the table's click highlight, so the next edit needs a new tap; mRow, mCol
     * and the edit box text are left as they are.
     */
    private void setSelectInvalid() {
        mCell = null;
        table.getProvider().setClickPointInvalid();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * With no cell selected, it shows the tip, hides it one second later through a runnable posted
     * on the edit box, and returns false.
     */
    private boolean checkCell() {
        if (mCell == null) {
            tipDialog.show();
            mEt.postDelayed(() -> {
                    tipDialog.dismiss();
            },1000);
            return false;
        }
        return true;
    }

    // 分享文件
    private void share(View view) {
        // Saves and reloads first so that the shared file has the latest edits. The FileProvider
        // authority is the package name plus ".fileprovider", and the read-permission flag lets
        // the receiving app open the content URI.
        saveWorkBook();
        iExcel2Table.loadSheetContent(POIExcelModeActivity.this, mSheet);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        File file = new File(tempFileName);//这里面的内容是要分享文件的本地路径;
        Uri uri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", file);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sharingIntent.setType("application/vnd.ms-excel");
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(sharingIntent);
    }


    /**
     * A URI with no scheme or a file scheme gives its path. A content URI is queried for the
     * MediaStore DATA column. Any other scheme, a null cursor, an empty cursor or a missing column
     * gives null.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * showDialog calls bizOne for its confirm action and bizTwo for its cancel action.
     */
    public interface Callback {
        void bizOne();

        void bizTwo();
    }
}
