/*
 * Pairs a MAC address with a connection count, plus the key names for both fields.
 */
package com.garrenia.xuanwheel.db.bean;

public class BLERecord {
	public static final String MAC = "mac_add";
	public static final String CONNTIMES = "conn_times";

	public String macAdd;
	public int connTimes;

	public BLERecord(String add, int count) {
		macAdd = add;
		connTimes = count;
	}
}
