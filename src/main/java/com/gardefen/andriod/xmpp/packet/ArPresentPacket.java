/*
 * Accumulates ArPresents entries and serializes them as a dw:user:game query whose usergames
 * element holds each entry's toString output, in the order they were added.
 */
package com.gardefen.andriod.xmpp.packet;

import com.gardefen.andriod.ar.activity.ArPresents;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArPresentPacket  extends AndroidIQPacket implements
		Serializable {
	    private static final long serialVersionUID = 9084456778112738425L;
	    
	    private final List<ArPresents> presentList = new ArrayList<ArPresents>();

		/**
		 * Entries must be non-null, because serialization calls toString on each one.
		 */
		public void addPresent(ArPresents present) {
			presentList.add(present);
		}

		public List<ArPresents> getPresentList() {
			return presentList;
		}
		
		@Override
		public String getChildElementXML() {
			StringBuilder buf = new StringBuilder();
			buf.append("<query xmlns=\"dw:user:game\" ");
			buf.append(">");
			synchronized (presentList) {
				buf.append("<usergames>");
				for (ArPresents entry : presentList) {
					buf.append(entry.toString());
				}
				buf.append("</usergames>");
			}
			buf.append("</query>");
			return buf.toString();
		}
}
