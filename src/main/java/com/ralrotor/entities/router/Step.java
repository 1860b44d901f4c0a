/*
 * Gson target for one step of a route, holding its HTML instruction text, its polyline, and its
 * start and end locations. Each field maps from the snake_case key in its annotation, and a
 * missing key leaves that field null.
 */
package com.ralrotor.entities.router;

import com.google.gson.annotations.SerializedName;

public class Step {

    @SerializedName("html_instructions")
    private String htmlInstructions;
    @SerializedName("polyline")
    private Polyline polyline;
    @SerializedName("start_location")
    private Location startLocation;
    @SerializedName("end_location")
    private Location endLocation;

    public String getHtmlInstructions() {
        return htmlInstructions;
    }

    public Polyline getPolyline() {
        return polyline;
    }

    public Location getStartLocation() {
        return startLocation;
    }

    public Location getEndLocation() {
        return endLocation;
    }
}
