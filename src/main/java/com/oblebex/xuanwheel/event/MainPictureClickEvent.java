/*
 * Event carrying a LocalPicture and a clicked flag, both passed to the constructor; afterwards
 * only the flag can change, through setClicked.
 */
package com.oblebex.xuanwheel.event;

import com.oblebex.xuanwheel.model.bean.LocalPicture;

public class MainPictureClickEvent extends EmptyEvent {
    private boolean mIsClicked;
    private LocalPicture picture;

    public MainPictureClickEvent(boolean isClicked, LocalPicture localPicture) {
        mIsClicked = isClicked;
        this.picture = localPicture;
    }

    public boolean isClicked() {
        return mIsClicked;
    }

    public LocalPicture getPicture() {
        return picture;
    }

    public void setClicked(boolean clicked) {
        mIsClicked = clicked;
    }
}
