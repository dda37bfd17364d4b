/*
 * Adds nothing to BaseRepository, and getInstance builds a new object on every call.
 */
package com.oblebex.xuanwheel.model.scanHelper;

import com.oblebex.xuanwheel.framework.BaseRepository;

public class ScanHelpRepository extends BaseRepository {

    public static ScanHelpRepository getInstance() {
        return new ScanHelpRepository();
    }
}
