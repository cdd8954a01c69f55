/*
 * Unit tests for ExcelHelper's static helpers on POI workbooks built in memory: column letters,
 * the text a cell shows by its type, inserting and deleting rows and columns while keeping
 * formulas and widths in step, and new file names. stock() builds a small sheet of numbers,
 * formulas, one longer row and set widths, and EditorTest reuses it as a user's file.
 */
package com.bin.david.smarttable.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ExcelHelperTest {

    @Test
    public void columnLettersCountInBijectiveBase26() {
        assertEquals("A", ExcelHelper.getReferenceForColumnIndex(0));
        assertEquals("Z", ExcelHelper.getReferenceForColumnIndex(25));
        assertEquals("AA", ExcelHelper.getReferenceForColumnIndex(26));
        assertEquals("AB", ExcelHelper.getReferenceForColumnIndex(27));
        // Letters count in bijective base 26: index 25 is Z and 26 is AA; index 52 is number 53 =
        // 2*26 + 1, which gives B then A.
        assertEquals("BA", ExcelHelper.getReferenceForColumnIndex(52));
    }

    @Test
    public void cellValuesAreShownByType() {
        Workbook wb = new XSSFWorkbook();
        Row row = wb.createSheet().createRow(0);
        row.createCell(0).setCellValue(true);
        row.createCell(1).setCellValue(3.7);
        Cell date = row.createCell(2);
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.DECEMBER, 18);
        date.setCellValue(day.getTime());
        CellStyle dateStyle = wb.createCellStyle();
        dateStyle.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd"));
        date.setCellStyle(dateStyle);
        // B1 is 3.7, so B1*2 shows as its result 7.4.
        row.createCell(3).setCellFormula("B1*2");
        row.createCell(4);
        // An error cell shows as the fixed text 非法字符.
        row.createCell(5).setCellErrorValue((byte) 7);
        row.createCell(6).setCellValue(5);
        row.createCell(7).setCellFormula("\"合\"&\"计\"");
        assertEquals("true", ExcelHelper.getCellValue(row.getCell(0)));
        assertEquals("3.7", ExcelHelper.getCellValue(row.getCell(1)));
        // A whole number drops its decimal: 5 shows as 5, while 3.7 keeps its digits.
        assertEquals("5", ExcelHelper.getCellValue(row.getCell(6)));
        // A number with a date format is shown through that format.
        assertEquals("2026-12-18", ExcelHelper.getCellValue(row.getCell(2)));
        assertEquals("7.4", ExcelHelper.getCellValue(row.getCell(3)));
        assertEquals("", ExcelHelper.getCellValue(row.getCell(4)));
        assertEquals("非法字符", ExcelHelper.getCellValue(row.getCell(5)));
        // A formula with a text result shows its own source, not the joined text.
        assertEquals("\"合\"&\"计\"", ExcelHelper.getCellValue(row.getCell(7)));
    }

    /** A user's workbook 库存: prices, amounts and totals, a longer row 3 and set column widths. */
    public static Workbook stock() {
        Workbook wb = new XSSFWorkbook();
        Sheet sheet = wb.createSheet();
        Row head = sheet.createRow(0);
        head.createCell(0).setCellValue("单价");
        head.createCell(1).setCellValue("数量");
        head.createCell(2).setCellValue("合计");
        Row two = sheet.createRow(1);
        two.createCell(0).setCellValue(3.7);
        two.createCell(1).setCellValue(5);
        two.createCell(2).setCellFormula("A2*B2");
        Row three = sheet.createRow(2);
        three.createCell(0).setCellValue(12.5);
        three.createCell(1).setCellValue(2);
        // The AVERAGE range spans two rows and must move as a whole when a column is inserted
        // before it.
        three.createCell(2).setCellFormula("AVERAGE(A2:A3)");
        three.createCell(3).setCellValue("备注");
        // Widths are in 1/256 of a character; each column gets its own so a shift or delete can be
        // traced.
        int[] widths = {8000, 3000, 5000, 4000};
        for (int c = 0; c < widths.length; c++) {
            sheet.setColumnWidth(c, widths[c]);
        }
        return wb;
    }

    @Test
    public void aNewColumnShiftsEveryRowsCellsAndTheReferencesOfTheirFormulas() {
        Workbook wb = stock();
        Sheet sheet = wb.getSheetAt(0);
        // A column at the start moves every cell right: 3.7 goes from A to B, the total from C to
        // D, and A2*B2 becomes B2*C2 = 3.7*5 = 18.5.
        ExcelHelper.insertNewColumnBefore(wb, 0, 0);
        // The opened column holds blank cells.
        assertEquals(Cell.CELL_TYPE_BLANK, sheet.getRow(1).getCell(0).getCellType());
        assertEquals(3.7, sheet.getRow(1).getCell(1).getNumericCellValue(), 0);
        assertEquals("B2*C2", sheet.getRow(1).getCell(3).getCellFormula());
        assertEquals("18.5", ExcelHelper.getCellValue(sheet.getRow(1).getCell(3)));
        assertEquals("AVERAGE(B2:B3)", sheet.getRow(2).getCell(3).getCellFormula());
        assertEquals("备注", sheet.getRow(2).getCell(4).getStringCellValue());
        // References at or after the given column move one right, absolute ones too, and earlier
        // ones stay: with 1, B1 and $B$9 become C1 and $C$9 while A1 stays.
        assertEquals("SUM(C1:$C$9)+A1", ExcelHelper.updateFormula("SUM(B1:$B$9)+A1", 1));
    }

    @Test
    public void aNewColumnMovesTheRangeOfAFormulaLeftOfItInASheetWithoutAFirstRow() {
        Workbook wb = new XSSFWorkbook();
        Row row = wb.createSheet().createRow(1);
        // Only row 1 exists in this sheet, so the column shift must not depend on a row 0.
        row.createCell(0).setCellFormula("SUM(B2:C2)");
        row.createCell(1).setCellValue(1);
        row.createCell(2).setCellValue(2);
        ExcelHelper.insertNewColumnBefore(wb, 0, 1);
        // The formula in column 0 stays put, left of the new column, while its range B2:C2 moves
        // to C2:D2.
        assertEquals("SUM(C2:D2)", row.getCell(0).getCellFormula());
        // A formula result keeps its decimal, 3.0, unlike the plain number 5 above.
        assertEquals("3.0", ExcelHelper.getCellValue(row.getCell(0)));
    }

    @Test
    public void deletingARowOrColumnMovesTheRestBack() {
        Workbook wb = new XSSFWorkbook();
        Sheet sheet = wb.createSheet();
        for (int r = 0; r < 3; r++) {
            Row row = sheet.createRow(r);
            for (int c = 0; c < 3; c++) {
                row.createCell(c).setCellValue("r" + r + "c" + c);
            }
        }
        // Removing row 0 pulls each later row up one.
        ExcelHelper.removeRow(sheet, 0);
        assertEquals("r1c0", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals("r2c0", sheet.getRow(1).getCell(0).getStringCellValue());
        ExcelHelper.removeRow(sheet, 1);
        // Removing the last filled row leaves no row there rather than an empty one.
        assertEquals(null, sheet.getRow(1));
        // deleteColumn pulls each row's later cells one column left.
        ExcelHelper.deleteColumn(sheet, 0);
        assertEquals("r1c1", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals("r1c2", sheet.getRow(0).getCell(1).getStringCellValue());

        Sheet stock = stock().getSheetAt(0);
        // Deleting the last used column keeps the widths before it and removes row 2's note.
        ExcelHelper.deleteColumn(stock, 3);
        assertEquals(8000, stock.getColumnWidth(0));
        assertEquals(3000, stock.getColumnWidth(1));
        assertEquals(5000, stock.getColumnWidth(2));
        assertEquals(null, stock.getRow(2).getCell(3));

        Workbook gaps = new XSSFWorkbook();
        Sheet sparse = gaps.createSheet();
        for (int r : new int[]{0, 2}) {
            Row full = sparse.createRow(r);
            for (int c = 0; c < 3; c++) {
                full.createCell(c).setCellValue(c);
            }
        }
        sparse.createRow(3).createCell(0).setCellValue("短行");
        // The sheet has no row 1 and a short row 3, which deleteCol must get past; afterwards rows
        // 0 and 2 have no cell at index 1.
        ExcelHelper.deleteCol(gaps, 0, 1);
        assertEquals(null, sparse.getRow(0).getCell(1));
        assertEquals(null, sparse.getRow(2).getCell(1));
    }

    @Test
    public void newFileNamesUseTheTwentyFourHourClock() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // A zone where it is now 14 o'clock, which a 12-hour clock would write as 02.
            int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
            // Offsetting the default zone by 14 minus the current UTC hour makes the local hour
            // 14; at 9 UTC the offset is 5 hours.
            TimeZone.setDefault(new SimpleTimeZone((14 - hour) * 3600000, "test"));
            String name = new File(ExcelHelper.generateOutExcelPath(RuntimeEnvironment.getApplication(), false)).getName();
            // Characters 9 and 10 of the file name are read as the hour and must be 13 or more.
            assertTrue(name, Integer.parseInt(name.substring(9, 11)) >= 13);
        } finally {
            // The default zone is shared by every later test in this JVM, so it is restored even
            // when the check fails.
            TimeZone.setDefault(zone);
        }
    }
}
