/*
 * Realm-persisted record of a picture kept on the device: an integer id, a file path, a creation
 * type, and creation and last-visit times held as strings. Every public getter and setter goes
 * through the matching realmGet$ or realmSet$ method from LocalPictureRealmProxyInterface instead
 * of touching the field. A Realm proxy subclass that overrides those methods can then serve values
 * from the database, while a plain instance made with new reads and writes its own fields.
 */
package com.oblebex.xuanwheel.model.bean;

import io.realm.LocalPictureRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class LocalPicture extends RealmObject implements LocalPictureRealmProxyInterface {
    //图片ID
    private int id;
    //图片路径
    private String path;
    //创建类型 下载或者DIY 或者首次占位时
    private String createType;
    //创建时间
    private String createTime;
    //最近访问时间(最后燃放时间)
    private String lastVisitTime;

    /**
     * When the instance is really a RealmObjectProxy, it is asked to inject its object context
     * before use. For an ordinary instance built with new, the check is false and nothing happens.
     */
    public LocalPicture() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getPath() {
        return realmGet$path();
    }

    public void setPath(String path) {
        realmSet$path(path);
    }

    public String getCreateType() {
        return realmGet$createType();
    }

    public void setCreateType(String createType) {
        realmSet$createType(createType);
    }

    public String getCreateTime() {
        return realmGet$createTime();
    }

    public void setCreateTime(String createTime) {
        realmSet$createTime(createTime);
    }

    public String getLastVisitTime() {
        return realmGet$lastVisitTime();
    }

    public void setLastVisitTime(String lastVisitTime) {
        realmSet$lastVisitTime(lastVisitTime);
    }

    /**
     * The realmGet$/realmSet$ pairs below are the plain-instance fallback: each reads or writes
     * only its backing field. The time fields are free-form strings, so any format is accepted;
     * DIYLocalDS stores System.currentTimeMillis() as decimal text in both.
     */
    @Override
    public String realmGet$createTime() {
        return createTime;
    }

    @Override
    public String realmGet$createType() {
        return createType;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$lastVisitTime() {
        return lastVisitTime;
    }

    @Override
    public String realmGet$path() {
        return path;
    }

    @Override
    public void realmSet$createTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public void realmSet$createType(String createType) {
        this.createType = createType;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$lastVisitTime(String lastVisitTime) {
        this.lastVisitTime = lastVisitTime;
    }

    @Override
    public void realmSet$path(String path) {
        this.path = path;
    }
}
