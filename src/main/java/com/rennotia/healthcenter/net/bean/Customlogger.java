package com.rennotia.healthcenter.net.bean;

import java.io.Serializable;

/**
 * One logger of the add and customize screens: its title and icon resources and whether it is on.
 */
public class Customlogger implements Serializable {
	private static final long serialVersionUID = 4417508836318627051L;

	private int TitleId = 0;
	private int ImageId = 0;
	private boolean Ischeck = false;

	public int getTitleId() {
		return TitleId;
	}

	public void setTitleId(int titleId) {
		TitleId = titleId;
	}

	public int getImageId() {
		return ImageId;
	}

	public void setImageId(int imageId) {
		ImageId = imageId;
	}

	public boolean isIscheck() {
		return Ischeck;
	}

	public void setIscheck(boolean ischeck) {
		Ischeck = ischeck;
	}
}
