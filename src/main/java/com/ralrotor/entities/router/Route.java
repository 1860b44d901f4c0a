/*
 * Gson target for one route: safe_point as a Double, distance and summary as strings, and an
 * ordered list of Step entries. Any key missing from the reply leaves its field null.
 */
package com.ralrotor.entities.router;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Route {

    @SerializedName("safe_point")
    private Double safePoint;
    @SerializedName("distance")
    private String distance;
    @SerializedName("summary")
    private String summary;
    @SerializedName("steps")
    private List<Step> steps;

    public Double getSafePoint() {
        return safePoint;
    }

    public String getDistance() {
        return distance;
    }

    public String getSummary() {
        return summary;
    }

    public List<Step> getSteps() {
        return steps;
    }
}
