/*
 * Gson target for one page of a category; Gson fills the list field by reflection, so it has no
 * setter.
 */
package com.oblebex.xuanwheel.model.download.bean.load_more;

import com.oblebex.xuanwheel.model.download.bean.Pictures;
import com.oblebex.xuanwheel.utils.BaseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a category, read from JSON { "data": [ Pictures... ] }.
 */
public class Data {

    private List<Pictures> data;

    /**
     * A missing list comes back as a new empty one.
     */
    public List<Pictures> getData() {
        // When data is missing, each call builds a new list, so items added to a returned empty
        // list are not kept.
        return BaseUtil.checkNotNull(data, new ArrayList<Pictures>());
    }
}
