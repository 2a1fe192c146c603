package com.nornetia.machine.games.prizeclaw.us.model;

// A support message (/mess)

public class Message {

    /**
     * Bound by Gson by field name, so these are the JSON keys: "ID" and "CreatedAt" in the
     * server's capitalised style, the rest as the app posts them to /mess/.
     */
    private int ID;
    private String CreatedAt;
    private String title;
    private String content;
    /**
     * Comma-separated image URLs, or "".
     */
    private String images;
    /**
     * 0 = unread, 1 = read.
     */
    private int status;

    public int getID() {
        return ID;
    }

    public String getCreatedAt() {
        return CreatedAt;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImages() {
        return images;
    }

    public int getStatus() {
        return status;
    }
}
