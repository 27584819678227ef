/*
 * Shows one direction of a flight information board. It picks an arrival or departure endpoint
 * from its type string, fetches JSON through Volley with a Basic Authorization header, parses each
 * entry of the data array into a FlightItem, and rebuilds a column of inflated cards from that
 * list. Every load follows the same path: fetchFids, requestFids, one of the two listeners, then
 * showFlights. The flights list and the view fields are shared by those steps and are bound in
 * onCreateView, so no fetch can start before that method has run.
 */
package unnamed;

import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FidsFragment extends Fragment {
    /**
     * Must match one of FidsPagerAdapter.TITLES. Index 0 selects arrivals, and any other value
     * selects departures.
     */
    private String type;

    ProgressBar loader;
    WebView webView;
    List<FlightItem> flights;
    private LayoutInflater inflater;
    private LinearLayout rowWrapper, emptyView;
    SwipeRefreshLayout refreshLayout;
    private TextView sourceInfo;
    /**
     * Set to true on the first swipe. No code in this class sets it back to false, so after a
     * swipe every later fetch leaves the centre loader hidden and relies on the swipe indicator.
     */
    private boolean refreshing = false;
    private String direction;

    /**
     * Stores the type in both the field and the arguments Bundle. When the system recreates the
     * fragment through its no-argument constructor, the field is empty again, and onCreateView
     * falls back to the Bundle. Appending a space and then deleting the last character gives back
     * the same text: "Kedatangan" becomes "Kedatangan " and then "Kedatangan". A null type becomes
     * the four-letter string "null".
     */
    public static FidsFragment newInstance(String type) {
        FidsFragment f = new FidsFragment();
        StringBuilder strBuild = new StringBuilder();
        strBuild.append(type + " ");
        strBuild.deleteCharAt(strBuild.length() - 1);

        f.type = strBuild.toString();
        Bundle args = new Bundle();
        args.putString("type", f.type);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        View v = inflater.inflate(R.layout.fids_pager_item, container, false);
        // Restores the type after recreation; without it, fetchFids would throw on type.equals.
        if (type == null && getArguments() != null) {
            type = getArguments().getString("type");
        }
        loader = (ProgressBar) v.findViewById(R.id.loader);
        webView = (WebView) v.findViewById(R.id.webViewFids);
        // A new list is made each time the view is created; the response listener refills it in
        // place and showFlights reads it.
        flights = new ArrayList<>();
        this.inflater = LayoutInflater.from(getActivity());
        rowWrapper = (LinearLayout) v.findViewById(R.id.row_wrapper);
        emptyView = (LinearLayout) v.findViewById(R.id.empty_data);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        sourceInfo = (TextView) v.findViewById(R.id.txtSouceInfo);

        refreshLayout.setColorSchemeResources(R.color.blue_500,
                R.color.red_500,
                R.color.green_500,
                R.color.orange_500
        );

        // The first load starts before the refresh listener is attached. Because refreshing is
        // still false at this point, the centre loader is shown.
        fetchFids();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                fetchFids();
            }
        });
        return v;
    }

    private void fetchFids() {
        // Only an exact match with TITLES[0] picks the arrival endpoint; every other value falls
        // through to the departure endpoint.
        if (type.equals(FidsPagerAdapter.TITLES[0])) {
            direction = "arrival";
            requestFids("https://api.fids-service.example/fids/ap1/soc/arr");
        } else {
            requestFids("https://api.fids-service.example/fids/ap1/soc/dept");
            direction = "departure";
        }
    }

    private void requestFids(String url) {
        AppUtils.logDebug("getFidsData", url);

        // The untyped Listener receives an Object, which onResponse casts to the JSONObject that
        // JsonObjectRequest delivers.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    public void handleResponse(JSONObject response) {
                        // Volley can call back after the fragment has left its activity, when
                        // getActivity returns null, so the result is dropped.
                        if (!isAdded()) return;
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setRefreshing(false);
                        loader.setVisibility(View.GONE);

                        // Each response replaces the list rather than appending to it, so a
                        // refresh does not duplicate rows.
                        if (flights != null)
                            flights.clear();

                        try {
                            // getJSONArray throws when data is absent or is not an array. The
                            // catch block then only stops the swipe indicator and logs, which
                            // leaves the previously drawn rows on screen.
                            JSONArray dataArr = response.getJSONArray("data");
                            if (dataArr.length() > 0) {
                                for (int i = 0; i < dataArr.length(); i++) {

                                    // Each entry needs all eight keys. A missing key throws inside
                                    // the loop, which skips showFlights, so a partly filled list
                                    // is never drawn.
                                    FlightItem item = new FlightItem();
                                    JSONObject rootObj = dataArr.getJSONObject(i);
                                    item.setTgl(rootObj.getString("tgl"));
                                    item.setFlight(rootObj.getString("flight"));
                                    item.setIata(rootObj.getString("iata"));
                                    item.setDest(rootObj.getString("dest"));
                                    item.setSname(rootObj.getString("sname"));
                                    item.setSchedule(rootObj.getString("schedule"));
                                    item.setEstimate(rootObj.getString("estimate"));
                                    item.setStatus(rootObj.getString("status"));

                                    flights.add(item);
                                }

                                showFlights(flights);
                            } else {
                                // When the array is empty, a toast shows the server's response
                                // text, but only if an empty key is present. showFlights then runs
                                // with the empty list and reveals emptyView.
                                if (response.has("empty"))
                                    AppUtils.showLongToast(getActivity(), response.getString("response"));
                                showFlights(flights);
                            }
                        } catch (JSONException e) {
                            refreshLayout.setRefreshing(false);
                            AppUtils.logDebug("getFidsData", "onResponse : " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the empty view is made visible, but rows from an earlier load
                        // are not removed.
                        if (!isAdded()) return;
                        AppUtils.showErrorToast(getActivity(), error);
                        loader.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        error.printStackTrace();
                        refreshLayout.setRefreshing(false);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                String credentials = String.format("%s:%s", "API_USERNAME", "API_PASSWORD");
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(),
                        Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }
        };

        // The centre loader appears only when the fetch did not come from a swipe, so two progress
        // indicators never show at once.
        if (!refreshing) {
            loader.setVisibility(View.VISIBLE);
        }
        // The request is queued under the tag getFidsData in the application-wide request queue.
        BaseApplication.getInstance().addToRequestQueue(request, "getFidsData");
    }

    /**
     * Rebuilds the whole list on every call. It clears the old rows, sets emptyView and sourceInfo
     * to opposite visibility based on the list size, then inflates one card per flight in list
     * order.
     */
    private void showFlights(List<FlightItem> mItem) {
        if (rowWrapper != null) {
            rowWrapper.removeAllViews();
        }

        if (mItem.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            sourceInfo.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            sourceInfo.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < mItem.size(); i++) {
            View viewLayout = inflater.inflate(R.layout.item_card_fids, null);
            ImageView col_airline = (ImageView) viewLayout.findViewById(R.id.colAirline);
            TextView col_flgiht = (TextView) viewLayout.findViewById(R.id.colFlight);
            TextView col_headingTo = (TextView) viewLayout.findViewById(R.id.colHeadingFrom);
            TextView col_labelHeadingTo = (TextView) viewLayout.findViewById(R.id.colLabelHeadingFrom);
            TextView col_flightHour = (TextView) viewLayout.findViewById(R.id.colFlightHour);
            TextView col_status = (TextView) viewLayout.findViewById(R.id.colFlightStatus);

            // Pages titled TITLES[1] label the place as the destination; all other pages label it
            // as the origin.
            if (type.equals(FidsPagerAdapter.TITLES[1])) {
                col_labelHeadingTo.setText(R.string.txt_flight_to);
            } else {
                col_labelHeadingTo.setText(R.string.txt_flight_from);
            }

            RelativeLayout layoutRow = (RelativeLayout) viewLayout.findViewById(R.id.lay_item_row);

            col_flgiht.setText(mItem.get(i).getFlight());
            // Combines the place name with the code, for example sname "Alpha" and dest "ABC"
            // become "Alpha (ABC)".
            col_headingTo.setText(mItem.get(i).getSname() + " (" + mItem.get(i).getDest() + ")");
            col_flightHour.setText(mItem.get(i).getSchedule());
            col_status.setText(mItem.get(i).getStatus());

            // set Airline icon
            AppUtils.logDebug("Image", "https://adisumarmo-airport.com/frontend/images/icon/" + mItem.get(i).getIata());
            // The icon file name is the IATA code in lower case plus .png, so XY becomes xy.png;
            // the debug line above logs the code unchanged and without the extension. Picasso
            // loads the icon asynchronously into the card's image view.
            Picasso.with(getActivity())
                    .load("https://adisumarmo-airport.com/frontend/images/icon/" + mItem.get(i).getIata().toLowerCase() + ".png")
                    .into(col_airline);
            this.rowWrapper.addView(viewLayout);
        }
    }
}
