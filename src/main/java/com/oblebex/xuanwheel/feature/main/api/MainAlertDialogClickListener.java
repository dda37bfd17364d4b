/*
 * Callbacks for a dialog's cancel and confirm buttons, plus a no-choice constant.
 */
package com.oblebex.xuanwheel.feature.main.api;

public interface MainAlertDialogClickListener {
    int NO_CHOICE = -1;
    void onCancelClick(int which);
    void onConfirmClick(int which);

}
