/*
 * Plain data holder for one key/value entry tied to an app id, plus its own id. Each field is read
 * and written only through its getter and setter, with no checks or defaults beyond Java's.
 */
package com.dordevio.pinyincards.data;

public class ServiceInfo {

	private String app_func_key;
	private String app_func_val;
	private int app_id;
	private int id;
	
	

	public String getApp_func_key() {
		return app_func_key;
	}

	public void setApp_func_key(String app_func_key) {
		this.app_func_key = app_func_key;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getApp_func_val() {
		return app_func_val;
	}

	public void setApp_func_val(String app_func_val) {
		this.app_func_val = app_func_val;
	}

	public int getApp_id() {
		return app_id;
	}

	public void setApp_id(int app_id) {
		this.app_id = app_id;
	}
}
