/*
 * Declares an empty public class with no fields or methods.
 */
package com.gardefen.andriod.activity;

public class UpLoadAcard {
	
}
