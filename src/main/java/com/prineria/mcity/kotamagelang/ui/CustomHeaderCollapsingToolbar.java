/*
 * A LinearLayout header that holds a title, a subtitle and a round avatar image, filled through
 * setHeader. onFinishInflate looks up the three child views, so setHeader and setHeaderText work
 * only after the layout has been inflated. A null or empty value hides its view instead of showing
 * blank content, and Picasso loads a non-empty avatar URL.
 */
package com.prineria.mcity.kotamagelang.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;

import unnamed.CircleCropTransform;
import com.squareup.picasso.Picasso;

public class CustomHeaderCollapsingToolbar extends LinearLayout {

    /**
     * These stay null until onFinishInflate finds them by id among the inflated children.
     */
    TextView titleView;
    TextView subtitleView;
    ImageView avatarView;

    public CustomHeaderCollapsingToolbar(Context context) {
        super(context);
    }

    public CustomHeaderCollapsingToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHeaderCollapsingToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomHeaderCollapsingToolbar(Context context, AttributeSet attrs, int defStyleAttr,
                                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = (TextView) findViewById(R.id.txt_title);
        subtitleView = (TextView) findViewById(R.id.txt_subtitle);
        avatarView = (ImageView) findViewById(R.id.img_avatar);
    }

    public void setHeaderText(Context context, String title, String subtitle) {
        // The empty URL makes loadAvatar hide the avatar.
        setHeader(context, title, subtitle, "");
    }

    public void setHeader(Context context, String title, String subtitle, String avatarUrl) {
        setTextOrHide(titleView, title);
        setTextOrHide(subtitleView, subtitle);
        loadAvatar(context, avatarView, avatarUrl);
    }

    private void setTextOrHide(TextView view, String text) {
        // Null and "" are treated alike, while a string of spaces is still shown.
        if (text == null || text.equals("")) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }

    private void loadAvatar(Context context, ImageView view, String url) {
        if (url == null || url.equals("")) {
            view.setVisibility(View.GONE);
        } else {
            // Picasso loads asynchronously: the placeholder shows until the image arrives, and the
            // result passes through CircleCropTransform before it is set on the view.
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.ic_default_user)
                    .transform(new CircleCropTransform())
                    .into(view);
        }
    }
}
