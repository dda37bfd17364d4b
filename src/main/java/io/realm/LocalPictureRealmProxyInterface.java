/*
 * Paired realmGet$ and realmSet$ accessors for five fields: id is an int, while createTime,
 * createType, lastVisitTime and path are strings.
 */
package io.realm;

public interface LocalPictureRealmProxyInterface {
    public String realmGet$createTime();
    public void realmSet$createTime(String value);
    public String realmGet$createType();
    public void realmSet$createType(String value);
    public String realmGet$lastVisitTime();
    public void realmSet$lastVisitTime(String value);
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$path();
    public void realmSet$path(String value);
}
