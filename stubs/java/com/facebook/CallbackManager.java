// Stand-in for the Facebook SDK (com.facebook), a social service that needs Facebook's app and servers:
// hands activity results on to dialogs; no dialog here waits for one, so none is taken.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
