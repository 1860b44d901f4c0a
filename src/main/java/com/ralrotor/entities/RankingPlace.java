/*
 * Mutable holder for a ranked place: an int place, an int safePoint, an address and a place name.
 * It is Serializable so the whole object can go through Java serialization.
 */
package com.ralrotor.entities;

import java.io.Serializable;

public class RankingPlace implements Serializable {
    /**
     * The two ints are primitives, so they default to 0 and cannot be null.
     */
    private int place;
    private int safePoint;
    private String address;
    private String placeName;

    /**
     * The constructor sets all four fields. Only the setters can change them afterwards.
     */
    public RankingPlace(int place, int safePoint, String address, String placeName) {
        this.place = place;
        this.safePoint = safePoint;
        this.address = address;
        this.placeName = placeName;
    }

    public int getPlace() {
        return place;
    }

    public void setPlace(int place) {
        this.place = place;
    }

    public int getSafePoint() {
        return safePoint;
    }

    public void setSafePoint(int safePoint) {
        this.safePoint = safePoint;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }
}
