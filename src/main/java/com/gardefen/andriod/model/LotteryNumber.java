/*
 * Plain holder for two string values, client_num and win_client, with one getter and setter each
 * and no checks on what is stored.
 */
package com.gardefen.andriod.model;

public class LotteryNumber {

	private String client_num;

	private String win_client;

	public String getWin_client() {
		return win_client;
	}

	public void setWin_client(String win_client) {
		this.win_client = win_client;
	}

	public String getClient_num() {
		return client_num;
	}

	public void setClient_num(String client_num) {
		this.client_num = client_num;
	}
}
