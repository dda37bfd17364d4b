/*
 * Parceler wrapper that lets a Data object travel in an Android Parcel. write emits an identity
 * key and, the first time an object is seen, its type name, description and a length-prefixed list
 * of Pictures. Each picture is written by Pictures$$Parcelable using the same IdentityCollection.
 * read consumes the same layout in the same order. Sharing one IdentityCollection across the
 * nested calls lets an object reached twice be written once and then referred to by its key.
 */
package com.oblebex.xuanwheel.model.download.bean;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Data$$Parcelable implements Parcelable, ParcelWrapper<com.oblebex.xuanwheel.model.download.bean.Data> {

  private com.oblebex.xuanwheel.model.download.bean.Data data$$1;

  public Data$$Parcelable(com.oblebex.xuanwheel.model.download.bean.Data data$$2) {
    data$$1 = data$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(data$$1, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(com.oblebex.xuanwheel.model.download.bean.Data data$$2, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$1) {
    // getKey returns -1 for an object not yet written. Any other value means the object was
    // already emitted into this parcel, so only its key is written and the reader resolves it from
    // its map.
    int identity$$0 = identityMap$$1.getKey(data$$2);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // put assigns a new key, which is written first so read can register the instance under it.
      // The field order below must match read exactly, or every later value is read as the wrong
      // field.
      parcel$$1.writeInt(identityMap$$1.put(data$$2));
      parcel$$1.writeString(data$$2.type_name);
      parcel$$1.writeString(data$$2.description);
      // A null list is encoded as length -1 and an empty one as 0, so read restores null and empty
      // as different values. A list of two pictures, for example, writes 2 followed by two
      // Pictures records.
      if (data$$2.pictures == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(data$$2.pictures.size());
        for (com.oblebex.xuanwheel.model.download.bean.Pictures pictures : data$$2.pictures) {
          com.oblebex.xuanwheel.model.download.bean.Pictures$$Parcelable.write(pictures, parcel$$1, flags$$0, identityMap$$1);
        }
      }
    }
  }

  @Override
  public com.oblebex.xuanwheel.model.download.bean.Data getParcel() {
    return data$$1;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static com.oblebex.xuanwheel.model.download.bean.Data read(android.os.Parcel parcel$$2, IdentityCollection identityMap$$2) {
    int _id$$0 = parcel$$2.readInt();
    // A key already in the map is either a finished object, returned as the shared instance, or a
    // reservation still being filled. A reservation means the graph refers back to an object that
    // is still being read, and reading stops with an exception.
    if (identityMap$$2.containsKey(_id$$0)) {
      if (identityMap$$2.isReserved(_id$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.oblebex.xuanwheel.model.download.bean.Data) identityMap$$2.get(_id$$0);
    }
    // A slot is reserved and the empty instance stored before any field is read, so nested reads
    // that meet this key find the reservation.
    int reservation$$0 = identityMap$$2.reserve();
    com.oblebex.xuanwheel.model.download.bean.Data data$$0 = new com.oblebex.xuanwheel.model.download.bean.Data();
    identityMap$$2.put(reservation$$0, data$$0);
    data$$0.type_name = parcel$$2.readString();
    data$$0.description = parcel$$2.readString();
    int pictures$$1 = parcel$$2.readInt();
    // A negative length restores null. Otherwise the list is presized and the loop reads exactly
    // that many Pictures; with a length of -1 the loop body never runs.
    java.util.ArrayList<com.oblebex.xuanwheel.model.download.bean.Pictures> pictures$$0 = pictures$$1 < 0 ? null : new java.util.ArrayList<com.oblebex.xuanwheel.model.download.bean.Pictures>(pictures$$1);
    for (int i$$0 = 0; i$$0 < pictures$$1; i$$0++) {
      pictures$$0.add(com.oblebex.xuanwheel.model.download.bean.Pictures$$Parcelable.read(parcel$$2, identityMap$$2));
    }
    data$$0.pictures = pictures$$0;
    // Registers the finished object under the key taken from the stream, so later back-references
    // to that key return this same instance.
    identityMap$$2.put(_id$$0, data$$0);
    return data$$0;
  }

  public static final Parcelable.Creator<Data$$Parcelable> CREATOR = new Parcelable.Creator<Data$$Parcelable>() {
    @Override
    public Data$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      // Each top-level read starts a fresh IdentityCollection, as writeToParcel does when writing,
      // so keys are only meaningful within one parcel.
      return new Data$$Parcelable(Data$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public Data$$Parcelable[] newArray(int size) {
      return new Data$$Parcelable[size];
    }
  };
}
