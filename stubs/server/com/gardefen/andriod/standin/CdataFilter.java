package com.gardefen.andriod.standin;

import java.io.ByteArrayOutputStream;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.session.AttributeKey;
import org.apache.mina.core.session.IoSession;

/**
 * Stand-in for the maker's XMPP/HTTP server: Vysper 0.7's XML parser does not read CDATA
 * sections (the app sends some, e.g. dw:user:game's customContent and nick) and closes the
 * stream on one. This filter, between TLS and the XMPP decoder, turns each
 * &lt;![CDATA[...]]&gt; of the incoming bytes into the same text escaped. It works on bytes,
 * keeping its state per session across reads (UTF-8 multi-byte characters hold no ASCII bytes).
 */
public class CdataFilter extends IoFilterAdapter {

	private static final byte[] OPEN = "<![CDATA[".getBytes();
	private static final AttributeKey STATE = new AttributeKey(CdataFilter.class, "state");

	private static class State {
		boolean inside;
		/** How many bytes of "<![CDATA[" (outside) or "]]>" (inside) are matched so far. */
		int matched;
	}

	@Override
	public void messageReceived(NextFilter next, IoSession session, Object message) throws Exception {
		if (!(message instanceof IoBuffer)) {
			next.messageReceived(session, message);
			return;
		}
		State state = (State) session.getAttribute(STATE);
		if (state == null) {
			state = new State();
			session.setAttribute(STATE, state);
		}
		IoBuffer in = (IoBuffer) message;
		ByteArrayOutputStream out = new ByteArrayOutputStream(in.remaining() + 16);
		while (in.hasRemaining()) {
			byte b = in.get();
			if (!state.inside) {
				if (b == OPEN[state.matched]) {
					if (++state.matched == OPEN.length) {
						state.inside = true;
						state.matched = 0;
					}
					continue;
				}
				out.write(OPEN, 0, state.matched);
				state.matched = 0;
				if (b == OPEN[0]) {
					state.matched = 1;
				} else {
					out.write(b);
				}
			} else {
				if (b == ']' && state.matched < 2) {
					state.matched++;
					continue;
				}
				if (b == ']') {
					escape(out, (byte) ']');
					continue;
				}
				if (b == '>' && state.matched == 2) {
					state.inside = false;
					state.matched = 0;
					continue;
				}
				for (int i = 0; i < state.matched; i++) {
					escape(out, (byte) ']');
				}
				state.matched = 0;
				escape(out, b);
			}
		}
		next.messageReceived(session, IoBuffer.wrap(out.toByteArray()));
	}

	private static void escape(ByteArrayOutputStream out, byte b) {
		if (b == '<') {
			out.write("&lt;".getBytes(), 0, 4);
		} else if (b == '>') {
			out.write("&gt;".getBytes(), 0, 4);
		} else if (b == '&') {
			out.write("&amp;".getBytes(), 0, 5);
		} else {
			out.write(b);
		}
	}
}
