/*
 * Plain bean for one picture path and its type flag, filled through setters; type is 0 until it is
 * set.
 */
package com.oblebex.xuanwheel.model.gif.bean;

/**
 * A library picture offered as a GIF frame. type 1 is a DIY file, 0 an image.
 */
public class ImageBean {

    private String path;
    private int type;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
