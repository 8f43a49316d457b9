/*
 * One restricted area, read by Gson: a city name and its coordinates as three levels of nested
 * JSON number arrays, such as [[[1.0, 2.0], [3.0, 4.0]]]. It is Serializable so it can be held
 * inside Restriction.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RestrictionData implements Serializable {
    @SerializedName("city")
    private String city;

    @SerializedName("coordinates")
    private List<List<List<Double>>> coordinates;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public List<List<List<Double>>> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(List<List<List<Double>>> coordinates) {
        this.coordinates = coordinates;
    }


}
