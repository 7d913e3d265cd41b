/*
 * Holds the partner and seller ids, RSA keys and plugin file name the payment code reads;
 * Alipay.checkInfo rejects a null or empty PARTNER or SELLER.
 */
package com.gardefen.andriod.alipay;


public class PartnerConfig {

	public static final String PARTNER = "YOUR_PARTNER_ID";
	public static final String SELLER = "YOUR_PARTNER_ID";
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	
	public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDbeE3XDBmM99jLTYfi1uqtPiMcu3nEYWIkn0kRtD1hqyr58chLr8WYjQD53g5JD6EG90x7MQ5Cnxo5WJ0TQIc3bgYrs3+hOkDjg0SaPJut5oFe14qUDxwr2ea5OLmJVaCshqR3r06ajfa2iA2CrLsR7pMirpxaNvkV/uieRdQmzwIDAQAB";
	
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";
	
}
