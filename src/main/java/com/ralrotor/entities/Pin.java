/*
 * Gson-mapped record of a map pin. It holds a name, phone, type, opening time, seven per-day
 * flags, coordinates and a place id. Each field is tied to its JSON key by @SerializedName, so the
 * Java names can differ from the names in the JSON, for example p_id maps to pId and time_open
 * maps to timeOpen. Every numeric field is boxed, so a key missing from the JSON leaves null
 * rather than 0. The class is Serializable so it can be carried inside a serialized CustomeMarker.
 */
package com.ralrotor.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Pin implements Serializable{

    @Expose
    @SerializedName("p_id")
    private Integer pId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("time_open")
    private String timeOpen;
    /**
     * There are seven independent flags, is_day1 to is_day7. Nothing here checks their values or
     * how they relate to each other.
     */
    @Expose
    @SerializedName("is_day1")
    private Integer isDay1;
    @Expose
    @SerializedName("is_day2")
    private Integer isDay2;
    @Expose
    @SerializedName("is_day3")
    private Integer isDay3;
    @Expose
    @SerializedName("is_day4")
    private Integer isDay4;
    @Expose
    @SerializedName("is_day5")
    private Integer isDay5;
    @Expose
    @SerializedName("is_day6")
    private Integer isDay6;
    @Expose
    @SerializedName("is_day7")
    private Integer isDay7;
    /**
     * The coordinates are Double rather than double. Unboxing a null lat or lng into a primitive
     * throws a NullPointerException.
     */
    @Expose
    @SerializedName("lat")
    private Double lat;
    @Expose
    @SerializedName("lng")
    private Double lng;

    /**
     * The place id is kept as a plain string, and it can be null when the JSON does not include
     * it.
     */
    @Expose
    @SerializedName("place_id")
    private String placeId;

    /**
     * The constructor takes fifteen positional arguments. Swapping two arguments of the same type,
     * such as isDay2 and isDay3 or lat and lng, compiles without error and stores the wrong
     * values.
     */
    public Pin(Integer pId, String name, String phone, String type,
               String timeOpen, Integer isDay1, Integer isDay2,
               Integer isDay3, Integer isDay4, Integer isDay5,
               Integer isDay6, Integer isDay7, Double lat, Double lng, String placeId) {
        this.pId = pId;
        this.name = name;
        this.phone = phone;
        this.type = type;
        this.timeOpen = timeOpen;
        this.isDay1 = isDay1;
        this.isDay2 = isDay2;
        this.isDay3 = isDay3;
        this.isDay4 = isDay4;
        this.isDay5 = isDay5;
        this.isDay6 = isDay6;
        this.isDay7 = isDay7;
        this.lat = lat;
        this.lng = lng;
        this.placeId = placeId;
    }

    /**
     * Gson reads and writes the fields directly, so renaming these accessors does not change the
     * JSON.
     */
    public Integer getPId() {
        return pId;
    }

    public void setPId(Integer pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTimeOpen() {
        return timeOpen;
    }

    public void setTimeOpen(String timeOpen) {
        this.timeOpen = timeOpen;
    }

    public Integer getIsDay1() {
        return isDay1;
    }

    public void setIsDay1(Integer isDay1) {
        this.isDay1 = isDay1;
    }

    public Integer getIsDay2() {
        return isDay2;
    }

    public void setIsDay2(Integer isDay2) {
        this.isDay2 = isDay2;
    }

    public Integer getIsDay3() {
        return isDay3;
    }

    public void setIsDay3(Integer isDay3) {
        this.isDay3 = isDay3;
    }

    public Integer getIsDay4() {
        return isDay4;
    }

    public void setIsDay4(Integer isDay4) {
        this.isDay4 = isDay4;
    }

    public Integer getIsDay5() {
        return isDay5;
    }

    public void setIsDay5(Integer isDay5) {
        this.isDay5 = isDay5;
    }

    public Integer getIsDay6() {
        return isDay6;
    }

    public void setIsDay6(Integer isDay6) {
        this.isDay6 = isDay6;
    }

    public Integer getIsDay7() {
        return isDay7;
    }

    public void setIsDay7(Integer isDay7) {
        this.isDay7 = isDay7;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String place_id) {
        this.placeId = place_id;
    }

    /**
     * String fields are quoted and number fields are not. A null name is printed as name='null',
     * and a null lat is printed as lat=null.
     */
    @Override
    public String toString() {
        return "Pin{" +
                "pId=" + pId +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", type='" + type + '\'' +
                ", timeOpen='" + timeOpen + '\'' +
                ", isDay1=" + isDay1 +
                ", isDay2=" + isDay2 +
                ", isDay3=" + isDay3 +
                ", isDay4=" + isDay4 +
                ", isDay5=" + isDay5 +
                ", isDay6=" + isDay6 +
                ", isDay7=" + isDay7 +
                ", lat=" + lat +
                ", lng=" + lng +
                ", placeId='" + placeId + '\'' +
                '}';
    }
}
