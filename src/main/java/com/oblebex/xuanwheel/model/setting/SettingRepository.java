/*
 * Adds nothing to BaseRepository, and getInstance builds a new object on every call.
 */
package com.oblebex.xuanwheel.model.setting;

import com.oblebex.xuanwheel.framework.BaseRepository;

public class SettingRepository extends BaseRepository {

    public static SettingRepository getInstance() {
        return new SettingRepository();
    }
}
