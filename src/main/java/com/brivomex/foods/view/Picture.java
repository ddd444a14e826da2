package com.brivomex.foods.view;

/**
 * A picture chosen for upload, known by its URI string.
 */
public class Picture {
	private final String uri;

	private Picture(String uri) {
		this.uri = uri;
	}

	public static Picture buildNormalPicture(String uri) {
		return new Picture(uri);
	}

	public String getUri() {
		return uri;
	}
}
