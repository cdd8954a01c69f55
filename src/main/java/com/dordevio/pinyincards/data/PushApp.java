/*
 * Holds one promotion entry's name, package name, market code and link; the class has setters
 * only, so nothing in it reads the values back.
 */
package com.dordevio.pinyincards.data;

/**
 * One app-to-app promotion entry of the server's PUSHAPP configuration.
 */
public class PushApp {
	private String name;
	private String pakegename;
	private int market;
	private String url;

	public void setName(String name) {
		this.name = name;
	}

	public void setPakegename(String pakegename) {
		this.pakegename = pakegename;
	}

	public void setMarket(int market) {
		this.market = market;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
