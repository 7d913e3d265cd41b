/*
 * Holds the merchants collected while parsing and writes them back out as the IQ child element.
 * addMerchant appends in arrival order. getMerchantList returns the list object itself, so later
 * changes made through it appear in getChildElementXML.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.cyraria.openfire.model.Merchant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 合作商户积分列表
 * 
 *
 */
public class MerchantCreditsListPacket extends AndroidIQPacket implements Serializable{

	private static final long serialVersionUID = -2956116350663100502L;

	private final List<Merchant> merchantUnionList = new ArrayList<Merchant>();

    public void addMerchant(Merchant merchant) {
        merchantUnionList.add(merchant);
    }

    public List<Merchant> getMerchantList() {
        return merchantUnionList;
    }

    /**
     * Places each merchant's toString output, in list order, inside a merchants element within a
     * query in the dw:union:relation namespace. An empty list gives an empty merchants element.
     */
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<query xmlns=\"dw:union:relation\" ");
        buf.append(">");

        // The list's monitor is held while it is iterated.
        synchronized (merchantUnionList) {
            buf.append("<merchants>");
            for (Merchant entry : merchantUnionList) {
                buf.append(entry.toString());
            }
            buf.append("</merchants>");
        }

        buf.append("</query>");
        return buf.toString();
    }
	
	
}
