/*
 * Top-level wrapper of a type-list reply, holding a list of Data categories. getData passes a new
 * empty ArrayList to BaseUtil.checkNotNull as the fallback for a null list.
 */
package com.oblebex.xuanwheel.model.download.bean;

import com.oblebex.xuanwheel.utils.BaseUtil;

import java.util.ArrayList;
import java.util.List;

public class TypeListResponse {

    private List<Data> data;

    public List<Data> getData() {
        return BaseUtil.checkNotNull(data, new ArrayList<Data>());
    }

    public void setData(List<Data> data) {
        this.data = data;
    }
}
