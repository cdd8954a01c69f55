// Stand-in for SmartTable's TableProvider (com.bin.david.form), which no registry serves: keeps
// the tapped cell that a SmartTable highlights.
package com.bin.david.form.core;

public class TableProvider {

    private int clickRow = -1;
    private int clickCol = -1;

    void setClickPoint(int row, int col) {
        clickRow = row;
        clickCol = col;
    }

    boolean isClicked(int row, int col) {
        return row >= 0 && row == clickRow && col == clickCol;
    }

    public void setClickPointInvalid() {
        clickRow = -1;
        clickCol = -1;
    }
}
