/*
 * Fetches the notification stream with a GET request and lists it in a RecyclerView. onCreate
 * wires the toolbar and the list, then loadNotifications parses each element of the "result" array
 * into a NotificationItem. Each item is appended to the notifications list, the same list the
 * adapter was built with. Tapping a row opens DetailNotificationActivity with that item's title,
 * description, image, timestamp and author as extras. An empty result or a failed request shows
 * the empty-state views instead.
 */
package com.prineria.mcity.kotamagelang.membership;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiEndpoints;
import unnamed.AppUtils;
import unnamed.NotificationAdapter;
import unnamed.NotificationItem;

public class NotificationListActivity extends AppCompatActivity {
    RecyclerView notificationList;
    TextView emptyText;
    ImageView emptyImage;
    /**
     * Shared with the adapter from construction. Rows are only ever appended, and click positions
     * index into this list.
     */
    List<NotificationItem> notifications;
    NotificationAdapter notificationAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left);
        toolbar.setTitle("Notifikasi");
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow just finishes the activity.
                finish();
            }
        });

        notifications = new ArrayList<>();
        notificationAdapter = new NotificationAdapter(this.notifications, this);
        notificationList = findViewById(R.id.rv_notif);
        emptyText = findViewById(R.id.txt_no_data);
        emptyImage = findViewById(R.id.img_no_notif);
        LinearLayoutManager llm = new LinearLayoutManager(this);

        // Tells RecyclerView that row changes never change its own size, so it can skip relayout
        // of itself.
        notificationList.setHasFixedSize(true);
        notificationList.setLayoutManager(llm);
        notificationList.setAdapter(notificationAdapter);

        final String url = ApiEndpoints.buildStreamUrl();
        this.loadNotifications(url);
    }

    private void loadNotifications(String url) {
        // Sends a request with a null body; Volley parses the reply as a JSONObject and delivers
        // it on the main thread.
        JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The empty text is hidden before parsing; the empty image is left as the layout
                // set it.
                emptyText.setVisibility(View.GONE);
                AppUtils.logDebug("Notif", "getListNotif : " + response.toString());
                try {
                    if (response.getJSONArray("result").length() > 0) {
                        AppUtils.logDebug("Notif.getListNotif", "onResponse : length array "+response.getJSONArray("result").length());

                        // Each field is read with getString, so a missing key throws and jumps to
                        // the catch. Items added before it stay in the list, but the adapter is
                        // not notified and no click listener is set.
                        for (int i=0; i<response.getJSONArray("result").length(); i++) {
                            NotificationItem notification = new NotificationItem();
                            JSONObject jsonObject = response.getJSONArray("result").getJSONObject(i);
                            notification.setId(jsonObject.getString("stream_id"));
                            notification.setTitle(jsonObject.getString("stream_title"));
                            notification.setDescription(jsonObject.getString("stream_desc"));
                            notification.setImageUrl(jsonObject.getString("stream_image_url"));
                            notification.setLatitude(jsonObject.getString("stream_lat"));
                            notification.setLongitude(jsonObject.getString("stream_lng"));
                            notification.setLocation(jsonObject.getString("stream_loc"));
                            notification.setPeriodEnd(jsonObject.getString("stream_period_end"));
                            notification.setInsertTimestamp(jsonObject.getString("insert_timestamp"));
                            notification.setInsertBy(jsonObject.getString("insert_by"));

                            notifications.add(notification);
                        }

                        // setItems receives the same list the adapter already holds, and
                        // notifyDataSetChanged redraws every row.
                        notificationAdapter.setItems(notifications);
                        notificationAdapter.notifyDataSetChanged();
                        // The listener is attached only after data arrives. pos is an adapter
                        // position, so pos 2 sends the third item's fields.
                        notificationAdapter.setListener(new NotificationAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int pos) {
                                Bundle bundle = new Bundle();
                                // Only these five fields travel as extras; latitude, longitude,
                                // location and period end are parsed but not passed.
                                bundle.putString("titleNotif", notifications.get(pos).getTitle());
                                bundle.putString("titleDesc", notifications.get(pos).getDescription());
                                bundle.putString("img", notifications.get(pos).getImageUrl());
                                bundle.putString("insertTimestamp", notifications.get(pos).getInsertTimestamp());
                                bundle.putString("insertBy", notifications.get(pos).getInsertBy());

                                startActivity(new Intent(NotificationListActivity.this, DetailNotificationActivity.class).putExtras(bundle));
                            }
                        });

                    } else {
                        // Both empty-state views appear only when the reply has no rows and
                        // nothing was listed before.
                        if (notifications.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                            emptyImage.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    AppUtils.logDebug("Notif", "getNotif : " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error only the empty text is shown, together with an
                // error toast.
                emptyText.setVisibility(View.VISIBLE);
                AppUtils.showErrorToast(NotificationListActivity.this, error);
            }
        });

        // Adding request to request queue
        BaseApplication.getInstance().addToRequestQueue(mRequest, "GetNotifications");
    }
}
