/*
 * Plain holder of a group member's id, name, email, phone and avatar URL, set once in the
 * constructor; only the name, phone and avatar URL have getters.
 */
package com.ralrotor.entities;

public class MemberGroup {
    private int id;
    private String name;
    private String email;
    private String phoneNumber;
    private String avatarUrl;

    public MemberGroup(int id, String name, String email, String phoneNumber, String avatarUrl) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.avatarUrl = avatarUrl;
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
}
