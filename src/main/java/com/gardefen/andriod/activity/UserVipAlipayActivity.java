/*
 * Collects a payment amount and method for one of three purchases chosen by the launching intent's
 * extras, then hands the order to a payment path. onCreate reads the extras into fields (uvid; or
 * mgid with gname and param; or vid with uid) and sets ismerchantpay and isBuyGame, while a list
 * dialog sets payType. On the buy button, check_input validates the fields, then payType and the
 * two flags pick among the Alipay helper, CTCPay or a web page opened through payOrderbyWEP. In
 * the merchant VIP case the helper gets mHandler, whose message records the VIP and closes the
 * screen, and onActivityResult forwards results to any CTCPay in use.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.common.Dialog_List;
import com.gardefen.andriod.activity.common.MyListView;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.MerchantVipDBHelper;
import com.gardefen.andriod.activity.db.helper.MyVipDBHelper;
import com.gardefen.andriod.alipay.Alipay;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.evlevio.pay.CTCPay;
import com.cyraria.openfire.model.UserVip;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserVipAlipayActivity extends Activity {
    Button alipayBtn;
    TextView title;
    EditText amountText;
    Bundle extras;
    CurrentUserDBHelper currentUserDBHelper;
    UserVip userVip;
    String uvid;
    String uid;
    MerchantVipDBHelper merchantVipDBHelper;
    MyVipDBHelper myVipDBHelper;
    String vid;
    String vname;
    String amount;
    /**
     * Static, so the last chosen dialog row outlives this activity and is highlighted again when a
     * later instance opens the dialog; payType, by contrast, starts at 0 in each new instance.
     */
    private static int flag = 0;// 全局变量控制圆点
    private Button mPayType;
    /**
     * Index into payTypeData: 0 routes to the Alipay helper or the web page, 1 routes to CTCPay
     * and also shows the phone field and makes it required.
     */
    private int payType = 0;
    private CTCPay mCTCPay;
    private DialogAdapter dialogAdapter;
    String param;
    /**
     * True for both game and merchant VIP purchases; false only when the extras carry uvid.
     */
    boolean ismerchantpay = false;
    private LinearLayout phone_layout;
    private EditText phone;
    /**
     * Set only when mgid is present; it chooses the game branch inside the merchant paths.
     */
    boolean isBuyGame = false;
    private StringBuilder toash_input;
    String gname;
    String mgid;

    private ArrayList<HashMap<String, Object>> dialogCategory;
    /**
     * Labels for the pay type dialog; a row's index becomes payType, so the order here must match
     * the switch in alipayOnClick.
     */
    private int[] payTypeData = new int[] { R.string.instant_payment_software, R.string.Wing_pay };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The custom title must be requested before setContentView, and setFeatureInt below works
        // only after it, so these three calls keep this order.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alipay);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.vip_title_has_return);
        // getExtras returns null when the intent carries no extras; the checks below dereference
        // it, so the launcher must always pass at least one of uvid, mgid or vid.
        extras = getIntent().getExtras();
        alipayBtn = (Button) findViewById(R.id.alipay_btn);
        title = (TextView) findViewById(R.id.has_return_title_text);
        amountText = (EditText) findViewById(R.id.amount);
        mPayType = (Button) findViewById(R.id.pay_type);
        phone_layout = (LinearLayout) findViewById(R.id.phone_layout);
        phone = (EditText) findViewById(R.id.phone);

        // Both fields use the phone keyboard, so the amount is also typed on a dial-style pad.
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        amountText.setInputType(InputType.TYPE_CLASS_PHONE);
        currentUserDBHelper = new CurrentUserDBHelper(getApplicationContext(), "currentUserDBHelper", null, DWConstants.SQLLite_VERSION);
        myVipDBHelper = new MyVipDBHelper(getApplicationContext(), "uservipDBHelper", null, DWConstants.SQLLite_VERSION);// 数据库建立
        merchantVipDBHelper = new MerchantVipDBHelper(getApplicationContext(), "merchanstVipDBHelper", null, DWConstants.SQLLite_VERSION);
        // uvid is checked first, so extras carrying both uvid and mgid go to the recharge path.
        // With uvid the user types the amount; the other two branches fill it from extras and make
        // the field unfocusable so the price can't be edited.
        if (extras.getString("uvid") != null) {
            ismerchantpay = false;
            vname = extras.getString("vname");
            uvid = extras.getString("uvid");

        } else {
            if (extras.getString("mgid") != null) {
                ismerchantpay = true;
                isBuyGame = true;
                amount = extras.getString("amount");
                // For a game, uid comes from the stored current user rather than from the extras
                // as in the VIP branch below.
                uid = SystemUtil.isStrNull(currentUserDBHelper.getCurrentUid());
                mgid = extras.getString("mgid");
                gname = extras.getString("gname");
                param = extras.getString("param");
                alipayBtn.setText("购 买");
                amountText.setText(amount);
                amountText.setFocusable(false);

            } else {
                ismerchantpay = true;
                vname = extras.getString("vname");
                vid = extras.getString("vid");
                amount = extras.getString("amount");
                uid = extras.getString("uid");
                alipayBtn.setText("购 买");
                amountText.setText(amount);
                amountText.setFocusable(false);
            }
        }

        title.setText(SystemUtil.isStrNull(vname));
        alipayBtn.setOnClickListener(alipayOnClick);
        // The list, its data and the adapter are rebuilt on every tap, so the only selection state
        // carried between taps is flag.
        mPayType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                final Dialog_List.Builder builder = new Dialog_List.Builder(UserVipAlipayActivity.this);
                builder.setTitle(getString(R.string.pay_type));

                final MyListView merchant_categoryList = new MyListView(UserVipAlipayActivity.this);
                // 准备simpleAdapter中的数据源data
                dialogCategory = new ArrayList<HashMap<String, Object>>();

                for (int i = 0; i < payTypeData.length; i++) {

                    HashMap<String, Object> dialogMap = new HashMap<String, Object>();
                    dialogMap.put("category", getString(payTypeData[i]));

                    dialogMap.put("choic_state", R.drawable.dialog_item);
                    dialogCategory.add(dialogMap);
                }

                dialogAdapter = new DialogAdapter(UserVipAlipayActivity.this, dialogCategory, R.layout.dialog_list_has_but, new String[] { "category",
                        "choic_state" }, new int[] { R.id.category, R.id.state });
                // 将adapter添加到listView

                merchant_categoryList.setAdapter(dialogAdapter);

                merchant_categoryList.setPadding(1, 0, 6, 0);

                // flag 0 takes the else branch, which highlights the first row without scrolling;
                // any later row is both highlighted and scrolled to.
                if (flag > 0) {
                    dialogAdapter.setSelection(flag);
                    merchant_categoryList.setSelection(flag);
                } else {
                    dialogAdapter.setSelection(0);
                }

                merchant_categoryList.setScrollingCacheEnabled(false);
                merchant_categoryList.setFadingEdgeLength(0);

                // 将listView添加到builder
                builder.setContentView(merchant_categoryList);

                final Dialog dialog11 = builder.create();

                // 将dialog显示出来
                dialog11.show();
                // dialog的item点击事件处理
                merchant_categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                        // The choice is stored in both the static flag and this instance's payType
                        // before the dialog closes.
                        dialogAdapter.setSelection(position);
                        dialogAdapter.notifyDataSetChanged();
                        flag = position;
                        payType = position;
                        dialog11.dismiss();
                        // Row 1 shows the phone entry that check_input and CTCPay rely on; row 0
                        // hides it again but leaves its text in place.
                        if (position == 0) {
                            phone_layout.setVisibility(View.GONE);
                        } else if (position == 1) {
                            phone_layout.setVisibility(View.VISIBLE);
                        }
                        mPayType.setText(getString(payTypeData[position]));
                    }
                });
            }
        });
    }

    public static boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 characters: a leading 1, one character from the class [3|5|8], then
        // nine digits; for example 13812345678 passes, while 12812345678 or a ten-digit number
        // fails. The pattern is compiled on each call.
        Pattern p = Pattern.compile("^1[3|5|8]\\d{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * Returns false and shows dialog_error when the amount is empty or SystemUtil.isDouble gives 0
     * or less for it (e.g. "0" or "-3"), or, with payType 1, when the trimmed phone fails
     * isMobileNO. Only the amount failure adds text to toash_input; a phone-only failure still
     * opens the dialog.
     */
    private boolean check_input() {
        boolean apply_finaly = true;
        toash_input = new StringBuilder();
        // 请输入充值金额
        if ((amountText.getText().toString().length() < 1) || (0 >= SystemUtil.isDouble(amountText.getText().toString()))) {
            toash_input.append(getString(R.string.alipay_error));
            apply_finaly = false;
        }
        // 请输入手机号码
        if (payType == 1) {

            if (phone.getText().toString() != null) {
                // The phone check is ANDed with the earlier result, so an amount failure stays
                // false even with a valid number.
                apply_finaly = isMobileNO(phone.getText().toString().trim()) && apply_finaly;

            } else {
                apply_finaly = false;
            }
        }

        if (!apply_finaly) {

            dialog_error(toash_input);
        }

        return apply_finaly;
    }

    /**
     * Shows a one-button dialog with the collected messages; the button only dismisses it, leaving
     * the user on this screen to correct the input.
     */
    private void dialog_error(StringBuilder toashInput) {
        Dialog_Common.Builder builder = new Dialog_Common.Builder(UserVipAlipayActivity.this);

        builder.setMessage(toashInput.toString());
        builder.setIcon(R.drawable.dialog_icon);
        builder.setPromote(getString(R.string.vipInputInfoError).toString());
        builder.setFirstButton(getString(R.string.vipInputFix).toString(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        builder.create().show();
    }

    View.OnClickListener alipayOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            if (check_input()) {
                // Formats the parsed amount with at least one integer digit and exactly two
                // decimals, e.g. 5 becomes "5.00" and 0.5 becomes "0.50"; every path sends this
                // string, not the raw text.
                DecimalFormat df = new DecimalFormat("#########0.00");

                // Each inner branch ends with its own break, so case 0 never runs on into case 1.
                switch (payType) {
                case 0:
                    // When SystemUtil.isMobile_spExist reports true the order goes to the in-app
                    // Alipay helper; otherwise the same three cases open the web payment page
                    // through the matching payOrderbyWEP overload.
                    if (SystemUtil.isMobile_spExist(getApplicationContext())) {
                        if (!ismerchantpay) {

                            Alipay alipay = new Alipay(UserVipAlipayActivity.this);
                            alipay.payOrder(df.format(SystemUtil.isDouble(amountText.getText().toString().trim())),
                                    SystemUtil.isStrNull(vname), SystemUtil.isStrNull(uvid));
                            break;
                        } else {
                            if (isBuyGame) {
                                Alipay alipay = new Alipay(UserVipAlipayActivity.this);
                                alipay.payOrder(df.format(SystemUtil.isDouble(amountText.getText().toString().trim())),
                                        SystemUtil.isStrNull(gname), SystemUtil.isStrNull(mgid), SystemUtil.isStrNull(uid),
                                        SystemUtil.isStrNull(phone.getText().toString().trim()), SystemUtil.isStringNull(param));
                                break;
                            } else {
                                // Only the merchant VIP paths pass mHandler, so only they get the
                                // completion handling that records the VIP and finishes the
                                // activity.
                                Alipay alipay = new Alipay(UserVipAlipayActivity.this, true, mHandler);
                                alipay.payOrder(df.format(SystemUtil.isDouble(amountText.getText().toString().trim())),
                                        SystemUtil.isStrNull(vname), SystemUtil.isStrNull(uid), SystemUtil.isStrNull(vid));
                                break;
                            }
                        }
                    } else {
                        if (!ismerchantpay) {
                            payOrderbyWEP(df.format(SystemUtil.isDouble(amountText.getText().toString().trim())), SystemUtil.isStrNull(vname),
                                    SystemUtil.isStrNull(uvid));
                            break;
                        } else {
                            if (isBuyGame) {
                                payOrderbyWEP(df.format(SystemUtil.isDouble(amountText.getText().toString().trim())), SystemUtil.isStrNull(gname),
                                        SystemUtil.isStrNull(mgid), SystemUtil.isStrNull(uid), SystemUtil.isStrNull(phone.getText().toString()
                                                .trim()), SystemUtil.isStringNull(param));
                                break;
                            } else {
                                payOrderbyWEP(df.format(SystemUtil.isDouble(amountText.getText().toString().trim())), SystemUtil.isStrNull(vname),
                                        SystemUtil.isStrNull(uid), SystemUtil.isStrNull(vid));
                                break;
                            }
                        }
                    }
                // CTCPay also receives the trimmed phone from the field that row 1 made visible;
                // its result comes back through onActivityResult.
                case 1:
                    if (!ismerchantpay) {
                        mCTCPay = new CTCPay(UserVipAlipayActivity.this);
                        mCTCPay.payOrder(df.format(SystemUtil.isDouble(amountText.getText().toString().trim())), SystemUtil.isStrNull(vname),
                                SystemUtil.isStrNull(uvid), phone.getText().toString().trim());
                        break;
                    } else {
                        if (isBuyGame) {
                            mCTCPay = new CTCPay(UserVipAlipayActivity.this);
                            mCTCPay.payOrder(df.format(SystemUtil.isDouble(amountText.getText().toString().trim())),
                                    SystemUtil.isStrNull(gname), SystemUtil.isStrNull(mgid), SystemUtil.isStrNull(uid), SystemUtil.isStrNull(phone
                                            .getText().toString().trim()), SystemUtil.isStringNull(param));
                        } else {
                            // As with the Alipay helper, the merchant VIP path passes mHandler so
                            // completion finishes this screen.
                            mCTCPay = new CTCPay(UserVipAlipayActivity.this, true, mHandler);
                            mCTCPay.payOrder(df.format(SystemUtil.isDouble(amountText.getText().toString().trim())), SystemUtil.isStrNull(vname),
                                    SystemUtil.isStrNull(uid), SystemUtil.isStrNull(vid), phone.getText().toString().trim());
                        }
                        break;
                    }
                }
            }
        }
    };
    /**
     * Created during construction on the main thread, so handleMessage runs there. It reacts the
     * same way to any message, whatever its what or obj: it marks vid in merchantVipDBHelper,
     * raises four static flags in DWConstantVariable and closes this screen. vid is set only in
     * the merchant VIP branch of onCreate.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            merchantVipDBHelper.apply(vid);
            DWConstantVariable.ISMYVIPREFRASH = true;
            DWConstantVariable.VipPaySucessButton = true;
            DWConstantVariable.ishave = true;
            DWConstantVariable.VipSucessButton = true;
            finish();

        }
    };

    /**
     * Builds the merchant VIP page URL: only name is URL-encoded as UTF-8, the other values are
     * appended as given, and type=1 marks this kind of order. For example, amount 5.00 gives
     * DWConstants.WEBPAY_URL_ followed by
     * paytype=0&amount=5.00&plat=0&name=<encoded>&uid=<uid>&vid=<vid>&type=1. If encoding throws,
     * the raw name is sent.
     */
    public void payOrderbyWEP(String amount, String name, String uid, String vid) {
        String url = null;
        String paramter = null;
        try {
            name = URLEncoder.encode(name, "UTF-8");// 防止乱码
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        paramter = new StringBuilder().append("paytype=0").append("&amount=").append(amount).append("&plat=0").append("&name=").append(name)
                .append("&uid=").append(uid).append("&vid=").append(vid).append("&type=1").toString();

        url = new StringBuilder().append(DWConstants.WEBPAY_URL_).append(paramter).toString();

        Intent intent = new Intent();
        intent.setClass(UserVipAlipayActivity.this, PayWebViewActivity.class);
        intent.putExtra("titlename", "购买");
        intent.putExtra("url", url);
        startActivity(intent);

    }

    /**
     * Recharge variant: it keeps the same leading fields but carries uvid and no type field, and
     * it titles the page with the recharge label instead of the buy label.
     */
    public void payOrderbyWEP(String amount, String name, String uvid) {
        String url = null;
        String paramter = null;
        try {
            name = URLEncoder.encode(name, "UTF-8");// 防止乱码
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        paramter = new StringBuilder().append("paytype=0").append("&amount=").append(amount).append("&plat=0").append("&name=").append(name)
                .append("&uvid=").append(uvid).toString();

        url = new StringBuilder().append(DWConstants.WEBPAY_URL_).append(paramter).toString();
        Intent intent = new Intent();
        intent.setClass(UserVipAlipayActivity.this, PayWebViewActivity.class);
        intent.putExtra("titlename", "充值");
        intent.putExtra("url", url);
        startActivity(intent);

    }

    /**
     * Game variant: it adds mgid, uid, type=2, phone and param, with phone and param appended
     * unencoded, and it also writes the finished URL to the verbose log.
     */
    public void payOrderbyWEP(String amount, String name, String gid, String uid, String phone, String param) {
        String url = null;
        String paramter = null;
        try {
            name = URLEncoder.encode(name, "UTF-8");// 防止乱码
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        paramter = new StringBuilder().append("paytype=0").append("&amount=").append(amount).append("&plat=0").append("&name=").append(name)
                .append("&mgid=").append(gid).append("&uid=").append(uid).append("&type=2").append("&phone=").append(phone).append("&param=")
                .append(param).toString();

        url = new StringBuilder().append(DWConstants.WEBPAY_URL_).append(paramter).toString();
        Log.v("url", url);

        Intent intent = new Intent();
        intent.setClass(UserVipAlipayActivity.this, PayWebViewActivity.class);
        intent.putExtra("titlename", "购买");
        intent.putExtra("url", url);
        startActivity(intent);

    }

    /**
     * 支付结果返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mCTCPay is set only after a CTCPay order, so Alipay and web payments skip this
        // forwarding; data is not passed on to payResult.
        if (mCTCPay != null) {
            mCTCPay.payResult(requestCode, resultCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Splits a comma-separated uvid string, e.g. "3,7" gives {"3", "7"}; input without commas
     * gives a one-element array.
     */
    private String[] getUvid(String uvid) {
        String[] strings = uvid.split(",");

        return strings;

    }

}
