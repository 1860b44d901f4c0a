/*
 * Gson target for a step's polyline; points stays the raw string from the reply and is not decoded
 * here.
 */
package com.ralrotor.entities.router;

import com.google.gson.annotations.SerializedName;

public class Polyline {

    @SerializedName("points")
    private String points;

    public String getPoints() {
        return points;
    }
}
