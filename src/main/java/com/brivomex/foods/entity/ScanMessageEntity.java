/*
 * Wrapper holding a single ScanResult, which is null until setResult is called.
 */
package com.brivomex.foods.entity;

public class ScanMessageEntity {
	private ScanResult result;

	public ScanResult getResult() {
		return result;
	}

	public void setResult(ScanResult result) {
		this.result = result;
	}
}
