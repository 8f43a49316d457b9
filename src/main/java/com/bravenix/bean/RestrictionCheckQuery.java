package com.bravenix.bean;

/**
 * The trip points to test against the service restrictions (Utils.isRestrictionCheckClear) when
 * they are not the ones stored in the session: pickup and drop-off city and coordinates, as text.
 */
public class RestrictionCheckQuery {

    private String pickCity;
    private String pickLat;
    private String pickLng;
    private String dropCity;
    private String dropLat;
    private String dropLng;

    public String getPickCity() {
        return pickCity;
    }

    public void setPickCity(String pickCity) {
        this.pickCity = pickCity;
    }

    public String getPickLat() {
        return pickLat;
    }

    public void setPickLat(String pickLat) {
        this.pickLat = pickLat;
    }

    public String getPickLng() {
        return pickLng;
    }

    public void setPickLng(String pickLng) {
        this.pickLng = pickLng;
    }

    public String getDropCity() {
        return dropCity;
    }

    public void setDropCity(String dropCity) {
        this.dropCity = dropCity;
    }

    public String getDropLat() {
        return dropLat;
    }

    public void setDropLat(String dropLat) {
        this.dropLat = dropLat;
    }

    public String getDropLng() {
        return dropLng;
    }

    public void setDropLng(String dropLng) {
        this.dropLng = dropLng;
    }
}
