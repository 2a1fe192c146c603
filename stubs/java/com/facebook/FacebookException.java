// Stand-in for the Facebook SDK (com.facebook), a social service that needs Facebook's app and servers:
// the error a FacebookCallback is given.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
