/*
 * Declares four distinct int codes, 0 through 3, and no methods.
 */
package com.oblebex.xuanwheel.feature.main.api;

public interface OnPictureReleasedListener {
    int SHOW_NOTHING = 0;
    int SHOW_LEFT = 1;
    int SHOW_RIGHT = 2;
    int SHOULD_DELETE = 3;
}
