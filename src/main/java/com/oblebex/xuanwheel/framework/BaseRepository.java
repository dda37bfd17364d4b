package com.oblebex.xuanwheel.framework;

/**
 *  Repository 的基类
 *
 */

public class BaseRepository {
}
