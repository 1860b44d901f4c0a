/*
 * Header row in the mixed friend list that carries a group name. Its getType always returns
 * NAME_GROUP, which is 3.
 */
package com.ralrotor.entities;

public class TitleGroupFriend extends FriendItemMaster {
    private String nameGroup;

    public TitleGroupFriend(String nameGroup) {
        this.nameGroup = nameGroup;
    }

    public String getNameGroup() {
        return nameGroup;
    }

    @Override
    public int getType() {
        return NAME_GROUP;
    }
}
