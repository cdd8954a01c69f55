/*
 * Binds FenleiBean items to fenlei_item rows, showing each item's picture resource, title and
 * message, and passes a tap on a row to HomeFragment.play with that row's index. The list is kept
 * by reference, so changes to it appear only after the fragment notifies the adapter.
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
import com.dordevio.pinyincards.bean.FenleiBean;
import com.dordevio.pinyincards.fragment.HomeFragment;

import java.util.ArrayList;

public class FenleiAdapter  extends RecyclerView.Adapter<FenleiAdapter.VideoHolder> {
	private HomeFragment mcontext;
	private ArrayList<FenleiBean> imageList = new ArrayList<>();

	public FenleiAdapter(HomeFragment context, ArrayList<FenleiBean> imageList) {
		this.mcontext = context;
		// Replaces the empty default with the caller's list. It must be non-null, because
		// getItemCount reads its size directly.
		this.imageList = imageList;
	}

	@Override
	public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fenlei_item, parent, false);
		VideoHolder videoHolder = new VideoHolder(view);
		return videoHolder;
	}

	@Override
	public void onBindViewHolder(VideoHolder holder, final int position) {
		holder.image_bg.setImageResource(imageList.get(position).getPicture());
		holder.tv_title.setText(imageList.get(position).getTitle());
		holder.tv_left.setText(imageList.get(position).getMsg());
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// position is captured when the row is bound, so play receives the index from this
				// holder's last bind.
				mcontext.play(position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return imageList.size();
	}



	public class VideoHolder extends RecyclerView.ViewHolder {
		private ImageView image_bg;
		private LinearLayout layout;
		private TextView tv_title,tv_left;

		VideoHolder(View itemView) {
			super(itemView);
			layout = (LinearLayout) itemView.findViewById(R.id.fenlei_layout);
			image_bg = (ImageView) itemView.findViewById(R.id.fenlei_image);
			tv_title = (TextView) itemView.findViewById(R.id.fenlei_title);
			tv_left = (TextView) itemView.findViewById(R.id.fenlei_left);
		}
	}
}
