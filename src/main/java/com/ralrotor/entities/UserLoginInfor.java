/*
 * Immutable holder of the signed-in user's id, email, full name, token, avatar URL, public flag,
 * gender, birth date, phone and country. TaskPostGetMemberLocation reads the token through
 * PrefManager and appends it to the request URL.
 */
package com.ralrotor.entities;

/**
 * The signed-in user's profile as PrefManager keeps it.
 */
public class UserLoginInfor {
    private int uId;
    private String email;
    private String fullName;
    private String token;
    private String avatar_url;
    /**
     * An int rather than a boolean; its range is not checked here.
     */
    private int isPublic;
    /**
     * Gender and birth date are stored but have no getters.
     */
    private String gender;
    private String birthDate;
    private String phone;
    private String country;

    public UserLoginInfor(int uId, String email, String fullName, String token, String avatar_url,
                          int isPublic, String gender, String birthDate, String phone, String country) {
        this.uId = uId;
        this.email = email;
        this.fullName = fullName;
        this.token = token;
        this.avatar_url = avatar_url;
        this.isPublic = isPublic;
        this.gender = gender;
        this.birthDate = birthDate;
        this.phone = phone;
        this.country = country;
    }

    public int getuId() {
        return uId;
    }

    public String getEmail() {
        return email;
    }

    public String getFullName() {
        return fullName;
    }

    public String getToken() {
        return token;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountry() {
        return country;
    }
}
