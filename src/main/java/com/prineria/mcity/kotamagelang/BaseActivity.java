/*
 * An empty abstract AppCompatActivity base that the screens here extend.
 */
package com.prineria.mcity.kotamagelang;

import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
}
