/*
 * Stand-in for Google Maps SDK (play-services-maps) Polyline, which can't be had here.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A line drawn on a map. It starts from its options; colour and clickability can be
 * changed, and remove() takes it off the owning map.
 */
public final class Polyline {
    /** Called by the owning map when the line is removed. */
    public interface RemoveHook {
        void onRemoved(Polyline polyline);
    }

    private final RemoveHook owner;
    private final List<LatLng> points;
    private final float width;
    private final boolean geodesic;
    private int color;
    private boolean clickable;
    private boolean removed;

    public Polyline(PolylineOptions options, RemoveHook owner) {
        this.owner = owner;
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
        this.geodesic = options.isGeodesic();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }


    public float getWidth() {
        return width;
    }

    public boolean isGeodesic() {
        return geodesic;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }


    public void remove() {
        if (!removed) {
            removed = true;
            owner.onRemoved(this);
        }
    }
}
