/*
 * Holds a banner list response: an int status and a list of BannerBean entries, each with an ID,
 * timestamps, an image url, a link url, a type and a position. @SerializedName ties the JSON keys
 * CreatedAt, imgurl, linkurl, type and position to fields ending in X. ID, UpdatedAt and DeletedAt
 * are matched by their own names.
 */
package com.nornetia.machine.games.prizeclaw.us.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//轮播图

public class Ban {

    /**
     * A response without status leaves this int at 0.
     */
    private int status;
    private List<BannerBean> banner;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    public static class BannerBean {

        private int ID;

        /**
         * Gson reads and writes this field under "CreatedAt", while its accessors keep the X
         * suffix.
         */
        @SerializedName("CreatedAt")
        private String CreatedAtX;
        private String UpdatedAt;
        /**
         * Declared as Object, so Gson keeps a JSON null as null and picks the Java type from
         * whatever value arrives.
         */
        private Object DeletedAt;
        @SerializedName("imgurl")
        private String imgurlX;
        @SerializedName("linkurl")
        private String linkurlX;
        @SerializedName("type")
        private int typeX;
        @SerializedName("position")
        private int positionX;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getCreatedAtX() {
            return CreatedAtX;
        }

        public void setCreatedAtX(String CreatedAtX) {
            this.CreatedAtX = CreatedAtX;
        }

        public String getUpdatedAt() {
            return UpdatedAt;
        }

        public void setUpdatedAt(String UpdatedAt) {
            this.UpdatedAt = UpdatedAt;
        }

        public Object getDeletedAt() {
            return DeletedAt;
        }

        public void setDeletedAt(Object DeletedAt) {
            this.DeletedAt = DeletedAt;
        }

        public String getImgurlX() {
            return imgurlX;
        }

        public void setImgurlX(String imgurlX) {
            this.imgurlX = imgurlX;
        }

        public String getLinkurlX() {
            return linkurlX;
        }

        public void setLinkurlX(String linkurlX) {
            this.linkurlX = linkurlX;
        }

        public int getTypeX() {
            return typeX;
        }

        public void setTypeX(int typeX) {
            this.typeX = typeX;
        }

        public int getPositionX() {
            return positionX;
        }

        public void setPositionX(int positionX) {
            this.positionX = positionX;
        }
    }
}
