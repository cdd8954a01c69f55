/*
 * Lets the banner widget load each path through Glide, using the application context so requests
 * are not tied to an activity.
 */
package com.dordevio.pinyincards.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

	@Override
	public void displayImage(Context context, Object path, ImageView imageView) {
		Glide.with(context.getApplicationContext()).load(path).into(imageView);
	}
}
