// Stand-in for the Facebook SDK (com.facebook), a social service that needs Facebook's app and servers:
// one photo with its caption.
package com.facebook.share.model;

import android.graphics.Bitmap;

public final class SharePhoto {
    private final String caption;
    private final Bitmap bitmap;

    private SharePhoto(Builder builder) {
        caption = builder.caption;
        bitmap = builder.bitmap;
    }

    public static class Builder {
        private String caption;
        private Bitmap bitmap;

        public Builder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
