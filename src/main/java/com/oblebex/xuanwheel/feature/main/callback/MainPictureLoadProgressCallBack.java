/*
 * Supplies a picture's current load progress as an int.
 */
package com.oblebex.xuanwheel.feature.main.callback;

public interface MainPictureLoadProgressCallBack {
    int getLoadProgress();
}
