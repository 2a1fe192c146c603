// Stand-in for the Facebook SDK (com.facebook), a social service that needs Facebook's app and servers:
// what can be shared.
package com.facebook.share.model;

public abstract class ShareContent {
}
