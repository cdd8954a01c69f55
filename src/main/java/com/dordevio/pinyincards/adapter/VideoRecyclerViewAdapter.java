/*
 * Binds each VideoBean's title, image and people text to a row. A tap on the row's layout calls
 * the fragment's play method with the row position.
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
import com.dordevio.pinyincards.fragment.TeachFragment;
import com.dordevio.pinyincards.bean.VideoBean;

import java.util.ArrayList;

/**
 * Lesson list for TeachFragment; a row tap passes the item index to play.
 */
public class VideoRecyclerViewAdapter  extends RecyclerView.Adapter<VideoRecyclerViewAdapter.VideoHolder> {
	/**
	 * The fragment whose play method receives row taps.
	 */
	private TeachFragment mcontext;
	/**
	 * The constructor replaces this empty list with its argument, so passing null makes
	 * getItemCount throw.
	 */
	private ArrayList<VideoBean> videoBeans = new ArrayList<>();

	public VideoRecyclerViewAdapter(TeachFragment context, ArrayList<VideoBean> videoBeans) {
		this.mcontext = context;
		this.videoBeans = videoBeans;
	}

	@Override
	public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_item, parent, false);
		VideoHolder videoHolder = new VideoHolder(view);
		return videoHolder;
	}

	@Override
	public void onBindViewHolder(VideoHolder holder, final int position) {
		// Each bind reads the bean at the current position and overwrites every view in the
		// recycled holder.
		VideoBean videoBean = videoBeans.get(position);
		holder.tv_title.setText(videoBean.getTitle());
		// getImage must return a drawable resource id for setImageResource.
		holder.icon.setImageResource(videoBean.getImage());
		// Goes to setText; if getPeople returns an int, it is read as a string resource id, not as
		// a number.
		holder.tv_people.setText(videoBean.getPeople());
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// position is fixed at bind time, so the list must be rebound after items move.
				mcontext.play(position);
			}
		});
	}

	@Override
	public int getItemCount() {
		// videoBeans must not be null here.
		return videoBeans.size();
	}



	/**
	 * Looks up the four row views once per holder, so binding does no view lookups.
	 */
	public class VideoHolder extends RecyclerView.ViewHolder {
		private ImageView icon;
		private LinearLayout layout;
		private TextView tv_title,tv_people;

		VideoHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.video_image);
			// Clicks are attached to this layout rather than to itemView.
			layout = (LinearLayout) itemView.findViewById(R.id.video_layout);
			tv_title = (TextView) itemView.findViewById(R.id.video_title);
			tv_people = (TextView) itemView.findViewById(R.id.video_people);
		}
	}
}
