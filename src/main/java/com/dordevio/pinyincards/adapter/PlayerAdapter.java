/*
 * Shows strings as radio_item rows with 16sp text in the bottom_black color, and passes a tap on a
 * row's text to PlayerActivity.play with that row's index. It also implements a tag-based click
 * path that reads the position back from the view's tag for an optional onItemClickListener.
 */
package com.dordevio.pinyincards.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.api.PlayerActivity;

import java.util.ArrayList;

public class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.ViewHolder> implements View.OnClickListener {

    private ArrayList<String> mList;
    private onItemClickListener mItemClickListener;
    private PlayerActivity context;
    public PlayerAdapter(PlayerActivity context, ArrayList<String> mList) {
        this.mList = mList;
        this.context = context;
    }

    /**
     * Reads the index from the tag set in onBindViewHolder, so the cast expects an Integer.
     * Nothing happens unless a listener is registered.
     */
    @Override
    public void onClick(View view) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick((Integer) view.getTag());
        }
    }

    public void setonItemClickListener(onItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(viewGroup.getContext(), R.layout.radio_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        String login = mList.get(i);
        viewHolder.textView.setText(login);
        // A plain number here is in scaled pixels, so the text is 16sp.
        viewHolder.textView.setTextSize(16);
        // Stores the bound index on the view so it can be recovered from the view alone.
        viewHolder.textView.setTag(i);
        viewHolder.textView.setOnClickListener(this);
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.play(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null?0:mList.size();
    }

    public interface onItemClickListener {
        void onItemClick(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_radio);
            // The color is applied once when the holder is created, since it is the same for every
            // row.
            textView.setTextColor(context.getResources().getColor(R.color.bottom_black));
        }
    }
}
