/*
 * Fills muban_item rows with each MubanBean's title and the same icon on every row, and passes
 * taps to MubanActivity.OnItemClick with the row's position. It shares its row layout and holder
 * shape with MubanAdapter, but takes its data as beans plus a single picture.
 */
package com.dordevio.pinyincards.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.activity.MubanActivity;
import com.dordevio.pinyincards.bean.MubanBean;

import java.util.ArrayList;

public class MubansAdapter extends RecyclerView.Adapter<MubansAdapter.VideoHolder> {
	private MubanActivity mcontext;
	/**
	 * One drawable resource id, used for every row's icon.
	 */
	private int pic;
	private ArrayList<MubanBean> mubanBeans = new ArrayList<>();

	public MubansAdapter(MubanActivity context, ArrayList<MubanBean> mubanBeans, int pic) {
		this.mcontext = context;
		this.mubanBeans = mubanBeans;
		this.pic = pic;
	}

	@Override
	public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.muban_item, parent, false);
		VideoHolder videoHolder = new VideoHolder(view);
		return videoHolder;
	}

	@Override
	public void onBindViewHolder(VideoHolder holder, final int position) {
		// Both the count and the titles come from mubanBeans, so the list must be non-null.
		holder.tv_title.setText(mubanBeans.get(position).getTitle());
		holder.im_icon.setImageResource(pic);
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The index is captured at bind time and matches the bean shown in this row at
				// that point.
				mcontext.OnItemClick(position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return mubanBeans.size();
	}



	public class VideoHolder extends RecyclerView.ViewHolder {
		private LinearLayout layout;
		private TextView tv_title;
		private ImageView im_icon;

		VideoHolder(View itemView) {
			super(itemView);
			layout = (LinearLayout) itemView.findViewById(R.id.layout_muban);
			tv_title = (TextView) itemView.findViewById(R.id.tv_muban);
			im_icon = (ImageView) itemView.findViewById(R.id.im_muban);
		}
	}
}
