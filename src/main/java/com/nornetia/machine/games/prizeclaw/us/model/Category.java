/*
 * Plain bean for a room category; categoryid can be set but has no getter, so only categoryname is
 * ever read back.
 */
package com.nornetia.machine.games.prizeclaw.us.model;

// A room category (/roomcategory)
public class Category {

    private String categoryname;
    private int categoryid;

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }
}
