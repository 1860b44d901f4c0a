/*
 * Gson target for the route reply; routes is null if the key is absent and empty if the reply
 * sends none.
 */
package com.ralrotor.entities.router;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the route request.
 */
public class Example {

    @SerializedName("routes")
    private List<Route> routes;

    public List<Route> getRoutes() {
        return routes;
    }
}
