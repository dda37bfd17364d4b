/*
 * Holds one gallery entry's id, upload time, down value and image path, set once by the
 * constructor and only read afterwards through the getters.
 */
package com.garrenia.xuanwheel.common.entities;

/**
 * One picture of the online gallery, as the list request returns it.
 */
public class BitmapSampleEntity {
    private int id;
    /** Upload time, seconds since the epoch. */
    private String time;
    private int down;
    /** Path relative to the image host. */
    private String url;

    public BitmapSampleEntity(int id, String time, int use, int down, String url) {
        this.id = id;
        this.time = time;
        this.down = down;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public int getDown() {
        return down;
    }

    public String getUrl() {
        return url;
    }
}
