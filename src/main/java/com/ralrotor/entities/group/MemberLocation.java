/*
 * Gson fills the fields from the keys user_id, name, avatar_url, lat and lng. Boxed types stay
 * null for missing keys, so callers must check lat and lng before building a map position.
 */
package com.ralrotor.entities.group;

import com.google.gson.annotations.SerializedName;

/**
 * A group member's last position, as location/get-by-group-id sends it.
 */
public class MemberLocation {

    @SerializedName("user_id")
    private Integer userId;
    @SerializedName("name")
    private String name;
    @SerializedName("avatar_url")
    private String avatarUrl;
    @SerializedName("lat")
    private Double lat;
    @SerializedName("lng")
    private Double lng;

    public Integer getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    /**
     * Prints every field except the avatar URL, for example MemberLocation{userId=3, name='x',
     * lat=10.5, lng=106.7}.
     */
    @Override
    public String toString() {
        return "MemberLocation{" +
                "userId=" + userId +
                ", name='" + name + '\'' +
                ", lat=" + lat +
                ", lng=" + lng +
                '}';
    }
}
