/*
 * Shows a month calendar of events fetched over HTTP and lists the events of a chosen day.
 * onCreate reads the saved coordinates. onCreateView wires the views and starts loadEvents, whose
 * response replaces the shared events list, marks each event's dates on the calendar and lists
 * today's events. Day taps, list taps and openEventDetail all read that same events list, so they
 * reflect only the last non-empty response. The arrow images page the calendar, and the button
 * toggles the calendar between shown and hidden.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.NewDetailDestinationActivity;
import com.prineria.mcity.kotamagelang.R;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.android.gms.maps.model.LatLng;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EventFragment extends Fragment {

    private CompactCalendarView calendarView;
    private TextView monthText;
    private ImageView prevImage, nextImage;
    private Button detailButton;
    private ListView eventListView;
    /**
     * Filled by the request's success callback and read by showEventsForDate and openEventDetail;
     * it stays empty until a response with at least one result arrives.
     */
    private List<SearchFilter> events;
    private ListAdapter eventAdapter;
    /**
     * Used both to format tapped days and today's date and to parse event tags, so equality checks
     * only hold when both sides are in this yyyy-MM-dd form.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
    /**
     * Starts false while the calendar is shown; the toggle listener flips it after each animation
     * it starts.
     */
    private boolean calendarExpanded = false;
    private double latitude, longitude;
    private LatLng location;
    /**
     * Holds the request URL built from the "bahasa" preference, and loadEvents uses it as the GET
     * address.
     */
    private String language;
    /**
     * Shown right after the request is queued and dismissed by both the success and the error
     * callback; it is not cancelable, so the user waits for one of them.
     */
    ProgressDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The coordinates are stored as strings, and Double.parseDouble throws if a preference is
        // missing or not numeric, so they must be saved before this fragment is created.
        latitude = Double.parseDouble(AppUtils.loadStringPref(getActivity(), "latitude"));
        longitude = Double.parseDouble(AppUtils.loadStringPref(getActivity(), "longitude"));
        AppUtils.logDebug("Dari MainActivity", "Latitude: " + latitude);
        AppUtils.logDebug("Dari MainActivity", "Latitude: " + longitude);
        // Passed to JsonParser.parseEvents with each response.
        location = new LatLng(latitude, longitude);
        AppUtils.logDebug("Dari MainActivity", "Location: " + location);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_event, container, false);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.event_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle("Event Kota Magelang");
        monthText = (TextView) rootView.findViewById(R.id.text_month);
        prevImage = (ImageView) rootView.findViewById(R.id.img_chev_prev);
        nextImage = (ImageView) rootView.findViewById(R.id.img_chev_next);
        detailButton = (Button) rootView.findViewById(R.id.text_daftar_acara);
        eventListView = (ListView) rootView.findViewById(R.id.event_listview);
        calendarView = (CompactCalendarView) rootView.findViewById(R.id.calendar_event);

        // The empty view shows while the list has no rows, which is the state until a day with
        // events is listed.
        eventListView.setEmptyView(rootView.findViewById(android.R.id.empty));
        events = new ArrayList<>();
        language = ApiEndpoints.buildCatalogUrl(AppUtils.loadStringPref(getActivity(), "bahasa"));

        location = new LatLng(latitude, longitude);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");

        language = ApiEndpoints.buildCatalogUrl(AppUtils.loadStringPref(getActivity(), "bahasa"));
        calendarView.setUseThreeLetterAbbreviation(false);
        // Weeks in the calendar grid start on Monday.
        calendarView.setFirstDayOfWeek(Calendar.MONDAY);

        // Only queues the request; its callbacks later fill events, set the markers and list
        // today's events.
        loadEvents(language);
        calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date date) {
                // The heading follows the tapped day, and the list is rebuilt for that day's
                // yyyy-MM-dd string.
                monthText.setText(monthFormat.format(date));
                String dateStr = dateFormat.format(date);
                showEventsForDate(dateStr);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                monthText.setText(monthFormat.format(firstDayOfNewMonth));
            }
        });
        prevImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarView.scrollLeft();
            }
        });
        nextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarView.scrollRight();
            }
        });

        eventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Each row carries the event's sort order in its ID view, and openEventDetail
                // looks the event up by that value; rows with an empty ID are ignored.
                TextView id = view.findViewById(R.id.ID);
                String s = id.getText().toString();
                Log.d("id selected", s);
                if (!s.isEmpty()) {
                    openEventDetail(s);
                }
            }
        });


        View.OnClickListener toggleListener = createToggleListener();
        detailButton.setOnClickListener(toggleListener);

        return rootView;
    }

    /**
     * Fetches the events JSON with a GET to the given URL through the app-wide request queue,
     * tagged "EVENT". On success the "result" array is parsed; on error a toast is shown.
     */
    private void loadEvents(String language) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, language,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject response) {
                progressDialog.dismiss();
                AppUtils.logDebug("Event.getData(...).new Listener() {...}", "onResponse : " + response.toString());
                try {
                    // An empty result leaves the previous events and calendar markers in place.
                    if (response.getJSONArray("result").length() > 0) {
                        events = JsonParser.parseEvents(response.getJSONArray("result"), location);
                        // Old markers are cleared first so that a reload does not mark the same
                        // dates twice.
                        calendarView.removeAllEvents();
                        String dateNow = dateFormat.format(new Date());
                        try {
                            for (int i = 0; i < events.size(); i++) {
                                // Tags hold the event's dates as yyyy-MM-dd strings, and each one
                                // becomes a calendar marker that carries the event code.
                                List<String> tags = events.get(i).getTags();
                                AppUtils.logDebug("EVENT", "dateStr " + events.get(i).getTags());
                                for (int j = 0; j < tags.size(); j++) {
                                    Date dateLast = dateFormat.parse(dateNow);
                                    // Parsing here also checks each tag's format; a ParseException
                                    // ends the whole marking loop, so later tags and events get no
                                    // markers.
                                    Date dateStart = dateFormat.parse(tags.get(j));
                                    calendarView.addEvent( new Event(Color.argb(255, 248, 218, 99), toUnixTime(tags.get(j)), events.get(i).getCode()));
                                    // When a tag falls on today, today's list is rebuilt; two such
                                    // tags rebuild it twice with the same rows.
                                    if (dateStart.equals(dateLast)){
                                        showEventsForDate(dateNow);
                                    }
                                    AppUtils.logDebug("EVENT", "dateStr " + tags.get(j));
                                    Log.i("EVENT", "onCreate: " + calendarView.getEvents( toUnixTime(tags.get(j))));
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    // A missing or non-array "result" ends up here and is only logged.
                    AppUtils.logDebug("EventActivity", "getData : " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                AppUtils.logDebug("Event.getData(...).new ErrorListener() {...}", "onErrorResponse : " + error.toString());
                AppUtils.showErrorToast(getActivity(), error);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request, "EVENT");
        progressDialog.show();
    }

    /**
     * Rebuilds the list adapter from scratch with the rows whose date matches dateStr; each row
     * maps sort order, title and code to the ID, date and name views.
     */
    private void showEventsForDate(String dateStr) {
        eventListView.setVisibility(View.VISIBLE);
        ArrayList<HashMap<String, Object>> eventList = new ArrayList<>();
        // i advances with item, so events.get(i) is always the current item.
        int i = 0;
        for (SearchFilter item : events) {
            // Items whose subtitle is exactly "01 Januari 1970" are matched by the first ten
            // characters of their unit; all others are matched tag by tag, so an event gets one
            // row per matching tag.
            if (events.get(i).getSubtitle().equals("01 Januari 1970")){
                // substring(0, 10) needs at least ten characters; a shorter value throws
                // StringIndexOutOfBoundsException.
                if (item.getUnit().substring(0, 10).equals(dateStr)) {
                    HashMap<String, Object> gridview = new HashMap<>();
                    gridview.put("ID", String.valueOf(item.getSortOrder()));
                    gridview.put("startDate", item.getTitle());
                    gridview.put("name", item.getCode());
                    eventList.add(gridview);
                }
            } else {
                List<String> tags = events.get(i).getTags();
                Log.i("Date", tags.size()+"");
                for (int j = 0; j < tags.size(); j++){
                    if (tags.get(j).substring(0, 10).equals(dateStr)) {
                        HashMap<String, Object> gridview = new HashMap<>();
                        gridview.put("ID", String.valueOf(item.getSortOrder()));
                        gridview.put("startDate", item.getTitle());
                        gridview.put("name", item.getCode());
                        eventList.add(gridview);
                    }
                }
            }
            i++;
        }
        eventAdapter = new StripedSimpleAdapter(getActivity(), eventList, R.layout.item_list_event,
                new String[]{"ID", "startDate", "name"}, new int[]{R.id.ID, R.id.eTgl, R.id.eEvent});
        eventListView.setAdapter(eventAdapter);
    }

    /**
     * Parses a yyyy-MM-dd string as local midnight in the default time zone and returns
     * Date.getTime, i.e. milliseconds since the epoch; this is the timestamp the calendar markers
     * and marker lookups use.
     */
    public long toUnixTime(String obj) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = df.parse(obj);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long unixTime = (long) date.getTime();
        AppUtils.logDebug("EVENT", "unixTime " + unixTime);
        return unixTime;
    }

    /**
     * Copies the event whose sort order equals s into a bundle and opens the detail screen with
     * it. Each matching item overwrites the same keys, so the last match wins; with no match the
     * screen opens with an empty bundle.
     */
    private void openEventDetail(final String s) {
        Bundle bundle = new Bundle();
        for (SearchFilter item: events) {
            if (String.valueOf(item.getSortOrder()).equals(s)){
                bundle.putString("title", item.getCode());
                bundle.putString("id", String.valueOf(item.getSortOrder()));
                bundle.putString("img", item.getKind());
                bundle.putString("desc", item.getLabel());
                bundle.putString("startDate", item.getUnit());
                bundle.putString("endDate", item.getDescription());
                bundle.putString("idnStartDate", item.getTitle());
                bundle.putString("idnEndDate", item.getSubtitle());
                bundle.putDouble("distance", item.getWeight());
                bundle.putDouble("lat", item.getMinimum());
                bundle.putDouble("lng", item.getMaximum());
                bundle.putString("categoryname", item.getStatus());
                // The fixed value 88 under "cat" and the empty address, phone and goods fields are
                // sent for every event.
                bundle.putInt("cat", 88);
                bundle.putString("address", "");
                bundle.putString("telp", "");
                bundle.putString("goods", "");
                bundle.putString("goodPrices", "");
            }
        }
        Intent intent = new Intent(getActivity(), NewDetailDestinationActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * Ignores taps while the calendar is animating, so the flag and the arrow stay in step with
     * what is shown. With the flag false, the first tap hides the calendar and shows the expand
     * arrow; the next tap shows it again with the collapse arrow.
     */
    private View.OnClickListener createToggleListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!calendarView.isAnimating()) {
                    if (calendarExpanded) {
                        calendarView.showCalendarWithAnimation();
                        detailButton.setCompoundDrawablesWithIntrinsicBounds(
                                null, null, ContextCompat.getDrawable(getActivity(), R.drawable.ic_up_arrow_collapse), null
                        );
                    } else {
                        calendarView.hideCalendarWithAnimation();
                        detailButton.setCompoundDrawablesWithIntrinsicBounds(
                                null, null,
                                ContextCompat.getDrawable(getActivity(), R.drawable.ic_down_arrow_expand), null
                        );
                    }
                    calendarExpanded = !calendarExpanded;
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the heading from the month the calendar currently shows, because onMonthScroll only
        // fires on later scrolls.
        monthText.setText(monthFormat.format(calendarView.getFirstDayOfCurrentMonth()));
    }
}
