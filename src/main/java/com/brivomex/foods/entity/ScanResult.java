package com.brivomex.foods.entity;

/**
 * The result a ScanMessageEntity carries.
 */
public class ScanResult {
}
