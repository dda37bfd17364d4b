/*
 * Plain holder for one connection session: phone, start and end dates, device and host MAC
 * addresses and an integer connection type, with static strings naming each field.
 */
package com.garrenia.xuanwheel.db.bean;

import java.sql.Date;

public class ConnRecord {
	public static String PHONE = "phone";
	public static String CONNTIME = "connectedTime"; //连接开始时间
	public static String DISCONNTIME = "disConnectedTime"; //结束连接时间
	public static String DEVICEADD = "deviceAdd"; //连接设备MAC地址
	public static String CONNTYPE = "connType"; //连接类型
	public static String HOSTADD = "hostAdd"; //宿主设备MAC地址
	
	public String phone;
	public Date connDate;
	public Date disConnDate;
	public String deviceAdd;
	public String hostAdd;
	public int connType;
	
	/**
	 * The empty constructor leaves the strings and dates null and connType 0, so callers must fill
	 * the public fields themselves.
	 */
	public ConnRecord() {
		
	}
	public ConnRecord(String phone,Date coDate, Date disCoDate, String devAdd, int coType, String hostAdd) {
		this.phone = phone;
		connDate = coDate;
		disConnDate = disCoDate;
		deviceAdd = devAdd;
		this.hostAdd = hostAdd;
		connType= coType;
	}
}
