// Stand-in for the Facebook SDK (com.facebook), a social service that needs Facebook's app and servers:
// there is nothing to set up here.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
