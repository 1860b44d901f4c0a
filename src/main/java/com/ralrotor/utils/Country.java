/*
 * Plain holder pairing a country key with a name, read and written through getters and setters.
 */
package com.ralrotor.utils;

public class Country {
    private String key_country;
    private String name_country;

    public String getKey_country() {
        return key_country;
    }

    public void setKey_country(String key_country) {
        this.key_country = key_country;
    }

    public String getName_country() {
        return name_country;
    }

    public void setName_country(String name_country) {
        this.name_country = name_country;
    }

    /**
     * Sets both fields at once; the no-argument constructor below leaves both null.
     */
    public Country(String key_country, String name_country) {
        this.key_country = key_country;
        this.name_country = name_country;
    }

    public Country() {
    }
}
