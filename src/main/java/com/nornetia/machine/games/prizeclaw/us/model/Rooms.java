/*
 * Holds one room's data as private fields with a getter and setter each: name and key, preview,
 * toy and win images, coin and origincoin, toy id, name, status and win count, room_type,
 * thumbs_up, a video string, and acstarttime and acendtime. No accessor computes or checks
 * anything, so values pass through unchanged and stay 0 or null until a setter assigns them.
 */
package com.nornetia.machine.games.prizeclaw.us.model;

//room的各种信息
public class Rooms {

    private String name;
    private String key;
    private String perview_image;
    private int coin;
    private int toy_id;
    private String toy_name;
    private int status;

    private String video;




    /**
     * These accessors use fields declared further down; Java resolves members regardless of
     * declaration order, and no field here has an initializer that the order could affect.
     */
    public int getToy_status() {
        return toy_status;
    }

    public void setToy_status(int toy_status) {
        this.toy_status = toy_status;
    }

    public int getThumbs_up() {
        return thumbs_up;
    }

    public void setThumbs_up(int thumbs_up) {
        this.thumbs_up = thumbs_up;
    }

    public int getToy_win_count() {
        return toy_win_count;
    }

    public void setToy_win_count(int toy_win_count) {
        this.toy_win_count = toy_win_count;
    }

    public int getRoom_type() {
        return room_type;
    }

    public void setRoom_type(int room_type) {
        this.room_type = room_type;
    }

    public String getWin_image() {
        return win_image;
    }

    public void setWin_image(String win_image) {
        this.win_image = win_image;
    }

    private int toy_status;
    private int thumbs_up;
    private int toy_win_count;
    private int room_type;
    private String win_image;

    private int acstarttime;
    /**
     * origincoin is stored separately from coin; nothing here relates the two.
     */
    private int origincoin;
    private int acendtime;
    private String toy_image;

    public int getAcstarttime() {
        return acstarttime;
    }

    public void setAcstarttime(int acstarttime) {
        this.acstarttime = acstarttime;
    }

    public int getOrigincoin() {
        return origincoin;
    }

    public void setOrigincoin(int origincoin) {
        this.origincoin = origincoin;
    }

    public int getAcendtime() {
        return acendtime;
    }

    public void setAcendtime(int acendtime) {
        this.acendtime = acendtime;
    }

    public String getToy_image() {
        return toy_image;
    }

    public void setToy_image(String toy_image) {
        this.toy_image = toy_image;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPerview_image() {
        return perview_image;
    }

    public void setPerview_image(String perview_image) {
        this.perview_image = perview_image;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getToy_id() {
        return toy_id;
    }

    public void setToy_id(int toy_id) {
        this.toy_id = toy_id;
    }

    public String getToy_name() {
        return toy_name;
    }

    public void setToy_name(String toy_name) {
        this.toy_name = toy_name;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
