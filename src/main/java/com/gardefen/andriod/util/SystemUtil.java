/*
 * Static helpers shared across the app: startup wiring of the XMPP layer, lookup of handler names
 * by namespace, and many small converters for dates, numbers, strings, distances, Base64 and log
 * output. systemInit registers parsers with Smack's process-wide ProviderManager, keyed by element
 * name plus namespace, so it has to run before a connection receives the matching IQ or extension
 * packets. initHandleHashmap fills DWConstantVariable.httphandlemap, which searchHandle later
 * reads to turn a packet's namespace into a handler name, so it must run before any lookup. The
 * date helpers share the static SimpleDateFormat fields below, and every Log overload writes only
 * while DWConstantVariable.logSwitch is true.
 */
package com.gardefen.andriod.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.util.BASE64Encoder;
import com.gardefen.andriod.xmpp.XMPPClient;
import com.gardefen.andriod.xmpp.provider.AddressDynamicIQProvider;
import com.gardefen.andriod.xmpp.provider.ArGameInfoIQProvider;
import com.gardefen.andriod.xmpp.provider.ArMerchantGameIQProvider;
import com.gardefen.andriod.xmpp.provider.ArMerchantRoomIQProvider;
import com.gardefen.andriod.xmpp.provider.ArPresentIQProvider;
import com.gardefen.andriod.xmpp.provider.ArSymbolIQProvider;
import com.gardefen.andriod.xmpp.provider.CommonIQProvider;
import com.gardefen.andriod.xmpp.provider.DrawPrizeIQProvider;
import com.gardefen.andriod.xmpp.provider.FriendRecommendIQProvider;
import com.gardefen.andriod.xmpp.provider.FriendSharedRecordIQProvider;
import com.gardefen.andriod.xmpp.provider.HotMerchantVipCollcontionIQProvider;
import com.gardefen.andriod.xmpp.provider.HotMerchantVipIQProvider;
import com.gardefen.andriod.xmpp.provider.LastTimePrizeIQProvider;
import com.gardefen.andriod.xmpp.provider.MagezineIQProvider;
import com.gardefen.andriod.xmpp.provider.MerchantCategoryListIQProvider;
import com.gardefen.andriod.xmpp.provider.MerchantCreditsListIQProvider;
import com.gardefen.andriod.xmpp.provider.MerchantDiscountListIQProvider;
import com.gardefen.andriod.xmpp.provider.MerchantListIQProvider;
import com.gardefen.andriod.xmpp.provider.MerchantLotteryListIQProvider;
import com.gardefen.andriod.xmpp.provider.MerchantOutletIQProvider;
import com.gardefen.andriod.xmpp.provider.MerchantPrizeIQProvider;
import com.gardefen.andriod.xmpp.provider.MerchantPromotionIQProvider;
import com.gardefen.andriod.xmpp.provider.MerchantUnionListIQProvider;
import com.gardefen.andriod.xmpp.provider.MerchantVipListIQProvider;
import com.gardefen.andriod.xmpp.provider.MyVipListIQProvider;
import com.gardefen.andriod.xmpp.provider.PhoneBookListIQProvider;
import com.gardefen.andriod.xmpp.provider.ProviderIQProvider;
import com.gardefen.andriod.xmpp.provider.ShateIQProvider;
import com.gardefen.andriod.xmpp.provider.SystemStatusOperateIQProvider;
import com.gardefen.andriod.xmpp.provider.UserBindingIQProvider;
import com.gardefen.andriod.xmpp.provider.UserDiscountListIQProvider;
import com.gardefen.andriod.xmpp.provider.UserExtFriendsListIQProvider;
import com.gardefen.andriod.xmpp.provider.UserPrizeListIQProvider;
import com.gardefen.andriod.xmpp.provider.UserProfileIQProvider;
import com.gardefen.andriod.xmpp.provider.UserQueueProvider;
import com.gardefen.andriod.xmpp.provider.UserRosterListIQProvider;
import com.gardefen.andriod.xmpp.provider.UserSearchListIQProvider;
import com.gardefen.andriod.xmpp.provider.UserUploadVipListIQProvider;
import com.gardefen.andriod.xmpp.provider.VCardIQProvider;
import com.gardefen.andriod.xmpp.provider.VersionIQProvider;
import com.gardefen.andriod.xmpp.provider.VipBingListIQProvider;
import com.gardefen.andriod.xmpp.provider.VipInfoIQProvider;
import com.gardefen.andriod.xmpp.provider.VisitorIQProvider;
import com.cyraria.openfire.model.MerchantDiscount;
import com.cyraria.openfire.model.User;
import com.cyraria.openfire.model.UserDiscount;
import com.cyraria.openfire.model.UserPrize;
import com.cyraria.openfire.model.UserStats;
import com.google.android.maps.GeoPoint;
import com.google.zxing.WriterException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.Base64;
import org.jivesoftware.smackx.provider.DataFormProvider;
import org.jivesoftware.smackx.provider.DiscoverItemsProvider;
import org.jivesoftware.smackx.provider.MUCAdminProvider;
import org.jivesoftware.smackx.provider.MUCOwnerProvider;
import org.jivesoftware.smackx.provider.MUCUserProvider;

/**
 * 系统功能类
 * 注册XMPP Provider及各种工具方法
 */
public class SystemUtil {

    static Thread dd;

    /**
     * Full date-time pattern; getDateString(Date), isDateNull and ConverToDate use it,
     * getDateString(String) reads its input with it, and it is the only entry of the date_formate
     * array.
     */
    public static SimpleDateFormat date_formate1 = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * ISO-style pattern with a Z offset; getBDate and getDate strip colons after the 20th
     * character first, so a trailing offset like +08:00 reaches this parser as +0800.
     */
    public static SimpleDateFormat date_formate2 = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ssZ");
    /**
     * Year, month and day with the literal Chinese unit characters; used by getDateStr and as the
     * final fallback of dateToDateTime.
     */
    public static SimpleDateFormat date_formate3 = new SimpleDateFormat(
            "yyyy年MM月dd日");
    /**
     * Month and day only; dateToDateTime shows this for posts older than two 30-day months.
     */
    public static SimpleDateFormat date_formate4 = new SimpleDateFormat(
            "MM-dd");
    /**
     * Time of day only; getTimeString, getDateStrTime and the one-argument addtiem format with it.
     */
    public static SimpleDateFormat date_formate6 = new SimpleDateFormat(
            "HH:mm:ss");
    /**
     * Plain date pattern used by most date-only helpers, including getBDate's parse when the text
     * has no T.
     */
    public static SimpleDateFormat date_formate5 = new SimpleDateFormat(
            "yyyy-MM-dd");
    /**
     * Compact eight-digit date pattern; getQuot parses both of its arguments with it.
     */
    public static SimpleDateFormat date_formate7 = new SimpleDateFormat(
            "yyyyMMdd");
    /**
     * Holds a single element, so the loops in getBDate and getDate run their body at most once.
     */
    private static SimpleDateFormat[] date_formate = { date_formate1 };
    /**
     * Two-digit-year date pattern; only getDateStringStr1 uses it.
     */
    public static SimpleDateFormat date_formate9 = new SimpleDateFormat(
            "yy-MM-dd");
    // 随机.
    public static Random random = new Random();
    // 是否调试版本,情况log信息.
    public static boolean isDebug = "true".equalsIgnoreCase("false");

    /**
     * 返回清单文件中声明的APP的key
     */
    public static String getMetaValue(Context context, String metaKey) {
        Bundle metaData = null;
        String apiKey = null;
        // A null context or key returns null before the package manager is queried.
        if (context == null || metaKey == null) {
            return null;
        }
        // GET_META_DATA is needed for ApplicationInfo.metaData to be filled; without it metaData
        // stays null. A missing package, a missing bundle or a missing key all end with the
        // initial null apiKey, since the exception is swallowed.
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                apiKey = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return apiKey;
    }

    /**
     * 系统功能类初期化.
     */
    public static boolean systemInit() {
        // init is never changed, so the method returns true whenever all registrations finish
        // without throwing.
        boolean init = true;

        // 注册各个Extension.
        IQProvider userProfileProvider = new com.gardefen.andriod.xmpp.provider.UserProfileIQProvider();
        // Each addIQProvider call maps the child element name query plus a namespace to one parser
        // instance in Smack's global ProviderManager; registering the same pair again replaces the
        // earlier parser.
        ProviderManager.getInstance().addIQProvider("query", "dw:user:profile",
                userProfileProvider);

        IQProvider vcardProvider = new com.gardefen.andriod.xmpp.provider.VCardIQProvider();
        ProviderManager.getInstance().addIQProvider("vCard", "vcard-temp",
                vcardProvider);
        //AddressDynamicIQProvider
        IQProvider addressDynamicIQProvider = new com.gardefen.andriod.xmpp.provider.AddressDynamicIQProvider();
        ProviderManager.getInstance().addIQProvider("query", "dw:address:dynamic:info",
                addressDynamicIQProvider);

        // Replies in the jabber:iq:register namespace go to the generic CommonIQProvider; a
        // separate CommonIQProvider instance is registered further down for dw:user:ask:vip.
        IQProvider provider = new com.gardefen.andriod.xmpp.provider.CommonIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "jabber:iq:register", provider);

        IQProvider userRosterListIQProvider = new com.gardefen.andriod.xmpp.provider.UserRosterListIQProvider();
        ProviderManager.getInstance().addIQProvider("query", "dw:iq:roster",
                userRosterListIQProvider);

        IQProvider merchantDiscountListIQProvider = new com.gardefen.andriod.xmpp.provider.MerchantDiscountListIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:merchant:discount", merchantDiscountListIQProvider);

        ProviderIQProvider providerIQProvider = new com.gardefen.andriod.xmpp.provider.ProviderIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:system:ext:provider", providerIQProvider);

        // 用户设备绑定
        UserBindingIQProvider userBindingIQProvider = new UserBindingIQProvider();
        // Binding and binding-cancel each get their own UserBindingIQProvider instance, while
        // dw:user:binding:confirm is routed to ShateIQProvider further down.
        ProviderManager.getInstance().addIQProvider("query",
                "dw:user:binding", userBindingIQProvider);
        // 用户解綁定設備
        UserBindingIQProvider userBindingCancelIQProvider = new UserBindingIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:user:binding:cancel", userBindingCancelIQProvider);
        // 搜索好友和社区好友.

        UserSearchListIQProvider userFriendsIQProvider = new UserSearchListIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:user:search", userFriendsIQProvider);

        UserExtFriendsListIQProvider userExtFriendsIQProvider = new UserExtFriendsListIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:user:ext:friends", userExtFriendsIQProvider);

        // 用户的VIP列表.
        MyVipListIQProvider myVipListIQProvider = new MyVipListIQProvider();
        ProviderManager.getInstance().addIQProvider("query", "dw:user:vip",
                myVipListIQProvider);
        //商户的VIP列表
        MerchantVipListIQProvider merchantVipListIQProvider = new MerchantVipListIQProvider();
        ProviderManager.getInstance().addIQProvider("query", "dw:merchant:vip",
                merchantVipListIQProvider);

        VersionIQProvider versionIQProvider = new VersionIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:system:version", versionIQProvider);

        // ASK_VIP.
        IQProvider askVipIQProvider = new CommonIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:user:ask:vip", askVipIQProvider);

        // 用户的已绑定VIP列表同步
        VipBingListIQProvider vipBingListIQProvider = new VipBingListIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:user:bind:vip", vipBingListIQProvider);
        // 商户分类
        MerchantCategoryListIQProvider merchantCategoryListIQProvider = new MerchantCategoryListIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:merchant:category", merchantCategoryListIQProvider);
        // 用户上传VIP信息
        UserUploadVipListIQProvider userUploadVipListPacket = new UserUploadVipListIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:user:upload:vip", userUploadVipListPacket);
        // 点击VIP,获取所有分点
        MerchantOutletIQProvider mercahntOutletIQProider = new MerchantOutletIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:merchant:all:branch", mercahntOutletIQProider);
        // 脚印信息.
        IQProvider visitorIQProvider = new VisitorIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:address:visitor", visitorIQProvider);
        // dw:user:notice gets a fully qualified UserCheckinsListIQProvider created inline, with no
        // local variable kept.
        ProviderManager.getInstance().addIQProvider("query", "dw:user:notice", new com.gardefen.andriod.xmpp.provider.UserCheckinsListIQProvider());
        // 手机簿
        PhoneBookListIQProvider phoneBookListIQProvider = new PhoneBookListIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:user:contact", phoneBookListIQProvider);
        // 集团

        MerchantUnionListIQProvider merchantUnionIQProvider = new MerchantUnionListIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:vip:union:relation", merchantUnionIQProvider);
        // 集分宝
        MerchantCreditsListIQProvider merchantCreditsIQProvider = new MerchantCreditsListIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:union:relation", merchantCreditsIQProvider);
        // 奖品
        MerchantPrizeIQProvider merchantPrizeListIQProvider = new MerchantPrizeIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:merchant:prize", merchantPrizeListIQProvider);
        // 抽奖
        DrawPrizeIQProvider drawPrizeListIQProvider = new DrawPrizeIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:user:draw:prize", drawPrizeListIQProvider);
        // 已领奖
        UserPrizeListIQProvider userPrizeListIQProvider = new UserPrizeListIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:user:prize", userPrizeListIQProvider);
        // 中奖
        MerchantLotteryListIQProvider merchantLotteryListIQProvider = new MerchantLotteryListIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:user:prized", merchantLotteryListIQProvider);
        // 上一次VIP缓存更新时间
        LastTimePrizeIQProvider lastTimePrizeListProvider = new LastTimePrizeIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:cache:date", lastTimePrizeListProvider);
        // 分类VIP合集
        HotMerchantVipCollcontionIQProvider hotvipCollcontionProvider = new HotMerchantVipCollcontionIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:vip:category", hotvipCollcontionProvider);
        // 热门商户VIP.
        HotMerchantVipIQProvider hotMerchantProvider = new HotMerchantVipIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:merchant:hot:vip", hotMerchantProvider);
        // VIP详细信息
        VipInfoIQProvider vipInfoIQProvider = new VipInfoIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:vip:info", vipInfoIQProvider);
        // 杂志
        MagezineIQProvider magezineIQProvider = new MagezineIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:merchant:magazine", magezineIQProvider);

        // 推荐的好友列表
        FriendRecommendIQProvider friendRecommendIQProvider = new FriendRecommendIQProvider();
        // Right after the recommend parser, the same MyVipListIQProvider instance already used for
        // dw:user:vip is registered again for dw:user:vip:query:only, so both namespaces are
        // parsed by one object.
        ProviderManager.getInstance().addIQProvider("query", "dw:user:recommend",
                friendRecommendIQProvider);
        // 只查询，不合并VIP
        ProviderManager.getInstance().addIQProvider("query", "dw:user:vip:query:only",
                myVipListIQProvider);

        // 商户促销活动
        MerchantPromotionIQProvider merchantPromotionIQProvider = new MerchantPromotionIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:merchant:promotion", merchantPromotionIQProvider);
        // 增加的游戏接口
        ArPresentIQProvider arPresentsIQProvider = new ArPresentIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:user:game", arPresentsIQProvider);

        FriendSharedRecordIQProvider friendSharedRecordProvider = new FriendSharedRecordIQProvider();
        ProviderManager.getInstance().addIQProvider("query", "dw:share",
                friendSharedRecordProvider);
        IQProvider merchantListIQProvider = new MerchantListIQProvider();
        ProviderManager.getInstance().addIQProvider("query", "dw:merchant",
                merchantListIQProvider);

        IQProvider userqueueprovider = new UserQueueProvider();
        ProviderManager.getInstance().addIQProvider("query", "dw:merchant:queue",
                userqueueprovider);

        IQProvider systemstatsoperate = new SystemStatusOperateIQProvider();
        ProviderManager.getInstance().addIQProvider("query", "dw:user:stats",
                systemstatsoperate);

        // One ShateIQProvider instance parses six namespaces (share, shout, consume, checkin,
        // binding confirm and ext provider), so a change to that parser affects all six replies.
        ShateIQProvider shateIQProvider =  new ShateIQProvider();
        ProviderManager.getInstance().addIQProvider("query", "dw:user:share",shateIQProvider);
        ProviderManager.getInstance().addIQProvider("query", "dw:user:shout",shateIQProvider);
        ProviderManager.getInstance().addIQProvider("query", "dw:user:consume",shateIQProvider);
        ProviderManager.getInstance().addIQProvider("query", "dw:user:checkin",shateIQProvider);
        ProviderManager.getInstance().addIQProvider("query", "dw:user:binding:confirm",shateIQProvider);
        ProviderManager.getInstance().addIQProvider("query", "dw:user:ext:provider",shateIQProvider);

        // dw:merchant:details reuses the MerchantListIQProvider instance registered above for
        // dw:merchant.
        ProviderManager.getInstance().addIQProvider("query", "dw:merchant:details",merchantListIQProvider);

        // The disco#items and MUC owner and admin parsers come from Smack's extension library and
        // handle standard service discovery and multi-user chat queries.
        ProviderManager.getInstance().addIQProvider("query",
                "http://jabber.org/protocol/disco#items",
                new DiscoverItemsProvider());
        // Messages
        ProviderManager.getInstance().addExtensionProvider("x", "jabber:x:data",
                new DataFormProvider());
        // Extension providers, unlike IQ providers, parse x child elements carried inside messages
        // and presences; data forms and MUC user info are registered this way.
        ProviderManager.getInstance().addExtensionProvider("x",
                "http://jabber.org/protocol/muc#user",
                new MUCUserProvider());
        ProviderManager.getInstance().addIQProvider("query",
                "http://jabber.org/protocol/muc#owner",
                new MUCOwnerProvider());
        ProviderManager.getInstance().addIQProvider("query",
                "http://jabber.org/protocol/muc#admin",
                new MUCAdminProvider());

        // dw:merchant:discount:details is parsed by UserDiscountListIQProvider, not by the
        // merchant discount parser registered for dw:merchant:discount.
        IQProvider userDiscountListIQProviderDetails = new UserDiscountListIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:merchant:discount:details", userDiscountListIQProviderDetails);

        // The last four registrations cover the symbol, merchant game, merchant room and game info
        // namespaces, which initHandleHashmap also maps to handler names.
        ArSymbolIQProvider symbolIQProvider = new ArSymbolIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:symbol", symbolIQProvider);

        ArMerchantGameIQProvider merchantGameIQProvider = new ArMerchantGameIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:merchant:game", merchantGameIQProvider);

        ArMerchantRoomIQProvider merchantRoomIQProvider = new ArMerchantRoomIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:merchant:room", merchantRoomIQProvider);

        ArGameInfoIQProvider gameInfoIQProvider = new ArGameInfoIQProvider();
        ProviderManager.getInstance().addIQProvider("query",
                "dw:game:info", gameInfoIQProvider);

        return init;
    }

    /**
     * 初始化Http Handle词典.
     *
     */
    public static void initHandleHashmap() {
        //用户相关Handler:
        DWConstantVariable.httphandlemap.put("dw:user:notice", "usernoticehandler");
        // Keys are namespaces exactly as they appear in an xmlns attribute, and values are the
        // handler names searchHandle returns; every entry is a plain put, so a repeated key keeps
        // its latest value.
        DWConstantVariable.httphandlemap.put("dw:user:profile", "userprofilehandler");

        //商户相关Handler：
        DWConstantVariable.httphandlemap.put("dw:merchant", "merchanthandler");
        DWConstantVariable.httphandlemap.put("dw:merchant:vip", "merchantviphandler");
        DWConstantVariable.httphandlemap.put("dw:merchant:category", "merchantcategoryhandler");
        DWConstantVariable.httphandlemap.put("dw:merchant:discount", "merchantdiscounthandler");

        // The hot, pay and hk discount variants are distinct keys with distinct handlers, even
        // though they share the dw:merchant prefix.
        DWConstantVariable.httphandlemap.put("dw:merchant:hot:discount", "merchanthotdiscounthandler");
        DWConstantVariable.httphandlemap.put("dw:merchant:pay:discount", "merchantpaydiscounthandler");
        DWConstantVariable.httphandlemap.put("dw:merchant:hk:discount", "merchanthkdiscounthandler");
        DWConstantVariable.httphandlemap.put("dw:merchant:all:branch", "merchantallbranchhandler");
        DWConstantVariable.httphandlemap.put("dw:merchant:prize", "merchantprizehandler");
        DWConstantVariable.httphandlemap.put("dw:merchant:hot:vip", "merchanthotviphandler");
        DWConstantVariable.httphandlemap.put("dw:merchant:magazine", "merchantmagazinehandler");

        DWConstantVariable.httphandlemap.put("dw:merchant:pay:discount:details", "merchantpaydiscountdetailshandler");
        DWConstantVariable.httphandlemap.put("dw:merchant:special:details", "merchantspecialdiscountdetailshandler");
        DWConstantVariable.httphandlemap.put("dw:merchant:discount:details", "merchantdiscountdetailshandler");
        DWConstantVariable.httphandlemap.put("dw:merchant:promotion", "merchantpromotionhandler");
        DWConstantVariable.httphandlemap.put("dw:merchant:details", "merchantdetailshandler");
        //系统相关Handler:
        DWConstantVariable.httphandlemap.put("dw:system:medal", "medalhandler");
        //PeopleStatus
        DWConstantVariable.httphandlemap.put("dw:user:manor", "usermanorhandler");
        DWConstantVariable.httphandlemap.put("dw:address:visitor", "addressvisitorhandler");
        DWConstantVariable.httphandlemap.put("dw:address:dynamic:info", "addressdynamicinfohandler");
        //System Light
        DWConstantVariable.httphandlemap.put("dw:user:medal", "usermedalhandler");
        DWConstantVariable.httphandlemap.put("dw:user:news", "usernewshandler");
        // dw:user:notice was already put at the top with the same value, so this second put leaves
        // the map unchanged.
        DWConstantVariable.httphandlemap.put("dw:user:notice", "usernoticehandler");
        DWConstantVariable.httphandlemap.put("dw:address:nearby:notice", "addressnearbynoticehandler");
        //System OP Handler:
        DWConstantVariable.httphandlemap.put("dw:user:binding", "userbindinghandler");
        DWConstantVariable.httphandlemap.put("dw:user:binding:cancel", "userbindingcancelhandler");
        DWConstantVariable.httphandlemap.put("dw:user:binding:confirm", "userbindingconfirmhandler");
        // 搜索用户，返回用户列表，
        DWConstantVariable.httphandlemap.put("dw:user:search", "usersearchhandler");
        // VIP
        DWConstantVariable.httphandlemap.put("dw:user:vip", "userviphandler");
        DWConstantVariable.httphandlemap.put("dw:special:discount", "specialdiscounthandler");
        DWConstantVariable.httphandlemap.put("dw:user:pay:discount", "userpaydiscounthandler");
        // 用户上传vip信息
        DWConstantVariable.httphandlemap.put("dw:user:upload:vip", "useruploadviphandler");
        // 通讯录
        DWConstantVariable.httphandlemap.put("dw:user:contact", "usercontacthandler");
        // 集团
        DWConstantVariable.httphandlemap.put("dw:vip:union:relation", "unionrelationhandler");
        // 抽奖
        DWConstantVariable.httphandlemap.put("dw:user:draw:prize", "drawprizehandler");
        // 已领奖VIP列表查询
        DWConstantVariable.httphandlemap.put("dw:user:prize", "userprizehandler");
        // 中奖
        DWConstantVariable.httphandlemap.put("dw:user:prized", "userprizedhandler");
        // 上一次VIP缓存更新时间
        DWConstantVariable.httphandlemap.put("dw:cache:date", "usercachehandler");
        // VIP详细信息
        DWConstantVariable.httphandlemap.put("dw:vip:info", "vipinfohandler");
        // 热门VIP分类
        DWConstantVariable.httphandlemap.put("dw:vip:category", "merchantvipcategoryhandler");
        // vip绑定
        DWConstantVariable.httphandlemap.put("dw:user:bind:vip", "bindviphandler");
        // 推荐好友
        DWConstantVariable.httphandlemap.put("dw:user:recommend", "userrecommendhandler");
        // 同步我的VIP，不合并
        DWConstantVariable.httphandlemap.put("dw:user:vip:query:only", "uservipqueryonlyhandler");
        // 商户专享交易时查找适用的优惠卡：所有优惠卡（特殊+普通）
        DWConstantVariable.httphandlemap.put("dw:user:pay:discount:details", "userpaydiscountdetailshandler");
        // 摇奖
        DWConstantVariable.httphandlemap.put("dw:user:game", "usergamehandler");
        // 分享炫耀
        DWConstantVariable.httphandlemap.put("dw:share", "sharehandler");
        // 分享炫耀等同步触发:消费、签到、绑定
        DWConstantVariable.httphandlemap.put("dw:user:share", "usersharehandler");
        // Consume has its own handler name here, while on the parser side it shares
        // ShateIQProvider with share and checkin.
        DWConstantVariable.httphandlemap.put("dw:user:consume", "userconsumehandler");
        // 个人积分
        DWConstantVariable.httphandlemap.put("dw:purchase", "purchasehandler");
        // 个人动态
        DWConstantVariable.httphandlemap.put("dw:user:dynamic", "userdynamicinfohandler");
        // 个人系统消息
        DWConstantVariable.httphandlemap.put("dw:address:notice", "addressnoticehandler");
        // 我的全部优惠券（普通+特别）
        DWConstantVariable.httphandlemap.put("dw:user:discount", "userdiscounthandler");
        // 我的商户优惠券（普通+特别）
        DWConstantVariable.httphandlemap.put("dw:user:merchant:discount", "usermerchantdiscounthandler");
        // 单个商户的特别优惠列表
        DWConstantVariable.httphandlemap.put("dw:merchant:special:discount", "merchantspecialdiscounthandler");
        // 商户审核-处理
        DWConstantVariable.httphandlemap.put("dw:merchant:audit:vip:user", "merchantauditvipuserhandler");
        // 商户审核-列表
        DWConstantVariable.httphandlemap.put("dw:merchant:vip:reccon", "merchantviprecconhandler");
        // 商户账户资料
        DWConstantVariable.httphandlemap.put("dw:merchant:info", "merchantinfohandler");
        // 商户VIP资料
        DWConstantVariable.httphandlemap.put("dw:merchant:vip:info", "merchantvipinfohandler");
        // 商户地址下发优惠券
        DWConstantVariable.httphandlemap.put("dw:merchant:all:discount:info", "merchantalldiscountinfohandler");
        // 近距离商户下发vip
        DWConstantVariable.httphandlemap.put("dw:near:merchant:vip", "nearmerchantviphandler");
        // 拉取VIP
        DWConstantVariable.httphandlemap.put("dw:user:pull:vip", "pullviphandler");
        // 广告
        DWConstantVariable.httphandlemap.put("dw:advertising", "advertisinghandler");
        // 拉取扩展列表
        DWConstantVariable.httphandlemap.put("dw:merchantvip:ext", "extmerchantviphandler");
        // dw:merchant:queue  (商户VIP列表)
        // 注意，已达到与VIP列表相同的处理，只是对icon的处理将不同，在此做单独的商户VIP列表处理
        DWConstantVariable.httphandlemap.put("dw:merchant:queue", "merchantqueuehandler");
        // 拉取AR Symbol图谱
        DWConstantVariable.httphandlemap.put("dw:symbol", "symbolhandler");
        // 拉取房间游戏列表Game
        DWConstantVariable.httphandlemap.put("dw:merchant:game", "merchantgamehandler");
        // 拉取游戏房间Room
        DWConstantVariable.httphandlemap.put("dw:merchant:room", "merchantroomhandler");
        // 游戏活动Info
        DWConstantVariable.httphandlemap.put("dw:game:info", "gameinfohandler");
    }

    public static String searchHandle(String xmlValue) {

        // The namespace is read as the text between the first xmlns=" and the next "><, so that
        // xmlns attribute must be the last attribute of its element and be directly followed by a
        // child element for the cut to land on the namespace.
        String startStr = "xmlns=\"";
        String endStr = "\"><";

        int startIndex = xmlValue.indexOf(startStr);

        // The search for the closing ">< starts at the xmlns position, which skips any earlier ">
        // sequence such as the end of the enclosing iq element's attributes.
        int endIndex = xmlValue.indexOf(endStr, xmlValue.indexOf(startStr));

        // For <iq type="get"><query xmlns="dw:vip:info"><x/></query></iq>, startIndex points at
        // xmlns=", adding its 7 characters lands on the d, and endIndex is the quote before ><, so
        // handleId becomes dw:vip:info, which maps to vipinfohandler.
        String handleId = xmlValue.substring(startIndex + startStr.length(),
                endIndex);

        // 排除特殊查询情况：

        // 1.搜索用户列表包含:type="set"
        // 排除.
        if (xmlValue.indexOf("type=\"set\"") >= 0) {
            // Any packet containing type="set" anywhere clears the id; initHandleHashmap adds no
            // empty key, so the lookup then yields an empty handler name.
            handleId = "";
        }

        // 2.商户排队列表
        if (xmlValue.indexOf("dw:merchant:queue") >= 0) {
            // This check runs after the set check, so a queue namespace anywhere in the text wins
            // even for set packets and even when it is not the first xmlns.
            handleId = "dw:merchant:queue";
        }

        // A namespace with no entry makes get return null, which isStrNull turns into an empty
        // string, so callers receive "" rather than null.
        return isStrNull(DWConstantVariable.httphandlemap
                .get(handleId));
    }

    public static String getMethodName(String prefix, String text) {
        // Builds an accessor name by upper-casing only the first character of text: ("get",
        // "name") gives getName. An empty text throws from substring(0, 1).
        return prefix + text.substring(0, 1).toUpperCase()
                + text.substring(1);
    }

    /**
     * 时间转换为字符串.
     *
     * @param date
     * @return String
     */
    public static String getTimeString(Date date) {
        // The empty initial value is what callers get when format throws, for example on a null
        // date, since every exception is swallowed.
        String date_result = "";
        try {
            date_result = date_formate6.format(date);
        } catch (Exception e) {

        }
        return date_result;
    }

    /**
     * 时间转换为字符串.
     *
     * @param date
     * @return String
     */
    public static String getDateString(Date date) {
        String date_result = "";
        try {
            date_formate1.format(new Date());
            // As in the other formatters, any exception leaves the empty-string result in place.
            date_result = date_formate1.format(date);
        } catch (Exception e) {

        }
        return date_result;
    }

    /**
     * 时间转换为StringStr字符串.
     *
     * @param date
     * @return String
     */
    public static String getDateStringStr(Date date) {
        String date_result = "";
        try {
            date_result = date_formate5.format(date);
        } catch (Exception e) {

        }
        return date_result;
    }

    /**
     * 时间转换为Time字符串.
     *
     * @param date
     * @return String
     */
    public static String getDateStrTime(Date date) {
        String date_result = "";
        try {
            date_result = date_formate6.format(date);
        } catch (Exception e) {

        }
        return date_result;
    }

    /**
     * 时间转换为字符串2.
     *
     * @param date
     * @return String
     */
    public static String getDateStr(Date date) {
        String date_result = "";
        try {
            date_result = date_formate3.format(date);
        } catch (Exception e) {

        }
        return date_result;
    }

    public static String getDateString(String date) {

        try {
            // Reparses a full date-time string and keeps only its date part; on a ParseException
            // the stack trace is printed and the input string is returned unchanged, while a null
            // input throws a NullPointerException that is not caught.
            date = date_formate5.format(date_formate1.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * @param date
     * @return String
     */
    public static String getVipDateString(Date date) {

        String date_result = "";
        try {
            date_result = date_formate5.format(date);

        } catch (Exception e) {

        }
        return date_result;
    }

    public static String getUserBirthday(User user) {
        String birthdayStr = "";

        // A missing birthday gives an empty string without touching the User object.
        if (user.getBirthday() == null) {
            birthdayStr = "";
        } else {
            try {
                birthdayStr = date_formate5.format(user.getBirthday());
            } catch (Exception e) {
                // When formatting fails, the user's birthday is overwritten with the current time,
                // so the passed User object changes as a side effect while the returned text stays
                // empty.
                user.setBirthday(new Date());
                birthdayStr = "";
            }
        }

        return birthdayStr;
    }

    public static String getUserVipdate (Date vipdate){

        String vipdateStr = "";

        try {
            // The null check comes first, so a missing date gives "" without relying on the catch.
            vipdateStr = vipdate == null? "": date_formate5.format(vipdate);
        }catch (Exception e){}

        return vipdateStr;
    }

    /**
     * 生成时间.
     *
     * @param date_str
     * @return Date
     */
    public static Date getBDate(String date_str) {
        Date time_result = null;
        // Colons after index 20 are removed so an offset keeps its sign and digits only: a
        // 25-character ISO text ending in +08:00 keeps its first 20 characters through the plus
        // sign and turns the remaining 08:00 into 0800. A null argument throws at length().
        if (date_str.length() > 20) {
            date_str = date_str.substring(0, 20)
                    + date_str.substring(20).replace(":", "");
        }
        // The array has one element, so this body runs once and sdf is not consulted; text
        // containing T uses the ISO pattern, anything else the yyyy-MM-dd pattern, which also
        // accepts a trailing time and ignores it, giving midnight.
        for (SimpleDateFormat sdf : date_formate) {
            try {
                if (date_str.contains("T")) {
                    time_result = date_formate2.parse(date_str);
                } else {
                    time_result = date_formate5.parse(date_str);
                }
                if (time_result != null) {
                    break;
                }
            } catch (ParseException e) {
                // A parse failure ends with null instead of trying another pattern.
                time_result = null;
                break;
            }

        }
        return time_result;
    }

    public static Date getDate(String date_str) {
        Date time_result = null;
        if (date_str.length() > 20) {
            date_str = date_str.substring(0, 20)
                    + date_str.substring(20).replace(":", "");
        }
        for (SimpleDateFormat sdf : date_formate) {
            try {
                if (date_str.contains("T")) {
                    time_result = date_formate2.parse(date_str);
                } else {
                    // Unlike getBDate, text without T is parsed with the array entry, the full
                    // yyyy-MM-dd HH:mm:ss pattern, so a bare date fails here and yields null; the
                    // ParseException is ignored rather than ending the loop.
                    time_result = sdf.parse(date_str);
                }
            } catch (ParseException e) {

            }
            if (time_result != null) {
                break;
            }
        }
        return time_result;
    }

    /** 更新VIP时间 */
    public static Date getVipDate(Object o) {
        Date date = null;
        try {
            // Calling toString on a null argument throws inside the try, so null, like unparseable
            // text, yields null.
            date = date_formate5.parse(o.toString());
        } catch (Exception e) {
        }

        return date;
    }

    /**
     * Base64解码.
     */
    public static synchronized byte[] base64Decode(String encoded) {
        // Delegates to Smack's Base64 utility; being static synchronized, it shares the class lock
        // with base64Encode and base64, so these calls run one at a time.
        return Base64.decode(encoded);
    }

    /**
     * 系统功能类停止.
     */
    public static boolean systemDestroy() {

        // Disconnects the shared XMPPClient connection only when one exists; the method always
        // reports true.
        if (XMPPClient.connection != null) {
            XMPPClient.connection.disconnect();
        }
        return true;
    }

    /**
     * 友好时间输出.
     *
     * @param postdate
     *            原始时间.
     * @return String
     * */

    public static String dateToDateTime(Date postdate, Context context) {
        // diff is now minus postdate in milliseconds, so a postdate in the future gives a negative
        // diff, which reaches the just-now text; a null postdate throws.
        Date now = new Date();

        long _1second = 1000L;
        long _1minute = _1second * 60L;
        long _1hour = _1minute * 60L;
        long _1day = _1hour * 24L;
        // A month is taken as 30 days, so the months text covers 30 to 60 days, and anything older
        // than 60 days is shown as MM-dd.
        long _1month = _1day * 30L;

        long diff = now.getTime() - postdate.getTime();

        if (diff > (_1month * 2)) {
            return date_formate4.format(postdate);
        }

        if (diff > (_1month)) {

            return context.getString(R.string.months);
        }

        if (diff > (_1day * 7)) {

            // Between 7 and 30 days only the fixed weeks resource is returned, without a count.
            return context.getString(R.string.weeks);
        }

        if (diff > (_1day)) {

            return (int) Math.floor(diff / _1day)
                    + context.getString(R.string.days);
        }

        if (diff > (_1hour)) {

            // Integer division already floors positive values: 3 h 20 min is 12,000,000 ms,
            // divided by 3,600,000 gives 3, so the text is 3 followed by the hours resource.
            return (int) Math.floor(diff / _1hour)
                    + context.getString(R.string.hours);
        }

        if (diff > (_1minute)) {

            return (int) Math.floor(diff / _1minute)
                    + context.getString(R.string.minutes);
        }

        if (diff > (_1second)) {

            return (int) Math.floor(diff / _1second)
                    + context.getString(R.string.seconds);
        }
        if (diff < _1second) {
            // Anything under one second, including any negative diff, shows the just resource.
            return context.getString(R.string.just);
        }

        return date_formate3.format(postdate);

    }

    /** 通過經緯度，獲取Geo定位信 */
    public static GeoPoint getGeoByCoordinate(double Latitude, double Longitude) {

        GeoPoint gp = null;
        // Only strictly positive latitude and longitude produce a point; zero, or any southern or
        // western coordinate, returns null.
        if (Latitude > 0 && Longitude > 0) {
            // GeoPoint takes integer micro-degrees: 12.5 becomes 12500000, and the int cast drops
            // any fraction below one micro-degree.
            double latitude = Latitude * 1E6;// 以微度为单位

            double longitude = Longitude * 1E6;// 以微度为单位

            try {

                gp = new GeoPoint((int) latitude, (int) longitude);
            } catch (Exception e) {

                e.printStackTrace();
                return gp;
            }
        }
        return gp;

    }

    /** 地址类型，目前固定返回0 */
    public static int getAddressType(String addresstypeName, Context context) {

        // The name and context are ignored; the result is always 0.
        int addressgroupid = 0;
        return addressgroupid;

    }

    /**
     * 计算两点的距离，单位为米.
     *
     * @param myLng
     * @param myLat
     * @param clng
     * @param clat
     * @return double
     */
    private static double EARTH_RADIUS = 6378.137;

    /**
     * Arguments come longitude first, then latitude, for each point; num is a cap in kilometres
     * applied to the result in meters.
     */
    public static double getDistanceOfTwoPoints(double myLng, double myLat,
                                                double clng, double clat, int num) {
        // Haversine formula: a is the latitude difference and b the longitude difference in
        // radians, and s is the central angle between the points.
        double radLat1 = (Math.PI * myLat / 180.0);
        double radLat2 = (Math.PI * clat / 180.0);

        double a = radLat1 - radLat2;
        double b = (myLng - clng) * Math.PI / 180.0;

        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)));

        // The angle times EARTH_RADIUS, which is in kilometres, gives kilometres, and the factor
        // 1000 converts to meters.
        s = s * EARTH_RADIUS * 1000;

        // With num = 5, any distance above 5000 meters is returned as exactly 5000.
        if (s > num * 1000) {
            s = num * 1000;
        }
        return s;
    }

    /**
     * Same haversine computation as the capped overload, returned in meters with no upper limit.
     */
    public static double getDistanceOfTwoPoints(double myLng, double myLat,
                                                double clng, double clat) {
        double radLat1 = (Math.PI * myLat / 180.0);
        double radLat2 = (Math.PI * clat / 180.0);

        double a = radLat1 - radLat2;
        double b = (myLng - clng) * Math.PI / 180.0;

        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS * 1000;

        return s;
    }

    /**
     * 返回精度为小数点后一位的字符串方法.
     *
     * @param meter
     * @return String
     */
    static DecimalFormat myformat = new DecimalFormat("#.#");

    public static String getDistance(int meter) {
        String result = "";

        // Zero is shown as the fixed 100-meter text rather than as 0 meters.
        if (meter == 0) {
            result = "100米";
        } else if (meter < 1000) {
            result = meter + "米";
        } else if (meter > 1000) {
            // Float division plus the #.# pattern gives at most one decimal: 2780 becomes 2.78,
            // printed 2.8, and 3000 prints as 3 with no trailing .0, followed by the kilometre
            // unit.
            result = myformat.format((float) meter / 1000).toString() + "公里";
        }

        return result;
    }

    /**
     * 动画效果集.
     *
     * @return LayoutAnimationController
     * */

    public static LayoutAnimationController getAnimatioSetList() {
        // true makes the child animations share the set's interpolator.
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(100);
        set.addAnimation(animation);

        // The slide starts one full own height above its final place, -1.0 relative to self on the
        // Y axis, and ends there, while the 100 ms fade-in ends halfway through the 200 ms slide.
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(200);

        set.addAnimation(animation);

        // A delay of 1f starts each child of the layout one animation duration after the previous
        // one, so rows appear in turn rather than together.
        LayoutAnimationController controller = new LayoutAnimationController(set, 1f);

        return controller;
    }

    /**
     * 网络判断.
     *  @param context
     *            context .
     * */

    public static boolean isHaveNet(Context context) {

        boolean ishavenet = false;
        final ConnectivityManager mConnectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // The mobile entry may be null on devices without a mobile network, so its state is read
        // only when the entry exists.
        NetworkInfo mobileInfo = mConnectMgr.getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
        NetworkInfo.State wifi = mConnectMgr.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI).getState();
        // Mobile is checked before Wi-Fi, and CONNECTING counts the same as CONNECTED, so a
        // network still coming up already reports true.
        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
            ishavenet = true;
        } else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            ishavenet = true;
        }
        return ishavenet;

    }

    /** 判斷字符串是否为空 和Null 空字符串. */
    public static String isStrNull(Object o) {

        String s = "";
        // The null test comes first so equals is never called on null; the literal text null and
        // the empty string both give "", and any other object goes through toString, e.g. Integer
        // 5 gives "5".
        if (o != null && !o.equals("null") && !"".equals(o)) {
            s = o.toString();
        }

        return s;
    }

    public static String isStringNull(Object o) {

        // Null maps to "0"; anything else, including the empty string, comes back through toString
        // unchanged.
        String s = "0";
        try {
            if (o != null) {
                s = o.toString();
            }
        } catch (NumberFormatException e) {
        }
        return s;
    }

    public static String getExpirationTime(UserDiscount vipdiscount, Context context) {
        String txtCardExpirationDate;

        // A null expiry date means no end date, shown with the no_end_time resource; otherwise the
        // date is formatted as yyyy-MM-dd by getDateStringStr.
        if (vipdiscount.getExpirationDate() == null) {
            txtCardExpirationDate = context.getString(R.string.no_end_time);
        } else {
            txtCardExpirationDate = SystemUtil.getDateStringStr(vipdiscount.getExpirationDate());
        }
        return txtCardExpirationDate;

    }

    public static String getExpirationTime(UserPrize userprize, Context context) {
        String txtCardExpirationDate;
        // Same rule as the discount overload, but the date shown is the prize's effective time.
        if (userprize.getEffectivetime() == null) {
            txtCardExpirationDate = context.getString(R.string.no_end_time);
        } else {
            txtCardExpirationDate = SystemUtil.getDateStringStr(userprize.getEffectivetime());
        }
        return txtCardExpirationDate;

    }

    public static String getExpirationTime(MerchantDiscount merchantDiscount, Context context) {
        String txtCardExpirationDate;
        // Same rule again for a merchant discount's expiry date.
        if (merchantDiscount.getExpirationDate() == null) {
            txtCardExpirationDate = context.getString(R.string.no_end_time);
        } else {
            txtCardExpirationDate = SystemUtil.getDateStringStr(merchantDiscount.getExpirationDate());
        }
        return txtCardExpirationDate;

    }

    /** 判断字符串是否为空 */
    public static int isIntNull(Object o) {

        int num = 0;
        if (o != null) {
            try {
                // Only whole-number text parses: "42" gives 42, while "4.2", "" or a value beyond
                // the int range fails and leaves 0.
                num = Integer.parseInt(o.toString());
            } catch (NumberFormatException e) {
            }
        }
        return num;
    }

    /** 获取图片路径 */

    public static String getImageSrc(String url) {
        String temp = "";
        try {
            // Null, empty and the literal "0" all count as no image and give "".
            if (url == null || "".equals(url) || "0".equals(url)) {
                return temp;
            }

            temp = url;

            // A value not starting with http, which also covers https, gets
            // DWConstants.STATUSNET_HOST prepended; a value shorter than four characters makes
            // substring throw, and the catch turns that into "".
            if (!("http".equals(temp.substring(0, 4).toString()))) {
                temp = DWConstants.STATUSNET_HOST + temp;
            }
            return temp;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 判断动态时间是否为空
     *
     * @param object
     */
    public static String isDateNull(Object object) {
        String str = "";
        try {
            // format(Object) accepts a Date or a Number of milliseconds; any other type throws and
            // the result stays empty.
            str = object == null ? "" : date_formate1.format(object);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * 判断是否为空
     *
     * @param date
     */
    public static String isDate(Date date) {
        String str = "";

        // isNullJudge rejects null before format is reached, so only a real Date is formatted as
        // yyyy-MM-dd.
        if (isNullJudge(date)) {
            try {
                str = date_formate5.format(date);
            } catch (Exception e) {
            }
        }
        return str;
    }

    /** 数值为空时返回"0" */
    public static String getInteger(Integer num) {
        return num == null ? "0" : num.toString();
    }

    /** 生成用户统计对象 */
    public static UserStats getUserStats(int uid, int oid, int type, String count) {
        // Copies the four arguments into a new UserStats object; nothing is validated.
        UserStats userStats = new UserStats();
        userStats.setUid(uid);
        userStats.setOid(oid);
        userStats.setType(type);
        userStats.setCount(count);
        return userStats;
    }

    /**
     * 判断是否为空
     *
     * @param o
     */
    public static Boolean isNullJudge(Object o) {
        boolean flag = false;
        if (o != null) {
            // The literal text null counts as empty like "", and the boxed result is never null.
            if (!"".equals(o) && !"null".equals(o)) {
                flag = true;
            }
        }
        return flag;
    }

    /** 判断是否为空 */
    public static double isDNull(String object) {
        double i = 0;
        if (object != null) {
            try {
                i = Double.parseDouble(object);
            } catch (NumberFormatException e) {
                // The failure goes to Log(Exception), which prints the stack trace only while
                // logSwitch is on; the result stays 0.
                Log(e);
            }
        }
        return i;
    }

    /**
     * 判断是否为空
     * @param object
     * @return
     */
    public static String convertString(Object object) {
        String str = "";
        if (object != null) {
            try {
                // Same rule as isStrNull: null, the literal text null and "" give "", everything
                // else its toString.
                if (!"null".equals(object) && !"".equals(object)) {
                    str = object.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /** 判断 添加 是否为空 */
    public static boolean isAddNull(Object Latitude, Object Longitude,
                                    Object addName) {
        boolean isAdd = false;
        // All three values must be non-null and not the empty string; unlike isNullJudge, the
        // literal text null counts as present.
        if (Latitude != null && !"".equals(Latitude)) {
            if (Longitude != null && !"".equals(Longitude)) {
                if (addName != null && !"".equals(addName)) {
                    isAdd = true;
                }
            }

        }
        return isAdd;
    }

    /** 判断字符串是否为空 */
    public static double isDoubleNull(Object o) {
        double num = 0;
        if (o != null) {
            try {
                // Any text Double.parseDouble accepts is used; null or unparseable text leaves 0.
                num = Double.parseDouble(o.toString());
            } catch (NumberFormatException e) {
            }
        }
        return num;
    }

    /** 判断字符串是否为空 */
    public static String isDouble(Object o) {
        // Null becomes "0.0"; anything else, even non-numeric text, is returned through toString.
        String str = o != null ? o.toString() : "0.0";
        return str;
    }

    /**
     * 按类型输出调试日志.
     *
     * @param title
     * @param msg
     * @param iserr
     */
    public static void Log(String title, String msg, String iserr) {

        // The switch is read on every call, so changing DWConstantVariable.logSwitch at runtime
        // takes effect at once; a level code other than e, v, d, w or i writes nothing.
        boolean isdebug = DWConstantVariable.logSwitch;

        if (isdebug) {

            if ("e".equals(iserr)) {
                // Log.e here resolves to the android.util.Log class, not to these same-named
                // overloads, because the call is qualified by the class name.
                Log.e(title, msg);
            } else if ("v".equals(iserr)) {
                Log.v(title, msg);
            } else if ("d".equals(iserr)) {
                Log.d(title, msg);
            } else if ("w".equals(iserr)) {
                Log.w(title, msg);
            } else if ("i".equals(iserr)) {
                Log.i(title, msg);
            }

        }

    }

    /**
     * The exception argument is not passed to android.util.Log, so only title and msg are written.
     */
    public static void Log(String title, String msg, Exception exception, String iserr) {

        boolean isdebug = DWConstantVariable.logSwitch;

        if (isdebug) {

            if ("e".equals(iserr)) {
                Log.e(title, msg);
            } else if ("v".equals(iserr)) {
                Log.v(title, msg);
            } else if ("d".equals(iserr)) {
                Log.d(title, msg);
            } else if ("w".equals(iserr)) {
                Log.w(title, msg);
            } else if ("i".equals(iserr)) {
                Log.i(title, msg);
            }

        }

    }

    public static void Log(String title, WriterException we, String iserr) {

        boolean isdebug = DWConstantVariable.logSwitch;

        if (isdebug) {

            if ("e".equals(iserr)) {
                // These exception overloads write title as both tag and message; the exception and
                // its text are not written.
                Log.e(title, title);
            } else if ("v".equals(iserr)) {
                Log.v(title, title);
            } else if ("d".equals(iserr)) {
                Log.d(title, title);
            } else if ("w".equals(iserr)) {
                Log.w(title, title);
            } else if ("i".equals(iserr)) {
                Log.i(title, title);
            }

        }

    }

    public static void Log(String title, PackageManager.NameNotFoundException name, String iserr) {

        boolean isdebug = DWConstantVariable.logSwitch;

        if (isdebug) {

            if ("e".equals(iserr)) {
                Log.e(title, title);
            } else if ("v".equals(iserr)) {
                Log.v(title, title);
            } else if ("d".equals(iserr)) {
                Log.d(title, title);
            } else if ("w".equals(iserr)) {
                Log.w(title, title);
            } else if ("i".equals(iserr)) {
                Log.i(title, title);
            }

        }

    }

    public static void Log(String title, IOException ioe, String iserr) {

        boolean isdebug = DWConstantVariable.logSwitch;

        if (isdebug) {

            if ("e".equals(iserr)) {
                Log.e(title, title);
            } else if ("v".equals(iserr)) {
                Log.v(title, title);
            } else if ("d".equals(iserr)) {
                Log.d(title, title);
            } else if ("w".equals(iserr)) {
                Log.w(title, title);
            } else if ("i".equals(iserr)) {
                Log.i(title, title);
            }

        }

    }

    public static void Log(Exception e) {
        boolean isdebug = DWConstantVariable.logSwitch;

        if (isdebug) {
            // Prints the stack trace to standard error only when logging is on.
            e.printStackTrace();
        }
    }

    public static void Log(String title, NullPointerException name, String iserr) {

        boolean isdebug = DWConstantVariable.logSwitch;

        if (isdebug) {

            if ("e".equals(iserr)) {
                Log.e(title, title);
            } else if ("v".equals(iserr)) {
                Log.v(title, title);
            } else if ("d".equals(iserr)) {
                Log.d(title, title);
            } else if ("w".equals(iserr)) {
                Log.w(title, title);
            } else if ("i".equals(iserr)) {
                Log.i(title, title);
            }

        }

    }

    public static void Log(String title, String msg, Throwable throwable, String iserr) {

        boolean isdebug = DWConstantVariable.logSwitch;

        if (isdebug) {

            if ("e".equals(iserr)) {
                // The msg and throwable arguments are not written; title is used as both tag and
                // message.
                Log.e(title, title);
            } else if ("v".equals(iserr)) {
                Log.v(title, title);
            } else if ("d".equals(iserr)) {
                Log.d(title, title);
            } else if ("w".equals(iserr)) {
                Log.w(title, title);
            } else if ("i".equals(iserr)) {
                Log.i(title, title);
            }

        }

    }

    /** 计算两个日期的日期的天数差 */
    public static long getQuot(String start, String end) {
        long quot = 0;
        Date date1;
        try {

            // Both strings must be in yyyyMMdd form; on a ParseException the stack trace is
            // printed and 0 is returned.
            date1 = date_formate7.parse(start);
            Date date2 = date_formate7.parse(end);

            quot = date1.getTime() - date2.getTime();
            // Integer division to whole days truncates toward zero: dates ten days apart give 10,
            // or -10 if start is the earlier one.
            quot = quot / 1000 / 60 / 60 / 24;

        } catch (ParseException e) {

            e.printStackTrace();
        }
        return quot;
    }

    public static String addtiem1(String time1, String time2){

        String tiem = null;
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        try
        {
            // Both times are parsed as time of day only, so the difference never spans a date.
            Date date1 = df.parse(time1);

            Date date2 = df.parse(time2);

            long mint = date1.getTime() - date2.getTime();

            // The difference is split into day, hour, minute and second parts: 10:05:30 minus
            // 08:00:00 is 7,530,000 ms, giving 0 days, 2 hours, 5 minutes and 30 seconds.
            long day = mint/(1000*60*60*24);//计算结果为天数
            long hour = mint/(1000*60*60)-day*(24);//计算结果为个位数小时
            long min = (mint/(1000*60))-day*(24*60)-(60*hour);//计算结果为分钟
            long m = (mint/1000)-day*(24 *60 *60)-(60*hour*60) -(60*min);//计算结果为秒
            // Fields are not zero-padded, so the example above gives 2:5:30; a ParseException
            // leaves the result null.
            tiem = (Long.toString(hour) +":" + Long.toString(min) + ":" + Long.toString(m));
        } catch (ParseException e)
        {
            e.printStackTrace();
        }

        return tiem;

    }

    public static String addtiem(String time1, String time2){
        String tiem = null;
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        try
        {
            Date date1 = df.parse(time1);

            Date date2 = df.parse(time2);

            // s holds the whole difference in seconds, m the whole minutes and h the whole hours.
            int s = (int) ((date1.getTime() - date2.getTime()) / 1000);//秒
            int m = s/60;
            int h = s/3600;

            // Each pass subtracts 60 until s drops below 60, and minutes are reduced the same way
            // below: for 7325 seconds, m is 122 and h is 2, s falls to 5 and m to 2, giving 2:2:5.
            if(s > 60){
                for (int i = s; i > 60; i = s + 1){
                    s = s - 60;
                }
            }

            if(m > 60){
                for (int i = m; i > 60; i = m + 1){
                    m = m -60;
                }
            }

            // Parts are not zero-padded; a ParseException leaves the result null.
            tiem =  Integer.toString(h) + ":" + Integer.toString(m) + ":" + Long.toString(s);

        } catch (ParseException e)
        {
            e.printStackTrace();
        }

        return tiem;
    }

    public static String addtiem(String time1){

        String tiem = null;
        SimpleDateFormat ft = new SimpleDateFormat ("HH:mm:ss");

        try {

            Date date1 = ft.parse(time1);
            // Stepping back one millisecond and reformatting makes 00:00:10 print as 00:00:09, and
            // 00:00:00 wraps to 23:59:59 because only the time fields are printed.
            long quot = date1.getTime() -1;
            Date date = new Date(quot);
            tiem = date_formate6.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return tiem;
    }

    /** 计算两个日期的日期的天数差 */
    public static long getQuot1(String start, String end) {
        long quot = 0;
        Date date1;
        SimpleDateFormat ft = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");

        try {

            date1 = ft.parse(start);
            Date date2 = ft.parse(end);

            // Start minus end in whole days, truncated toward zero: a 36-hour gap gives 1. A
            // ParseException leaves 0.
            quot = date1.getTime() - date2.getTime();
            quot = quot / 1000 / 60 / 60 / 24;

        } catch (ParseException e) {

            e.printStackTrace();
        }
        return quot;
    }

    /*
     * 计算两个时间的差值（毫秒），先按日期时间解析，失败时按日期解析
     */
    public static long getQuot3(String start, String end) {
        long quot = 0;
        Date date1;
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {

            // Both strings are tried with the date-time pattern first; if either fails, both are
            // parsed again as plain dates below.
            date1 = ft.parse(start);

            Date date2 = ft.parse(end);

            quot = date1.getTime() - date2.getTime();

        } catch (ParseException e) {
            try {

                // The date-only pattern also accepts text that carries a trailing time and ignores
                // that part, so when start has a time but end does not, both are compared at
                // midnight.
                date1 = df.parse(start);

                Date date2 = df.parse(end);

                // The result stays in milliseconds, not days; if both attempts fail it remains 0.
                quot = date1.getTime() - date2.getTime();

            } catch (ParseException e1) {

                e1.printStackTrace();
            }

        }
        return quot;
    }

    /*
     * 正则表达式判断手机号码，判断是否为手机号码
     */
    public static boolean isCellphone(String str) {

        // The pattern needs the whole string to be eleven digits: 13 and any digit, 15 and any
        // digit except 4, or 18 and a character from [0,5-9], followed by eight more digits.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");

        Matcher m = p.matcher(str);
        // matches() runs twice, once for the console line and once for the result, with the same
        // answer both times; a null str throws.
        System.out.println(m.matches()+"---");

        return m.matches();
    }


    /**
     * 邮箱格式判断
     *
     *
     */


    public static boolean isEmail(String strEmail)
    {
        // The local part is runs of letters and digits optionally joined by a character from
        // [-|.], and must end in a letter or digit; each domain label may hold one hyphenated
        // section, and the last label needs at least two letters, so a.b@x-y.com matches.
        String strPattern = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    /**
     * Base64编码.
     */
    public synchronized static String base64Encode(byte[] encode) {
        String encodedValue = "";
        // Null input gives an empty string instead of reaching the encoder.
        if (encode == null) {
            return encodedValue;
        }
        BASE64Encoder base64Encode = new BASE64Encoder();
        encodedValue = base64Encode.encode(encode);
        // 过滤掉换行符等.
        encodedValue = filterBase64Ln(encodedValue);

        return encodedValue;
    }

    /**
     *  编码过程中产生换行符,需要过滤.
     */
    private static String filterBase64Ln(String encodedValue) {

        StringBuffer base64 = new StringBuffer();
        for (int i = 0; i < encodedValue.length(); i++) {
            int asc = encodedValue.charAt(i);

            // Character codes 10 and 13 are line feed and carriage return; every other character
            // is copied in its original order.
            if (asc == 10 || asc == 13) {
                continue;
            }

            base64.append(encodedValue.subSequence(i, i + 1));

        }

        String sub_encodedValue = new String(base64);

        return sub_encodedValue;
    }

    private static BASE64Decoder encode = new BASE64Decoder();

    /**
     * Base64.
     *
     * @param encoded
     *            编码.
     * @return String
     */

    public static synchronized String base64(String encoded) {
        String decodeStr = null;
        try {
            // The decoded bytes are read as UTF-8 text; any failure leaves null as the result.
            decodeStr = new String(encode.decodeBuffer(encoded), "UTF-8");
        } catch (Exception e) {
        }
        return decodeStr;
    }

    /**
     * 切割扩展回调数值. key=value&key=value
     *
     * @param str
     *            passport&authenticity_token&your_midas_qq_id
     * @return Map
     */

    public static Map<String, String> splitValue(String str) {

        Map<String, String> pairs = new HashMap<String, String>();
        try {
            // Splits key=value pairs on &: "a=1&b=2" gives a→1 and b→2, and a repeated key keeps
            // its last value.
            String[] content = str.split("&");

            for (int i = 0; i < content.length; i++) {
                String[] inner = content[i].split("=");
                // A pair without a value, such as "a" or "a=", has no inner[1], and the resulting
                // exception makes the whole result null; for "a=b=c" only b is stored under a.
                pairs.put(inner[0], inner[1]);
            }

        } catch (Exception e) {
            pairs = null;
        }

        return pairs;
    }

    /** 判断是否为空 */
    public static int isIntDouble(String object) {
        int i = 0;
        if (object != null) {
            try {
                // isDouble resolves to the String overload here, which returns 0 for unparseable
                // text; the int cast truncates toward zero, so "3.9" gives 3 and "-2.7" gives -2.
                double doubleTemp = isDouble(object);
                i = (int) doubleTemp;
            } catch (NumberFormatException e) {
                Log(e);
            }
        }
        return i;
    }

    /** 判断是否为空 */
    public static double isDouble(String numstr) {
        double i = 0;
        if (numstr != null && !numstr.equals("")) {
            try {
                // Null and "" skip parsing; unparseable text also leaves 0.
                i = Double.parseDouble(numstr);
            } catch (NumberFormatException e) {
            }
        }
        return i;
    }

    /** 判断是否为空 */
    public static boolean isFree(String numstr) {
        boolean free = false;
        if (numstr != null && !numstr.equals("")) {
            try {
                // Zero or negative prices count as free; null, "" or unparseable text give false.
                if (Double.parseDouble(numstr) <= 0) {
                    free = true;
                }
            } catch (NumberFormatException e) {
            }
        }
        return free;
    }

    /**
     * 设备是否登陆
     *
     * @param context
     * @return boolean
     */

    public static boolean isDevicedLogin(Context context) {
        // 设备登陆
        String getPhonenum = "";

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId may return null, in which case the first rule below is skipped.
        getPhonenum = tm.getDeviceId();

        // A new CurrentUserDBHelper is created on each call with the fixed database name and
        // DWConstants.SQLLite_VERSION.
        CurrentUserDBHelper dbUtil = new CurrentUserDBHelper(
                context, "currentUserDBHelper",
                null, DWConstants.SQLLite_VERSION);

        // 1.获取到设备号时，DB中没有用户名或用户名与设备号相同，则为设备登陆.
        if (getPhonenum != null) {
            // First rule: with a device id, a missing stored user name, or one equal to the device
            // id ignoring case, counts as a device login; the || short-circuits, so the second
            // name lookup only runs when a name exists.
            if (!isNullJudge(dbUtil.getCurrentUserName())
                    || getPhonenum.toLowerCase().equals(
                    dbUtil.getCurrentUserName().toLowerCase())) {
                return true;
            }
        }

        // 2.DB中为匿名账号（用户名与密码相同）时，为设备登陆。
        if (isNullJudge(dbUtil.getCurrentUserName())) {

            // Second rule: a stored name equal to the stored password ignoring case, together with
            // the literal anonymous nickname text, also counts as a device login.
            if (dbUtil.getCurrentUserName().toLowerCase()
                    .equals(dbUtil.getCurrentUserPwd().toLowerCase())) {
                if ("匿名".equals(dbUtil.getCurrentNickName())) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * 获取昵称
     *
     * @param
     * @return
     */
    public static String getUserNick(String username, String nickName) {
        String str = "";
        // A null or empty nickname falls back to the label getUserName derives from the user name.
        if (nickName == null || "".equals(nickName)) {
            str = SystemUtil.getUserName(username);
        } else {
            str = nickName;
        }
        return str;
    }

    /**
     * 获取用户名
     *
     * @param
     * @return
     */
    public static String getUserName(String username) {
        String str = "";
        // indexOf finds each marker anywhere in the name, not only at the start, and the checks
        // run in order, so the first marker found decides the fixed label; unmarked names longer
        // than 20 characters get the anonymous label, and a null name throws.
        if (username.indexOf("qq_") > -1) {
            str = "QQ用户";
        } else if (username.indexOf("wx_") > -1) {
            // 微信用户
            str = "微信用户";
        } else if (username.indexOf("xl_") > -1) {
            // 新浪微博用户
            str = "新浪微博用户";
        } else if (username.length() > 20) {
            str = "匿名用户";
        } else {
            str = username;
        }
        return str;
    }

    /**
     *  转换为"yy-MM-dd"
     * @param date
     * @return
     */
    public static String getDateStringStr1(Date date) {
        String date_result = "";
        try {
            // Formats with the two-digit year; a null date gives "".
            date_result = date_formate9.format(date);
        } catch (Exception e) {

        }
        return date_result;
    }

    /**
     * 动态时间转换成Date（用于时间比较）
     * @param strDate
     * @return
     */
    public static Date ConverToDate(String strDate) {
        Date date = null;
        try {
            // Expects yyyy-MM-dd HH:mm:ss; on failure the stack trace is printed and null is
            // returned.
            date = date_formate1.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static boolean isMobile_spExist(Context context) {
        boolean ret = false;
        PackageManager pm = context.getPackageManager();
        // Flag 0 asks for the basic package list without extra details.
        List<PackageInfo> pakageinfos = pm.getInstalledPackages(0);
        for (int i = 0; i < pakageinfos.size(); i++) {
            PackageInfo pI = pakageinfos.get(i);
            // The scan stops at the first package whose name equals the fixed package string
            // ignoring case.
            if (pI.packageName.equalsIgnoreCase("com.alipay.android.app")) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    private static Method getMethod(Class<?> targetClass, String methodName,
                                    Class<?>... argTypes) {
        Method method = null;
        try {
            // Class.getMethod finds only public methods, inherited ones included; a missing method
            // yields null rather than an exception.
            method = targetClass.getMethod(methodName, argTypes);
        } catch (NoSuchMethodException e) {
            // ignore
        }
        return method;
    }

    public static void disableHardwareAcceleration(View v) {
        try {
            // The lookup is reflective so the call also runs on platform versions whose View has
            // no setLayerType; there it returns null and nothing happens.
            Method setLayerType = getMethod(View.class, "setLayerType",
                    int.class, Paint.class);
            if (setLayerType != null) {
                // 1 is the value the code names LAYER_TYPE_SOFTWARE; a null Paint means no special
                // paint for the layer, and any reflective failure is ignored.
                int LAYER_TYPE_SOFTWARE = 1;
                setLayerType.invoke(v, LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
