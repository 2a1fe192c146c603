/*
 * Plain bean for a player row. Setters fill avatar, name, userid and catchcount, and getters
 * return each of them except userid, which has only a setter. Unset ints stay 0 and unset strings
 * null.
 */
package com.nornetia.machine.games.prizeclaw.us.model;

// A player: a "Great God" leaderboard row, or a viewer in a room
public class God {

    private String avatar;
    private String name;
    private int userid;
    private int catchcount;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getCatchcount() {
        return catchcount;
    }

    public void setCatchcount(int catchcount) {
        this.catchcount = catchcount;
    }
}
