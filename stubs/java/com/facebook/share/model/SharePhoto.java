// Stand-in for the Facebook SDK (com.facebook), a social service that needs Facebook's app and servers:
// one photo to share; nothing is shared here, so the builder keeps neither caption nor bitmap.
package com.facebook.share.model;

import android.graphics.Bitmap;

public final class SharePhoto {
    private SharePhoto() {
    }

    public static class Builder {
        public Builder setCaption(String caption) {
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto();
        }
    }
}
