/*
 * Gson target for the friend-add reply; only the status field is read, as a string.
 */
package com.ralrotor.api;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of friend/add.
 */
public class ResAddFriends {

    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
