/*
 * Declares how a view receives its presenter and reports whether it is active.
 */
package com.oblebex.xuanwheel.framework;

public interface BaseViewApi<T extends BasePresenterApi> {
    void setPresenter(T presenter);

    boolean isActive();
}
