package com.nornetia.machine.games.prizeclaw.us.model;

// One banner or activities-list entry, filled item by item from /banner
public class BannerModel {

    private String imageUrl;
    /**
     * The banner's linkurl: "RECHARGE"/"INVITE" for type 2, a web page for type 3, an image for
     * type 4.
     */
    private String tips;
    private int type;
    private String description;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
