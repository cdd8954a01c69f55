package com.dordevio.pinyincards.bean;

/**
 * One template: the title the reader opens as title.pdf and title.xlsx, and its file name.
 */
public class MubanBean {
	private String title;
	private String filename;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
