// Stand-in for the Facebook SDK's CallbackManager (Facebook login needs Facebook's servers and app): the stand-in LoginManager completes
// logins itself, so no activity result is left for this one to handle.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
