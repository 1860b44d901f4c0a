/*
 * Friend record filled by Gson from the reply keys named below, or built by hand from the phone's
 * contacts in LocalContact.
 */
package com.ralrotor.entities;

import com.google.gson.annotations.SerializedName;

public class Friend {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("phone_number")
    private String phoneNumber;
    @SerializedName("avatar_url")
    private String avatarUrl;
    @SerializedName("status")
    private int status;

    /**
     * Has no annotation, but Gson still maps it under the name sended because the field is not
     * transient; it starts false.
     */
    private boolean sended;

    /**
     * LocalContact passes an empty email, a null avatar URL and status 0.
     */
    public Friend(int id, String name, String email, String phoneNumber, String avatarUrl, int status) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.avatarUrl = avatarUrl;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setSended(boolean sended) {
        this.sended = sended;
    }
}
