/*
 * Declares one callback, loadFinsh, taking no arguments and returning nothing.
 */
package com.brivomex.foods;

public interface WebviewLoadCallBack {
	public void loadFinsh();
}
