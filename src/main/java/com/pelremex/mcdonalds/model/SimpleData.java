/*
 * Base for models made of a title, a description and an image URL, with plain getters and setters.
 * Each subclass supplies six image paths: a list variant and a full-size variant for each of the
 * assets, local and URL forms.
 */
package com.pelremex.mcdonalds.model;

/**
 * A title, a description and an image, with the image paths each subclass gives.
 */
public abstract class SimpleData extends Data {

	private String title;

	private String description;

	private String imageURL;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public abstract String getListImageAssetsURL();

	public abstract String getFullImageAssetsURL();

	public abstract String getListImageLocalURL();

	public abstract String getFullImageLocalURL();

	public abstract String getListImageURL();

	public abstract String getFullImageURL();

}
