// Stand-in for android-maps-utils' ClusterManager (its served versions need the AndroidX maps): keeps items, groups those within 100 dp of each
// other on screen at the current zoom, has the renderer put them on the map, and hands marker taps to the cluster and item listeners.
package com.google.maps.android.clustering;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private static final int CLUSTER_DISTANCE_DP = 100;

    private final Context context;
    private final GoogleMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> clusterItemClickListener;
    private boolean clusteringDue;

    public ClusterManager(Context context, GoogleMap map) {
        this.context = context;
        this.map = map;
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void addItems(Collection<T> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        items.clear();
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer.onRemove();
        this.renderer = renderer;
        cluster();
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        clusterItemClickListener = listener;
    }

    // Re-clusters on the main looper, once however often it is asked before then.
    public void cluster() {
        if (clusteringDue) return;
        clusteringDue = true;
        handler.post(() -> {
            clusteringDue = false;
            renderer.onClustersChanged(buildClusters());
        });
    }

    @Override
    public void onCameraIdle() {
        cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = renderer.getClusterItem(marker);
        if (item != null) return clusterItemClickListener != null && clusterItemClickListener.onClusterItemClick(item);
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        return false;
    }

    private Set<Cluster<T>> buildClusters() {
        Projection projection = map.getProjection();
        double distance = CLUSTER_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
        List<T> left = new ArrayList<>(items);
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        while (!left.isEmpty()) {
            T first = left.remove(0);
            Point at = projection.toScreenLocation(first.getPosition());
            ItemCluster<T> cluster = new ItemCluster<>(first.getPosition());
            cluster.items.add(first);
            for (Iterator<T> it = left.iterator(); it.hasNext(); ) {
                T item = it.next();
                Point point = projection.toScreenLocation(item.getPosition());
                if (Math.hypot(point.x - at.x, point.y - at.y) <= distance) {
                    cluster.items.add(item);
                    it.remove();
                }
            }
            clusters.add(cluster);
        }
        return clusters;
    }

    private static final class ItemCluster<T extends ClusterItem> implements Cluster<T> {
        private final LatLng position;
        private final List<T> items = new ArrayList<>();

        ItemCluster(LatLng position) {
            this.position = position;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }

        @Override
        public String toString() {
            return "Cluster{" + items.size() + " items at " + position + "}";
        }
    }
}
