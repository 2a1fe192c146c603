/*
 * Wraps Picasso for the Context given at construction; display starts an asynchronous load of url
 * into the view and returns at once.
 */
package com.nornetia.machine.games.prizeclaw.us.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageHelper {

    private Context context;

    public ImageHelper(Context context) {
        this.context = context;
    }

    /** Loads the image at url into the view. */
    public void display(ImageView imageView, String url) {
        Picasso.with(context).load(url).into(imageView);
    }
}
