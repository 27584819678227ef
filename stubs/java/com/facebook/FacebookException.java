// Stand-in for the Facebook SDK's FacebookException (Facebook login needs Facebook's servers and app): a failed Facebook call.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(Throwable cause) {
        super(cause);
    }
}
