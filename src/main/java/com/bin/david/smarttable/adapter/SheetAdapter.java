/*
 * Shows sheet names as tabs, colouring the row at selectPosition and leaving the rest plain.
 */
package com.bin.david.smarttable.adapter;

import android.graphics.Color;

import com.bin.david.smarttable.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * The workbook's sheet tabs; the selected one is drawn highlighted.
 */
public class SheetAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * A layout position that defaults to 0, so the first tab starts selected.
     */
    private int selectPosition;

    public SheetAdapter(List<String> data) {
        super(R.layout.item_sheet, data);
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        // Rebinds every row, so the old tab and the new tab are both recoloured.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, String name) {
        boolean selected = holder.getLayoutPosition() == selectPosition;
        holder.setText(R.id.tv_sheet, name)
                .setTextColor(R.id.tv_sheet, selected ? Color.WHITE : Color.DKGRAY)
                .setBackgroundColor(R.id.tv_sheet, selected ? Color.rgb(30, 158, 90) : Color.WHITE);
    }
}
