// Stand-in for Twitter Kit's Tweet model (Twitter Kit is not served by any registry): id, text, date and author of one tweet.
package com.twitter.sdk.android.core.models;

public class Tweet {

    public final String idStr;
    public final String text;
    public final String createdAt;
    public final User user;

    public Tweet(String idStr, String text, String createdAt, User user) {
        this.idStr = idStr;
        this.text = text;
        this.createdAt = createdAt;
        this.user = user;
    }
}
