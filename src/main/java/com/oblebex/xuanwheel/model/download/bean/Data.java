/*
 * Parceler bean for one picture category: type name, description and its list of Pictures. The
 * fields are package-private so Data$$Parcelable can read and write them directly. The getters
 * route through BaseUtil.checkNotNull, and getPictures allocates a new empty ArrayList as the
 * fallback argument on every call.
 */
package com.oblebex.xuanwheel.model.download.bean;

import com.oblebex.xuanwheel.utils.BaseUtil;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Data {

    String type_name;
    String description;
    List<Pictures> pictures;

    public String getType_name() {
        return BaseUtil.checkNotNull(type_name);
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getDescription() {
        return BaseUtil.checkNotNull(description);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Pictures> getPictures() {
        return BaseUtil.checkNotNull(pictures, new ArrayList<Pictures>());
    }

    public void setPictures(List<Pictures> pictures) {
        this.pictures = pictures;
    }
}
