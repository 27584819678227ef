// Stand-in for Google Maps' GoogleMap (Play services maps needs the Play services app and Google's servers): keeps markers, camera and the marker and camera listeners without
// drawing. Camera changes take effect at once; the move and idle listeners (and an animation's callback) follow on the main looper.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Every camera change, animated or not, lands at once with its duration ignored; changes made
 * before the main looper runs share one move call and one idle call, where the library's map calls
 * onCameraMove repeatedly while the camera travels.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    static final float MIN_ZOOM = 2;
    static final float MAX_ZOOM = 21;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final SupportMapFragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final int[] padding = new int[4];
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
    private boolean cameraListenersDue;
    private OnMarkerClickListener markerClickListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnCameraIdleListener cameraIdleListener;

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public final void clear() {
        markers.clear();
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public final void moveCamera(CameraUpdate update) {
        changeCamera(update, null);
    }

    public final void animateCamera(CameraUpdate update) {
        changeCamera(update, null);
    }

    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        changeCamera(update, callback);
    }

    private void changeCamera(CameraUpdate update, final CancelableCallback callback) {
        CameraPosition next = update.change.apply(this);
        camera = CameraPosition.fromLatLngZoom(next.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)));
        if (!cameraListenersDue) {
            cameraListenersDue = true;
            handler.post(() -> {
                cameraListenersDue = false;
                if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
                if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
            });
        }
        // onFinish always follows and onCancel is never called, even when another camera change
        // cuts in, unlike the library's map, which cancels an interrupted animation.
        if (callback != null) handler.post(callback::onFinish);
    }

    public final Projection getProjection() {
        int[] size = size();
        return new Projection(camera, density(), size[0], size[1], padding.clone());
    }

    CameraPosition cameraFor(LatLngBounds bounds, int boundsPadding) {
        int[] size = size();
        double width = Math.max(1, size[0] - padding[0] - padding[2] - 2 * boundsPadding);
        double height = Math.max(1, size[1] - padding[1] - padding[3] - 2 * boundsPadding);
        double west = Projection.x(bounds.southwest.longitude);
        double east = Projection.x(bounds.northeast.longitude);
        double north = Projection.y(bounds.northeast.latitude);
        double south = Projection.y(bounds.southwest.latitude);
        double tile = 256 * density();
        double zoomX = east > west ? Math.log(width / (tile * (east - west))) / Math.log(2) : MAX_ZOOM;
        double zoomY = south > north ? Math.log(height / (tile * (south - north))) / Math.log(2) : MAX_ZOOM;
        LatLng center = new LatLng(Projection.latitude((north + south) / 2), (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        return CameraPosition.fromLatLngZoom(center, (float) Math.min(zoomX, zoomY));
    }

    // The map view's size, or the screen's while the view is not laid out.
    private int[] size() {
        // Before layout the screen's size is used, so bounds with padding still fit, whereas the
        // library's map throws IllegalStateException for a map that has no size yet.
        View view = fragment != null ? fragment.getView() : null;
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            return new int[]{view.getWidth(), view.getHeight()};
        }
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    private float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public final void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Map type, the my-location layer, buildings, map clicks and info window clicks are all
     * ignored in this stub.
     */
    public final void setMapType(int type) {
    }

    public final void setMyLocationEnabled(boolean enabled) {
    }

    public final void setBuildingsEnabled(boolean enabled) {
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    public final void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    // For tests and the start driver, in place of touches on the drawn map: the markers now on it, and taps on them.
    public final List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    // A tap that no listener consumes centres the camera on the marker, as the real map does.
    public final boolean performMarkerClick(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return true;
        moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        return false;
    }
}
