// Stand-in for the banner library 1.4 (com.youth.banner), which no registry serves: makes the view
// of one Banner page and shows an image (path) in it.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
