package com.brivomex.foods.sqlite;

/**
 * The record SQLOperate works on.
 */
public class Person {
}
