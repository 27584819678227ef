/*
 * Shows a month calendar with event days highlighted and, in a sliding-up panel below it, the list
 * of events for a chosen day. onCreate builds the request URL from the stored "bahasa" language,
 * starts loadEvents, and sets up the panel, the calendar fragment and the listeners. When the
 * response arrives, the parsed events fill the shared events list and their dates are coloured;
 * only then is the date listener attached, so a date tap always finds events loaded. Picking a day
 * rebuilds the list from events by matching the yyyy-MM-dd prefix, and tapping a row sends that
 * event's fields as extras to NewDetailDestinationActivity.
 */
package com.prineria.mcity.kotamagelang;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.animation.SlidingUpPanelLayout;
import com.google.android.gms.maps.model.LatLng;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.AnalyticsTracker;
import unnamed.ApiEndpoints;
import unnamed.CacheHelper;
import unnamed.StripedSimpleAdapter;
import unnamed.SearchFilter;
import unnamed.JsonParser;

public class EventActivity extends BaseActivity {

    ListView eventList;
    ListAdapter adapter;
    private CaldroidFragment calendarFragment;
    CaldroidListener calendarListener;
    ProgressDialog progressDialog;
    /**
     * Null until the first successful, non-empty response. showEventsForDate and openEventDetail
     * iterate it, which is why the calendar listener is attached only after it is filled.
     */
    List<SearchFilter>events;
    /**
     * Day-only pattern shared by the calendar, the today check and the list filter; its ten
     * characters match the substring(0,10) comparison in showEventsForDate.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private Bundle arguments;
    /**
     * Reference point handed to JsonParser.parseEvents; stays null when the activity is first
     * started without extras.
     */
    private LatLng center;
    private String language;
    ImageView moreIcon;
    SlidingUpPanelLayout slidingLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        AnalyticsTracker.sendScreenView("Event Activity");
        moreIcon = (ImageView) findViewById(R.id.ic_more);
        eventList = (ListView) findViewById(R.id.eventlist);
        eventList.setEmptyView(findViewById(android.R.id.empty));
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        // Only the stored value "id", in any letter case, selects the Indonesian title; any other
        // or empty value gets the English one.
        if(AppUtils.loadStringPref(getApplicationContext(), "bahasa").equalsIgnoreCase("id")){
            getSupportActionBar().setTitle("Acara");
        }else {
            getSupportActionBar().setTitle("Events");
        }

        // On first start the location comes from the launching intent; after recreation it comes
        // from the saved state, where absent keys read as 0.0.
        if (savedInstanceState == null) {
            arguments = getIntent().getExtras();
            if (arguments != null) {
                center = new LatLng(
                        arguments.getDouble("lat"), arguments.getDouble("lng"));
            }
        }else center = new LatLng(savedInstanceState.getDouble("lat"), savedInstanceState.getDouble("lng"));
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");

        // Despite its name, language holds the request URL built from the language preference.
        language = ApiEndpoints.buildCatalogUrl(AppUtils.loadStringPref(this, "bahasa"));
        loadEvents(language);
        /**
         * sliding up panel layout
         */
        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

        // 0.3 is the same anchor later passed to anchorPanel, so manual opening and date-tap
        // opening stop at the same point.
        slidingLayout.setAnchorPoint(0.3f);
        slidingLayout.setEnableDragViewTouchEvents(true);

        // Each panel state rewires moreIcon. When expanded or anchored, it shows the collapse icon
        // and a tap collapses the panel; when collapsed, it shows the expand icon and a tap
        // expands, then anchors at 0.3.
        slidingLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelExpanded(View panel) {
                moreIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slidingLayout.collapsePanel();
                    }
                });
                moreIcon.setImageResource(R.drawable.ic_colapse_white);
            }

            @Override
            public void onPanelCollapsed(View panel) {
                moreIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slidingLayout.expandPanel();
                        slidingLayout.anchorPanel(0.3f);
                    }
                });
                moreIcon.setImageResource(R.drawable.ic_expand_white);

            }

            @Override
            public void onPanelAnchored(View panel) {
                moreIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slidingLayout.collapsePanel();
                    }
                });
                moreIcon.setImageResource(R.drawable.ic_colapse_white);
            }


        });

        /** prepares the calendar fragment */
        calendarFragment = new CaldroidFragment();
        /** restores the saved calendar state, otherwise starts at the current month */
        if (savedInstanceState != null) {
            calendarFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
        } else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH counts from 0, so adding 1 stores a 1-based month: March is read as 2
            // and stored as 3.
            args.putInt("month", cal.get(Calendar.MONTH)+1);
            args.putInt("year", cal.get(Calendar.YEAR));
            args.putBoolean("enableSwipe", true);
            args.putBoolean("sixWeeksInCalendar", true);
            calendarFragment.setArguments(args);
        }
        // replace removes whatever fragment already sits in calendar1, so a recreated activity
        // ends up with one calendar, not two stacked.
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.calendar1, calendarFragment);
        t.commit();

        /**called when the user selects a date*/
        calendarListener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                String showDate = dateFormat.format(date);
                // The tap highlight is cleared, then the day's events are listed and the panel
                // opens at the 0.3 anchor with the collapse icon.
                calendarFragment.clearSelectedDates();
                if(!showDate.isEmpty()){
                    showEventsForDate(showDate);
                    slidingLayout.expandPanel();
                    slidingLayout.anchorPanel(0.3f);
                    moreIcon.setImageResource(R.drawable.ic_colapse_white);
                }else {
                    eventList.setVisibility(View.GONE);
                    slidingLayout.collapsePanel();
                    moreIcon.setImageResource(R.drawable.ic_expand_white);
                }

            }

            @Override
            public void onChangeMonth(int month, int year) {
                /** hides the event list view*/
                eventList.setVisibility(View.GONE);
                // Collapsing along with hiding keeps a list from the previous month from showing
                // over the new month.
                slidingLayout.collapsePanel();
            }

            @Override
            public void onCaldroidViewCreated() {
                calendarFragment.refreshView();
            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }
        };

        /** performs action when the user selects an event */
        eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The hidden ID view holds the event's sort order, put there under the "ID" key by
                // showEventsForDate; rows with an empty ID are ignored.
                final TextView selId= (TextView) view.findViewById(R.id.ID);
                final String slid = selId.getText().toString();
                Log.d("id selected", slid);
                if(!slid.isEmpty()){
                    openEventDetail(slid);
                }

            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (center != null) {
            outState.putDouble("lat", center.latitude);
            outState.putDouble("lng", center.longitude);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * called to retrieve event dates
     */
    private void loadEvents(String url) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject)response);
                    }
                    public void handleResponse(JSONObject response) {
                        // Both the success and error paths call clearLocalCache, pairing with the
                        // onRequestStarted call made right after the request is queued.
                        CacheHelper.clearLocalCache(EventActivity.this);
                        AppUtils.logDebug("EventActivity.getData(...).new Listener() {...}", "onResponse : " + response.toString());
                        try {
                            // An empty "result" array leaves events null and the date listener
                            // unattached, so date taps do nothing. A missing "result" key throws
                            // JSONException, which is only logged.
                            if(response.getJSONArray("result").length() > 0 ){
                                events = JsonParser.parseEvents(response.getJSONArray("result"), center);
                                showEventDates(events);
                                calendarFragment.setCaldroidListener(calendarListener);
                            }
                            // Runs even for an empty result, so the calendar redraws with whatever
                            // backgrounds have been set.
                            calendarFragment.refreshView();
                        } catch (JSONException e) {
                            AppUtils.logDebug("EventActivity", "getData : " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CacheHelper.clearLocalCache(EventActivity.this);
                        AppUtils.logDebug("EventActivity.getData(...).new ErrorListener() {...}", "onErrorResponse : " + error.toString());
                        AppUtils.showErrorToast(EventActivity.this, error);
                    }
                });
        // Tagged "EVENT" in the shared application request queue.
        BaseApplication.getInstance().addToRequestQueue(jsonObjectRequest, "EVENT");
        CacheHelper.onRequestStarted(this);
    }

    /**
     * marks the dates that have events in the calendar
     */
    private void showEventDates(final List<SearchFilter> events) {
        // today is formatted here and parsed back below, so it holds midnight of the current day;
        // equals against an event date then compares days only.
        final String today = dateFormat.format(new Date());
        for(int i = 0 ; i < events.size(); i++){
            try {
                if(calendarFragment != null){
                    // DateFormat.parse reads from the start and ignores trailing text, so a unit
                    // such as "yyyy-MM-dd HH:mm" still yields that day. An unparsable unit throws,
                    // is logged, and the loop goes on with the next event.
                    final Date date = dateFormat.parse(events.get(i).getUnit());
                    final Date todaydate = dateFormat.parse(today);
                    calendarFragment.setBackgroundDrawableForDate(ContextCompat.getDrawable(this, R.color.primary), date);
                    // An event today puts the border drawable over today's cell and opens the list
                    // on today's events. With several events today, the list is rebuilt once per
                    // event with the same result.
                    if(date.equals(todaydate)){
                        calendarFragment.setBackgroundDrawableForDate(ContextCompat.getDrawable(this, R.drawable.border_today), todaydate);
                        showEventsForDate(today);
                    }
                }
            } catch(Exception x) {
                AppUtils.logDebug("EventActivity", "setCustomResourceForDates : " + x.getMessage());
            }
        }
    }

    /**
     * Called to show the events of the selected date
     *
     * @param date selected date as yyyy-MM-dd
     */
    private void showEventsForDate(String date) {

    /** unhides the event list */
        eventList.setVisibility(View.VISIBLE);

    /** prepares the event list */
        ArrayList<HashMap<String, Object>> details = new ArrayList<HashMap<String, Object>>();

        for (SearchFilter event : events) {
            // Only the first ten characters of unit, the yyyy-MM-dd part, are compared, so any
            // time suffix is ignored.
            if(event.getUnit().substring(0,10).equals(date)){
                HashMap<String, Object> map = new HashMap<String, Object>();
                // These keys reach the row layout through the from/to arrays below; "ID" carries
                // the sort order that openEventDetail searches for.
                map.put("ID", String.valueOf(event.getSortOrder()));
                map.put("startDate", event.getTitle());
                map.put("name", event.getCode());
                details.add(map);

            }
        }
        if(details.size() > 0 ){
            moreIcon.setVisibility(View.VISIBLE);
        }
        else {
            moreIcon.setVisibility(View.GONE);
            slidingLayout.collapsePanel();
        }


        // The key array and the view-id array pair by index: each key's value is bound to the view
        // id in the same position.
        adapter = new StripedSimpleAdapter(getApplicationContext(), details,
                R.layout.item_list_event,
                new String[]{"ID", "startDate", "name"},
                new int[]{
                        R.id.ID,
                        R.id.eTgl,
                        R.id.eEvent});

        eventList.setAdapter(adapter);
    }

    /**
     * Scans all events for the sort order matching id. If several match, the last one's values
     * win; with no match, an empty bundle is still sent to the detail screen.
     */
    private void openEventDetail(String id){
        Bundle extras = new Bundle();
        for (SearchFilter event : events) {
            if(String.valueOf(event.getSortOrder()).equals(id)) {
                extras.putString("title", event.getCode());
                extras.putString("id", String.valueOf(event.getSortOrder()));
                extras.putString("img", event.getKind());
                extras.putString("desc", event.getLabel());
                extras.putString("startDate", event.getTitle());
                extras.putString("endDate", event.getSubtitle());
                extras.putDouble("distance", event.getWeight());
                extras.putDouble("lat", event.getMinimum());
                extras.putDouble("lng", event.getMaximum());
                // The same cat value, 88, is sent for every event.
                extras.putInt("cat", 88);
                extras.putString("address", "");
                extras.putString("telp", "");
                extras.putString("goods", "");
                extras.putString("goodPrices", "");
            }
        }
        startActivity(new Intent(this, NewDetailDestinationActivity.class).putExtras(extras));

    }

    /**
     * The home arrow in the action bar behaves like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
