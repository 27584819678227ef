/*
 * Shows places near the stored coordinates in a list, with a radar and ripple animation running
 * while the request is pending. onCreateView wires the views and, since the list starts empty,
 * calls loadNearby. loadNearby clears the list, builds the URL from the stored language and
 * coordinates, and hands it to fetchNearby. fetchNearby queues a Volley GET. On success it parses
 * the "result" array into places and a new adapter; on both success and error it stops the
 * animations and hides the empty state. Tapping a row packs that place's fields into a Bundle for
 * the detail screen.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.NewDetailDestinationActivity;
import com.prineria.mcity.kotamagelang.R;
import com.google.android.gms.maps.model.LatLng;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{
    Bundle extras = new Bundle();
    private static final String TAG = "yq";
    /**
     * Shared by the adapter and onItemClick: list positions index into this same list, so it must
     * be replaced together with the adapter, as fetchNearby does.
     */
    private List<TaxObject> places;
    private NearbyAdapter adapter;
    RippleBackground radarView;
    LinearLayout emptyLayout,gpsOffLayout;
    ImageView radarIcon,gpsOffIcon;
    TextView headerText;
    double latitude,longitude;
    LatLng location;
    private ListView listView;
    Toolbar toolbar;
    AnimationDrawable radarAnimation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Double.parseDouble throws NumberFormatException unless these preferences hold numeric
        // text.
        latitude = Double.parseDouble(AppUtils.loadStringPref(getActivity(), "latitude"));
        longitude = Double.parseDouble(AppUtils.loadStringPref(getActivity(), "longitude"));
        location = new LatLng(latitude,longitude);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nearby,container,false);
        toolbar = (Toolbar) rootView.findViewById(R.id.nearby_toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle("Nearby");

        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_near);
        gpsOffLayout = (LinearLayout) rootView.findViewById(R.id.gps_off);
        radarIcon = (ImageView) rootView.findViewById(R.id.ic_radar);
        gpsOffIcon = (ImageView) rootView.findViewById(R.id.ic_gps_off);
        headerText = (TextView) rootView.findViewById(R.id.txtHeader);
        radarView = (RippleBackground) rootView.findViewById(R.id.content);
        // The resource must be an AnimationDrawable, or the cast below throws ClassCastException.
        // Its start and stop are driven by fetchNearby.
        radarIcon.setBackgroundResource(R.drawable.nearby_drawable);

        radarAnimation = (AnimationDrawable) radarIcon.getBackground();

        listView = (ListView) rootView.findViewById(R.id.list_near);
        places = new ArrayList<>();
        listView.setOnItemClickListener(this);

        gpsOffIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocationSettings();
            }
        });

        // places was just created empty, so every view creation starts a load.
        if (places.size() == 0){

            loadNearby();
        }

        return rootView;

    }
    /**
     * Launched from the GPS-off icon so the user can turn on location; request code 1 is passed
     * with it.
     */
    private void openLocationSettings()

    {

        startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),1);

    }

    private void fetchNearby(String url) {
        AppUtils.logDebug("getNearby ", url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                AppUtils.logDebug("MainActivity.getNearby", "getNearby : " + response.toString());
                // Volley delivers this callback on the main thread, so views are touched directly.
                // The empty-state view shown while waiting is hidden before parsing.
                emptyLayout.setVisibility(View.GONE);
                new Handler(Looper.getMainLooper())
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                radarView.stopRippleAnimation();
                                radarAnimation.stop();
                            }
                        });
                try {
                    // The parsed list replaces places and a new adapter is built over it, so row
                    // positions in onItemClick match. If the reply has no "result" array, the
                    // exception is only logged, and the list that loadNearby cleared stays as it
                    // was.
                    places = JsonParser.parseLocationsWithImages(response.getJSONArray("result"), 4, location);
                    adapter = new NearbyAdapter(getActivity(), places);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    AppUtils.logDebug("MainActivity.getNearby", "onResponse : " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path mirrors the success path for the animations and empty view, then
                // logs the VolleyError and shows it as a toast.
                emptyLayout.setVisibility(View.GONE);
                new Handler(Looper.getMainLooper())
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                radarView.stopRippleAnimation();
                                radarAnimation.stop();
                            }
                        });
                AppUtils.logDebug("MainActivity.getNearby", "getFeatureImage : " + error);
                AppUtils.showErrorToast(getActivity(), error);
            }
        });
        // The request runs asynchronously. The code below starts the animations and shows the
        // empty view right away, before any reply arrives.
        BaseApplication.getInstance().addToRequestQueue(request, "NEARBY");

        getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                radarAnimation.start();
                // Guarded so that a ripple already started by loadNearby is not restarted.
                if (!radarView.isRippleAnimationRunning()){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            radarView.startRippleAnimation();
                        }
                    });
                }
            }
        });

        // Shown while waiting; both reply handlers hide it again.
        emptyLayout.setVisibility(View.VISIBLE);


    }

    private void loadNearby() {

        // The ripple may still be running from an earlier load; it is started only when it is not.
        if (!radarView.isRippleAnimationRunning())
        {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    radarView.startRippleAnimation();
                }
            });
        }
        gpsOffLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // Cleared before fetching, so onResume's empty check stays true until a reply replaces the
        // list.
        places.clear();
        fetchNearby(ApiEndpoints.buildNearbyUrl(AppUtils.loadStringPref(getActivity(), "bahasa"), latitude, longitude));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads whenever the list is still empty, for example after a failed request or an empty
        // result.
        if (places.size() == 0){

            loadNearby();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only the nearby list is handled; the id check leaves other adapter views ignored.
        switch (adapterView.getId()) {
            case R.id.list_near:
                // The same Bundle is reused, so each tap overwrites every key with the tapped
                // place's values before starting the detail screen. The id becomes a String by
                // concatenation with an empty string.
                extras.putString("desc", places.get(position).getDescription());
                extras.putString("title", places.get(position).getTitle());
                extras.putString("id", places.get(position).getId() + "");
                extras.putString("img",places.get(position).getImage());
                extras.putDouble("lat", places.get(position).getLat());
                extras.putDouble("lng", places.get(position).getLng());
                extras.putFloat("rating", places.get(position).getRating());
                extras.putInt("cat", places.get(position).getCategory());
                extras.putDouble("distance", places.get(position).getDistance());
                extras.putString("categoryname", places.get(position).getCategoryName());
                extras.putParcelableArrayList("img_gal", (ArrayList) places.get(position).getImages());
                extras.putString("telp", places.get(position).getPhone());
                extras.putString("goods", places.get(position).getGoods());
                extras.putString("address", places.get(position).getAddress());
                extras.putString("goodPrices", places.get(position).getGoodPrices());
                startActivity(new Intent(getActivity(), NewDetailDestinationActivity.class).putExtras(extras));
                break;
        }
    }
}
