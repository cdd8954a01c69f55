// Stand-in for the banner library's ImageLoader (com.youth.banner 1.x), which no registry serves:
// a banner hands each of its images to displayImage.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
