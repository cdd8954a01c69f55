/*
 * Binds each PoiColor to a swatch whose background is its hex colour, and registers the swatch so
 * the list's child-click listener receives its taps.
 */
package com.bin.david.smarttable.adapter;

import android.graphics.Color;

import com.bin.david.smarttable.R;
import com.bin.david.smarttable.bean.PoiColor;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Colour swatches.
 */
public class ColorAdapter extends BaseQuickAdapter<PoiColor, BaseViewHolder> {

    public ColorAdapter(int layoutResId, List<PoiColor> data) {
        super(layoutResId, data);
        addChildClickViewIds(R.id.v_color);
    }

    @Override
    protected void convert(BaseViewHolder holder, PoiColor color) {
        // Color.parseColor throws IllegalArgumentException on text it cannot parse, so each
        // PoiColor needs a valid colour string.
        holder.setBackgroundColor(R.id.v_color, Color.parseColor(color.getHex()));
    }
}
