// Stand-in for Google Maps' SupportMapFragment (Play services maps needs the Play services app and Google's servers; this one is a support-library Fragment):
// shows an empty FrameLayout and hands its one GoogleMap to getMapAsync callbacks on the main looper.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        handler.post(() -> {
            if (map == null) map = new GoogleMap(this);
            callback.onMapReady(map);
        });
    }
}
