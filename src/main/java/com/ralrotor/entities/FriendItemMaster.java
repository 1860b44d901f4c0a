/*
 * Base type for the rows of a mixed friend list. Each subclass reports one of the four type codes
 * below through getType.
 */
package com.ralrotor.entities;

public abstract class FriendItemMaster {

    public static final int MY_FRIEND   = 0;
    public static final int USED_APP    = 1;
    public static final int ANOTHER     = 2;
    public static final int NAME_GROUP  = 3;


    abstract public int getType();
}
