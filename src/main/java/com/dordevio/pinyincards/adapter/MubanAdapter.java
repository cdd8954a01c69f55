/*
 * Fills muban_item rows from two parallel lists, titles and drawable resource ids, matched by
 * index. The row count comes from the title list, so pics needs at least as many entries. A tap on
 * a row calls ComFragment.read with that row's bound position.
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
import com.dordevio.pinyincards.fragment.ComFragment;

import java.util.ArrayList;

public class MubanAdapter extends RecyclerView.Adapter<MubanAdapter.VideoHolder> {
	private ComFragment mcontext;
	private ArrayList<String> mubanBeans = new ArrayList<>();
	private ArrayList<Integer> pics = new ArrayList<>();
	public MubanAdapter(ComFragment context, ArrayList<String> mubanBeans, ArrayList<Integer> pics) {
		this.mcontext = context;
		this.mubanBeans = mubanBeans;
		// Both lists are kept by reference, so the fragment must notify the adapter after changing
		// them.
		this.pics = pics;
	}

	@Override
	public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.muban_item, parent, false);
		VideoHolder videoHolder = new VideoHolder(view);
		return videoHolder;
	}

	@Override
	public void onBindViewHolder(VideoHolder holder, final int position) {
		holder.tv_title.setText(mubanBeans.get(position));
		holder.im_icon.setImageResource(pics.get(position));
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Uses the position captured at bind time. For example, tapping the third row
				// calls read(2).
				mcontext.read(position);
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
