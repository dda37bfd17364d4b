/*
 * Event carrying one view tag string, which stays null until setViewTag is called.
 */
package com.oblebex.xuanwheel.event;

public class MainRefreshDataEvent extends EmptyEvent {

    private String viewTag;

    public void setViewTag(String tag) {
        viewTag = tag;
    }

    public String getViewTag() {
        return viewTag;
    }
}
