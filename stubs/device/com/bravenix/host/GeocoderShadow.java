package com.bravenix.host;

import android.location.Address;
import android.location.Geocoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The host's device geocoder. A phone's Geocoder asks its platform's geocoding service over the
 * network; here it asks Google's geocode web API, which stubs/server answers. Registered in
 * robolectric.properties.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws java.io.IOException {
        String url = String.format(Locale.US, "https://maps.googleapis.com/maps/api/geocode/json?latlng=%f,%f", latitude, longitude);
        List<Address> found = new ArrayList<>();
        try (InputStream in = new URL(url).openStream()) {
            JSONArray results = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("results");
            for (int i = 0; i < results.length() && found.size() < maxResults; i++) {
                JSONObject result = results.getJSONObject(i);
                Address address = new Address(Locale.getDefault());
                address.setAddressLine(0, result.getString("formatted_address"));
                address.setLatitude(latitude);
                address.setLongitude(longitude);
                JSONArray components = result.getJSONArray("address_components");
                for (int c = 0; c < components.length(); c++) {
                    JSONObject component = components.getJSONObject(c);
                    String types = component.getJSONArray("types").toString();
                    String name = component.getString("long_name");
                    if (types.contains("\"route\"")) {
                        address.setThoroughfare(name);
                    } else if (types.contains("\"locality\"")) {
                        address.setLocality(name);
                    } else if (types.contains("\"administrative_area_level_2\"")) {
                        address.setSubAdminArea(name);
                    } else if (types.contains("\"administrative_area_level_1\"")) {
                        address.setAdminArea(name);
                    } else if (types.contains("\"postal_code\"")) {
                        address.setPostalCode(name);
                    } else if (types.contains("\"country\"")) {
                        address.setCountryName(name);
                        address.setCountryCode(component.getString("short_name"));
                    }
                }
                found.add(address);
            }
        } catch (org.json.JSONException e) {
            throw new java.io.IOException(e);
        }
        return found;
    }
}
