/*
 * Receives an item's drag events: drag start, movement with offsets, release, and a
 * scroll-suppression hook.
 */
package com.oblebex.xuanwheel.feature.main.callback;

public interface MainItemTouchCallback {
    void onLiftUp(float dx, float dy, int position);
    void onChildDragged();
    void onMoving(float dx, float dy, int position);
    void avoidRecyclerViewScroll();
}
