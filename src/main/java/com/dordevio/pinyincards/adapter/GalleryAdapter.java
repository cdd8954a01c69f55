/*
 * Shows goods as a single-choice list of price cards and tracks the chosen card in curPosition,
 * which starts at 0, so the first card is selected by default. Selection is drawn through the card
 * layout's selected state. A tap on another card reports it to the listener, moves curPosition and
 * redraws every row. Listeners are attached at bind time, so setOnItemClickLitener must be called
 * before binding.
 */
package com.dordevio.pinyincards.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.bean.GoodsBean;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<GoodsBean> mDatas;
    /**
     * Only one card is selected at a time, because every bind compares against this single value.
     */
    private int curPosition = 0;
    private String moneyUnit;

    public interface OnItemClickLitener {
        void onItemClick(View view, GoodsBean tag, int position);

        void onItemLongClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;


    public GalleryAdapter(Context context, List<GoodsBean> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        moneyUnit = context.getString(R.string.money_unit);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.vip_item_adapter, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.totalLayout = view.findViewById(R.id.vip_total_layout);
        viewHolder.lefTipTv = view.findViewById(R.id.tv_vip_left_corner);
        viewHolder.vipTypeTv = view.findViewById(R.id.vip_type);
        viewHolder.priceNowTv = view.findViewById(R.id.vip_price_now);
        viewHolder.priceOldTv = view.findViewById(R.id.vip_price_old);
        // Strike-through is set once per created holder, and rebinding only changes the text.
        viewHolder.priceOldTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        GoodsBean item = mDatas.get(position);
        viewHolder.lefTipTv.setText(item.getGoods_badge());
        viewHolder.vipTypeTv.setText(item.getGoods_name());
        // Shows the money_unit string followed by the price. The old price also gets the 原价： label
        // in front.
        viewHolder.priceNowTv.setText(moneyUnit + item.getGoods_price());
        viewHolder.priceOldTv.setText("原价：" + moneyUnit + item.getOriginal_price());
        if (curPosition == position) {
            viewHolder.totalLayout.setSelected(true);
        } else {
            viewHolder.totalLayout.setSelected(false);
        }
        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected card does nothing. Take curPosition 0 and a tap on row
                    // 2: the listener gets item 2, curPosition becomes 2, and the redraw clears
                    // row 0 and selects row 2.
                    if (curPosition != position) {
                        int pos = viewHolder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(viewHolder.itemView, mDatas.get(position), pos);
                        curPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(viewHolder.itemView, pos);
                    // Returning false leaves the long press unconsumed, so normal click handling
                    // can still follow.
                    return false;
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout vipIM;
        LinearLayout totalLayout;
        TextView lefTipTv;
        TextView vipTypeTv;
        TextView priceNowTv;
        TextView priceOldTv;

        public ViewHolder(View view) {
            super(view);
        }
    }

}
