/*
 * Lets a PicturesRealmProxy be used as a Pictures$$Parcelable by passing it to the parent
 * constructor.
 */
package io.realm;

import com.oblebex.xuanwheel.model.download.bean.Pictures$$Parcelable;

public class PicturesRealmProxy$$Parcelable extends Pictures$$Parcelable {

    public PicturesRealmProxy$$Parcelable(PicturesRealmProxy picturesRealmProxy) {
        super(picturesRealmProxy);
    }
}
