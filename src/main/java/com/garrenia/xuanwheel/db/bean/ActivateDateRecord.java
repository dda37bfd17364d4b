/*
 * Plain holder for one device activation: device ID, first activation date, register number and
 * user name, all public and set by the constructor, plus string constants naming each field.
 */
package com.garrenia.xuanwheel.db.bean;

import java.util.Date;

public class ActivateDateRecord {
	public static final String DEVICE_ID = "deviceID";
	public static final String ACTIVATE_DATE = "activateDate";
	public static final String REGISTER = "register";
	public static final String USERNAME = "username";
	public String deviceId; //设备ID（蓝牙MAC地址）
	public Date activateDate; //始激活日期
	public int register;//注册号
	public String userName; //用户名

	public ActivateDateRecord(String id, Date date, int rg, String name) {
		activateDate = date;
		deviceId = id;
		register = rg;
		userName = name;
	}
}
