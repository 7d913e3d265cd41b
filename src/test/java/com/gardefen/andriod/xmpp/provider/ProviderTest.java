/*
 * Checks how the app reads server replies. It feeds literal iq XML to Smack's
 * PacketParserUtils.parseIQ after SystemUtil.systemInit() has registered the app's providers. The
 * query's namespace decides which packet class comes back, and the tests check the typed fields
 * read from the child elements. A single registration in @BeforeClass serves every test, and
 * parse() positions the parser on the iq start tag that parseIQ reads from.
 */
package com.gardefen.andriod.xmpp.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyraria.openfire.model.MerchantCategory;
import com.cyraria.openfire.model.User;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.MerchantCategoryListPacket;
import com.gardefen.andriod.xmpp.packet.UserProfilePacket;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/** Replies in the server's format, read by the providers SystemUtil registers, as Smack reads them. */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

	@BeforeClass
	public static void registerProviders() {
		// Runs once for the class; the casts to the app's packet classes in the tests depend on
		// these registrations.
		SystemUtil.systemInit();
	}

	private static IQ parse(String xml) throws Exception {
		XmlPullParser parser = new MXParser();
		// Namespace processing lets parseIQ read the query's xmlns, which is how it picks the
		// provider.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new StringReader(xml));
		// Moves from the start of the document onto the iq start tag, where parseIQ expects to
		// begin.
		parser.next();
		return PacketParserUtils.parseIQ(parser, null);
	}

	@Test
	public void listReplyBecomesOneModelPerElementWithTypedFields() throws Exception {
		IQ iq = parse("<iq type=\"result\" id=\"c1\"><query xmlns=\"dw:merchant:category\"><merchantCategorys>"
				+ "<merchantCategory><cid>3</cid><name>餐饮</name><recTime>2013-05-06 07:08:09</recTime></merchantCategory>"
				+ "<merchantCategory><cid>x</cid><name>美容</name></merchantCategory>"
				+ "</merchantCategorys></query></iq>");

		// The cast shows that the dw:merchant:category namespace yields a
		// MerchantCategoryListPacket, holding one model per merchantCategory element.
		List<MerchantCategory> list = ((MerchantCategoryListPacket) iq).getMerchantCategoryList();
		assertEquals(2, list.size());
		// The cid text becomes an Integer.
		assertEquals(Integer.valueOf(3), list.get(0).getCid());
		assertEquals("餐饮", list.get(0).getName());
		// recTime is parsed into a Date; formatting it back with the same pattern in the same
		// default time zone gives the original text.
		assertEquals("2013-05-06 07:08:09",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(list.get(0).getRecTime()));
		// a number that isn't one leaves the field unset, the rest of the row is read
		assertNull(list.get(1).getCid());
		assertEquals("美容", list.get(1).getName());
		// The id attribute of the iq is kept on the parsed packet, which is what replies are
		// matched by.
		assertEquals("c1", iq.getPacketID());
	}

	@Test
	public void singleItemReplyAndMessageReply() throws Exception {
		UserProfilePacket profile = (UserProfilePacket) parse("<iq type=\"result\" id=\"p1\">"
				+ "<query xmlns=\"dw:user:profile\"><user><uid>7</uid><username>demo01</username>"
				+ "<sex>1</sex><birthday>1990-02-03 00:00:00</birthday><levelPoint>25</levelPoint></user></query></iq>");
		User user = profile.getUser();
		// Numeric fields become Integers, and the birthday text with a midnight time keeps its
		// date.
		assertEquals(Integer.valueOf(7), user.getUid());
		assertEquals("demo01", user.getUsername());
		assertEquals(Integer.valueOf(1), user.getSex());
		assertEquals("1990-02-03", new SimpleDateFormat("yyyy-MM-dd").format(user.getBirthday()));
		assertEquals(Integer.valueOf(25), user.getLevelPoint());
		// A parsed reply reports success.
		assertTrue(profile.isSucceed());

		UserProfilePacket unknown = (UserProfilePacket) parse("<iq type=\"result\" id=\"p2\">"
				+ "<query xmlns=\"dw:user:profile\"><message>用户不存在</message></query></iq>");
		// A query holding only a message element gives no user and keeps the message text.
		assertNull(unknown.getUser());
		assertEquals("用户不存在", unknown.getMessage());
	}

	@Test
	public void errorReplyKeepsItsPacketAndCode() throws Exception {
		IQ iq = parse("<iq type=\"error\" id=\"e1\"><query xmlns=\"dw:user:profile\"/>"
				+ "<error code=\"401\" type=\"auth\"><not-authorized xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");

		// The error reply's query namespace still picks UserProfilePacket.
		assertTrue(iq instanceof UserProfilePacket);
		// The code is read from the error element's code attribute.
		assertEquals(401, iq.getError().getCode());
		// an error reply is a reply: isSucceed() stays true, only a missing reply turns it false
		assertTrue(((AndroidIQPacket) iq).isSucceed());
	}
}
