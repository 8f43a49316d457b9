package com.bravenix.settings.emergencycontact;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the "countries" array in the countries.json asset, e.g.
 * {"name": "India", "code": "IN", "dial_code": 91}. Countries sort by name.
 */
public class Country implements Comparable<Country> {

    @SerializedName("name")
    private String name;
    /**
     * ISO 3166 alpha-2 code in upper case, e.g. "IN".
     */
    @SerializedName("code")
    private String code;
    /**
     * Dialling code without the plus sign, e.g. 91.
     */
    @SerializedName("dial_code")
    private int dialCode;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getDialCode() {
        return dialCode;
    }

    @Override
    public int compareTo(@NonNull Country country) {
        return name.compareTo(country.name);
    }
}
