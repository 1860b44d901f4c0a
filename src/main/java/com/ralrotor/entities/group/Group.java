/*
 * Gson target for a group's id and name; it is Serializable, so it can be put in a Bundle as a
 * whole. The boxed id is null when the reply lacks it.
 */
package com.ralrotor.entities.group;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Group implements Serializable {

    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
