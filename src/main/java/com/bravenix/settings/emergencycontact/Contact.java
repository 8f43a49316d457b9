package com.bravenix.settings.emergencycontact;

/**
 * One phone number from the device's address book, as RelativeTagActivity loads it for the
 * emergency-contact suggestions: the contact's id and display name, the raw number, the number
 * split into dial code and national number, and the name split into first and last name.
 */
public class Contact {

    private String contact_id;
    private String contact_name;
    private String display_name;
    private String first_name;
    private String last_name;
    private String original_number;
    private String country_code;
    private String phone_number;
    private String contact_image;

    public String getContact_id() {
        return contact_id;
    }

    public void setContact_id(String contact_id) {
        this.contact_id = contact_id;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    /**
     * The number as stored in the address book, with spaces and dashes removed.
     */
    public String getOriginal_number() {
        return original_number;
    }

    public void setOriginal_number(String original_number) {
        this.original_number = original_number;
    }

    /**
     * Dial code without the plus sign, e.g. "91".
     */
    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    /**
     * National number without the dial code.
     */
    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    /**
     * Photo thumbnail URI, or "" when the contact has none.
     */
    public void setContact_image(String contact_image) {
        this.contact_image = contact_image;
    }
}
