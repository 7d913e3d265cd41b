/*
 * Supplies a title string for a given position index.
 */
package com.gardefen.andriod.activity;

public interface TitleProvider {
	 public String getTitle(int position);
	}
