/*
 * Holds a country's name together with a user count and a percentage, and renders them for
 * logging.
 */
package com.ralrotor.entities;

public class Country {
    private int id;
    private String name;
    /**
     * The count and percentage use boxed Integer, so they can be null, and toString then prints
     * "null".
     */
    private Integer count_user;
    private Integer percent_count_user;

    /**
     * The constructor does not set id, so id stays 0 unless it is assigned by other means, such as
     * reflection.
     */
    public Country(String name, Integer count_user, Integer percent_count_user) {
        this.name = name;
        this.count_user = count_user;
        this.percent_count_user = percent_count_user;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getCount_user() {
        return count_user;
    }

    public Integer getPercent_count_user() {
        return percent_count_user;
    }

    @Override
    public String toString() {
        return "Country{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", count_user=" + count_user +
                ", percent_count_user=" + percent_count_user +
                '}';
    }
}
