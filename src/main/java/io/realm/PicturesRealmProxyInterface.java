/*
 * Paired realmGet$ and realmSet$ accessors for nine fields, each setter taking the type its getter
 * returns: id, index and download_times are ints, time is a double, and name, type_name,
 * description, thumb and md5 are strings.
 */
package io.realm;

public interface PicturesRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$type_name();
    public void realmSet$type_name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$thumb();
    public void realmSet$thumb(String value);
    public int realmGet$id();
    public void realmSet$id(int value);
    public int realmGet$index();
    public void realmSet$index(int value);
    public double realmGet$time();
    public void realmSet$time(double value);
    public String realmGet$md5();
    public void realmSet$md5(String value);
    public int realmGet$download_times();
    public void realmSet$download_times(int value);
}
