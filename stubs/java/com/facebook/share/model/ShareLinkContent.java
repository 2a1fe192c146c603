// Stand-in for the Facebook SDK (com.facebook), a social service that needs Facebook's app and servers:
// a link to share (the app only asks whether it can be shown).
package com.facebook.share.model;

public final class ShareLinkContent extends ShareContent {

    private ShareLinkContent() {
    }
}
