/*
 * Starts a refresh by handing a new ArSymbolHandler built on mcontext to an ArSymbolXMPPClient and
 * calling handle; mcontext must be set before refreshData.
 */
package com.gardefen.andriod.ar.activity;

import android.content.Context;

import com.gardefen.andriod.xmpp.ArSymbolXMPPClient;

/**
 * 刷新数据
 *
 */
public class ArHomeRefreshData {

    Context mcontext;

    /**
     * 刷新数据
     */
    public void refreshData(){
        ArSymbolHandler callBackHandler = new ArSymbolHandler(mcontext); //回写handler
        ArSymbolXMPPClient xmppClient = new ArSymbolXMPPClient("1.5",callBackHandler);
        xmppClient.handle();
    }
}
