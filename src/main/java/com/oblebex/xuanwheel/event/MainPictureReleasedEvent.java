/*
 * Event carrying a released LocalPicture and two float coordinates, mLeftX and mLeftY. The
 * constructor sets all three, and each has its own setter.
 */
package com.oblebex.xuanwheel.event;

import com.oblebex.xuanwheel.model.bean.LocalPicture;

public class MainPictureReleasedEvent extends EmptyEvent {

    private LocalPicture mLocalPicture;
    private float mLeftX;
    private float mLeftY;

    /**
     * The coordinates are stored exactly as given, with no scaling or bounds check.
     */
    public MainPictureReleasedEvent(LocalPicture picture, float leftX, float leftY) {
        mLocalPicture = picture;
        mLeftX = leftX;
        mLeftY = leftY;
    }

    public void setLocalPicture(LocalPicture localPicture) {
        mLocalPicture = localPicture;
    }

    public void setLeftX(float leftX) {
        mLeftX = leftX;
    }

    public void setLeftY(float leftY) {
        mLeftY = leftY;
    }

    public LocalPicture getLocalPicture() {
        return mLocalPicture;
    }

    public float getLeftX() {
        return mLeftX;
    }

    public float getLeftY() {
        return mLeftY;
    }
}
