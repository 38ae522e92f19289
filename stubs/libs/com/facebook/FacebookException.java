// Stand-in for the Facebook SDK's FacebookException. Not the real library.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
