package com.bin.david.smarttable.utils;

import static org.junit.Assert.assertEquals;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ExcelHelperTest {

    @Test
    public void columnLettersCountInBijectiveBase26() {
        assertEquals("A", ExcelHelper.getReferenceForColumnIndex(0));
        assertEquals("Z", ExcelHelper.getReferenceForColumnIndex(25));
        assertEquals("AA", ExcelHelper.getReferenceForColumnIndex(26));
        assertEquals("AB", ExcelHelper.getReferenceForColumnIndex(27));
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
        row.createCell(3).setCellFormula("B1*2");
        row.createCell(4);
        row.createCell(5).setCellErrorValue((byte) 7);
        assertEquals("true", ExcelHelper.getCellValue(row.getCell(0)));
        assertEquals("4", ExcelHelper.getCellValue(row.getCell(1)));
        assertEquals("2026-12-18", ExcelHelper.getCellValue(row.getCell(2)));
        assertEquals("7.4", ExcelHelper.getCellValue(row.getCell(3)));
        assertEquals("", ExcelHelper.getCellValue(row.getCell(4)));
        assertEquals("非法字符", ExcelHelper.getCellValue(row.getCell(5)));
    }

    @Test
    public void aNewColumnShiftsTheCellsAndTheirFormulas() {
        Workbook wb = new XSSFWorkbook();
        Sheet sheet = wb.createSheet();
        Row row = sheet.createRow(0);
        row.createCell(0).setCellValue(2);
        row.createCell(1).setCellValue(5);
        row.createCell(2).setCellFormula("B1*10");
        ExcelHelper.insertNewColumnBefore(wb, 0, 1);
        assertEquals(2, row.getCell(0).getNumericCellValue(), 0);
        assertEquals(Cell.CELL_TYPE_BLANK, row.getCell(1).getCellType());
        assertEquals(5, row.getCell(2).getNumericCellValue(), 0);
        assertEquals("C1*10", row.getCell(3).getCellFormula());
        assertEquals("50.0", ExcelHelper.getCellValue(row.getCell(3)));
        assertEquals("SUM(C1:C9)", ExcelHelper.updateFormula("SUM(B1:B9)", 1));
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
        ExcelHelper.removeRow(sheet, 0);
        assertEquals("r1c0", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals("r2c0", sheet.getRow(1).getCell(0).getStringCellValue());
        ExcelHelper.removeRow(sheet, 1);
        assertEquals(null, sheet.getRow(1));
        ExcelHelper.deleteColumn(sheet, 0);
        assertEquals("r1c1", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals("r1c2", sheet.getRow(0).getCell(1).getStringCellValue());
    }
}
