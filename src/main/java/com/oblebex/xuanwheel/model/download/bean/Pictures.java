/*
 * Description of one downloadable picture. Realm stores it with index as the primary key, and
 * Parceler in bean mode sends it between Android components. The @Parcel annotation lists
 * PicturesRealmProxy under implementations, so that proxy class is handled by the same Parcelable
 * wrapper. Because Pictures$$Parcelable reads through the getters, a proxy's own realmGet$ methods
 * supply the values it writes. Every public accessor goes through its realmGet$ or realmSet$
 * counterpart, and the string getters also pass the value through BaseUtil.checkNotNull.
 */
package com.oblebex.xuanwheel.model.download.bean;

import com.oblebex.xuanwheel.utils.BaseUtil;

import io.realm.PicturesRealmProxy;
import io.realm.PicturesRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

/**
 * 图片信息
 */
@RealmClass
@Parcel(value = Parcel.Serialization.BEAN, analyze = Pictures.class, implementations = PicturesRealmProxy.class)
public class Pictures extends RealmObject implements PicturesRealmProxyInterface {
    //index作为主键
    @PrimaryKey
    private int index;
    private String thumb;
    private String name;
    private String md5;
    /**
     * id is an ordinary column, separate from the primary key index, so Realm keeps index values
     * unique but not id values.
     */
    private int id;
    /**
     * time is a double, carried through the parcel with writeDouble and readDouble. No unit or
     * conversion is applied in this class.
     */
    private double time;

    private String description;

    private int download_times;
    private String type_name;

    /**
     * Only a RealmObjectProxy instance gets its object context injected. A Pictures built with
     * new, such as the one Pictures$$Parcelable.read creates, skips the call.
     */
    public Pictures() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * The int getters return the stored value directly. Only the String getters apply
     * BaseUtil.checkNotNull.
     */
    public int getIndex() {
        return realmGet$index();
    }

    public void setIndex(int index) {
        realmSet$index(index);
    }

    /**
     * The String getters wrap the realmGet$ value in BaseUtil.checkNotNull, while the realmGet$
     * methods below return the raw field, which may be null.
     */
    public String getThumb() {
        return BaseUtil.checkNotNull(realmGet$thumb());
    }

    public void setThumb(String thumb) {
        realmSet$thumb(thumb);
    }

    public String getName() {
        return BaseUtil.checkNotNull(realmGet$name());
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public int getDownload_times() {
        return realmGet$download_times();
    }

    public void setDownload_times(int download_times) {
        realmSet$download_times(download_times);
    }

    public double getTime() {
        return realmGet$time();
    }

    public void setTime(double time) {
        realmSet$time(time);
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    /**
     * getMd5 and setMd5 read and write the md5 field. The parcel code calls them by these names.
     */
    public String getMd5() {
        return BaseUtil.checkNotNull(realmGet$md5());
    }

    public void setMd5(String md5) {
        realmSet$md5(md5);
    }

    public String getType_name() {
        return BaseUtil.checkNotNull(realmGet$type_name());
    }

    public void setType_name(String type_name) {
        realmSet$type_name(type_name);
    }

    public String getDescription() {
        return BaseUtil.checkNotNull(realmGet$description());
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    /**
     * Plain-instance fallback accessors: each one only reads or writes its backing field. The
     * public accessors never touch the fields directly, so a proxy that overrides these methods is
     * always the one answering.
     */
    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public int realmGet$download_times() {
        return download_times;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public int realmGet$index() {
        return index;
    }

    @Override
    public String realmGet$md5() {
        return md5;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$thumb() {
        return thumb;
    }

    @Override
    public double realmGet$time() {
        return time;
    }

    @Override
    public String realmGet$type_name() {
        return type_name;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$download_times(int download_times) {
        this.download_times = download_times;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$index(int index) {
        this.index = index;
    }

    @Override
    public void realmSet$md5(String md5) {
        this.md5 = md5;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$thumb(String thumb) {
        this.thumb = thumb;
    }

    @Override
    public void realmSet$time(double time) {
        this.time = time;
    }

    @Override
    public void realmSet$type_name(String type_name) {
        this.type_name = type_name;
    }
}
