/*
 * Shows the static activity_profil_detail layout, with no data or behaviour of its own.
 */
package com.prineria.mcity.kotamagelang;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class DetailProfilActivity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil_detail);
    }
}
