/*
 * Stand-in for the Facebook sign-in service (see Facebook.java): a failed sign-in dialog.
 */
package com.facebook.android;

public class DialogError extends Throwable {

    public DialogError(String message) {
        super(message);
    }
}
