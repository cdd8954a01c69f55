// Stand-in for SmartTable's TableData (com.bin.david.form), which no registry serves: the cells
// a SmartTable shows, rows of T, with the text of each and the listener for a tapped cell.
package com.bin.david.form.data.table;

import java.util.List;

public class TableData<T> {

    /** Gives the text a cell shows; read at every draw, so edits to a T show on the next one. */
    public interface Format<T> {
        String format(T t);
    }

    public interface OnItemClickListener<T> {
        /** column is the column's letter name, value the cell's text, t the cell (may be null). */
        void onClick(String column, String value, T t, int col, int row);
    }

    private final List<String> columnNames;
    private final List<List<T>> rows;
    private final Format<T> format;
    private OnItemClickListener<T> onItemClickListener;

    public TableData(List<String> columnNames, List<List<T>> rows, Format<T> format) {
        this.columnNames = columnNames;
        this.rows = rows;
        this.format = format;
    }

    public List<String> getColumnNames() {
        return columnNames;
    }

    public int getRowCount() {
        return rows.size();
    }

    public T get(int row, int col) {
        List<T> cells = rows.get(row);
        return col < cells.size() ? cells.get(col) : null;
    }

    public String getText(int row, int col) {
        T t = get(row, col);
        return t == null ? "" : format.format(t);
    }

    public OnItemClickListener<T> getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
