/*
 * Shows the profile tab in one of two modes chosen from stored preferences. With no member token
 * saved, it shows a guest view with a login button. Otherwise it shows a member view with avatar,
 * name, email, notifications and logout. updateLoginState picks the mode and runs on view
 * creation, on every resume and after logout, so returning from the login screen refreshes the
 * view. Taps are routed through one switch on the view id. Logout asks for confirmation, then
 * removes the member preferences and redraws.
 */
package unnamed;

import agency.tango.android.avatarview.IImageLoader;
import agency.tango.android.avatarview.loader.PicassoLoader;
import agency.tango.android.avatarview.views.AvatarView;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prineria.mcity.kotamagelang.R;
import com.prineria.mcity.kotamagelang.membership.LoginMemberActivity;
import com.prineria.mcity.kotamagelang.membership.NotificationListActivity;
import com.prineria.mcity.kotamagelang.membership.RiskActivity;
import com.prineria.mcity.kotamagelang.membership.ScreeningActivity;
import com.prineria.mcity.kotamagelang.utils.RobotoTextView;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    RobotoTextView nameText;
    RobotoTextView emailText;
    LinearLayout nonLoginLayout;
    LinearLayout memberLayout;
    LinearLayout editProfileLayout;
    LinearLayout notificationLayout;
    LinearLayout logoutLayout;
    LinearLayout indikasiLayout;
    LinearLayout screeningLayout;
    LinearLayout screenLayout;
    LinearLayout assessmentLayout;
    TextView tosText;
    AvatarView avatarView;
    Button loginButton;

    boolean initialized = true;



    /**
     * Creates the fragment with no arguments; nothing in this class reads any.
     */
    public static ProfileFragment newInstance(){
        ProfileFragment profileFragment = new ProfileFragment();
        return profileFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile,container,false);

        // The toolbar becomes the activity's support action bar. The host must therefore be an
        // AppCompatActivity, or the cast throws ClassCastException.
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.nearby_toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Profile");

        nonLoginLayout = (LinearLayout) rootView.findViewById(R.id.wrapper_non_login);
        memberLayout = (LinearLayout) rootView.findViewById(R.id.wrapper_for_member);
        loginButton = (Button) rootView.findViewById(R.id.button_login);
        avatarView = (AvatarView) rootView.findViewById(R.id.img_avatar_member);
        nameText = (RobotoTextView) rootView.findViewById(R.id.text_name_member);
        emailText = (RobotoTextView) rootView.findViewById(R.id.text_email_member);
        tosText = (TextView) rootView.findViewById(R.id.text_tos);
        screenLayout = (LinearLayout) rootView.findViewById(R.id.llScreen);
        assessmentLayout = (LinearLayout) rootView.findViewById(R.id.llPenilaian);
        indikasiLayout = (LinearLayout) rootView.findViewById(R.id.wrapper_indikasi);
        screeningLayout = (LinearLayout) rootView.findViewById(R.id.wrapper_screening);
        notificationLayout = (LinearLayout) rootView.findViewById(R.id.lay_notifikasi);
        logoutLayout = (LinearLayout) rootView.findViewById(R.id.lay_logout);
        editProfileLayout = (LinearLayout) rootView.findViewById(R.id.lay_edit_profile);
        // Only these six views get this fragment as listener, and each of their ids has a case in
        // onClick.
        editProfileLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        assessmentLayout.setOnClickListener(this);
        screenLayout.setOnClickListener(this);

        updateLoginState();
        return rootView;
    }


    private void updateLoginState() {
        // Both modes are applied only while a network is connected. Offline, the views keep the
        // visibility they had from the layout or from the last call.
        if (AppUtils.isNetworkConnected(getActivity())) {
            // An empty or absent token counts as guest; any non-empty token counts as member.
            if (TextUtils.isEmpty(AppUtils.loadStringPref(getActivity(), "member_token"))) {
                 showGuestView();
            } else {
                 showMemberView();

            }
        }
    }

    private void showMemberView()
    {
        // Each visibility set here is the opposite of one in showGuestView. Switching modes in
        // either direction therefore leaves no view from the other mode showing.
        logoutLayout.setVisibility(View.VISIBLE);
        nonLoginLayout.setVisibility(View.GONE);
        tosText.setVisibility(View.GONE);
        loginButton.setVisibility(View.GONE);
        memberLayout.setVisibility(View.VISIBLE);
        avatarView.setVisibility(View.VISIBLE);
        nameText.setVisibility(View.VISIBLE);
        emailText.setVisibility(View.VISIBLE);
        notificationLayout.setVisibility(View.VISIBLE);
        String name = AppUtils.loadStringPref(getActivity(), "member_name");
        String email = AppUtils.loadStringPref(getActivity(), "member_email");
        AppUtils.loadStringPref(getActivity(), "member_phone");
        String url = AppUtils.loadStringPref(getActivity(), "photo_url");
        Log.d("Profile", "url: " + url);
        Log.d("Profile", "email: " + email);
        IImageLoader avatarLoader = new PicassoLoader();
        // When no photo URL is stored, "-" is passed instead of an empty string; the name is given
        // to the loader in both cases.
        if (!url.equalsIgnoreCase("")){

            avatarLoader.loadImage(avatarView, url, name);
        }else{
            avatarLoader.loadImage(avatarView, "-", name);
        }
        nameText.setText(name);
        emailText.setText(email);
    }

    private void showGuestView()
    {
        logoutLayout.setVisibility(View.GONE);
        // INVISIBLE rather than GONE hides the member block but keeps its space in the layout.
        memberLayout.setVisibility(View.INVISIBLE);
        nonLoginLayout.setVisibility(View.VISIBLE);
        tosText.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.VISIBLE);
        avatarView.setVisibility(View.GONE);
        nameText.setVisibility(View.GONE);
        emailText.setVisibility(View.GONE);
        notificationLayout.setVisibility(View.GONE);

    }

    private void logout()
    {
        // Removes the member id, name, photo URL and token, and clears the login flag. Removing
        // the token is what makes updateLoginState choose the guest view.
        AppUtils.removePref(getContext(), "member_id");
        AppUtils.removePref(getContext(), "member_name");
        AppUtils.removePref(getContext(), "photo_url");
        AppUtils.removePref(getContext(), "member_token");
        AppUtils.saveBooleanPref(getContext(), "islogin", false);
        updateLoginState();
        Toast.makeText(getActivity(), "Anda Berhasil Logout", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks on every return to this tab, for example after the login screen has saved a
        // token.
        updateLoginState();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_login:
                startActivity(new Intent(getActivity(), LoginMemberActivity.class));
                break;
            case R.id.llPenilaian:
                startActivity(new Intent(getActivity(), RiskActivity.class));
                break;
            case R.id.llScreen:
                startActivity(new Intent(getActivity(), ScreeningActivity.class));
                break;
            case R.id.lay_edit_profile:
                Toast.makeText(getActivity(), "Tunggu update selanjutnya, Fitur sedang dalam pengembangan.", Toast.LENGTH_SHORT).show();
                break;

            case R.id.lay_notifikasi:
                startActivity(new Intent(getActivity(), NotificationListActivity.class));
                break;

            case R.id.lay_logout:
                // Logout only runs from the positive button. The negative button has no listener,
                // so it just closes the dialog.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder.setMessage("Anda ingin keluar dari Akun ini?")
                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                               logout();
                            }
                        })
                        .setNegativeButton("Tidak", null)
                        .show();

                break;


            default:
                break;
        }
    }
}
