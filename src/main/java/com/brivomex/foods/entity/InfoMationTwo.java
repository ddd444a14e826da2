package com.brivomex.foods.entity;

/**
 * A name and number pair; two are equal when both match.
 */
public class InfoMationTwo {
	private String name;
	private String tel;

	public void setName(String name) {
		this.name = name;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof InfoMationTwo)) {
			return false;
		}
		InfoMationTwo other = (InfoMationTwo) o;
		return (name == null ? other.name == null : name.equals(other.name))
				&& (tel == null ? other.tel == null : tel.equals(other.tel));
	}

	@Override
	public int hashCode() {
		return (name == null ? 0 : name.hashCode()) * 31 + (tel == null ? 0 : tel.hashCode());
	}
}
