// Stand-in for Twitter Kit's User model (Twitter Kit is not served by any registry): the author's screen name and name.
package com.twitter.sdk.android.core.models;

public class User {

    public final String screenName;
    public final String name;

    public User(String screenName, String name) {
        this.screenName = screenName;
        this.name = name;
    }
}
