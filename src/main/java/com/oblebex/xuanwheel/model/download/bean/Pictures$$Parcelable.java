/*
 * Parceler wrapper that lets a Pictures object travel in an Android Parcel. Unlike
 * Data$$Parcelable, it goes through the bean getters and setters, so what is written is whatever
 * the getters return, including the BaseUtil.checkNotNull results for string fields. An object
 * already seen is written as its key only, and read returns the instance registered under that
 * key. Data$$Parcelable calls write and read here for each list element with its own
 * IdentityCollection, so a Pictures that occurs twice in one written graph is sent once.
 */
package com.oblebex.xuanwheel.model.download.bean;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Pictures$$Parcelable implements Parcelable, ParcelWrapper<com.oblebex.xuanwheel.model.download.bean.Pictures> {

  private com.oblebex.xuanwheel.model.download.bean.Pictures pictures$$3;

  public Pictures$$Parcelable(com.oblebex.xuanwheel.model.download.bean.Pictures pictures$$4) {
    pictures$$3 = pictures$$4;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(pictures$$3, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(com.oblebex.xuanwheel.model.download.bean.Pictures pictures$$4, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$1) {
    // -1 means the object has not been seen yet, so a new key is written followed by all nine
    // fields. Any other value is a back-reference, and only the key goes out.
    int identity$$0 = identityMap$$1.getKey(pictures$$4);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identityMap$$1.put(pictures$$4));
      // The field order is the wire format: md5, type_name, thumb, name, index, description,
      // download_times, time, id. read must consume the same types in the same order, or every
      // later value shifts.
      parcel$$1.writeString(pictures$$4.getMd5());
      parcel$$1.writeString(pictures$$4.getType_name());
      parcel$$1.writeString(pictures$$4.getThumb());
      parcel$$1.writeString(pictures$$4.getName());
      parcel$$1.writeInt(pictures$$4.getIndex());
      parcel$$1.writeString(pictures$$4.getDescription());
      parcel$$1.writeInt(pictures$$4.getDownload_times());
      parcel$$1.writeDouble(pictures$$4.getTime());
      parcel$$1.writeInt(pictures$$4.getId());
    }
  }

  @Override
  public com.oblebex.xuanwheel.model.download.bean.Pictures getParcel() {
    return pictures$$3;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static com.oblebex.xuanwheel.model.download.bean.Pictures read(android.os.Parcel parcel$$2, IdentityCollection identityMap$$2) {
    int _id$$0 = parcel$$2.readInt();
    if (identityMap$$2.containsKey(_id$$0)) {
      // A reserved key means this Pictures is referenced again while it is still being read.
      // Reading stops with an exception instead of returning a half-built object.
      if (identityMap$$2.isReserved(_id$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.oblebex.xuanwheel.model.download.bean.Pictures) identityMap$$2.get(_id$$0);
    }
    // The empty instance is stored under a reservation before its fields are set, in the same way
    // as Data$$Parcelable.read.
    int reservation$$0 = identityMap$$2.reserve();
    com.oblebex.xuanwheel.model.download.bean.Pictures pictures$$0 = new com.oblebex.xuanwheel.model.download.bean.Pictures();
    identityMap$$2.put(reservation$$0, pictures$$0);
    // The object was made with new, so each setter reaches the plain realmSet$ method and simply
    // fills the field.
    pictures$$0.setMd5(parcel$$2.readString());
    pictures$$0.setType_name(parcel$$2.readString());
    pictures$$0.setThumb(parcel$$2.readString());
    pictures$$0.setName(parcel$$2.readString());
    pictures$$0.setIndex(parcel$$2.readInt());
    pictures$$0.setDescription(parcel$$2.readString());
    pictures$$0.setDownload_times(parcel$$2.readInt());
    pictures$$0.setTime(parcel$$2.readDouble());
    pictures$$0.setId(parcel$$2.readInt());
    // The instance is stored again under the stream key, so later back-references return this same
    // object.
    identityMap$$2.put(_id$$0, pictures$$0);
    return pictures$$0;
  }

  public static final Parcelable.Creator<Pictures$$Parcelable> CREATOR = new Parcelable.Creator<Pictures$$Parcelable>() {
    @Override
    public Pictures$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      // Each top-level parcel is decoded with a fresh IdentityCollection.
      return new Pictures$$Parcelable(Pictures$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public Pictures$$Parcelable[] newArray(int size) {
      return new Pictures$$Parcelable[size];
    }
  };
}
