/*
 * Builds the menu of extra features: each row is a clickable layout, and one switch on the tapped
 * view's id opens the matching screen. onCreate reads the stored coordinates once. Every tap
 * copies them into a shared Bundle, but only the favorites and journal screens receive it. The
 * rate row opens the app's store listing and falls back to a web page when no store app can handle
 * it.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prineria.mcity.kotamagelang.AboutActivity;
import com.prineria.mcity.kotamagelang.FavoritedActivity;
import com.prineria.mcity.kotamagelang.GalleryActivity;
import com.prineria.mcity.kotamagelang.JournalActivity;
import com.prineria.mcity.kotamagelang.R;
import com.prineria.mcity.kotamagelang.SettingActivity;
import com.prineria.mcity.kotamagelang.membership.NotificationListActivity;
import com.google.android.gms.maps.model.LatLng;

public class MoreFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "yp";
    private LinearLayout journalLayout;
    private LinearLayout favoriteLayout;
    private LinearLayout settingLayout;
    private LinearLayout rateLayout;
    private LinearLayout galleryLayout;
    private LinearLayout aboutLayout;
    private LinearLayout notificationLayout;
    /**
     * Reused across taps. Each click overwrites the "lat" and "lng" keys before any intent copies
     * the Bundle, so the values are always the ones loaded in onCreate.
     */
    Bundle extras = new Bundle();

    double latitude;
    double longitude;

    boolean clicked = false;
    boolean loaded = false;

    LatLng location = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences hold coordinates as text. Double.parseDouble throws
        // NumberFormatException when the stored text is not a number, so these keys must hold
        // numeric text before this fragment is created.
        latitude = Double.parseDouble(AppUtils.loadStringPref(getActivity(), "latitude"));
        longitude = Double.parseDouble(AppUtils.loadStringPref(getActivity(), "longitude"));
        AppUtils.logDebug("Dari MainActivity","Latitude: "+latitude);
        AppUtils.logDebug("Dari MainActivity", "Latitude: "+longitude);
        location = new LatLng(latitude,longitude);
        AppUtils.logDebug("Dari MainActivity","Location: "+location);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_more, container, false);
        journalLayout = (LinearLayout) rootView.findViewById(R.id.lay_journal);
        favoriteLayout = (LinearLayout) rootView.findViewById(R.id.lay_favorite);
        settingLayout = (LinearLayout) rootView.findViewById(R.id.lay_pengaturan);
        rateLayout = (LinearLayout) rootView.findViewById(R.id.lay_rate);
        aboutLayout = (LinearLayout) rootView.findViewById(R.id.lay_about);
        galleryLayout = (LinearLayout) rootView.findViewById(R.id.lay_galeri);
        notificationLayout = (LinearLayout) rootView.findViewById(R.id.lay_notifikasi);

        // Visibility depends only on whether a member token string is stored: empty or absent text
        // shows the notification row, and a saved token hides it. This runs once per view
        // creation, not on resume.
        if (TextUtils.isEmpty(AppUtils.loadStringPref(getActivity(), "member_token"))){
            notificationLayout.setVisibility(View.VISIBLE);
        }else{
            notificationLayout.setVisibility(View.GONE);
        }

        // Every row routes to the single onClick below, which tells them apart by view id. A new
        // row needs both a listener here and a case there.
        journalLayout.setOnClickListener(this);
        favoriteLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        galleryLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);


        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Filled before the switch so that the favorites and journal intents, which call
        // putExtras, carry the coordinates. The other screens are started without extras.
        extras.putDouble("lat", latitude);
        extras.putDouble("lng", longitude);

        location = new LatLng(latitude, longitude);
        switch (view.getId()) {


            case R.id.lay_galeri:
                startActivity(new Intent(getActivity(), GalleryActivity.class));

                break;
            case R.id.lay_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.lay_favorite:
                startActivity(new Intent(getActivity(), FavoritedActivity.class).putExtras(extras));
                break;
            case R.id.lay_journal:
                startActivity(new Intent(getActivity(), JournalActivity.class).putExtras(extras));
                break;
            case R.id.lay_notifikasi:
                startActivity(new Intent(getActivity(), NotificationListActivity.class));


                break;
            case R.id.lay_pengaturan:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.lay_rate:
                // The market scheme needs an installed store app. When no activity handles it,
                // startActivity throws ActivityNotFoundException, and the catch opens the same
                // package's listing as a web URL instead.
                final String appPackageName = getActivity().getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;


            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
