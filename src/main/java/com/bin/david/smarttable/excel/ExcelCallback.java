package com.bin.david.smarttable.excel;

import java.util.List;

/**
 * POIExcel2Table reports here, on the main thread, the sheet names of a loaded workbook and the
 * end of a sheet's load into the table.
 */
public interface ExcelCallback {
    void getSheetListSuc(List<String> sheets);

    void getSheetDataSuc();
}
