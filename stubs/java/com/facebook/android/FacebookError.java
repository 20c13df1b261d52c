/*
 * Stand-in for the Facebook sign-in service (see Facebook.java): an error the service answers.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

    public FacebookError(String message) {
        super(message);
    }
}
