package com.bravenix.bean;

/**
 * A saved address: a favourite (with a title such as home or work) or a recent drop-off. It is
 * kept in the local database, so it has no JSON names. Coordinates are kept as text.
 */
public class FavoriteAddressBean {

    private String placeId;
    private String title;
    private String description;
    private String latitude;
    private String longitude;
    private String countryCode;
    private String state;
    private String countryName;
    private String postalCode;

    public FavoriteAddressBean() {
    }

    /**
     * A new favourite before its place has been looked up; coordinates and country are set later.
     */
    public FavoriteAddressBean(String placeId, String title, String description) {
        this.placeId = placeId;
        this.title = title;
        this.description = description;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
