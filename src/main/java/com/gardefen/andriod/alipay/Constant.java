/*
 * Holds the payment server address as one shared string constant.
 */
package com.gardefen.andriod.alipay;

public class Constant {
    public static final String  server_url   = "https://msp.alipay.com/x.htm";
}
