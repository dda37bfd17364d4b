/*
 * Mutable palette entry. The colour value is fixed at construction, while the checked flag starts
 * false and is flipped as the selection moves.
 */
package com.oblebex.xuanwheel.model.diy.bean;

/**
 * One colour of the DIY palette, with whether it is the selected one.
 */
public class PaintColor {

    private final int color;
    private boolean checked;

    public PaintColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
