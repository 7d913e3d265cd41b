/*
 * Runs the VIP application form: onCreate reads the intent extras, uses the server's field XML to
 * decide which inputs to show, and prefills them from the earlier submission or from the locally
 * saved profile. On submit, check_input copies the inputs into user_apply_info and rejects empty
 * required fields. The values are then merged into SQLite, turned back into XML and sent through
 * ApplyVipXMPPClient. The reply reaches ApplyVipHandler.xmppCallback, which packs the outcome into
 * a Message so that handleMessage updates the UI and the local tables on the main thread. The text
 * "flase" marks hidden fields throughout, so validation and saving skip them.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gardefen.andriod.activity.common.CustomProgressDialog;
import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.MerchantVipDBHelper;
import com.gardefen.andriod.activity.db.helper.MyVipDBHelper;
import com.gardefen.andriod.activity.db.helper.UserVipApplyInfoDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.ApplyVipXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.provider.XmlParser;
import com.cyraria.openfire.model.UserVip;
import com.cyraria.openfire.model.Vip;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.WeakHashMap;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;

/**
 * Holds form state shared by onCreate, the click listeners, validation and the reply handler;
 * apart from xmppCallback, which only builds and posts a Message, all of it is used on the UI
 * thread.
 */
public class UserVipApplyActivity extends Activity {

    /**
     * Current form values keyed by field name, rebuilt from the inputs by init_apply_all_info on
     * every submit; hidden fields hold "flase" here so later checks skip them.
     */
    private WeakHashMap<String, String> user_apply_info = new WeakHashMap<String, String>();

    /**
     * Field rules parsed from showmsgString; a value of "0" hides the matching input, and when
     * previous values exist a missing key hides it too.
     */
    private WeakHashMap<String, String> getMessageHashMap = new WeakHashMap<String, String>();

    /**
     * Values from an earlier submission, parsed from the showmessage extra; it stays empty when
     * that extra is null or blank.
     */
    private WeakHashMap<String, String> showmessageMap = new WeakHashMap<String, String>();

    /**
     * XML describing the form's fields; besides driving visibility it is the template XmlParser
     * uses to turn user_apply_info back into the XML that is sent.
     */
    private String showmsgString = null;

    String showmessage;

    /**
     * Collects one error line per empty required field, for the dialog shown by check_input.
     */
    private StringBuilder toash_input = null;

    private Button vip_apply_button;

    /**
     * Sex sent with the application: "1" for the man button, "0" for the girl button, or "flase"
     * when the sex row is hidden.
     */
    private String sexString = null;

    int vway;

    private Bundle extras;

    /**
     * Passed to ApplyVipXMPPClient; it falls back to 1 when the aid extra is missing or empty.
     */
    Integer aid;

    /**
     * Existing application id from the extras; on a re-application it is the row whose status
     * handleMessage sets to "D", and it is sent as an empty string when absent.
     */
    String uvid;

    private boolean issucess = false;

    /**
     * Re-application flag from the extras; any value other than null, "" or "null" counts as set
     * and changes both how userVip is loaded and what a successful reply does.
     */
    String afresh;

    MyVipDBHelper myVipDBHelper;

    MerchantVipDBHelper merchantVipDBHelper;

    CurrentUserDBHelper currentUserDBHelper;

    /**
     * Supplies the current user name that keys the saved application info and the saved VIP.
     */
    private CurrentUserDBHelper currentUserDB;

    private RadioButton sexrRadioButton_man, sexrRadioButton_girl;
    
    UserVipApplyInfoDBHelper userVipApplyInfoDBHelper;

    /**
     * Application info saved locally for the current user; it prefills the form and, when a row
     * already exists, receives the new values before update.
     */
    private HashMap<String, String> apply_info = new HashMap<String, String>();

    /**
     * Record written to the user's VIP table after a successful first application; it is loaded
     * from the merchant table only when afresh is unset, otherwise it stays a new UserVip.
     */
    UserVip userVip;

    TextView title;

    String img;

    /**
     * The eleven inputs, indexed 0 to 10 in the order name, mobile, telephone, idcard, address,
     * email, zipcode, professional, age, others, birthday; init_view fills the array before any
     * other method reads it.
     */
    private EditText[] editText;

    /**
     * Labels paired by index with editText and hidden together with them.
     */
    private TextView[] textViews;

    /**
     * Merchant VIP loaded by loadUserVipInfo; its uvid decides the button state when the progress
     * dialog is cancelled, and its vid marks the merchant row as applied on success.
     */
    private Vip vip;

    int vid;

    /**
     * Date shown by the birthday picker; the month is zero-based as in Calendar, so January is 0.
     */
    private int mYear, mMonth, mDay;

    /**
     * Progress dialog shown while a submission is in flight; it is created near the end of
     * onCreate, which still comes before any click can reach the submit listener.
     */
    private CustomProgressDialog mproDialog;

    int selected;

    /**
     * XML of the submitted values, built in the submit listener and later stored as the saved
     * VIP's showmessage in handleMessage.
     */
    StringBuffer xmlUserInputString;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The custom title feature has to be requested before the content view is set, so this
        // call comes first; setFeatureInt below then installs the title layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vip_apply);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.vip_title_has_return);
        title = (TextView) findViewById(R.id.has_return_title_text);
        sexrRadioButton_man = (RadioButton) findViewById(R.id.vip_apply_sex_man);
        sexrRadioButton_girl = (RadioButton) findViewById(R.id.vip_apply_sex_girl);
        userVip = new UserVip();
        extras = this.getIntent().getExtras();
        currentUserDB = new CurrentUserDBHelper(getApplicationContext(), "currentUserDBHelper", null,
                DWConstants.SQLLite_VERSION);
        merchantVipDBHelper = new MerchantVipDBHelper(this, "merchanstVipDBHelper", null, DWConstants.SQLLite_VERSION);
        userVipApplyInfoDBHelper = new UserVipApplyInfoDBHelper(this, "userVipApplyInfoDBHelper", null,
                DWConstants.SQLLite_VERSION);
        myVipDBHelper = new MyVipDBHelper(getApplicationContext(), "uservipDBHelper", null,
                DWConstants.SQLLite_VERSION);
        currentUserDBHelper = new CurrentUserDBHelper(getApplicationContext(),  "currentUserDBHelper", null,
                DWConstants.SQLLite_VERSION);
        // Loads the saved application for the current user before init_view, which uses it to
        // prefill fields.
        apply_info = userVipApplyInfoDBHelper.loadByUserInfo(currentUserDB.getCurrentUserName());

        /**
         * 获得所有数据
         */
        showmsgString = extras.getString("showmsgString");
        showmessage = extras.getString("showmessage");
        // Field rules always come from showmsgString, while previous values are parsed only when
        // showmessage is non-empty; init_view applies the same non-empty test to choose between
        // previous values and the saved profile.
        getMessageHashMap = xmlChangeHashmap(showmsgString); // xml转换hashmap
        if (showmessage != null && !"".equals(showmessage)) {
            showmessageMap = xmlChangeHashmap(showmessage);
        }
        // 获得uvid
        uvid = extras.getString("uvid");
        // 获得aid
        String aidString = extras.getString("aid");
        vid = extras.getInt("vid");
        selected = extras.getInt("selected");
        vway = extras.getInt("vway");
        img = extras.getString("img");
        title.setText(extras.getString("vname"));
        WeakHashMap<String, String> getvipInfo = new WeakHashMap<String, String>();
        afresh = extras.getString("afresh");
        // 判断是否为重新申请
        if (afresh == null || "".equals(afresh) || "null".equals(afresh)) {
            WeakHashMap<String, Object> map = merchantVipDBHelper.loadByimageSrc(img);
            userVip = merchantVipDBHelper.stringAtoObjecta(map);
        }
        // 没有传入aid时默认为1
        if (aidString != null && !"".equals(aidString)) {
            aid = SystemUtil.isIntNull(aidString);
        } else {
            aid = 1;
        }
        // Preselects sex from the saved profile: only "1" picks man, and any other value, a
        // missing one included, picks girl; init_view may then override this choice or hide the
        // row.
        if ("1".equals(apply_info.get("sex"))) {
            sexString = "1";
            sexrRadioButton_man.setChecked(true);
        } else {
            sexString = "0";
            sexrRadioButton_girl.setChecked(true);
        }
        /**
         * View初始化（从数据库取出用户申请过的信息 ）
         */
        init_view(getMessageHashMap);

        // Loads vip here because both the cancel listener and the reply handler dereference it.
        loadUserVipInfo(extras.getString("vidString"));
        
        vip_apply_button = (Button) findViewById(R.id.vip_apply_buttion);
        // Submit path: validate, store locally, then send; the button stays disabled until a reply
        // or a failed send enables it again.
        vip_apply_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (check_input()) {
                    mproDialog.show();
                    // 检测SQlite里面是否已经存在VIP申请信息
                    if (userVipApplyInfoDBHelper.loadByName(currentUserDB.getCurrentUserName())) {
                        // An existing row is merged field by field, so a hidden field ("flase")
                        // keeps its saved value instead of being overwritten.
                        if (!user_apply_info.get("name").equals("flase")) {
                            apply_info.put("name", user_apply_info.get("name"));
                        }
                        if (!user_apply_info.get("mobile").equals("flase")) {
                            apply_info.put("mobile", user_apply_info.get("mobile"));
                        }
                        if (!user_apply_info.get("telephone").equals("flase")) {
                            apply_info.put("telephone", user_apply_info.get("telephone"));
                        }
                        if (!user_apply_info.get("idcard").equals("flase")) {
                            apply_info.put("idcard", user_apply_info.get("idcard"));
                        }
                        if (!user_apply_info.get("address").equals("flase")) {
                            apply_info.put("address", user_apply_info.get("address"));
                        }
                        if (!user_apply_info.get("email").equals("flase")) {
                            apply_info.put("email", user_apply_info.get("email"));
                        }
                        if (!user_apply_info.get("zipcode").equals("flase")) {
                            apply_info.put("zipcode", user_apply_info.get("zipcode"));
                        }
                        if (!user_apply_info.get("professional").equals("flase")) {
                            apply_info.put("professional", user_apply_info.get("professional"));
                        }
                        if (!user_apply_info.get("age").equals("flase")) {
                            apply_info.put("age", user_apply_info.get("age"));
                        }
                        if (!user_apply_info.get("others").equals("flase")) {
                            apply_info.put("others", user_apply_info.get("others"));
                        }
                        if (!user_apply_info.get("sex").equals("flase")) {
                            apply_info.put("sex", user_apply_info.get("sex"));
                        }
                        if (!user_apply_info.get("birthday").equals("flase")) {
                            apply_info.put("birthday", user_apply_info.get("birthday"));
                        }
                        userVipApplyInfoDBHelper.update(apply_info, currentUserDB.getCurrentUserName());
                    } else {
                        // The first save for this user stores the map exactly as collected,
                        // sentinels included.
                        userVipApplyInfoDBHelper.save(user_apply_info, currentUserDB.getCurrentUserName());
                    }
                    // Disabled before sending so that a second tap cannot submit again while a
                    // reply is pending.
                    vip_apply_button.setEnabled(false);
                    // Created here in onClick on the UI thread, so the Handler binds to the main
                    // looper and handleMessage runs there whichever thread calls xmppCallback.
                    XMPPCallbackInterface callback = new ApplyVipHandler();


                    XmlParser xmlParser = new XmlParser(showmsgString);
                    // Serializes the current values with the field XML as template; the result is
                    // kept in the field for handleMessage.
                    xmlUserInputString = xmlParser.hashMapChangeXml(user_apply_info);

                    // Ids come from the extras through SystemUtil; a missing uvid is sent as an
                    // empty string, which is the case for a first application.
                    ApplyVipXMPPClient applyVipXMPPClient = new ApplyVipXMPPClient(SystemUtil
                            .isIntNull(SystemUtil.isStringNull(extras.getInt("vid"))), SystemUtil
                            .isIntNull(SystemUtil.isStringNull(extras.getInt("uid"))), SystemUtil
                            .isStrNull(extras.getString("vname")), aid, SystemUtil.isIntNull(SystemUtil
                            .isStringNull(extras.getInt("mcid"))),
                            uvid == null ? "" : uvid, callback, xmlUserInputString.toString());

                    // A false return means the request was not sent and no callback follows, so
                    // the dialog and the button are restored here instead.
                    if (!applyVipXMPPClient.handle(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT)
                                .show();
                        if (mproDialog != null)
                            mproDialog.dismiss();
                        vip_apply_button.setEnabled(true);
                    }
                }
            }
        });
        // 性别选择：男
        sexrRadioButton_man.setOnClickListener(new View.OnClickListener() {
            // Radio taps only update sexString; init_apply_all_info reads it into user_apply_info
            // on the next submit.
            public void onClick(View v) {
                sexString = "1";
            }
        });
        // 性别选择：女
        sexrRadioButton_girl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sexString = "0";
            }
        });

        mproDialog = CustomProgressDialog.createDialog(this);
        mproDialog.setMessage(getString(R.string.vipApllyDowith) + getString(R.string.please_later));
        mproDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // The listener only restores the button from vip: uvid 0 means not yet applied, so
                // the button becomes clickable again, while any other value shows the applied
                // label and keeps it disabled. handleMessage sets vip's uvid to 1 on success.
                if (vip.getUvid() == 0) {
                    vip_apply_button.setEnabled(true);
                    vip_apply_button.setText(getString(R.string.apply));
                } else {
                    vip_apply_button.setEnabled(false);
                    vip_apply_button.setText(getString(R.string.applyed_2));
                }
            }
        });

        /**
         * 初始化时间
         */
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // Seeds the picker from a visible, non-empty birthday in yyyy-MM-dd form, with a midnight
        // time appended for ConverToDate; hidden fields hold "flase" and the visibility test
        // excludes them. Otherwise the picker starts at 1 January 1980.
        if (editText[10] != null && editText[10].getVisibility() == View.VISIBLE && editText[10].getText() != null
                && !editText[10].getText().toString().equals("")) {
            calendar.setTime(SystemUtil.ConverToDate(editText[10].getText().toString() + " 00:00:00"));
        } else
            calendar.setTime(SystemUtil.ConverToDate("1980-01-01 00:00:00"));

        // Calendar.MONTH is zero-based, so a birthday of 1980-01-01 gives mMonth 0; showDateDialog
        // adds 1 back when formatting.
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

    }

    /**
     * 把xml格式的申请信息转换为hashMap
     * 
     * @param showmsgString
     * 
     */
    private WeakHashMap<String, String> xmlChangeHashmap(String showmsgString) {

        // Parses with XmlParser and returns the parser's map; the empty map created first is
        // replaced by that result.
        XmlParser xmlParser = new XmlParser(showmsgString);
        WeakHashMap<String, String> getMessageHashMap = new WeakHashMap<String, String>();
        getMessageHashMap = xmlParser.getHashMap_xml();
        return getMessageHashMap;
    }

    /**
     * 根据服务器传回来的必须显示的条目显示不同的输入栏
     * 
     * @param userapplyinfo
     */
    private void init_view(WeakHashMap<String, String> userapplyinfo) {
        // Inputs and labels are looked up first because every per-field rule below indexes them.
        editText = new EditText[11];
        editText[0] = (EditText) findViewById(R.id.vip_apply_name);
        editText[1] = (EditText) findViewById(R.id.vip_apply_mobile);
        editText[2] = (EditText) findViewById(R.id.vip_apply_phone);
        editText[3] = (EditText) findViewById(R.id.vip_apply_identitiy);
        editText[4] = (EditText) findViewById(R.id.vip_apply_address);
        editText[5] = (EditText) findViewById(R.id.vip_apply_email);
        editText[6] = (EditText) findViewById(R.id.vip_apply_postcode);
        editText[7] = (EditText) findViewById(R.id.vip_apply_profession);
        editText[8] = (EditText) findViewById(R.id.vip_apply_age);
        editText[9] = (EditText) findViewById(R.id.vip_apply_marchant_require);
        editText[10] = (EditText) findViewById(R.id.vip_apply_user_birthday);

        // Tapping the birthday input opens the date picker dialog, which writes the chosen date
        // back into this input.
        editText[10].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });

        textViews = new TextView[11];

        textViews[0] = (TextView) findViewById(R.id.vip_apply_name_none);
        textViews[1] = (TextView) findViewById(R.id.vip_apply_mobile_none);
        textViews[2] = (TextView) findViewById(R.id.vip_apply_phone_none);
        textViews[3] = (TextView) findViewById(R.id.vip_apply_identitiy_none);
        textViews[4] = (TextView) findViewById(R.id.vip_apply_address_none);
        textViews[5] = (TextView) findViewById(R.id.vip_apply_email_none);
        textViews[6] = (TextView) findViewById(R.id.vip_apply_postcode_none);
        textViews[7] = (TextView) findViewById(R.id.vip_apply_profession_none);
        textViews[8] = (TextView) findViewById(R.id.vip_apply_age_none);
        textViews[9] = (TextView) findViewById(R.id.vip_apply_marchant_require_provice);
        textViews[10] = (TextView) findViewById(R.id.vip_apply_user_birth);
        LinearLayout linearLayout_sex = (LinearLayout) findViewById(R.id.vip_apply_sex_linearLayout);

        /*** 姓名 ***/
        if (userapplyinfo != null && userapplyinfo.get("name") != null && userapplyinfo.get("name").equals("0")) {
            // The name field sets the pattern the text fields follow: "0" in the rules hides it
            // and stores "flase". When previous values exist, a field absent from the rules is
            // hidden and a present one is filled from showmessageMap. Otherwise it is filled from
            // the saved profile unless that value is null, empty or "null".
            editText[0].setVisibility(View.GONE);
            textViews[0].setVisibility(View.GONE);
            // check_input and the save merge test for this sentinel text to skip the field.
            editText[0].setText("flase");
        } else if (showmessage != null && !"".equals(showmessage)) {
            if (!userapplyinfo.containsKey("name")) {
                editText[0].setVisibility(View.GONE);
                textViews[0].setVisibility(View.GONE);
                editText[0].setText("flase");
            } else {
                editText[0].setText(showmessageMap.get("name"));
            }
        } else {
            if (apply_info.get("name") != null && !"".equals(apply_info.get("name"))
                    && !"null".equals(apply_info.get("name"))) {
                editText[0].setText(apply_info.get("name"));
            }
        }

        /*** 电话 ***/
        if ("0".equals(userapplyinfo.get("mobile"))) {
            editText[1].setVisibility(View.GONE);
            textViews[1].setVisibility(View.GONE);
            editText[1].setText("flase");
        } else if (showmessage != null && !"".equals(showmessage)) {
            if (!userapplyinfo.containsKey("mobile")) {
                editText[1].setVisibility(View.GONE);
                textViews[1].setVisibility(View.GONE);
                editText[1].setText("flase");
            } else {
                editText[1].setText(showmessageMap.get("mobile"));
            }
        } else {
            if (apply_info.get("mobile") != null && !"".equals(apply_info.get("mobile"))
                    && !"null".equals(apply_info.get("mobile"))) {
                editText[1].setText(apply_info.get("mobile"));
            }
        }

        /*** 家庭电话 ***/
        if ("0".equals(userapplyinfo.get("telephone"))) {
            editText[2].setVisibility(View.GONE);
            textViews[2].setVisibility(View.GONE);
            editText[2].setText("flase");
        } else if (showmessage != null && !"".equals(showmessage)) {
            if (!userapplyinfo.containsKey("telephone")) {
                editText[2].setVisibility(View.GONE);
                textViews[2].setVisibility(View.GONE);
                editText[2].setText("flase");
            } else {
                editText[2].setText(showmessageMap.get("telephone"));
            }
        } else {
            if (apply_info.get("telephone") != null && !"".equals(apply_info.get("telephone"))
                    && !"null".equals(apply_info.get("telephone"))) {
                editText[2].setText(apply_info.get("telephone"));
            }
        }
        /*** 用户证件号码 ***/
        if ("0".equals(userapplyinfo.get("idcard"))) {
            editText[3].setVisibility(View.GONE);
            textViews[3].setVisibility(View.GONE);
            editText[3].setText("flase");
        } else if (showmessage != null && !"".equals(showmessage)) {
            if (!userapplyinfo.containsKey("idcard")) {
                editText[3].setVisibility(View.GONE);
                textViews[3].setVisibility(View.GONE);
                editText[3].setText("flase");
            } else {
                editText[3].setText(showmessageMap.get("idcard"));
            }
        } else {
            if (apply_info.get("idcard") != null && !"".equals(apply_info.get("idcard"))
                    && !"null".equals(apply_info.get("idcard"))) {
                editText[3].setText(apply_info.get("idcard"));
            }
        }
        /*** 联系地址 ***/
        if ("0".equals(userapplyinfo.get("address"))) {
            editText[4].setVisibility(View.GONE);
            textViews[4].setVisibility(View.GONE);
            editText[4].setText("flase");
        } else if (showmessage != null && !"".equals(showmessage)) {
            if (!userapplyinfo.containsKey("address")) {
                editText[4].setVisibility(View.GONE);
                textViews[4].setVisibility(View.GONE);
                editText[4].setText("flase");
            } else {
                editText[4].setText(showmessageMap.get("address"));
            }
        } else {
            if (apply_info.get("address") != null && !"".equals(apply_info.get("address"))
                    && !"null".equals(apply_info.get("address"))) {
                editText[4].setText(apply_info.get("address"));
            }
        }
        /*** 邮箱 ***/
        if ("0".equals(userapplyinfo.get("email"))) {
            editText[5].setVisibility(View.GONE);
            textViews[5].setVisibility(View.GONE);
            editText[5].setText("flase");
        } else if (showmessage != null && !"".equals(showmessage)) {
            if (!userapplyinfo.containsKey("email")) {
                editText[5].setVisibility(View.GONE);
                textViews[5].setVisibility(View.GONE);
                editText[5].setText("flase");
            } else {
                editText[5].setText(showmessageMap.get("email"));
            }
        } else {
            if (apply_info.get("email") != null && !"".equals(apply_info.get("email"))
                    && !"null".equals(apply_info.get("email"))) {
                editText[5].setText(apply_info.get("email"));
            }
        }
        /*** 邮编 ***/
        if ("0".equals(userapplyinfo.get("zipcode"))) {
            editText[6].setVisibility(View.GONE);
            textViews[6].setVisibility(View.GONE);
            editText[6].setText("flase");
        } else if (showmessage != null && !"".equals(showmessage)) {
            if (!userapplyinfo.containsKey("zipcode")) {
                editText[6].setVisibility(View.GONE);
                textViews[6].setVisibility(View.GONE);
                editText[6].setText("flase");
            } else {
                editText[6].setText(showmessageMap.get("zipcode"));
            }
        } else {
            if (apply_info.get("zipcode") != null && !"".equals(apply_info.get("zipcode"))
                    && !"null".equals(apply_info.get("zipcode"))) {
                editText[6].setText(apply_info.get("zipcode"));
            }
        }
        /*** 职位 ***/
        if ("0".equals(userapplyinfo.get("professional"))) {
            editText[7].setVisibility(View.GONE);
            textViews[7].setVisibility(View.GONE);
            editText[7].setText("flase");
        } else if (showmessage != null && !"".equals(showmessage)) {
            if (!userapplyinfo.containsKey("professional")) {
                editText[7].setVisibility(View.GONE);
                textViews[7].setVisibility(View.GONE);
                editText[7].setText("flase");
            } else {
                editText[7].setText(showmessageMap.get("professional"));
            }
        } else {
            if (apply_info.get("professional") != null && !"".equals(apply_info.get("professional"))
                    && !"null".equals(apply_info.get("professional"))) {
                editText[7].setText(apply_info.get("professional"));
            }
        }
        /*** 年龄 ***/
        if ("0".equals(userapplyinfo.get("age"))) {
            editText[8].setVisibility(View.GONE);
            textViews[8].setVisibility(View.GONE);
            editText[8].setText("flase");
        } else if (showmessage != null && !"".equals(showmessage)) {
            if (!userapplyinfo.containsKey("age")) {
                editText[8].setVisibility(View.GONE);
                textViews[8].setVisibility(View.GONE);
                editText[8].setText("flase");
            } else {
                editText[8].setText(showmessageMap.get("age"));
            }
        } else {
            if (apply_info.get("age") != null && !"".equals(apply_info.get("age"))
                    && !"null".equals(apply_info.get("age"))) {
                editText[8].setText(apply_info.get("age"));
            }
        }
        /*** 其他商家要求 ***/
        if ("0".equals(userapplyinfo.get("others"))) {
            editText[9].setVisibility(View.GONE);
            textViews[9].setVisibility(View.GONE);
            editText[9].setText("flase");
        } else if (showmessage != null && !"".equals(showmessage)) {
            if (!userapplyinfo.containsKey("others")) {
                editText[9].setVisibility(View.GONE);
                textViews[9].setVisibility(View.GONE);
                editText[9].setText("flase");
            } else {
                editText[9].setText(showmessageMap.get("others"));
                // For others, the rule value itself becomes the label text, so the requirement
                // text appears beside the input; this label is set whether or not a value is
                // prefilled.
                textViews[9].setText(userapplyinfo.get("others")); // 单独为others占了一个
            }
        } else {
            if (apply_info.get("others") != null && !"".equals(apply_info.get("others"))
                    && !"null".equals(apply_info.get("others"))) {
                editText[9].setText(apply_info.get("others"));
                textViews[9].setText(userapplyinfo.get("others")); // 单独为others占了一个
            } else {
                textViews[9].setText(userapplyinfo.get("others")); // 单独为others占了一个
            }
        }
        /*** 性别 ***/
        if ("0".equals(userapplyinfo.get("sex"))) {
            // A hidden sex row sets sexString to "flase" so that validation and saving skip it.
            linearLayout_sex.setVisibility(View.GONE);
            sexString = "flase";
        } else {
            // Sex reverses the precedence of the text fields: a saved profile value wins over the
            // earlier submission, which is consulted only when no profile value exists. A profile
            // value other than "0" or "1" keeps the choice made in onCreate.
            if ((apply_info.get("sex") != null && !"".equals(apply_info.get("sex")) && !"null".equals(apply_info
                    .get("sex")))) {
                if (apply_info.get("sex").equals("1")) {
                    sexrRadioButton_man.setChecked(true);
                } else if (apply_info.get("sex").equals("0")) {
                    sexrRadioButton_girl.setChecked(true);
                }

            } else if (showmessage != null && !"".equals(showmessage)) {
                if (!userapplyinfo.containsKey("sex")) {
                    linearLayout_sex.setVisibility(View.GONE);
                    sexString = "flase";
                } else {
                    if ("1".equals(showmessageMap.get("sex"))) {
                        sexString = "1";
                        sexrRadioButton_man.setChecked(true);
                    } else if ("0".equals(showmessageMap.get("sex"))) {
                        sexString = "0";
                        sexrRadioButton_girl.setChecked(true);
                    }
                }
            }
        }

        /*** 生日 ***/
        if (userapplyinfo.containsKey("birthday")) {
            // Birthday is hidden whenever its key is missing from the rules, not only when
            // previous values exist; when shown, the saved profile again takes precedence over the
            // earlier submission.
            if ("0".equals(userapplyinfo.get("birthday"))) {
                editText[10].setVisibility(View.GONE);
                textViews[10].setVisibility(View.GONE);
                editText[10].setText("flase");
            } else if ((apply_info.get("birthday") != null && !"".equals(apply_info.get("birthday")) && !"null"
                    .equals(apply_info.get("birthday")))) {
                editText[10].setText(apply_info.get("birthday"));
            } else if (showmessage != null && !"".equals(showmessage)) {
                if (!userapplyinfo.containsKey("birthday")) {
                    editText[10].setVisibility(View.GONE);
                    textViews[10].setVisibility(View.GONE);
                    editText[10].setText("flase");
                } else {
                    editText[10].setText(showmessageMap.get("birthday"));
                }
            }
        } else {
            // With the key absent, the field is hidden and given the sentinel, which also stops
            // onCreate from seeding the picker from it.
            editText[10].setVisibility(View.GONE);
            textViews[10].setVisibility(View.GONE);
            editText[10].setText("flase");
        }
    }

    /**
     * 检察用户是否输入申请所需要的信息
     */
    protected boolean check_input() {
        // Refreshes user_apply_info from the inputs first, so each get below finds a value.
        init_apply_all_info();
        // Every field is checked instead of stopping at the first failure, so the dialog lists
        // each missing item.
        boolean apply_finaly = true;
        toash_input = new StringBuilder();
        // A field fails only when its text is empty, and hidden fields hold "flase", so they never
        // fail; for example an empty name with mobile hidden adds only the name message.
        if (user_apply_info.get("name").length() < 1 && !user_apply_info.get("name").equals("flase")) {
            toash_input.append(getString(R.string.name_null));
            toash_input.append("\n");
            apply_finaly = false;
        }
        if (user_apply_info.get("mobile").length() < 1 && !user_apply_info.get("mobile").equals("flase")) {
            toash_input.append(getString(R.string.cellphone_null));
            toash_input.append("\n");
            apply_finaly = false;
        }
        if (user_apply_info.get("telephone").length() < 1 && !user_apply_info.get("telephone").equals("flase")) {
            toash_input.append(getString(R.string.phone_null));
            toash_input.append("\n");
            apply_finaly = false;
        }
        if (user_apply_info.get("idcard").length() < 1 && !user_apply_info.get("idcard").equals("flase")) {
            toash_input.append(getString(R.string.card_null));
            toash_input.append("\n");
            apply_finaly = false;
        }
        if (user_apply_info.get("address").length() < 1 && !user_apply_info.get("address").equals("flase")) {
            toash_input.append(getString(R.string.address_null));
            toash_input.append("\n");
            apply_finaly = false;
        }
        if (user_apply_info.get("email").length() < 1 && !user_apply_info.get("email").equals("flase")) {
            toash_input.append(getString(R.string.email_null));
            toash_input.append("\n");
            apply_finaly = false;
        }
        if (user_apply_info.get("zipcode").length() < 1 && !user_apply_info.get("zipcode").equals("flase")) {
            toash_input.append(getString(R.string.postcode_null));
            toash_input.append("\n");
            apply_finaly = false;
        }
        if (user_apply_info.get("professional").length() < 1 && !user_apply_info.get("professional").equals("flase")) {
            toash_input.append(getString(R.string.profession_null));
            toash_input.append("\n");
            apply_finaly = false;
        }
        if (user_apply_info.get("age").length() < 1 && !user_apply_info.get("age").equals("flase")) {
            toash_input.append(getString(R.string.age_null));
            toash_input.append("\n");
            apply_finaly = false;
        }
        // Sex fails only when sexString equals "no_choose"; the values "1", "0" and "flase" all
        // pass.
        if (user_apply_info.get("sex").equals("no_choose") && !user_apply_info.get("sex").equals("flase")) {
            toash_input.append(getString(R.string.sex_null));
            toash_input.append("\n");
            apply_finaly = false;
        }
        if (user_apply_info.get("others").length() < 1 && !user_apply_info.get("others").equals("flase")) {
            toash_input.append(getString(R.string.info_null));
            toash_input.append("\n");
            apply_finaly = false;
        }
        if (user_apply_info.get("birthday").length() < 1 && !user_apply_info.get("birthday").equals("flase")) {
            toash_input.append(getString(R.string.birthday_null));
            toash_input.append("\n");
            apply_finaly = false;
        }
        // On failure the dialog shows one line per missing field, and the false return stops the
        // submit listener from going on.
        if (!apply_finaly) {
            dialog_error(toash_input);
        }
        return apply_finaly;
    }

    /**
     * 用户输入信息为空对话框
     * 
     */
    private void dialog_error(StringBuilder toashInput) {
        // The single button only dismisses the dialog, leaving the form as it was so it can be
        // corrected.
        Dialog_Common.Builder builder = new Dialog_Common.Builder(this);
        builder.setMessage(toashInput.toString());
        builder.setIcon(R.drawable.dialog_icon);
        builder.setPromote(getString(R.string.vip_error));
        builder.setFirstButton(getString(R.string.update_info), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 把所有信息初始化如HashMap中
     */
    private void init_apply_all_info() {
        // Reads each input in editText index order; hidden inputs contribute "flase" because
        // init_view set that text. Sex has no text input, so its value comes from sexString.
        user_apply_info.put("name", editText[0].getText().toString());
        user_apply_info.put("mobile", editText[1].getText().toString());
        user_apply_info.put("telephone", editText[2].getText().toString());
        user_apply_info.put("idcard", editText[3].getText().toString());
        user_apply_info.put("address", editText[4].getText().toString());
        user_apply_info.put("email", editText[5].getText().toString());
        user_apply_info.put("zipcode", editText[6].getText().toString());
        user_apply_info.put("professional", editText[7].getText().toString());
        user_apply_info.put("age", editText[8].getText().toString());
        user_apply_info.put("others", editText[9].getText().toString());
        user_apply_info.put("sex", sexString);
        user_apply_info.put("birthday", editText[10].getText().toString());
    }

    /**
     * Bridges the XMPP reply to the UI: xmppCallback turns the packet into a Bundle and posts it,
     * and handleMessage acts on it on the thread that created the handler.
     */
    class ApplyVipHandler extends Handler implements XMPPCallbackInterface {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            // The bundle carries "data" (true on success), an optional "datacode" (400 or 407) and
            // the "uvid" text from the reply.
            Bundle bundle = msg.getData();
            // The dialog is dismissed on every outcome.
            if (mproDialog != null)
                mproDialog.dismiss();
            // Success needs both the flag and a uvid. A reply without an error but without a
            // message falls to the else branch, where the missing datacode reads as 0 and the
            // generic failure toast appears.
            if (bundle.getBoolean("data") && bundle.getString("uvid") != null) {
                Toast.makeText(getApplicationContext(), getString(R.string.vipApply_waitmerchant), Toast.LENGTH_SHORT)
                        .show();

                // Re-application: the old record's status is set to "D" and MyVipActivity is
                // started; this activity does not call finish on this path.
                if (afresh != null && !"".equals(afresh) && !"null".equals(afresh)) {
                    myVipDBHelper.updateStatus(uvid, "D");
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), MyVipActivity.class);
                    UserVipApplyActivity.this.startActivity(intent);
                } else {
                    // First application: marks the merchant VIP as applied, then stores the new
                    // uvid on userVip and saves it with the submitted XML.
                    merchantVipDBHelper.apply(vip.getVid() + "");
                    String uvid = bundle.getString("uvid");
                    // The reply may hold several ids separated by commas and only the first is
                    // kept, so "57,12" stores 57; Integer.parseInt throws on text that is not a
                    // number.
                    if (uvid.indexOf(",") == -1) {
                        userVip.setUvid(Integer.parseInt(uvid));
                    } else {
                        String[] uvidParts = getUvid(uvid);
                        userVip.setUvid(Integer.parseInt(uvidParts[0]));
                    }
                    vip_apply_button.setEnabled(false);
                    // 将申请时填的信息保存到SQLite中
                    userVip.setShowmessage(xmlUserInputString.toString());
                    myVipDBHelper.saveVip(userVip, currentUserDB.getCurrentUserName(), false);
                    // A non-zero uvid makes the progress-dialog cancel listener show the applied
                    // state.
                    vip.setUvid(1);
                    issucess = true;
                    // Sets the shared static flags in DWConstantVariable before the form closes.
                    DWConstantVariable.ISMYVIPREFRASH = true;
                    if (issucess) {
                        DWConstantVariable.ishave = true;
                        DWConstantVariable.VipSucessButton = true;
                        finish();
                    }
                }
            } else {
                // A datacode of 400 shows the already-applied message, 407 shows the timeout
                // message, and any other failure shows the generic one; each branch enables the
                // button again so the user can retry.
                if (bundle.getInt("datacode") == 400) {
                    Toast.makeText(getApplicationContext(), getString(R.string.applyed_2), Toast.LENGTH_SHORT).show();
                    vip_apply_button.setEnabled(true);
                } else if (bundle.getInt("datacode") == 407) {
                    Toast.makeText(getApplicationContext(), getString(R.string.apply_timeout), Toast.LENGTH_SHORT).show();
                    vip_apply_button.setEnabled(true);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.apply_fail), Toast.LENGTH_SHORT).show();
                    vip_apply_button.setEnabled(true);
                }

            }
        }
        
        @Override
        public void xmppCallback(Packet packet) {
            // May run off the UI thread, so it touches no views and only posts a Message.
            Message msg = new Message();

            Bundle data = new Bundle();
            
            // 如果申请没有错误，说明申请成功返回UVID
            AndroidIQPacket iq = (AndroidIQPacket) packet;
            String uvid = iq.getMessage();
            data.putString("uvid", uvid);

            XMPPError error = packet.getError();

            // Maps the error: none sets data true; code 400 stays 400; 302 and 407 both become
            // 407; any other code sets data false. In the 400 and 407 cases data is never put, and
            // getBoolean reads it as false.
            if (error == null) {
                data.putBoolean("data", true);
            }else{
                if(error.getCode() == 400){
                    data.putInt("datacode", 400);
                }else if((error.getCode() == 302)||(error.getCode() == 407)){
                    data.putInt("datacode", 407);
                }else{
                    data.putBoolean("data", false);
                }
            }
                    

            msg.setData(data);

            // Queues the message on this handler's looper, where handleMessage runs.
            sendMessage(msg);
        }
        
    }

    private String[] getUvid(String uvid) {
        // Splits on commas; a string without commas gives a one-element array, and trailing empty
        // parts are dropped, so "17," gives just "17".
        String[] uvidParts = uvid.split(",");
        return uvidParts;
    }

    
    private void loadUserVipInfo(String vidString){
        // Calls stop on the helper, then loads vip using the vidString extra as given; the cancel
        // listener and handleMessage both dereference the result.
        merchantVipDBHelper.stop();
        vip = merchantVipDBHelper.loadVipByMcid(vidString);
    }
    
    /**
     * 出生时间设置
     */
    public void showDateDialog() {
        // Starts from the stored date, so reopening shows the date that was last picked or
        // scrolled to.
        int year = mYear;
        int month = mMonth;
        int day = mDay;
        final DatePicker timePicker = new DatePicker(this);

        // Each change goes into the fields at once, so scrolling and then pressing the negative
        // button still moves the starting date for next time; only the set button writes the text.
        timePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
            }
        });
        Dialog_Common.Builder dialog = new Dialog_Common.Builder(this);
        dialog.setTitle(getString(R.string.date_settings))
                .setContentView(timePicker)
                .setFirstButton(getString(R.string.setting_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Formats yyyy-MM-dd with zero padding, the form onCreate parses when
                        // seeding the picker; for example mYear 1990, mMonth 2 and mDay 7 give
                        // 1990-03-07.
                        StringBuilder sb = new StringBuilder();
                        sb.append(mYear).append("-");
                        // 月份+1
                        if (mMonth + 1 < 10) {
                            sb.append("0").append(mMonth + 1).append("-");
                        } else {
                            sb.append(mMonth + 1).append("-");
                        }
                        if (mDay < 10) {
                            sb.append("0").append(mDay);
                        } else {
                            sb.append(mDay);
                        }
                        editText[10].setText(sb);
                        dialog.dismiss();
                    }
                })
                .setSecondButton(getString(R.string.negative_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the dialog without changing the birthday text.
                        dialog.dismiss();
                    }
                }).create().show();
    }
}
