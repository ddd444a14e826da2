package com.brivomex.foods;

/** 
 * Automatically generated file. DO NOT MODIFY 
 **/
public final class Manifest {
	public static final class permission {
		/**
		 * Permission string this package declares for its JPush messages.
		 */
		public static final String JPUSH_MESSAGE = "com.brivomex.foods.permission.JPUSH_MESSAGE";
	}
}
