/*
 * Event carrying one boolean that says whether a picture is being dragged; the constructor sets it
 * and setPicIsDragged can change it.
 */
package com.oblebex.xuanwheel.event;

public class MainPictureDraggedEvent extends EmptyEvent{
    private boolean mPicIsDragged;

    public MainPictureDraggedEvent(boolean picIsDragged) {
        mPicIsDragged = picIsDragged;
    }

    public boolean isPicIsDragged() {
        return mPicIsDragged;
    }

    public void setPicIsDragged(boolean picIsDragged) {
        mPicIsDragged = picIsDragged;
    }
}
