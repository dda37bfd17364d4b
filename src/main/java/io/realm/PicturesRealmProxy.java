package io.realm;

import com.oblebex.xuanwheel.model.download.bean.Pictures;

import io.realm.internal.RealmObjectProxy;

/**
 * The proxy type of Pictures that Parceler is told about (implementations = PicturesRealmProxy).
 * The Realm stand-in keeps plain Pictures, so this adds nothing: its accessors are the inherited
 * field-backed ones.
 */
public class PicturesRealmProxy extends Pictures implements RealmObjectProxy {

    /**
     * Called from the Pictures constructor; there is no object context to set up.
     */
    @Override
    public void realm$injectObjectContext() {
    }
}
