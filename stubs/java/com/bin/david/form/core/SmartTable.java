// Stand-in for SmartTable's table view (com.bin.david.form), which no registry serves: draws the
// TableData's rows and columns of text under a header of column names, with row numbers, scrolls
// by dragging, and reports a tapped cell to the TableData's listener.
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;

public class SmartTable<T> extends View {

    private final TableProvider provider = new TableProvider();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private TableData<T> tableData;
    private float scrollX, scrollY;

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrollX = Math.max(0, scrollX + dx);
                scrollY = Math.max(0, scrollY + dy);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                click(e.getX(), e.getY());
                return true;
            }
        });
    }

    public TableData<T> getTableData() {
        return tableData;
    }

    public void setTableData(TableData<T> tableData) {
        this.tableData = tableData;
        notifyDataChanged();
    }

    public TableProvider getProvider() {
        return provider;
    }

    public void notifyDataChanged() {
        invalidate();
    }

    /**
     * In this stub every column is five text sizes wide and every row two text sizes high, 140 by
     * 56 pixels at the default 28, whereas the library sizes each column from its content.
     */
    private int cellWidth() {
        return FontStyle.getDefaultTextSize() * 5;
    }

    private int cellHeight() {
        return FontStyle.getDefaultTextSize() * 2;
    }

    private void click(float x, float y) {
        if (tableData == null) {
            return;
        }
        int col = (int) ((x + scrollX) / cellWidth()) - 1;
        int row = (int) ((y + scrollY) / cellHeight()) - 1;
        if (row < 0 || col < 0 || row >= tableData.getRowCount() || col >= tableData.getColumnNames().size()) {
            return;
        }
        provider.setClickPoint(row, col);
        invalidate();
        if (tableData.getOnItemClickListener() != null) {
            tableData.getOnItemClickListener().onClick(tableData.getColumnNames().get(col),
                    tableData.getText(row, col), tableData.get(row, col), col, row);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        if (tableData == null) {
            return;
        }
        int w = cellWidth(), h = cellHeight();
        paint.setTextSize(FontStyle.getDefaultTextSize());
        canvas.save();
        canvas.translate(-scrollX, -scrollY);
        for (int row = -1; row < tableData.getRowCount(); row++) {
            for (int col = -1; col < tableData.getColumnNames().size(); col++) {
                float left = (col + 1) * w, top = (row + 1) * h;
                String text;
                if (row < 0 || col < 0) {
                    paint.setColor(Color.rgb(238, 238, 238));
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(left, top, left + w, top + h, paint);
                    text = row < 0 ? (col < 0 ? "" : tableData.getColumnNames().get(col)) : String.valueOf(row + 1);
                } else {
                    text = tableData.getText(row, col);
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(provider.isClicked(row, col) ? Color.rgb(30, 158, 90) : Color.LTGRAY);
                paint.setStrokeWidth(provider.isClicked(row, col) ? 4 : 1);
                canvas.drawRect(left, top, left + w, top + h, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.BLACK);
                canvas.drawText(text, left + 8, top + h * 0.65f, paint);
            }
        }
        canvas.restore();
    }
}
