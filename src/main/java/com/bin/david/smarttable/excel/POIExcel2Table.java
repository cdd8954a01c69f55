package com.bin.david.smarttable.excel;

import android.content.Context;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.table.TableData;
import com.bin.david.smarttable.utils.ExcelHelper;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a workbook file into a SmartTable, one sheet at a time. The workbook is read from the file
 * again for every sheet load, since the editor's save closes it.
 */
public class POIExcel2Table {

    private boolean isAssetsFile;
    private SmartTable<Cell> table;
    private ExcelCallback callback;
    private String path;
    private Workbook workbook;

    public void setIsAssetsFile(boolean isAssetsFile) {
        this.isAssetsFile = isAssetsFile;
    }

    public void initTableConfig(Context context, SmartTable<Cell> table) {
        this.table = table;
    }

    public void setCallback(ExcelCallback callback) {
        this.callback = callback;
    }

    public Workbook getWorkbook() {
        return workbook;
    }

    /**
     * Opens the workbook at path and reports its sheet names. A path with no file yet, a new
     * workbook, starts as ExcelHelper.createWorkBook() written there.
     */
    public void loadSheetList(Context context, String path) {
        this.path = path;
        try {
            if (!isAssetsFile && !new File(path).exists()) {
                Workbook created = ExcelHelper.createWorkBook();
                try (OutputStream out = new FileOutputStream(path)) {
                    created.write(out);
                }
                created.close();
            }
            workbook = read(context);
            List<String> sheets = new ArrayList<>();
            for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
                sheets.add(workbook.getSheetName(i));
            }
            callback.getSheetListSuc(sheets);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the file again and shows the cells of sheet index, every row up to the last and every
     * column up to the widest row's last.
     */
    public void loadSheetContent(Context context, int index) {
        try {
            workbook = read(context);
            Sheet sheet = workbook.getSheetAt(index);
            int columns = 0;
            List<List<Cell>> rows = new ArrayList<>();
            for (int r = 0; r <= sheet.getLastRowNum(); r++) {
                Row row = sheet.getRow(r);
                List<Cell> cells = new ArrayList<>();
                if (row != null) {
                    for (int c = 0; c < row.getLastCellNum(); c++) {
                        cells.add(row.getCell(c));
                    }
                }
                columns = Math.max(columns, cells.size());
                rows.add(cells);
            }
            List<String> columnNames = new ArrayList<>();
            for (int c = 0; c < columns; c++) {
                columnNames.add(ExcelHelper.getReferenceForColumnIndex(c));
            }
            table.setTableData(new TableData<>(columnNames, rows, ExcelHelper::getCellValue));
            callback.getSheetDataSuc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Workbook read(Context context) throws Exception {
        try (InputStream in = isAssetsFile ? context.getAssets().open(path) : new FileInputStream(path)) {
            return WorkbookFactory.create(in);
        }
    }

    public void clear() {
        table = null;
        callback = null;
        workbook = null;
    }
}
