package com.oblebex.xuanwheel.event;

/**
 * app内一些事件汇总
 */

public abstract class EmptyEvent  {
}
