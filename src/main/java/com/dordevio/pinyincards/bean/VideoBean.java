package com.dordevio.pinyincards.bean;

/**
 * One lesson row: image is a drawable resource id, people the view-count text.
 */
public class VideoBean {
	private int image;
	private String title;
	private String type;
	private String flag;
	private String people;

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getPeople() {
		return people;
	}

	public void setPeople(String people) {
		this.people = people;
	}
}
