// Stand-in for the Facebook SDK (com.facebook), a social service that needs Facebook's app and servers:
// told how a share ended.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
