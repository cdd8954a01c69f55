/*
 * Lists point sizes as text cells and highlights the cell whose value equals index, in green with
 * white text; the others are white with dark grey text. Taps on a cell go to the child-click
 * listener.
 */
package com.bin.david.smarttable.adapter;

import android.graphics.Color;

import com.bin.david.smarttable.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Font sizes in points; index is the selected size itself, drawn highlighted.
 */
public class FontSizeAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    /**
     * Compared with each size value, not with a row position; it starts at 0, so nothing is
     * highlighted until setIndex. With data [10, 12, 14] and index 12, the middle cell is green.
     */
    private int index;

    public FontSizeAdapter(int layoutResId, List<Integer> data) {
        super(layoutResId, data);
        addChildClickViewIds(R.id.tv_size);
    }

    public int getIndex() {
        return index;
    }

    /**
     * Only stores the value; the list must be refreshed for the highlight to move.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer size) {
        holder.setText(R.id.tv_size, String.valueOf(size))
                .setBackgroundColor(R.id.tv_size, size == index ? Color.rgb(30, 158, 90) : Color.WHITE)
                .setTextColor(R.id.tv_size, size == index ? Color.WHITE : Color.DKGRAY);
    }
}
