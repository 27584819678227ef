/*
 * Issues an uncached Volley GET for a JSON object and reports back through JsonCallback. getParams
 * supplies the request headers, and onSuccess or onError receives the later response. Each request
 * is tagged with the current millisecond field followed by the URL.
 */
package unnamed;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.prineria.mcity.kotamagelang.BaseApplication;

import java.util.Map;

import org.json.JSONObject;

public class JsonRequestHelper {

	public static void requestJson(final String url,final Context context,  final JsonCallback callback) {
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(
				Request.Method.GET,
				url,
				null,

				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						callback.onSuccess(response);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onError(error.toString());

			}
		}) {
			@Override
			public Map<String, String> getHeaders()
					throws AuthFailureError {

				return callback.getParams();
			}
		};

		jsObjRequest.setShouldCache(false);
		BaseApplication.getInstance().addToRequestQueue(jsObjRequest,
				AppUtils.getCurrentMillis() + url);
		// Runs right after enqueueing, before onSuccess or onError, because the request completes
		// asynchronously.
		callback.onFinished();
	}

	/**
	 * onFinished signals only that the request was queued; getParams is sent as HTTP headers, not
	 * as body parameters.
	 */
	public interface JsonCallback {
		public void onSuccess(JSONObject object);
		public void onError(String err);
		public Map<String, String> getParams();
		public void onFinished();
	}
}
