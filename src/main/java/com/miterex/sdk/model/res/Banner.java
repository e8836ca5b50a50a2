package com.miterex.sdk.model.res;

/**
 * The banner of the app config, cached by AppConfigRes and read back by AppUtils.getBanner.
 */
public class Banner {
	private String image;
	private String link;
	private String name;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
