/*
 * Gson target for a point; toString joins lat and lng with a comma, e.g. 10.77,106.7, and prints
 * null for a missing value.
 */
package com.ralrotor.entities.router;

import com.google.gson.annotations.SerializedName;

public class Location {

    @SerializedName("lat")
    private Double lat;
    @SerializedName("lng")
    private Double lng;

    @Override
    public String toString() {
        return lat + "," + lng;
    }
}
