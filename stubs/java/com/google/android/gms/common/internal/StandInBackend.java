// Part of the Play services/Firebase/Facebook stand-ins: fetches the JSON they answer with from the stand-in server named by mcity.server.
package com.google.android.gms.common.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class StandInBackend {

    /** GET {@code <mcity.server>/<path>} as a JSON object; fails when the setting is not given. */
    public static JSONObject fetchJson(String path) throws IOException, JSONException {
        String server = System.getProperty("mcity.server");
        if (server == null || server.isEmpty()) throw new IOException("mcity.server is not set");
        HttpURLConnection connection = (HttpURLConnection) new URL(server.replaceAll("/+$", "") + "/" + path).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    private StandInBackend() {
    }
}
