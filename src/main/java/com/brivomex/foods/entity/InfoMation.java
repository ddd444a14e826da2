package com.brivomex.foods.entity;

/**
 * One card of the page's "addresstel" JSON: {"name": …, "tel": …, "mail": …}.
 */
public class InfoMation {
	private String name;
	private String tel;
	private String mail;

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

	public String getMail() {
		return mail;
	}
}
