/*
 * Serializable record of one place report: the place's name, address and id, the Integer values a1
 * to a5, b1 to b11 and c1 to c10, a comment, two time strings, an id, a position, a creator, a
 * safe point, image names and a distance. It implements Serializable so ReportThreeTabFragment can
 * put it in a Bundle with putSerializable and read it back in onCreateView. All fields are set
 * only in the constructor and there are no setters. Every field has a boxed or reference type, so
 * any may be null, and unboxing a null Integer or Double into a primitive throws
 * NullPointerException.
 */
package com.ralrotor.entities;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * fields makes previously serialized copies unreadable.
 */
public class Report implements Serializable {

    private String placeName;
    private String address;
    private String placeId;
    /**
     * Each value has its own field and getter; there is no array or loop over the groups.
     */
    private Integer a1;
    private Integer a2;
    private Integer a3;
    private Integer a4;
    private Integer a5;
    private Integer b1;
    private Integer b2;
    private Integer b3;
    private Integer b4;
    private Integer b5;
    private Integer b6;
    private Integer b7;
    private Integer b8;
    private Integer b9;
    private Integer b10;
    private Integer b11;
    private Integer c1;
    private Integer c2;
    private Integer c3;
    private Integer c4;
    private Integer c5;
    private Integer c6;
    private Integer c7;
    private Integer c8;
    private Integer c9;
    private Integer c10;
    private String comment;
    /**
     * No getter reads timestamp, time, rId or distance; they travel with the object only when it
     * is serialized or printed.
     */
    private String timestamp;
    private Integer rId;
    private Double lat;
    private Double lng;
    private String time;
    private Integer creatorId;
    /**
     * An Integer here, while Route stores its safe point as a Double.
     */
    private Integer safePoint;
    /**
     * The list must be of a serializable class such as ArrayList, or writing the report out fails
     * with NotSerializableException.
     */
    private List<String> images;
    private String distance;

    /**
     * Takes 39 arguments in field order, many of them Integers in long runs, so swapping two
     * neighbours still compiles and silently stores the values in the wrong fields.
     */
    public Report(String placeName, String address, String placeId, Integer a1, Integer a2,
                  Integer a3, Integer a4, Integer a5, Integer b1, Integer b2, Integer b3,
                  Integer b4, Integer b5, Integer b6, Integer b7, Integer b8, Integer b9,
                  Integer b10, Integer b11, Integer c1, Integer c2, Integer c3, Integer c4,
                  Integer c5, Integer c6, Integer c7, Integer c8, Integer c9, Integer c10,
                  String comment, String timestamp, Integer rId, Double lat, Double lng,
                  String time, Integer creatorId, Integer safePoint, List<String> images,
                  String distance) {
        this.placeName = placeName;
        this.address = address;
        this.placeId = placeId;
        this.a1 = a1;
        this.a2 = a2;
        this.a3 = a3;
        this.a4 = a4;
        this.a5 = a5;
        this.b1 = b1;
        this.b2 = b2;
        this.b3 = b3;
        this.b4 = b4;
        this.b5 = b5;
        this.b6 = b6;
        this.b7 = b7;
        this.b8 = b8;
        this.b9 = b9;
        this.b10 = b10;
        this.b11 = b11;
        this.c1 = c1;
        this.c2 = c2;
        this.c3 = c3;
        this.c4 = c4;
        this.c5 = c5;
        this.c6 = c6;
        this.c7 = c7;
        this.c8 = c8;
        this.c9 = c9;
        this.c10 = c10;
        this.comment = comment;
        this.timestamp = timestamp;
        this.rId = rId;
        this.lat = lat;
        this.lng = lng;
        this.time = time;
        this.creatorId = creatorId;
        this.safePoint = safePoint;
        this.images = images;
        this.distance = distance;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getAddress() {
        return address;
    }

    public String getPlaceId() {
        return placeId;
    }

    public Integer getA1() {
        return a1;
    }

    public Integer getA2() {
        return a2;
    }

    public Integer getA3() {
        return a3;
    }

    public Integer getA4() {
        return a4;
    }

    public Integer getA5() {
        return a5;
    }

    public Integer getB1() {
        return b1;
    }

    public Integer getB2() {
        return b2;
    }

    public Integer getB3() {
        return b3;
    }

    public Integer getB4() {
        return b4;
    }

    public Integer getB5() {
        return b5;
    }

    public Integer getB6() {
        return b6;
    }

    public Integer getB7() {
        return b7;
    }

    public Integer getB8() {
        return b8;
    }

    public Integer getB9() {
        return b9;
    }

    public Integer getB10() {
        return b10;
    }

    public Integer getB11() {
        return b11;
    }

    public Integer getC1() {
        return c1;
    }

    public Integer getC2() {
        return c2;
    }

    public Integer getC3() {
        return c3;
    }

    public Integer getC4() {
        return c4;
    }

    public Integer getC5() {
        return c5;
    }

    public Integer getC6() {
        return c6;
    }

    public Integer getC7() {
        return c7;
    }

    public Integer getC8() {
        return c8;
    }

    public Integer getC9() {
        return c9;
    }

    public Integer getC10() {
        return c10;
    }

    public String getComment() {
        return comment;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public Integer getCreatorId() {
        return creatorId;
    }

    public Integer getSafePoint() {
        return safePoint;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Prints only four fields, for example Report{rId=7, placeId='abc', placeName='Park',
     * safePoint=3}; null values print as null.
     */
    @Override
    public String toString() {
        return "Report{" +
                "rId=" + rId +
                ", placeId='" + placeId + '\'' +
                ", placeName='" + placeName + '\'' +
                ", safePoint=" + safePoint +
                '}';
    }
}
