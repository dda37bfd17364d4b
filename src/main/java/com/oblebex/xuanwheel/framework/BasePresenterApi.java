/*
 * Declares start, the one method every presenter must implement.
 */
package com.oblebex.xuanwheel.framework;

public interface BasePresenterApi {
    void start();
}
