/*
 * Shows each file's name in a row and passes row taps, long presses and share taps, by position,
 * to the owning FileFragment, which does the work.
 */
package com.dordevio.pinyincards.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.fragment.FileFragment;

import java.io.File;
import java.util.List;

/**
 * The Excel files of FileFragment, one row each: a tap opens, a long press deletes, share sends.
 */
public class TxtAdapter extends RecyclerView.Adapter<TxtAdapter.FileHolder> {
	private FileFragment fragment;
	/**
	 * The caller's list itself, not a copy; changes to it appear only after the adapter is
	 * notified.
	 */
	private List<File> files;

	public TxtAdapter(FileFragment fragment, List<File> files) {
		this.fragment = fragment;
		this.files = files;
	}

	@Override
	public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false);
		return new FileHolder(view);
	}

	@Override
	public void onBindViewHolder(FileHolder holder, final int position) {
		// getName shows only the last path segment, not the folder.
		holder.tv_name.setText(files.get(position).getName());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// position is fixed when the row is bound, so the adapter must be notified after
				// files change, or a callback may receive an outdated index.
				fragment.onItemClick(position);
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				fragment.onLongClick(position);
				// Returning true consumes the long press, so the tap listener does not also fire.
				return true;
			}
		});
		holder.tv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fragment.onShare(position);
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list shows no rows instead of throwing.
		return files == null ? 0 : files.size();
	}

	public class FileHolder extends RecyclerView.ViewHolder {
		private TextView tv_name, tv_share;

		FileHolder(View itemView) {
			super(itemView);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			tv_share = (TextView) itemView.findViewById(R.id.tv_share);
		}
	}
}
