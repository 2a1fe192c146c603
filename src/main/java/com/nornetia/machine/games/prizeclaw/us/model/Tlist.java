/*
 * Plain bean for one caught toy, with a getter and a setter per field except credit, which has
 * only a setter. Nothing here checks values: time stays text and mail_status takes any int.
 */
package com.nornetia.machine.games.prizeclaw.us.model;

// A caught toy (my toys, a room's catch records)
public class Tlist {

    private String img_url;
    private String name;
    /**
     * Unix seconds as a decimal string.
     */
    private String time;
    private int id;
    private int credit;
    /**
     * 0 Pending, 1 Shipping, 2 Pending, 3 Converted, 4 Received.
     */
    private int mail_status;
    /**
     * Checkbox state in the shipping list.
     */
    private boolean bo;
    private int logisticsid;
    private int exchange_coin;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    /**
     * Returns the raw code; codes 0 and 2 are both listed as Pending, so a caller that needs to
     * tell them apart must compare the number.
     */
    public int getMail_status() {
        return mail_status;
    }

    public void setMail_status(int mail_status) {
        this.mail_status = mail_status;
    }

    public boolean getBo() {
        return bo;
    }

    public void setBo(boolean bo) {
        this.bo = bo;
    }

    public int getLogisticsid() {
        return logisticsid;
    }

    public void setLogisticsid(int logisticsid) {
        this.logisticsid = logisticsid;
    }

    public int getExchange_coin() {
        return exchange_coin;
    }

    public void setExchange_coin(int exchange_coin) {
        this.exchange_coin = exchange_coin;
    }
}
