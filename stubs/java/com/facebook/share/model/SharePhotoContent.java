// Stand-in for the Facebook SDK (com.facebook), a social service that needs Facebook's app and servers:
// photos to share; nothing is shared here, so the builder keeps no photos.
package com.facebook.share.model;

public final class SharePhotoContent extends ShareContent {
    private SharePhotoContent() {
    }

    public static class Builder {
        public Builder addPhoto(SharePhoto photo) {
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent();
        }
    }
}
