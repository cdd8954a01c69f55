/*
 * Static Apache POI helpers for reading, styling and reshaping spreadsheet cells, plus Android
 * path choices for saved workbooks. getCellValue turns any cell into display text. The cell-level
 * font, fill and alignment helpers clone the cell's current style, attach a fresh font copy from
 * cpFont where needed, and assign the clone, so other cells sharing the old style keep their look.
 * Column and row edits move cells by removing and recreating them through cloneCell.
 * insertNewColumnBefore also rewrites formula references with updateFormula and
 * getReferenceForColumnIndex. getExcelDir and generateOutExcelPath pick where workbooks are
 * written.
 */
package com.bin.david.smarttable.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFFormulaEvaluator;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 此处描述了excel相关的操作，各个操作之间本质上独立。
 */

public class ExcelHelper {
    private static String innerExcelPath;
    private static final char BASE = 26;
    private static final char LETTERS_IN_EN_ALFABET = 26;
    private static final char A_LETTER = 'A';
    private static final String TAG = "ExcelHelper";
    /**
     * Matches a cell reference such as A1, $B$2 or AB12: group 1 is an optional $, group 2 the one
     * to three column letters, and group 3 the row with its optional $. The lookbehind rejects
     * letters that follow a word character or dot, and the lookahead rejects a match followed by a
     * word character or "(", so text like LOG10( is not taken as a reference.
     */
    private static final Pattern CELL_REFERENCE = Pattern.compile("(?<![\\w.])(\\$?)([A-Z]{1,3})(\\$?\\d+)(?![\\w(])");

    /**
     * Returns an empty string for blank cells and for date cells whose date is null. Error cells
     * and unrecognised types get fixed placeholder labels instead of a value. The cell must be
     * non-null, since its type is read first.
     */
    public static String getCellValue(Cell cell) {
        String value = "";
        switch (cell.getCellType()) {
            case Cell.CELL_TYPE_BOOLEAN:
                value = "" + cell.getBooleanCellValue();
                break;
            // The formula text is the fallback; for HSSF and XSSF cells a numeric result replaces
            // it, so a formula that yields a string or boolean or fails to evaluate keeps showing
            // its formula text.
            case Cell.CELL_TYPE_FORMULA:
                value = cell.getCellFormula();
                if (cell instanceof HSSFCell) {
                    HSSFCell hssf = (HSSFCell) cell;
                    HSSFWorkbook wb = hssf.getSheet().getWorkbook();
                    HSSFFormulaEvaluator evaluator = wb.getCreationHelper().createFormulaEvaluator();
                    try {
                        // A fresh evaluator is built on every call. Its numeric result goes
                        // through String.valueOf, so a formula giving 3 shows "3.0", unlike a
                        // plain numeric cell holding 3, which shows "3".
                        CellValue result = evaluator.evaluate(cell);
                        if (result.getCellType() == Cell.CELL_TYPE_NUMERIC) {
                            value = String.valueOf(result.getNumberValue());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (cell instanceof XSSFCell) {
                    XSSFCell xssf = (XSSFCell) cell;
                    XSSFWorkbook wb = xssf.getSheet().getWorkbook();
                    XSSFFormulaEvaluator evaluator = wb.getCreationHelper().createFormulaEvaluator();
                    try {
                        CellValue result = evaluator.evaluate(cell);
                        if (result.getCellType() == Cell.CELL_TYPE_NUMERIC) {
                            value = String.valueOf(result.getNumberValue());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case Cell.CELL_TYPE_STRING:
                value = cell.getStringCellValue();
                break;
            // Date-formatted numbers print as yyyy-MM-dd. Other numbers keep their decimals, and
            // whole numbers show no ".0".
            case Cell.CELL_TYPE_NUMERIC:
                String numberValue = "" + cell.getNumericCellValue();
                // The check takes any Cell, so XSSF cells are tested for date formats too.
                if (HSSFDateUtil.isCellDateFormatted(cell)) {
                    Date date = cell.getDateCellValue();
                    if (date != null) {
                        value = new SimpleDateFormat("yyyy-MM-dd").format(date);
                    }
                } else {
                    // The pattern keeps up to ten decimals and rounds past that, so 1.5 gives
                    // "1.5" and 1/3 gives "0.3333333333".
                    value = new DecimalFormat("0.##########").format(cell.getNumericCellValue());
                }
                break;
            case Cell.CELL_TYPE_BLANK:
                break;
            case Cell.CELL_TYPE_ERROR:
                value = "非法字符";
                break;
            default:
                value = "未知类型";
                break;

        }
        return value;
    }

    /**
     * Maps a small code to an indexed color: 0 grey 40%, 1 black, 2 light cornflower blue, 3
     * yellow, 4 red. Any other code returns without touching the font. The font is changed in
     * place, so every style using it changes too.
     */
    public static void setFontColorTest(int color, Font xf) {
        if (color == 0) {
            xf.setColor(HSSFColor.GREY_40_PERCENT.index);
            return;
        }
        if (color == 1) {
            xf.setColor(HSSFColor.BLACK.index);
            return;
        }
        if (color == 2) {
            xf.setColor(HSSFColor.LIGHT_CORNFLOWER_BLUE.index);
            return;
        }
        if (color == 3) {
            xf.setColor(HSSFColor.YELLOW.index);
            return;
        }
        if (color == 4) {
            xf.setColor(HSSFColor.RED.index);
            return;
        }
    }

    /**
     * Builds a new font in wb carrying the old font's bold, charset, color, size, name, strikeout,
     * underline and italic. A style can then take a changed font without altering the shared
     * original. Returns null if either argument is null.
     */
    public static Font cpFont(Font oldFont, Workbook wb) {
        if (oldFont == null || wb == null) {
            return null;
        }
        Font newFont = wb.createFont();
        newFont.setBold(oldFont.getBold());
        newFont.setCharSet(oldFont.getCharSet());
        newFont.setBold(oldFont.getBold());
        newFont.setColor(oldFont.getColor());
        newFont.setFontHeight(oldFont.getFontHeight());
        newFont.setFontName(oldFont.getFontName());
        newFont.setStrikeout(oldFont.getStrikeout());
        newFont.setUnderline(oldFont.getUnderline());
        newFont.setFontHeightInPoints(oldFont.getFontHeightInPoints());
        newFont.setItalic(oldFont.getItalic());
        return newFont;
    }

    /**
     * Prefers <external storage>/<defaultDir>/<package name> when external storage is mounted,
     * creating it if needed. If storage is not mounted or that folder can't be made, it falls back
     * to <app files dir>/<defaultPath>. It returns null if that can't be made either. Example:
     * with storage mounted and Documents as defaultDir, an app com.example.demo gets
     * .../Documents/com.example.demo.
     */
    private static String getExcelDir(Context context, String defaultDir, String defaultPath) {
        String sdCardState = Environment.getExternalStorageState();
        String excelDirPath;
        if(Environment.MEDIA_MOUNTED.equals(sdCardState)) {
            excelDirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            excelDirPath += File.separator + defaultDir + File.separator + context.getPackageName();
            Log.i(TAG, "getExcelDir : excelDirPath = " + excelDirPath);
            File excelDir = new File(excelDirPath);
            if (excelDir.exists()) {
                return excelDirPath;
            } else if (excelDir.mkdirs()) {
                return excelDirPath;
            }
        }
        excelDirPath = context.getFilesDir().getAbsolutePath();
        excelDirPath += File.separator + defaultPath;
        Log.i(TAG, "getExcelDir : excelDirPath = " + excelDirPath);
        File excelDir = new File(excelDirPath);
        if (excelDir.exists() && excelDir.isDirectory()) {
            return excelDirPath;
        } else if (excelDir.mkdirs()) {
            return excelDirPath;
        } else {
            return null;
        }
    }

    /**
     * Uses the public Documents folder name on external storage and "excel" inside the app's files
     * directory.
     */
    public static String getExcelDir(Context context) {
        return getExcelDir(context, Environment.DIRECTORY_DOCUMENTS, "excel");
    }

    /**
     * The name has second precision and uses HH, a 24-hour clock. Two calls within one second give
     * the same path. If getExcelDir returns null, the path starts with "null".
     */
    public static String generateOutExcelPath(Context context, boolean isXlsStatus) {
        String path = getExcelDir(context);
        String excelName;
        // True picks the .xls extension and false picks .xlsx; the timestamp is built the same way
        // in both branches.
        if (isXlsStatus) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String currentData = dateFormat.format(new Date(System.currentTimeMillis()));
            excelName = currentData + ".xls";
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String currentData = dateFormat.format(new Date(System.currentTimeMillis()));
            excelName = currentData + ".xlsx";
        }
        excelName = path + File.separator + excelName;
        return excelName;
    }

    /**
     * Classifies a path by extension: 1 for .xls, 2 for .xlsx, 0 for null or anything else. The
     * test is case-sensitive, so "A.XLS" gives 0. A path ending in ".xlsx" does not end with
     * ".xls", so the first test never catches it.
     */
    public static int isExcel(String path) {
        if (path == null) {
            return 0;
        }
        if (path.endsWith(".xls")) {
            return 1;
        }
        if (path.endsWith(".xlsx")) {
            return 2;
        }
        return 0;
    }

    /**
     * Returns a new .xlsx workbook with one sheet pre-filled with a 50-row by 26-column grid (A to
     * Z) of empty-string cells. Every cell points to the same single style object, which is why
     * the styling helpers clone before changing anything.
     */
    public static Workbook createWorkBook() {
        Workbook wb = new XSSFWorkbook();
        Sheet sheet1 = wb.createSheet();
        CellStyle style = wb.createCellStyle();
        for (int i = 0; i < 50; i++) {
            Row row = sheet1.createRow(i);
            for (int j = 0; j < 26; j++) {
                Cell cell = row.createCell(j);
                cell.setCellValue("");
                cell.setCellStyle(style);
            }
        }
        return wb;
    }

    /**
     * Adds a sheet to wb with the same 50 by 26 grid, but its cells get no value and stay blank.
     * Returns null for a null workbook or if any step throws. In the second case the sheet may
     * already have been added.
     */
    public static Sheet createSheet(Workbook wb) {
        if (wb == null) {
            return null;
        }
        Sheet sheet;
        try {
            sheet = wb.createSheet();
            CellStyle style = wb.createCellStyle();
            for (int i = 0; i < 50; i++) {
                Row row = sheet.createRow(i);
                for (int j = 0; j < 26; j++) {
                    row.createCell(j).setCellStyle(style);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return sheet;
    }

    /**
     * Returns a copy of oldFont with bold flipped. oldFont and wb must be non-null, since the copy
     * is used directly.
     */
    public static Font setFontBold(Font oldFont, Workbook wb) {
        Font newFont = cpFont(oldFont, wb);
        newFont.setBold(!newFont.getBold());
        return newFont;
    }

    /**
     * Gives the cell its own clone of its style first, so the font set at the end lands on that
     * clone and not on a style other cells share. For an HSSF cell the copied font's bold is
     * flipped through setFontBold(Font, Workbook). For an XSSF cell it is set to flag. Any
     * exception is printed and the cell keeps what was applied before it.
     */
    public static void setFontBold(Cell cell, Workbook wb, boolean flag) {
        try {
            CellStyle cellStyle = wb.createCellStyle();
            cellStyle.cloneStyleFrom(cell.getCellStyle());
            cell.setCellStyle(cellStyle);
            Font font = null;
            if (cell instanceof HSSFCell) {
                HSSFCell hCell = (HSSFCell) cell;
                font = hCell.getCellStyle().getFont(wb);
                font = setFontBold(font, wb);
            }
            if (cell instanceof XSSFCell) {
                XSSFCell xCell = (XSSFCell) cell;
                font = xCell.getCellStyle().getFont();
                font = cpFont(font, wb);
                font.setBold(flag);
            }
            // cell.getCellStyle() is the clone assigned above.
            cell.getCellStyle().setFont(font);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a copy of font with italic flipped; font and wb must be non-null.
     */
    public static Font setFontItalic(Font font, Workbook wb) {
        Font newFont = cpFont(font, wb);
        newFont.setItalic(!newFont.getItalic());
        return newFont;
    }

    /**
     * Uses the same clone-then-assign pattern as setFontBold, but HSSF and XSSF cells both get
     * italic set to flag.
     */
    public static void setFontItalic(Cell cell, Workbook wb, boolean flag) {
        try {
            CellStyle cellStyle = wb.createCellStyle();
            cellStyle.cloneStyleFrom(cell.getCellStyle());
            Font font = null;
            if (cell instanceof XSSFCell) {
                XSSFCell xCell = (XSSFCell) cell;
                font = xCell.getCellStyle().getFont();
                font = cpFont(font, wb);
                font.setItalic(flag);
            }
            if (cell instanceof HSSFCell) {
                HSSFCell hCell = (HSSFCell) cell;
                font = hCell.getCellStyle().getFont(wb);
                font = cpFont(font, wb);
                font.setItalic(flag);
            }
            cell.setCellStyle(cellStyle);
            // The style is already on the cell, and this is the same object, so the cell shows the
            // new font.
            cellStyle.setFont(font);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a copy of font with strikeout flipped; font and wb must be non-null.
     */
    public static Font setFontStrikeout(Font font, Workbook wb) {
        Font newFont = cpFont(font, wb);
        newFont.setStrikeout(!newFont.getStrikeout());
        return newFont;
    }

    /**
     * Sets strikeout to flag on a copied font inside a cloned style. A null cell is a no-op, and
     * errors are printed.
     */
    public static void setFontStrikeout(Cell cell, Workbook wb, boolean flag) {
        if (cell == null) {
            return;
        }
        try {
            CellStyle cellStyle = wb.createCellStyle();
            cellStyle.cloneStyleFrom(cell.getCellStyle());
            if (cell instanceof HSSFCell) {
                HSSFCell temp = (HSSFCell) cell;
                Font font = temp.getCellStyle().getFont(wb);
                font = cpFont(font, wb);
                font.setStrikeout(flag);
                cellStyle.setFont(font);
            }
            if (cell instanceof XSSFCell) {
                XSSFCell xCell = (XSSFCell) cell;
                Font font = xCell.getCellStyle().getFont();
                font = cpFont(font, wb);
                font.setStrikeout(flag);
                cellStyle.setFont(font);
            }
            cell.setCellStyle(cellStyle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Underline becomes single when flag is true and none otherwise, applied through a cloned
     * style and a copied font. A null cell does nothing.
     */
    public static void setFontUnderline(Cell cell, Workbook wb, final boolean flag) {
        byte UNDERLINE_FLAG = Font.U_SINGLE;
        if (cell == null) {
            return;
        }
        try {
            if (cell instanceof HSSFCell) {
                HSSFCell hCell = (HSSFCell) cell;
                CellStyle style = wb.createCellStyle();
                style.cloneStyleFrom(cell.getCellStyle());
                Font font = hCell.getCellStyle().getFont(wb);
                font = cpFont(font, wb);
                font.setUnderline(flag ? UNDERLINE_FLAG : Font.U_NONE);
                style.setFont(font);
                cell.setCellStyle(style);
            }
            if (cell instanceof XSSFCell) {
                XSSFCell xCell = (XSSFCell) cell;
                CellStyle style = wb.createCellStyle();
                style.cloneStyleFrom(cell.getCellStyle());
                Font font = xCell.getCellStyle().getFont();
                font = cpFont(font, wb);
                style.setFont(font);
                cell.setCellStyle(style);
                // The font changes after it was attached, but the style refers to this same font,
                // so the underline still shows.
                font.setUnderline(flag ? UNDERLINE_FLAG : Font.U_NONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the size in points on a copied font inside a cloned style for HSSF or XSSF cells. A
     * null cell or another cell kind is left unchanged.
     */
    public static void setFontSize(Cell cell, Workbook wb, final short size) {
        if (cell == null) {
            return;
        }
        try {
            if (cell instanceof HSSFCell) {
                HSSFCell hCell = (HSSFCell) cell;
                CellStyle style = wb.createCellStyle();
                style.cloneStyleFrom(hCell.getCellStyle());
                Font font = hCell.getCellStyle().getFont(wb);
                font = cpFont(font, wb);
                font.setFontHeightInPoints(size);
                style.setFont(font);
                cell.setCellStyle(style);
            }
            if (cell instanceof XSSFCell) {
                XSSFCell xCell = (XSSFCell) cell;
                CellStyle style = wb.createCellStyle();
                style.cloneStyleFrom(xCell.getCellStyle());
                Font font = xCell.getCellStyle().getFont();
                font = cpFont(font, wb);
                font.setFontHeightInPoints(size);
                style.setFont(font);
                cell.setCellStyle(style);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * color is an indexed color value such as HSSFColor.RED.index. It goes to a copied font in a
     * cloned style, so cells sharing the old style keep their color.
     */
    public static void setFontColor(Cell cell, Workbook wb, final short color) {
        try {
            if (cell instanceof HSSFCell) {
                HSSFCell hCell = (HSSFCell) cell;
                CellStyle style = wb.createCellStyle();
                style.cloneStyleFrom(hCell.getCellStyle());
                Font font = hCell.getCellStyle().getFont(wb);
                font = cpFont(font, wb);
                font.setColor(color);
                style.setFont(font);
                cell.setCellStyle(style);
            }
            if (cell instanceof XSSFCell) {
                XSSFCell xCell = (XSSFCell) cell;
                CellStyle style = wb.createCellStyle();
                style.cloneStyleFrom(xCell.getCellStyle());
                Font font = xCell.getCellStyle().getFont();
                font = cpFont(font, wb);
                font.setColor(color);
                style.setFont(font);
                cell.setCellStyle(style);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new style cloned from style with a solid fill in the given indexed color, leaving
     * the passed style as it was. color must be non-null, since it is unboxed.
     */
    public static CellStyle setFillForegroundColor(CellStyle style, Workbook wb, final Short color) {
        CellStyle currentStyle = wb.createCellStyle();
        currentStyle.cloneStyleFrom(style);
        currentStyle.setFillForegroundColor(color);
        currentStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        return currentStyle;
    }

    /**
     * Replaces the cell's style with a filled copy; a null cell is ignored.
     */
    public static void setFillForegroundColor(Cell cell, Workbook wb, short color) {
        if (cell == null) {
            return;
        }
        CellStyle currentStyle = cell.getCellStyle();
        currentStyle = setFillForegroundColor(currentStyle, wb, color);
        cell.setCellStyle(currentStyle);
    }

    /**
     * Uses the same 0 to 4 code table as setFontColorTest, but any other code falls back to red
     * instead of doing nothing.
     */
    public static CellStyle setFillForegroundColorTest(CellStyle style, Workbook wb, int color) {
        if (color == 0) {
            return setFillForegroundColor(style, wb, HSSFColor.GREY_40_PERCENT.index);
        }
        if (color == 1) {
            return setFillForegroundColor(style, wb, HSSFColor.BLACK.index);
        }
        if (color == 2) {
            return setFillForegroundColor(style, wb, HSSFColor.LIGHT_CORNFLOWER_BLUE.index);
        }
        if (color == 3) {
            return setFillForegroundColor(style, wb, HSSFColor.YELLOW.index);
        }
        if (color == 4) {
            return setFillForegroundColor(style, wb, HSSFColor.RED.index);
        }
        return setFillForegroundColor(style, wb, HSSFColor.RED.index);
    }

    /**
     * Removes the cell at clom in rows 0 through the last row; missing rows and cells are skipped.
     */
    public static void deleteCol(Workbook wb, int sheetNum, int clom) {
        if (wb == null) {
            return;
        }
        Sheet sheet = wb.getSheetAt(sheetNum);
        if (sheet == null) {
            return;
        }
        int rows = sheet.getLastRowNum() + 1;
        for (int i = 0; i < rows; i++) {
            Row row = sheet.getRow(i);
            // Cells to the right keep their columns, so the column is left empty rather than
            // closed up; deleteColumn shifts cells instead.
            if (row != null && row.getCell(clom) != null) {
                row.removeCell(row.getCell(clom));
            }
        }
    }

    /**
     * 删除某一行后，某一行之后的所有内容向上移动一行
     *
     * @param sheet
     * @param rowIndex
     */
    public static void removeRow(Sheet sheet, int rowIndex) {
        // Does nothing when rowIndex is negative or past the last row. Example: with rows 0 to 4,
        // removing 2 shifts rows 3 and 4 up to 2 and 3, overwriting row 2. Removing 4 just deletes
        // that row.
        int lastRowNo = sheet.getLastRowNum();
        if (rowIndex >= 0 && rowIndex < lastRowNo)
            sheet.shiftRows(rowIndex + 1, lastRowNo, -1);// 将行号为rowIndex+1一直到行号为lastRowNo的单元格全部向上移动一行
        if (rowIndex == lastRowNo) {// 如果要删除的行刚好是最后一行
            Row removingRow = sheet.getRow(rowIndex);
            if (removingRow != null)
                sheet.removeRow(removingRow);
        }
    }

    /**
     * 删除某一列，
     *
     * @param sheet
     * @param colIndex
     */
    public static void deleteColumn(Sheet sheet, int colIndex) {

        // maxRows ends up as the largest getLastCellNum over all rows, which is a column count,
        // and it bounds the width shift below.
        short maxRows = 0;
        int ROW_BEGIN = 0;
        for (int i = ROW_BEGIN; i < sheet.getLastRowNum() + 1; i++) {
            Row row = sheet.getRow(i);
            if (row == null)
                continue;
            short size = row.getLastCellNum();
            if (size > maxRows)
                maxRows = size;
            // A row whose cell count is below colIndex has nothing at or past the column to move.
            if (size < colIndex)
                continue;
            // Each step removes cell j-1 and, if cell j exists, recreates j-1 as its copy, so
            // cells left of colIndex stay and those right of it move one left. Example: cells 0 to
            // 2 with colIndex 1: j=2 replaces cell 1 with old cell 2, and j=3 removes cell 2 and
            // finds no cell 3, leaving cells 0 and 1.
            for (int j = colIndex + 1; j < size + 1; j++) {
                Cell old = row.getCell(j - 1);
                if (old != null) {
                    row.removeCell(old);
                }
                Cell cNew = row.getCell(j);
                if (cNew != null) {
                    old = row.createCell(j - 1, cNew.getCellType());
                    cloneCell(old, cNew);
                }
            }
        }
        // Column widths from the deleted column up to the widest row seen shift left, so each
        // takes the width of its right neighbour.
        for (int j = colIndex; j < maxRows; j++)
            sheet.setColumnWidth(j, sheet.getColumnWidth(j + 1));
    }

    /**
     * Applies the horizontal alignment through a cloned style, so the cell's shared style is
     * untouched.
     */
    public static void setAlign(HorizontalAlignment align, Cell cell, Workbook wb) {
        CellStyle style = wb.createCellStyle();
        style.cloneStyleFrom(cell.getCellStyle());
        style.setAlignment(align);
        cell.setCellStyle(style);
    }

    /**
     * Returns the last row index plus one, gaps included, so a sheet whose last row is 9 gives 10.
     * A sheet index at or past the sheet count throws a RuntimeException. The counts are also
     * printed to standard output.
     */
    public static int getNumberOfRows(int sheetNo, Workbook wb) {
        int sheets = wb.getNumberOfSheets();
        System.out.println("Found " + sheets + " sheets.");
        if (sheetNo >= sheets)
            throw new RuntimeException("Sheet index " + sheetNo + " invalid, we have " + sheets + " sheets");
        int rows = wb.getSheetAt(sheetNo).getLastRowNum() + 1;
        System.out.println("Found " + rows + " rows.");
        return rows;
    }

    /**
     * Shifts cells right of colIndex one place right in every row and leaves a blank cell at
     * colIndex. Each row shifts up to its own last cell; column widths shift up to row 0's last
     * cell.
     */
    public static void insertNewColumnBefore(Workbook wb, int sheetNr, int colIndex) {
        FormulaEvaluator evaluator = wb.getCreationHelper().createFormulaEvaluator();
        //clear all cached formula values, to make sure they get re-evaluated.
        evaluator.clearAllCachedResultValues();
        Sheet sheet = wb.getSheetAt(sheetNr);
        // Both counts throw or fail on a bad sheet index before any cell is moved. cols comes from
        // row 0 only.
        int rows = getNumberOfRows(sheetNr, wb);
        int cols = getNrColumns(sheetNr, wb);
        System.out.println("Inserting new column at " + colIndex);
        for (int r = 0; r < rows; r++) {
            Row row = sheet.getRow(r);
            if (row != null) {
                // Formulas that stay in place still point at the moved columns.
                for (int i = 0; i < colIndex; i++) {
                    Cell stay = row.getCell(i);
                    if (stay != null && stay.getCellType() == Cell.CELL_TYPE_FORMULA) {
                        stay.setCellFormula(updateFormula(stay.getCellFormula(), colIndex));
                    }
                }
                // Shift the cells to the right.
                for (int i = row.getLastCellNum(); i > colIndex; i--) {
                    // The loop runs right to left, so each cell is copied one place right before
                    // its own slot is overwritten. It starts at getLastCellNum, one past the last
                    // cell, which grows the row by one. Example: cells 0 to 2 with colIndex 1: i=3
                    // copies cell 2 to 3, i=2 copies cell 1 to 2, then cell 1 is recreated blank
                    // below.
                    Cell cOld = row.getCell(i);
                    if (cOld != null) {
                        row.removeCell(cOld);
                    }
                    cOld = row.getCell(i - 1);
                    if (cOld == null) {
                        continue;
                    }
                    Cell cNew = row.createCell(i, cOld.getCellType());
                    cloneCell(cNew, cOld);
                    if (cNew.getCellType() == Cell.CELL_TYPE_FORMULA) {
                        // A moved formula gets its references shifted and is evaluated again, so
                        // its cached result fits the new layout.
                        String form = cNew.getCellFormula();
                        form = updateFormula(form, colIndex);
                        cNew.setCellFormula(form);
                        evaluator.notifySetFormula(cNew);
                        CellValue cv = evaluator.evaluate(cNew);
                        evaluator.evaluateFormulaCell(cNew);
                        System.out.println(cv);
                    }
                }
                // Whatever remains at colIndex is replaced with a blank cell, which becomes the
                // inserted column.
                Cell cNext = row.getCell(colIndex);
                if (cNext != null) {
                    row.removeCell(cNext);
                }
                cNext = row.createCell(colIndex, Cell.CELL_TYPE_BLANK);
            }

        }
        // Widths move right from cols down to colIndex+1, so each column takes its left
        // neighbour's width, and the new column keeps colIndex's old width.
        for (int i = cols; i > colIndex; i--) {
            sheet.setColumnWidth(i, sheet.getColumnWidth(i - 1));
        }
        // Recalculates all formula cells of wb once the cells have moved.
        XSSFFormulaEvaluator.evaluateAllFormulaCells(wb);
    }

    /**
     * Copies comment, style and value from cOld to cNew according to cOld's type. A blank cell
     * copies only comment and style. Both cells then use the same style object. Callers create
     * cNew with cOld's type first.
     */
    private static void cloneCell(Cell cNew, Cell cOld) {
        cNew.setCellComment(cOld.getCellComment());
        cNew.setCellStyle(cOld.getCellStyle());
        switch (cOld.getCellType()) {
            case Cell.CELL_TYPE_BOOLEAN: {
                cNew.setCellValue(cOld.getBooleanCellValue());
                break;
            }
            case Cell.CELL_TYPE_NUMERIC: {
                cNew.setCellValue(cOld.getNumericCellValue());
                break;
            }
            case Cell.CELL_TYPE_STRING: {
                cNew.setCellValue(cOld.getStringCellValue());
                break;
            }
            case Cell.CELL_TYPE_ERROR: {
                cNew.setCellValue(cOld.getErrorCellValue());
                break;
            }
            case Cell.CELL_TYPE_FORMULA: {
                cNew.setCellFormula(cOld.getCellFormula());
                break;
            }
        }
    }

    /**
     * Counts columns from row 0 only, as its last cell index plus one. A sheet without row 0 gives
     * 0, and longer rows further down are not counted.
     */
    public static int getNrColumns(int sheetNo, Workbook wb) {
        Row row = wb.getSheetAt(sheetNo).getRow(0);
        int cols = row == null ? 0 : row.getLastCellNum();
        System.out.println("Found " + cols + " columns.");
        return cols;
    }

    /**
     * Each cell reference whose column is at or right of colIndex moves one column right; function
     * names, which are followed by "(", stay.
     */
    public static String updateFormula(String form, int colIndex) {
        // appendReplacement rebuilds the formula piece by piece. quoteReplacement stops any $ in
        // the new text from being read as a group reference. Example: "SUM(A1,$C$2)" with colIndex
        // 2 gives "SUM(A1,$D$2)", since A is column 0 and C is column 2.
        Matcher ref = CELL_REFERENCE.matcher(form);
        StringBuffer newForm = new StringBuffer();
        while (ref.find()) {
            int col = CellReference.convertColStringToIndex(ref.group(2));
            String letters = col >= colIndex ? getReferenceForColumnIndex(col + 1) : ref.group(2);
            ref.appendReplacement(newForm, Matcher.quoteReplacement(ref.group(1) + letters + ref.group(3)));
        }
        ref.appendTail(newForm);
        System.out.println("Shifting columns from " + getReferenceForColumnIndex(colIndex)
                + " in " + form + ", result: " + newForm);
        return newForm.toString();
    }

    /**
     * Turns a zero-based column index into letters, building from the right and reversing at the
     * end. Each step takes i % 26 as a letter, then i / 26 - 1 for the next place, because letter
     * columns have no zero digit. Examples: 0 gives A, 25 gives Z, 26 gives AA, 701 gives ZZ. A
     * negative index gives an empty string.
     */
    public static String getReferenceForColumnIndex(int i) {
        StringBuilder builder = new StringBuilder();
        while (i >= 0) {
            if (i == 0) {
                builder.append(A_LETTER);
                break;
            }
            builder.append((char) (A_LETTER + (i % LETTERS_IN_EN_ALFABET)));
            i = i / LETTERS_IN_EN_ALFABET - 1;
        }
        return builder.reverse().toString();

    }

    /**
     * Rebuilds the lowest byte from its high and low hex digits, so the result equals ch & 0xff.
     * For example, 0x1AB gives 0xAB, which is 171.
     */
    public static int change(int ch) {
        int p = 0;
        int t = 16;
        p = (ch & 0xf0) >> 4;
        p *= t;
        p += ch & 0xf;
        return p;

    }


}
