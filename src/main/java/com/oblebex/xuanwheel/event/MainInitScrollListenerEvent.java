/*
 * Event carrying one support-library Fragment, which stays null until setFragment is called.
 */
package com.oblebex.xuanwheel.event;

import android.support.v4.app.Fragment;

public class MainInitScrollListenerEvent extends EmptyEvent {
    private Fragment mFragment;

    public Fragment getFragment() {
        return mFragment;
    }

    public void setFragment(Fragment mFragment) {
        this.mFragment = mFragment;
    }
}
