/*
 * Stand-in for the Places SDK for Android TypeFilter, which can't be had here.
 */
package com.google.android.libraries.places.api.model;

/**
 * Limits autocomplete predictions to a kind of place; each value carries the "types" parameter of
 * the Places web service.
 */
public enum TypeFilter {
    CITIES("(cities)");

    private final String webServiceType;

    TypeFilter(String webServiceType) {
        this.webServiceType = webServiceType;
    }

    public String getWebServiceType() {
        return webServiceType;
    }
}
