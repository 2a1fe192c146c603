// Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry serves: a
// callback that decodes the response body into a Bitmap.
package com.zhy.http.okhttp.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.Response;

public abstract class BitmapCallback extends Callback<Bitmap> {

    @Override
    public Bitmap parseNetworkResponse(Response response, int id) {
        return BitmapFactory.decodeStream(response.body().byteStream());
    }
}
