/*
 * Holds one shipping address: server id, address text, contact, phone and post, each with a plain
 * getter and setter. Being Serializable lets it travel as an extra.
 */
package com.nornetia.machine.games.prizeclaw.us.address;

import java.io.Serializable;

// A shipping address (/me/address), handed between screens in a Bundle
public class AddressInfo implements Serializable {

    /**
     * An int, so it reads 0 until setID is called.
     */
    private int ID;
    private String address;
    private String contact;
    private String phone;
    private String post;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }
}
