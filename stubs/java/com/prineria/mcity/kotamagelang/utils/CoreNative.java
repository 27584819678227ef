// Stand-in for the app's missing native helper CoreNative (its values are not in the first commit): answers with addresses on made-up hosts that the stand-in server serves.
package com.prineria.mcity.kotamagelang.utils;

public class CoreNative {

    // Image file name (field "image"/"images" of a place) -> its URL.
    public static String a(String name) {
        return "http://mobile.portal.example/city/files/content/" + name;
    }

    // YouTube playlistItems list; it already carries a query string, callers append "&pageToken=...".
    public static String b() {
        return "http://media.portal.example/youtube/v3/playlistItems?part=snippet&maxResults=20&playlistId=stub";
    }

    // CCTV stream list.
    public static String c() {
        return "http://cctv.portal.example/cctv/list";
    }
}
