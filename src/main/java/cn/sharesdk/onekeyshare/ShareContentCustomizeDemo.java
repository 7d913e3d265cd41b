/*
 * Fills in per-platform share content just before the sharing framework sends it. onShare picks
 * the platform by name and writes text built by weiboText and a link built by getURl into that
 * platform's parameter object. Both methods read the fields set once in the constructor. The share
 * code decides the link form and the wording: "0" gets a merchant link, "3" a VIP link, and any
 * other code falls back to the about-us link.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.handler.ShareHandler;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;

import java.io.UnsupportedEncodingException;

/**
 * 此类欲分享的内容自定义的演示
 * 
 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
	CurrentUserDBHelper currentUserDBHelper;
	String upid;
	/**
	 * Share type code. getURl calls equals on it directly, so it must be non-null, while
	 * shareWeiBo tolerates null.
	 */
	String share;
	int mcid;
	String merchantinfo;
	String merchantName;
	Context context;
	public ShareContentCustomizeDemo(Context context, String upid, int mcid,
			String merchantinfo, String merchantName,
			CurrentUserDBHelper currentUserDBHelper, String share) {
		this.context = context;
		this.upid = upid;
		this.mcid = mcid;
		this.merchantinfo = merchantinfo;
		this.merchantName = merchantName;
		this.currentUserDBHelper = currentUserDBHelper;
		this.share = share;
	}

	/**
	 * Platforms other than the four matched here keep their parameters unchanged. Each branch
	 * casts the parameters to that platform's subclass.
	 */
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		if (SinaWeibo.NAME.equals(platform.getName())) {

			// 新浪微博
			SinaWeibo.ShareParams ss = (SinaWeibo.ShareParams) paramsToShare;
			// Weibo receives only text. The link travels inside it from weiboText, and no url
			// field is set.
			ss.text = weiboText("wb");
			if (String.valueOf(mcid) != null) {
				ShareHandler.getMcid(context, String.valueOf(mcid));
			}

			// 微信好友
		} else if (Wechat.NAME.equals(platform.getName())) {
			Wechat.ShareParams ws = (Wechat.ShareParams) paramsToShare;
			ws.text = weiboText("wx").trim();
			// The urltype passed on only changes the link for share "3", where it becomes the q
			// parameter.
			ws.url = getURl("wx");
		} else if (WechatMoments.NAME.equals(platform.getName())) {
			// 微信朋友圈
			WechatMoments.ShareParams ws = (WechatMoments.ShareParams) paramsToShare;
			ws.text = weiboText("wx").trim();
			ws.url = getURl("wx");
		} else if (QZone.NAME.equals(platform.getName())) {
			// QQ空间
			QZone.ShareParams qs = (QZone.ShareParams) paramsToShare;
			qs.text = weiboText("qq").trim();
			qs.titleUrl = getURl("qq");
			qs.comment = context.getString(R.string.weibo_login);
		}

	}

	/**
	 * 获取用户分享的url 如果是商家：商家详情url 如果是VIP：VIP详情url
	 * 
	 * @param urltype
	 * @return
	 */
	public String getURl(String urltype) {
		String base = null;
		String baseid = "";
		// Merchant link: the query string is Base64-encoded from its UTF-8 bytes. If the encoding
		// is unsupported, the about-us URL is returned at once instead.
		if (share.equals("0")) {
			String idstr = "pid=" + upid + "&mcid=" + mcid + "&uid="
					+ SystemUtil.isStringNull(currentUserDBHelper.getCurrentUid())+"&vway=3"; // 商家分享
			try {
				base = SystemUtil.base64Encode(idstr.getBytes("UTF8"));
				baseid = base;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				base = context.getString(R.string.abooutus_url);
				return base;
			}

		}

		// VIP link: the query string is appended unencoded. Example: upid "12" and urltype "wx"
		// give "p=12&q=wx&u=" followed by the current uid, placed after DWConstants.SHARE_VIP.
		if (share.equals("3")) {
			String preferentialstr = "p=" + upid + "&q=" + urltype + "&u="
					+ SystemUtil.isStringNull(currentUserDBHelper.getCurrentUid()); // VIP分享
			baseid = preferentialstr;
		}

		if ("0".equals(share)) {// 商家

			base = DWConstants.SHARE_MERCHANT + baseid;

		} else if ("3".equals(share)) {// VIP
			base = DWConstants.SHARE_VIP + baseid;

		} else {// 其他
			// Any other code, including "4" and "6", links to the about-us URL even though
			// shareWeiBo words those codes differently.
			base = context.getString(R.string.abooutus_url);
		}
		return base;
	}

	/**
	 * 获取微薄的文字
	 * 
	 * @param sharetype
	 * @return
	 */
	public String weiboText(String sharetype) {
		// This local takes the field's value, so shareWeiBo receives the share type passed to the
		// constructor.
		String share = this.share;

		String sina;

		// When the share setting exists with onoff 1, its sharetext precedes the link; otherwise
		// the built-in discount and login strings frame the merchant name. merchantinfo is
		// inserted only when non-null.
		if (ShareHandler.getShareset() != null
				&& ShareHandler.getShareset().getOnoff() == 1) {
			String url = ShareHandler.getShareset().getSharetext()
					+ getURl(sharetype);
			if (merchantinfo == null) {
				sina = (merchantName + shareWeiBo(share)
						+ ShareHandler.getShareset().getSharetext() + getURl(sharetype));

			} else {
				sina = (merchantName + shareWeiBo(share) + merchantinfo
						+ ShareHandler.getShareset().getSharetext() + getURl(sharetype));
			}

		} else {

			if (merchantinfo == null) {
				sina = (context.getString(R.string.weibo_use_discount) + "["
						+ merchantName + "]" + shareWeiBo(share) + context.getString(R.string.weibo_login) + getURl(sharetype));
			} else {
				sina = (context.getString(R.string.weibo_use_discount) + "["
						+ merchantName + "]" + shareWeiBo(share) + merchantinfo + context.getString(R.string.weibo_login)+ getURl(sharetype));
			}
		}
		return sina;
	}

	// 分享不同VIP类型文字不同
	private String shareWeiBo(String share) {
		// Maps share codes to the middle phrase: "0" discount, "3" VIP, "4" special, "6" merchant
		// pay. Any other value, null included, falls back to the discount phrase.
		return "0".equals(share) ? context.getString(R.string.weibo_discount) :
			"3".equals(share) ? context.getString(R.string.weibo_vip):
			"4".equals(share) ? context.getString(R.string.weibo_special):
				"6".equals(share) ? context.getString(R.string.weibo_merchant_pay):context.getString(R.string.weibo_discount);
	}
}
