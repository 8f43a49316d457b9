package com.bravenix.bean;

/**
 * An emergency contact being added: a name and a full phone number (calling code included).
 */
public class SosContactBean {

    private String name;
    private String number;

    public SosContactBean(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * The contact map is logged, which prints each entry.
     */
    @Override
    public String toString() {
        return "SosContactBean{" +
                "name='" + name + '\'' +
                ", number='" + number + '\'' +
                '}';
    }
}
