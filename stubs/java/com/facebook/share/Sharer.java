// Stand-in for the Facebook SDK (com.facebook), a social service that needs Facebook's app and servers:
// holds the result type of a share.
package com.facebook.share;

public interface Sharer {

    final class Result {
    }
}
