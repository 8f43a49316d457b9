/*
 * Stand-in for Google Maps SDK (play-services-maps) Marker, which can't be had here.
 */
package com.google.android.gms.maps.model;

/**
 * A marker on a map. It starts from its options and can be moved, turned and removed; the owning
 * map drops it from its list on remove().
 */
public final class Marker {
    /** Called by the owning map when the marker is removed. */
    public interface RemoveHook {
        void onRemoved(Marker marker);
    }

    private final RemoveHook owner;
    private LatLng position;
    private final BitmapDescriptor icon;
    private float rotation;
    private boolean removed;

    public Marker(MarkerOptions options, RemoveHook owner) {
        this.owner = owner;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.rotation = options.getRotation();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }


    public void remove() {
        if (!removed) {
            removed = true;
            owner.onRemoved(this);
        }
    }
}
