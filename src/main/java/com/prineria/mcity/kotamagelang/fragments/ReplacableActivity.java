/*
 * Builds a profile screen from three stored preference strings. The photo address and the name go
 * to the avatar loader, and the name and email fill two text views. The up arrow works as back.
 */
package com.prineria.mcity.kotamagelang.fragments;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.BaseActivity;
import com.prineria.mcity.kotamagelang.R;

import agency.tango.android.avatarview.IImageLoader;
import agency.tango.android.avatarview.loader.PicassoLoader;
import agency.tango.android.avatarview.views.AvatarView;

import unnamed.AppUtils;

/**
 * Profil member yang dibuka dari avatar di beranda: foto, nama dan email dari preferensi.
 */
public class ReplacableActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replacable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Profil");

        AvatarView avatarView = (AvatarView) findViewById(R.id.img_avatar_profile);
        TextView nameText = (TextView) findViewById(R.id.text_name_profile);
        TextView emailText = (TextView) findViewById(R.id.text_email_profile);

        String name = AppUtils.loadStringPref(this, "member_name");
        String url = AppUtils.loadStringPref(this, "photo_url");
        IImageLoader avatarLoader = new PicassoLoader();
        // An empty photo address is replaced by "-" before loading, so the loader is never given
        // an empty address. The member name is passed to the loader together with the address.
        avatarLoader.loadImage(avatarView, url.equalsIgnoreCase("") ? "-" : url, name);
        nameText.setText(name);
        emailText.setText(AppUtils.loadStringPref(this, "member_email"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home item is handled here, as a back press, and other items go to the
        // superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
