package com.bravenix.bean;

/**
 * One row of the country table shown in the country pickers: name, ISO code and calling code.
 * It is filled from the local database, so it has no JSON names.
 */
public class CountryListBean {

    private String country_name;
    private String country_code;
    private String country_calling;

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getCountry_calling() {
        return country_calling;
    }

    public void setCountry_calling(String country_calling) {
        this.country_calling = country_calling;
    }
}
