package com.gardefen.andriod.activity;

public final class R {
	public static final class dimen {
		
		public static final int LargeTextSize =           0x7f0a0000;
		
		public static final int BasicTextSize  =          0x7f0a0001;
		
		public static final int SmallTextSize   =         0x7f0a0003;
		
		public static final int TitleTextSize    =        0x7f0a0002;
		
		public static final int SmallerTextSize     =     0x7f0a0004;
		
		public static final int LargestTextSize      =    0x7f0a0005;
		
		public static final int ChattingTextSize      =   0x7f0a0006;
		
		public static final int ChattingContentMinHeight   =        0x7f0a0007;
		
		public static final int ConversationItemHeight      =       0x7f0a0009;
		
		public static final int PreferenceItemHeight         =      0x7f0a0008;
		
		public static final int LargeAvatarSize          =          0x7f0a000a;

		public final static int expanded_height           =0x7f0a000c;

		public final static int normal_height=           0x7f0a000b;

		public final static int promotion=               0x7f0a000d;
		
		public final static int pop_menu_magine=         0x7f0a000e;
		
		public final static int pop_menu_magineadd=      0x7f0a000f;
		
		public final static int pop_menu_maginewidth=    0x7f0a0010;
		
		public final static int pop_menu_magineheght=    0x7f0a0011;
		
		public final static int pop_menu_magineleft=     0x7f0a0012;
		
		public final static int pop_menu_magineright=    0x7f0a0013;
		
		public final static int myvipbottom=             0x7f0a0014;
		
		public final static int myvipright    =          0x7f0a0015;
		
		public final static int sortsize           =     0x7f0a0016;
		
		public final static int btntextsize          =   0x7f0a0017;
		
		public final static int bottom_tab_font_size  =  0x7f0a0018;
			
		public final static int bottom_tab_padding_up  =        0x7f0a0019;
			
		public final static int bottom_tab_padding_drawable     = 0x7f0a001a;
			
		public final static int switch_logo_bottom_padding       =      0x7f0a001b;
			
		public final static int widget_height                  =        0x7f0a001c;
			
		public final static int sta_height                    =         0x7f0a001d;
			
		public final static int large_padding_length           =        0x7f0a001e;
			
		public final static int widget_write_margin_top    =           0x7f0a001f;
			
		public final static int widget_write_margin_left     =          0x7f0a0020;
			
		public final static int widget_content_margin_top   =           0x7f0a0021;
			
		public final static int widget_content_margin_left              =0x7f0a0022;
			
		public final static int widget_logo_size                      = 0x7f0a0023;
			
		public final static int title_height             =              0x7f0a0024;
			
		public final static int new_blog_size           =               0x7f0a0025;
			
		public final static int emotion_item_view_height =              0x7f0a0026;
			
		public final static int splash_test_top_margin_top    =         0x7f0a0027;
			
		public final static int splash_test_center_margin_right       = 0x7f0a0028;
			
		public final static int title_text_size                     =   0x7f0a0029;
			
		public final static int normal_padding_length              =    0x7f0a002a;
			
		public final static int no_result_padding_length           =    0x7f0a002b;
			
		public final static int ar_titleheight                        = 0x7f0a002c;
			
		public final static int discountbtn                                = 0x7f0a002d;
			
		public final static int vipimg                                      =   0x7f0a002e;

	}
	
	public static final class anim {
		public static final int alpha =             0x7f040000;
		
		public static final int rotate=             0x7f040013;
		
		public static final int push_up_in =        0x7f040012;

		public static final int shake=              0x7f040014;

		public static final int anim_enter=         0x7f040001;

		public static final int anim_exit =         0x7f040002;

		public static final int slide_left=         0x7f040015;

		public static final int slide_right=        0x7f040016;

		public static final int slide_top_to_bottom=0x7f040017;
		
		public static final int ar_bottomshap_animation=0x7f040003;
		
		public static final int ar_topshap_animation=0x7f040004;

		public static final int ar_translate_bottomanim=0x7f040005;
		
		public static final int ar_translate_topanim=0x7f040006;
		
		public static final int ar_witspaceanimation=0x7f040007;
		
		public static final int back_scale=0x7f04000a;
		
		public static final int front_scale=0x7f04000c;
		
		public static final int viprotate=0x7f040018;
		
		public static final int cycle_7=0x7f04000b;
		public static final int  wave_scale=0x7f040019;
		public static final int back_enter=0x7f040008;
		public static final int back_exit=0x7f040009;
		public static final int  layout_animation_row_right_slide=0x7f04000e;
		public static final int prodialog_animation=0x7f040011;

		public static final int  layout_wave_scale=0x7f040010;
		public static final int  layout_animation_row_left_slide=0x7f04000d;
		public static final int  layout_animation_table=0x7f04000f;
	}

	public static final class array {
		public static final int  timezone_filters =                     0x7f070001;

		public static final int  range =                                  0x7f070000;

		public static final int  screen_timeout_entries=                  0x7f070002;

		public static final int  wifi_security_entries=                    0x7f070003;

		public static final int  wifi_security_without_auto_entries=       0x7f070004;

		public static final int  wifi_wep_type=                             0x7f070005;

		public static final int  wifi_sleep_policy_entries=                0x7f070006;

		public static final int  battery_history_type_spinner =          0x7f070007;

		public static final int  battery_history_which_spinner =          0x7f070008;

		public static final int  usage_stats_display_order_types =       0x7f070009;


		public static final int  pay_type =		0x7f07000a;
	}

	public static final class attr {
		public static final int  sidebuffer =                  0x7f010000;
		
		public static final int  activeColor =                 0x7f010001;
		
		public static final int  inactiveColor =               0x7f010002;
		
		public static final int  radius =                      0x7f010003;
		
		public static final int  centered =                    0x7f010004;
		
		public static final int  fadeOut =                     0x7f010005;
		
		public static final int  inactiveType =                0x7f010006;
		
		public static final int  activeType =                  0x7f010007;
		
		public static final int  titlePadding =                0x7f010008;
		
		public static final int  clipPadding =                 0x7f010009;
		

		public static final int  selectedColor =               0x7f01000a;

		public static final int  selectedBold =                0x7f01000b;

		public static final int  selectedSize =                0x7f01000c;

		public static final int  textColor =                   0x7f01000d;

		public static final int  textSize =                    0x7f01000e;

		public static final int  footerLineHeight =            0x7f01000f;

		public static final int  footerColor =                 0x7f010010;

		public static final int  footerTriangleHeight =        0x7f010011;
		
	}

	public static final class color  {
	
		public static final int  press_nomal =            0x7f090000;

		public static final int  press_2 =                0x7f090001;

		public static final int  press_3  =               0x7f090002;

		public static final int  press_4   =              0x7f090003;

		public static final int  red      =               0x7f090004;

		public static final int  blue      =              0x7f090005;

		public static final int  green     =              0x7f090006;

		public static final int  yellow     =             0x7f090007;

		public static final int  cyan      =              0x7f090008;

		public static final int  magenta    =             0x7f090009;

		public static final int  gray   =                 0x7f09000a;

		public static final int  orange  =                0x7f09000b;

		public static final int  btngray =                0x7f09000d;

		public static final int  queuered =               0x7f09000c;

		public static final int  detailtitlecolor=        0x7f09000e;

		public static final int  arfriendbg=              0x7f09000f;

		public static final int  opaque_red=              0x7f090010;

		public static final int  translucent_red  =       0x7f090011;

		public static final int  link_color     =         0x7f090012;

		public static final int  status_background=       0x7f090013;

		public static final int  status_text     =        0x7f090014;

		public static final int  simiple_button_color  =  0x7f090015;

		public static final int  simple_text_color    =   0x7f090016;

		public static final int  body_background      =   0x7f090017;

		public static final int  clear                =   0x7f090018;

		public static final int  button_text          =   0x7f090019;

		public static final int  action_bar            =  0x7f09001a;

		public static final int  action_bar_pressed  =    0x7f09001b;

		public static final int   splashcolor      =      0x7f09001c;

		public static final int   safe_mode_text   =      0x7f09001d;

		public static final int   white           =       0x7f09001e;

		public static final int   black           =       0x7f09001f;

		public static final int   background     =        0x7f090020;

		public static final int   background_dark =       0x7f090021;

		public static final int   bright_foreground_dark  = 0x7f090022;

		public static final int   bright_foreground_dark_disabled  =  0x7f090023;

		public static final int   bright_foreground_dark_inverse = 0x7f090024;

		public static final int   dim_foreground_dark            = 0x7f090025;

		public static final int   dim_foreground_dark_disabled   = 0x7f090026;

		public static final int   dim_foreground_dark_inverse    = 0x7f090027;

		public static final int   dim_foreground_dark_inverse_disabled  = 0x7f090028;

		public static final int   background_light               = 0x7f09002a;

		public static final int   bright_foreground_light        = 0x7f09002b;

		public static final int   bright_foreground_light_disabled  =0x7f09002d;

		public static final int   bright_foreground_light_inverse  = 0x7f09002c;

		public static final int   dim_foreground_light            = 0x7f09002e;

		public static final int   dim_foreground_light_disabled   = 0x7f09002f;

		public static final int   dim_foreground_light_inverse    = 0x7f090030;

		public static final int   dim_foreground_light_inverse_disabled = 0x7f090031;

		public static final int   hint_foreground_dark            =0x7f090029;

		public static final int   hint_foreground_light             =0x7f090032;

		public static final int   edittext_color                  =0x7f090033;

		public static final int   titlebtn_color          =0x7f090034;//title button color

		public static final int   titleshadowbtn_color      =0x7f090035;

		public static final int   arcustomizetrancolor=      0x7f090036;

		public static final int   lighter_gray =              0x7f090037;

		public static final int   darker_gray=               0x7f090038;

		public static final int   perms_dangerous_grp_color=          0x7f090039;

		public static final int   perms_dangerous_perm_color=         0x7f09003a;

		public static final int   perms_normal_grp_color=             0x7f09003b;

		public static final int   perms_normal_perm_color =            0x7f09003c;

		public static final int   register_bck =                         0x7f09003d;

		public static final int   dark_golden =                            0x7f09003f;

		public static final int   contents_text =                         0x7f090040;

		public static final int   silver_color =                             0x7f09003e;

		public static final int   possible_result_points    =              0x7f090044;

		public static final int   result_image_border   =                  0x7f090045;

		public static final int   result_minor_text    =                   0x7f090046;

		public static final int   result_text          =                  0x7f090048;

		public static final int   result_points         =                 0x7f090047;

		public static final int   result_view           =                 0x7f090049;

		public static final int   sbc_list_item         =                0x7f09004c;

		public static final int   sbc_snippet_text     =                 0x7f09004f;

		public static final int   sbc_page_number_text  =                0x7f09004e;

		public static final int   share_text            =                 0x7f090050;

		public static final int   sbc_header_text        =                 0x7f09004a;

		public static final int   sbc_layout_view         =                 0x7f09004d;

		public static final int   sbc_header_view         =                 0x7f09004b;

		public static final int   share_view              =                 0x7f090051;

		public static final int   status_view              =                 0x7f090052;

		public static final int   transparent               =                 0x7f090053;

		public static final int   viewfinder_frame            =                 0x7f090054;

		public static final int   viewfinder_laser             =                 0x7f090055;

		public static final int   viewfinder_mask               =                0x7f090056;

		public static final int   help_view                      =               0x7f090043;

		public static final int   help_button_view               =               0x7f090042;

		public static final int   encode_view                  =                 0x7f090041;

		public static final int   mm_btn_text                   =               0x7f090059;

		public static final int   register_bkcolor                =             0x7f090057;

		public static final int   mm_hyper_text                   =               0x7f09005a;

		public static final int   mm_style_one_btn_text            =               0x7f09005b;

		public static final int   mm_style_two_btn_text             =             0x7f09005c;

		public static final int   checkbox_text_color =                          0x7f090058;

	}
	
	
    public static final class drawable {
        public static final int acard=0x7f020000;
        public static final int acard_adv=0x7f020001;
        public static final int acard_btn=0x7f020002;
        public static final int acard_btn1=0x7f020003;
        public static final int acard_button=0x7f020004;
        public static final int acard_button1=0x7f020005;
        public static final int acard_del=0x7f020006;
        public static final int acard_empty=0x7f020007;
        public static final int acard_item_bg=0x7f020008;
        public static final int acard_line=0x7f020009;
        public static final int acard_list_backgroud=0x7f02000a;
        public static final int acard_luckwell=0x7f02000b;
        public static final int acard_main_bg=0x7f02000c;
        public static final int acard_refresh_bg=0x7f02000d;
        public static final int acard_shape=0x7f02000e;
        public static final int acard_title=0x7f02000f;
        public static final int acard_vip_add=0x7f020010;
        public static final int acard_vip_audit=0x7f020011;
        public static final int acard_vip_edit=0x7f020012;
        public static final int acard_vip_fail=0x7f020013;
        public static final int acard_vip_have=0x7f020014;
        public static final int account_login=0x7f020015;
        public static final int account_login1=0x7f020016;
        public static final int acrar_del=0x7f020017;
        public static final int actived=0x7f020018;
        public static final int addmycard_btn=0x7f020019;
        public static final int addressline=0x7f02001a;
        public static final int apply=0x7f02001b;
        public static final int apply1=0x7f02001c;
        public static final int apply2=0x7f02001d;
        public static final int apply3=0x7f02001e;
        public static final int ar_arrow=0x7f02001f;
        public static final int ar_blackbg=0x7f020020;
        public static final int ar_bottom_btn_bg=0x7f020021;
        public static final int ar_bottom_select_bg=0x7f020022;
        public static final int ar_bottom_selector=0x7f020023;
        public static final int ar_buy_but=0x7f020024;
        public static final int ar_customize_bg=0x7f020025;
        public static final int ar_doorbottom=0x7f020026;
        public static final int ar_doorbottomline=0x7f020027;
        public static final int ar_doortop=0x7f020028;
        public static final int ar_doortopline=0x7f020029;
        public static final int ar_friend_bg=0x7f02002a;
        public static final int ar_friendbtn=0x7f02002b;
        public static final int ar_frienddauft=0x7f02002c;
        public static final int ar_gift_detail_default=0x7f02002d;
        public static final int ar_giftbtn=0x7f02002e;
        public static final int ar_gifts_default=0x7f02002f;
        public static final int ar_gifts_selector=0x7f020030;
        public static final int ar_helpbtn=0x7f020031;
        public static final int ar_homebottom=0x7f020032;
        public static final int ar_hometop=0x7f020033;
        public static final int ar_myfriendimg=0x7f020034;
        public static final int ar_myfriendtitle=0x7f020035;
        public static final int ar_present_but=0x7f020036;
        public static final int ar_refresh_arrow_down=0x7f020037;
        public static final int ar_refresh_arrow_up=0x7f020038;
        public static final int ar_selectallfriend=0x7f020039;
        public static final int ar_shape_dottedrect_message=0x7f02003a;
        public static final int ar_shapedotline=0x7f02003b;
        public static final int ar_witspace=0x7f02003c;
        public static final int auth_follow_cb_chd=0x7f02003d;
        public static final int auth_follow_cb_unc=0x7f02003e;
        public static final int auth_title_back=0x7f02003f;
        public static final int backtotop=0x7f020040;
        public static final int barcode_card=0x7f020041;
        public static final int bg_dot_dashed=0x7f020042;
        public static final int bg_header=0x7f020043;
        public static final int bg_logo2=0x7f020044;
        public static final int bindcard_btn=0x7f020045;
        public static final int black=0x7f020146;
        public static final int boder_btn=0x7f020046;
        public static final int book_shape=0x7f020047;
        public static final int bordbtnlittle=0x7f020048;
        public static final int btn_back_nor=0x7f020049;
        public static final int btn_cancel_back=0x7f02004a;
        public static final int btn_pz_bg=0x7f02004b;
        public static final int btn_rect_imagelong5=0x7f02004c;
        public static final int btn_style_alert_dialog_background=0x7f02004d;
        public static final int btn_style_alert_dialog_button=0x7f02004e;
        public static final int btn_style_alert_dialog_button_normal=0x7f02004f;
        public static final int btn_style_alert_dialog_button_pressed=0x7f020050;
        public static final int btn_style_alert_dialog_cancel=0x7f020051;
        public static final int btn_style_alert_dialog_cancel_normal=0x7f020052;
        public static final int btn_style_alert_dialog_special=0x7f020053;
        public static final int btn_style_alert_dialog_special_normal=0x7f020054;
        public static final int btn_style_alert_dialog_special_pressed=0x7f020055;
        public static final int btn_style_one=0x7f020056;
        public static final int btn_style_one_disabled=0x7f020057;
        public static final int btn_style_one_focused=0x7f020058;
        public static final int btn_style_one_normal=0x7f020059;
        public static final int btn_style_one_pressed=0x7f02005a;
        public static final int btntab=0x7f02005b;
        public static final int btntab1=0x7f02005c;
        public static final int buttonpress_drawable=0x7f02005d;
        public static final int cancel=0x7f02005e;
        public static final int cartoon=0x7f02005f;
        public static final int checkin=0x7f020060;
        public static final int color=0x7f020061;
        public static final int completevip=0x7f020062;
        public static final int contact_list_icon=0x7f020063;
        public static final int control_arrow=0x7f020064;
        public static final int dashed_line=0x7f020065;
        public static final int decode_result=0x7f020066;
        public static final int default_avatar=0x7f020067;
        public static final int default_card=0x7f020068;
        public static final int default_discount=0x7f020069;
        public static final int default_favorites=0x7f02006a;
        public static final int delete=0x7f02006b;
        public static final int dialog_big_but=0x7f02006c;
        public static final int dialog_button=0x7f02006d;
        public static final int dialog_edit_text_bg=0x7f02006e;
        public static final int dialog_icon=0x7f02006f;
        public static final int dialog_item=0x7f020070;
        public static final int dialog_item_checked=0x7f020071;
        public static final int dialog_item_more=0x7f020072;
        public static final int dialog_shape_dottedrect=0x7f020073;
        public static final int dialog_small_but=0x7f020074;
        public static final int dialog_title=0x7f020075;
        public static final int discountbtn=0x7f020076;
        public static final int discounttab=0x7f020077;
        public static final int edittext=0x7f020078;
        public static final int edittext_back=0x7f020079;
        public static final int email_login=0x7f02007a;
        public static final int email_login1=0x7f02007b;
        public static final int emptyline=0x7f02007c;
        public static final int favorites_button=0x7f02007d;
        public static final int favoritesbuttonpress_dwawable=0x7f02007e;
        public static final int friendconfirmation=0x7f02007f;
        public static final int from_camera=0x7f020080;
        public static final int gift=0x7f020081;
        public static final int gray_point=0x7f020082;
        public static final int home_btn_bg=0x7f020083;
        public static final int hotbg=0x7f020084;
        public static final int ic_dialog_alert=0x7f020085;
        public static final int ic_dialog_long_click=0x7f020086;
        public static final int ic_launcher=0x7f020087;
        public static final int ic_pulltorefresh_arrow=0x7f020088;
        public static final int ic_pulltorefresh_arrow_up=0x7f020089;
        public static final int icon=0x7f02008a;
        public static final int icon_1=0x7f02008b;
        public static final int icon_2=0x7f02008c;
        public static final int icon_3=0x7f02008d;
        public static final int icon_4=0x7f02008e;
        public static final int img_cancel=0x7f02008f;
        public static final int info=0x7f020090;
        public static final int infoicon=0x7f020091;
        public static final int input_card=0x7f020092;
        public static final int itemline=0x7f020093;
        public static final int label_color=0x7f020137;
        public static final int launcher_icon=0x7f020094;
        public static final int layout_bg=0x7f020095;
        public static final int lineleft=0x7f020096;
        public static final int lineright=0x7f020097;
        public static final int list_background=0x7f02014a;
        public static final int list_bottom_line=0x7f020098;
        public static final int list_edit=0x7f020099;
        public static final int list_item_bg=0x7f02009a;
        public static final int list_item_bg_n=0x7f02009b;
        public static final int listitem_bg_n=0x7f02009c;
        public static final int login_back=0x7f02009d;
        public static final int login_bg=0x7f02009e;
        public static final int login_head=0x7f02009f;
        public static final int login_input=0x7f0200a0;
        public static final int login_select=0x7f0200a1;
        public static final int logintran=0x7f0200a2;
        public static final int logo_contacts=0x7f0200a3;
        public static final int logo_douban=0x7f0200a4;
        public static final int logo_dropbox=0x7f0200a5;
        public static final int logo_email=0x7f0200a6;
        public static final int logo_evernote=0x7f0200a7;
        public static final int logo_facebook=0x7f0200a8;
        public static final int logo_flickr=0x7f0200a9;
        public static final int logo_foursquare=0x7f0200aa;
        public static final int logo_googleplus=0x7f0200ab;
        public static final int logo_instagram=0x7f0200ac;
        public static final int logo_kaixin=0x7f0200ad;
        public static final int logo_linkedin=0x7f0200ae;
        public static final int logo_neteasemicroblog=0x7f0200af;
        public static final int logo_pinterest=0x7f0200b0;
        public static final int logo_qq=0x7f0200b1;
        public static final int logo_qzone=0x7f0200b2;
        public static final int logo_renren=0x7f0200b3;
        public static final int logo_shortmessage=0x7f0200b4;
        public static final int logo_sinaweibo=0x7f0200b5;
        public static final int logo_sohumicroblog=0x7f0200b6;
        public static final int logo_sohusuishenkan=0x7f0200b7;
        public static final int logo_tencentweibo=0x7f0200b8;
        public static final int logo_tumblr=0x7f0200b9;
        public static final int logo_twitter=0x7f0200ba;
        public static final int logo_vkontakte=0x7f0200bb;
        public static final int logo_wechat=0x7f0200bc;
        public static final int logo_wechatmoments=0x7f0200bd;
        public static final int logo_youdao=0x7f0200be;
        public static final int ltgray=0x7f020144;
        public static final int ltyellow=0x7f020145;
        public static final int luchywhell=0x7f0200bf;
        public static final int luckmen_list=0x7f0200c0;
        public static final int luckwhell_back=0x7f0200c1;
        public static final int luckwhell_center=0x7f0200c2;
        public static final int magazinebotton=0x7f0200c3;
        public static final int magazineleft=0x7f0200c4;
        public static final int magazineright=0x7f0200c5;
        public static final int magazineup=0x7f0200c6;
        public static final int mail=0x7f0200c7;
        public static final int maptab=0x7f0200c8;
        public static final int merchantitem_btn=0x7f0200c9;
        public static final int merchantitem_btn2=0x7f0200ca;
        public static final int metal=0x7f0200cb;
        public static final int mm_trans=0x7f0200cc;
        public static final int more_button=0x7f0200cd;
        public static final int more_phone=0x7f0200ce;
        public static final int moreitems_setting_icon=0x7f0200cf;
        public static final int moreitems_setting_icon_1=0x7f0200d0;
        public static final int msn=0x7f0200d1;
        public static final int mydialog_icon=0x7f0200d2;
        public static final int mydialog_item=0x7f0200d3;
        public static final int mydialog_item_checked=0x7f0200d4;
        public static final int mydialog_item_more=0x7f0200d5;
        public static final int mydialog_title=0x7f0200d6;
        public static final int mydialogdialog_but=0x7f0200d7;
        public static final int myvip_drawable=0x7f0200d8;
        public static final int myvip_search_bg=0x7f0200d9;
        public static final int myvipcorne=0x7f0200da;
        public static final int namcard_picker_bkg_hover=0x7f02014c;
        public static final int namcard_picker_bkg_normal=0x7f02014b;
        public static final int navbar_bottom=0x7f0200db;
        public static final int newtip=0x7f0200dc;
        public static final int partake_msm_btn=0x7f0200dd;
        public static final int pay_type_bg=0x7f0200de;
        public static final int people=0x7f0200df;
        public static final int phone_login=0x7f0200e0;
        public static final int phone_login1=0x7f0200e1;
        public static final int phone_text=0x7f0200e2;
        public static final int phonebook=0x7f0200e3;
        public static final int pin=0x7f0200e4;
        public static final int popmenu=0x7f0200e5;
        public static final int popmenu_drawable=0x7f0200e6;
        public static final int prodialog_eight=0x7f0200e7;
        public static final int prodialog_five=0x7f0200e8;
        public static final int prodialog_four=0x7f0200e9;
        public static final int prodialog_one=0x7f0200ea;
        public static final int prodialog_seven=0x7f0200eb;
        public static final int prodialog_six=0x7f0200ec;
        public static final int prodialog_three=0x7f0200ed;
        public static final int prodialog_two=0x7f0200ee;
        public static final int progressbar=0x7f0200ef;
        public static final int promotion_default=0x7f0200f0;
        public static final int pull_searchtext=0x7f0200f1;
        public static final int pull_serrchbtn=0x7f0200f2;
        public static final int pull_serrchbtn1=0x7f0200f3;
        public static final int pull_to_refresh_header_background=0x7f0200f4;
        public static final int qq=0x7f0200f5;
        public static final int qq_btn=0x7f0200f6;
        public static final int qq_login=0x7f0200f7;
        public static final int quan=0x7f0200f8;
        public static final int quan11=0x7f0200f9;
        public static final int queuebg=0x7f0200fa;
        public static final int record_default_headview=0x7f0200fb;
        public static final int refresh_arrow_down=0x7f0200fc;
        public static final int renren=0x7f0200fd;
        public static final int repeat_lineleft=0x7f0200fe;
        public static final int repeat_lineright=0x7f0200ff;
        public static final int safe_mode_background=0x7f020142;
        public static final int screen_background_book=0x7f02013c;
        public static final int screen_background_dark=0x7f02013e;
        public static final int screen_background_light=0x7f02013d;
        public static final int search_bar_default_color=0x7f020141;
        public static final int search_bottom=0x7f020100;
        public static final int search_button=0x7f020101;
        public static final int search_button_bg=0x7f020102;
        public static final int search_button_style=0x7f020103;
        public static final int search_text=0x7f020104;
        public static final int selected_city=0x7f020105;
        public static final int selected_day_background=0x7f020143;
        public static final int settings2=0x7f020106;
        public static final int shadow_myvip=0x7f020107;
        public static final int shadowmyvip=0x7f020108;
        public static final int shape=0x7f020109;
        public static final int shape1=0x7f02010a;
        public static final int shape_blackline=0x7f02010b;
        public static final int shape_changerect=0x7f02010c;
        public static final int shape_dottedline=0x7f02010d;
        public static final int shape_dottedrect=0x7f02010e;
        public static final int shape_favoriter_pay_image=0x7f02010f;
        public static final int share_tb_back=0x7f020110;
        public static final int share_via_barcode=0x7f020111;
        public static final int share_vp_back=0x7f020112;
        public static final int shopper_icon=0x7f020113;
        public static final int sina=0x7f020114;
        public static final int sina_login=0x7f020115;
        public static final int splash_login=0x7f020116;
        public static final int splash_login_btn=0x7f020117;
        public static final int splash_logo=0x7f020118;
        public static final int splash_niming_btn=0x7f020119;
        public static final int splash_register_btn=0x7f02011a;
        public static final int ssdk_auth_title_back=0x7f02011b;
        public static final int ssdk_back_arr=0x7f02011c;
        public static final int ssdk_logo=0x7f02011d;
        public static final int ssdk_title_div=0x7f02011e;
        public static final int start1=0x7f02011f;
        public static final int start2=0x7f020120;
        public static final int start3=0x7f020121;
        public static final int start4=0x7f020122;
        public static final int static_textlong=0x7f020123;
        public static final int status_bar_closed_default_background=0x7f02013f;
        public static final int status_bar_opened_default_background=0x7f020140;
        public static final int status_color=0x7f020138;
        public static final int supply_binding_btn_bg=0x7f020124;
        public static final int syncvip=0x7f020125;
        public static final int tab_bg=0x7f020126;
        public static final int tab_bg2=0x7f020127;
        public static final int tabselector=0x7f020128;
        public static final int tel=0x7f020129;
        public static final int text_color_selector=0x7f02012a;
        public static final int textcolotstyle=0x7f02012b;
        public static final int title_back=0x7f02012c;
        public static final int title_shadow=0x7f02012d;
        public static final int transparent=0x7f020147;
        public static final int transparent_background=0x7f020149;
        public static final int tweet_color=0x7f02013a;
        public static final int tweet_meta_color=0x7f02013b;
        public static final int tweet_user_color=0x7f020139;
        public static final int userinfo=0x7f02012e;
        public static final int userphone=0x7f02012f;
        public static final int vip_record=0x7f020130;
        public static final int visitortab=0x7f020131;
        public static final int weibo_btn=0x7f020132;
        public static final int weixin_btn=0x7f020133;
        public static final int wheel_bg=0x7f020134;
        public static final int wheel_val=0x7f020135;
        public static final int white_point=0x7f020136;
        public static final int widget_edit_block_bg_normal=0x7f020148;
    }

    public static final class id {
        public static final int Gallery01=0x7f0800f6;
        public static final int LinearLayout01=0x7f0800ce;
        public static final int LinearLayout02=0x7f080043;
        public static final int LinearLayout03=0x7f08004c;
        public static final int ListView01=0x7f08003e;
        public static final int MyLetterListView01=0x7f080164;
        public static final int ScrollLayout=0x7f0800f1;
        public static final int ScrollView=0x7f0801ee;
        public static final int abooutus_tel=0x7f080014;
        public static final int abooutus_url=0x7f080015;
        public static final int abooutus_wb=0x7f080016;
        public static final int about_vesion=0x7f080017;
        public static final int account_binding_mail_button=0x7f080019;
        public static final int account_binding_mail_button_finally=0x7f08001c;
        public static final int account_binding_mail_confirm_text=0x7f08001b;
        public static final int account_binding_mail_text=0x7f080018;
        public static final int account_binding_mobile_button=0x7f08001e;
        public static final int account_binding_mobile_text=0x7f08001d;
        public static final int account_binding_phone_button_finally=0x7f080021;
        public static final int account_binding_phone_confirm_text=0x7f080020;
        public static final int add_button0=0x7f080026;
        public static final int add_button1=0x7f080027;
        public static final int add_classify=0x7f08020d;
        public static final int add_img=0x7f080022;
        public static final int add_name=0x7f080023;
        public static final int add_vip_face_tip=0x7f0801e7;
        public static final int address_location=0x7f080025;
        public static final int address_manor_avatar=0x7f080230;
        public static final int address_manor_name=0x7f080231;
        public static final int address_name=0x7f080024;
        public static final int adv_layout=0x7f080143;
        public static final int alipay_btn=0x7f080039;
        public static final int alpha=0x7f0800c0;
        public static final int amount=0x7f080036;
        public static final int app_button=0x7f08019f;
        public static final int apply_buttion=0x7f0801ec;
        public static final int apply_button=0x7f080050;
        public static final int apply_text=0x7f080051;
        public static final int applybtn=0x7f080167;
        public static final int ar_bottomdoor=0x7f08007c;
        public static final int ar_bottomdoorshape=0x7f08007e;
        public static final int ar_buybtn=0x7f08005d;
        public static final int ar_emptyView_gift=0x7f080069;
        public static final int ar_emptyView_shop=0x7f080061;
        public static final int ar_friendbg=0x7f080063;
        public static final int ar_friendname=0x7f080064;
        public static final int ar_friendpic=0x7f080062;
        public static final int ar_gift_content=0x7f08005c;
        public static final int ar_gift_img=0x7f08005e;
        public static final int ar_gift_shop=0x7f080060;
        public static final int ar_giftbmp=0x7f080056;
        public static final int ar_giftdetail=0x7f080066;
        public static final int ar_giftname=0x7f080057;
        public static final int ar_giftshop=0x7f080078;
        public static final int ar_homebottom=0x7f080079;
        public static final int ar_myfriendbtn=0x7f08007a;
        public static final int ar_photohash=0x7f080067;
        public static final int ar_receive_img=0x7f08006a;
        public static final int ar_received_gift=0x7f080068;
        public static final int ar_send_name=0x7f080059;
        public static final int ar_send_person=0x7f080058;
        public static final int ar_send_position=0x7f08005b;
        public static final int ar_send_time=0x7f08005a;
        public static final int ar_topdoor=0x7f08007b;
        public static final int ar_topdoorshape=0x7f08007d;
        public static final int ar_witspace=0x7f08007f;
        public static final int authorizationView=0x7f080082;
        public static final int auto_focus=0x7f080002;
        public static final int autocomplete_btn=0x7f0800a5;
        public static final int autocomplete_country=0x7f0800a6;
        public static final int back_button=0x7f0800ef;
        public static final int backtotop=0x7f080144;
        public static final int barcode_image_view=0x7f08008b;
        public static final int bindbtn=0x7f080168;
        public static final int bingding_button=0x7f08012c;
        public static final int blackline1=0x7f08013e;
        public static final int blackround1=0x7f080140;
        public static final int blackround2=0x7f08013f;
        public static final int blog_sync_gride=0x7f080083;
        public static final int fill=0x7f080001;
        public static final int stroke=0x7f080000;
        public static final int decode=0x7f080003;
        public static final int decode_failed=0x7f080004;
        public static final int decode_succeeded=0x7f080005;
        public static final int launch_product_query=0x7f080008;
        public static final int quit=0x7f080009;
        public static final int restart_preview=0x7f08000a;
        public static final int return_scan_result=0x7f08000b;
        public static final int search_book_contents_failed=0x7f08000c;
        public static final int search_book_contents_succeeded=0x7f08000d;
        public static final int main_radio=0x7f08000e;
        public static final int radio_button0=0x7f08000f;
        public static final int radio_button1=0x7f080010;
        public static final int radio_button2=0x7f080011;
        public static final int radio_button3=0x7f080012;
        public static final int radio_button4=0x7f080013;
        public static final int forget_pwd=0x7f080031;
        public static final int login_btn_login=0x7f08002f;
        public static final int login_btn_register=0x7f080030;
        public static final int login_sina_wb=0x7f080032;
        public static final int login_qq_wb=0x7f080033;
        public static final int pay_type=0x7f080034;
        public static final int phone=0x7f080038;
        public static final int phone_layout=0x7f080037;
        public static final int password_edit=0x7f08002e;
        public static final int password_view=0x7f08002d;
        public static final int username_edit=0x7f08002c;
        public static final int username_view=0x7f08002b;
        public static final int popup_layout=0x7f080029;
        public static final int popup_text=0x7f08002a;
        public static final int title=0x7f08003b;
        public static final int title1=0x7f08003a;
        public static final int scrollvew=0x7f08003c;
        public static final int discount_img=0x7f08003d;
        public static final int discount_deliver=0x7f08003f;
        public static final int discount_activation=0x7f080040;
        public static final int discount_feedback=0x7f080041;
        public static final int discount_card=0x7f080042;
        public static final int discount_card_name=0x7f080044;
        public static final int discount_card_time=0x7f080045;
        public static final int discount_endtime=0x7f080046;
        public static final int discount_name=0x7f080047;
        public static final int discount_detail=0x7f080048;
        public static final int discount_info=0x7f080049;
        public static final int discount_price=0x7f08004a;
        public static final int discount_usetime=0x7f08004b;
        public static final int discount_add=0x7f08004d;
        public static final int layout_title=0x7f08004f;
        public static final int prise_info=0x7f08004e;
        public static final int dialogbtn=0x7f080055;
        public static final int hot_button=0x7f080054;
        public static final int input_button=0x7f080052;
        public static final int input_text=0x7f080053;
        public static final int pull_to_refresh_header=0x7f08006b;
        public static final int pull_to_load_progress=0x7f08006c;
        public static final int pull_to_load_image=0x7f08006d;
        public static final int pull_to_load_text=0x7f08006e;
        public static final int pull_to_refresh_progress=0x7f08006f;
        public static final int pull_to_refresh_image=0x7f080070;
        public static final int pull_to_refresh_text=0x7f080071;
        public static final int pull_to_refresh_updated_at=0x7f080072;
        public static final int customizetitle=0x7f080073;
        public static final int edittext=0x7f080074;
        public static final int surfaceView=0x7f080076;
        public static final int viewfinder_view=0x7f080077;
        public static final int gridlist=0x7f080081;
        public static final int titletxt=0x7f080080;
        public static final int gridemedal=0x7f080119;
        public static final int blog_sync_image=0x7f080084;
        public static final int blog_sync_label=0x7f080085;
        public static final int blog_sync_value=0x7f080086;
        public static final int bookmark_title=0x7f080087;
        public static final int bookmark_url=0x7f080088;
        public static final int clipboard_button=0x7f0801a2;
        public static final int contact_button=0x7f0801a1;
        public static final int bookmark_button=0x7f0801a0;
        public static final int preview_view=0x7f080089;
        public static final int time_text_view_label=0x7f080090;
        public static final int time_text_view=0x7f080091;
        public static final int type_text_view_label=0x7f08008e;
        public static final int type_text_view=0x7f08008f;
        public static final int format_text_view_label=0x7f08008c;
        public static final int format_text_view=0x7f08008d;
        public static final int meta_text_view_label=0x7f080092;
        public static final int meta_text_view=0x7f080093;
        public static final int contents_text_view=0x7f080094;
        public static final int result_view=0x7f08008a;
        public static final int result_button_view=0x7f080095;
        public static final int shopper_button=0x7f080096;
        public static final int status_view=0x7f080097;
        public static final int user_setting_old_pass=0x7f080098;
        public static final int user_setting_new_pass=0x7f080099;
        public static final int user_setting_cfm_pass=0x7f08009a;
        public static final int user_setting_button=0x7f08009b;
        public static final int user_setting_lable=0x7f0801c6;
        public static final int user_setting_description=0x7f0801c7;
        public static final int user_setting_gride1=0x7f0801c8;
        public static final int user_setting_gride2=0x7f0801c9;
        public static final int user_setting_gride3=0x7f0801ca;
        public static final int category=0x7f0800bc;
        public static final int state=0x7f0800bd;
        public static final int more=0x7f0800bf;
        public static final int name=0x7f0800c1;
        public static final int number=0x7f0800c2;
        public static final int cuid=0x7f0800c3;
        public static final int dialogedit=0x7f0800c4;
        public static final int feed_back=0x7f0800c6;
        public static final int image_view=0x7f0800af;
        public static final int loadingImageView=0x7f0800b0;
        public static final int id_tv_loadingmsg=0x7f0800b1;
        public static final int dialog_icon=0x7f0800b2;
        public static final int dialog_prompte=0x7f0800b3;
        public static final int dialog_title=0x7f0800b4;
        public static final int dialog_content=0x7f0800b5;
        public static final int dialog_message=0x7f0800b6;
        public static final int dialog_bottom=0x7f0800b7;
        public static final int dialog_but1=0x7f0800b8;
        public static final int dialog_but2=0x7f0800b9;
        public static final int dialog_but3=0x7f0800ba;
        public static final int country_name=0x7f0800ae;
        public static final int common_dialog_lable=0x7f0800a9;
        public static final int common_dialog_value=0x7f0800aa;
        public static final int common_list_lable=0x7f0800ab;
        public static final int common_list_spinner=0x7f0800ac;
        public static final int category_search=0x7f0800a3;
        public static final int myvip_category_search=0x7f0800a4;
        public static final int titlelayout=0x7f0800a2;
        public static final int classify_name=0x7f08020a;
        public static final int cross_classify=0x7f08020b;
        public static final int mainpage_gride=0x7f0800a8;
        public static final int search_bottom=0x7f0800a7;
        public static final int itemtext=0x7f0800a0;
        public static final int item_img=0x7f0800a1;
        public static final int layouttxt=0x7f08012d;
        public static final int promotiondot=0x7f08016b;
        public static final int promotionshowrelation=0x7f08016c;
        public static final int pop_layout=0x7f080165;
        public static final int promotion_show_layout=0x7f08016a;
        public static final int image_logo=0x7f08019e;
        public static final int promotion_show_name=0x7f080174;
        public static final int promotion_show_relativelayout=0x7f08016d;
        public static final int popmenu_progressBar=0x7f080169;
        public static final int queue_btn=0x7f080189;
        public static final int promotion_shows=0x7f080172;
        public static final int promotion_show_dsec=0x7f080175;
        public static final int promotion_show_image=0x7f080173;
        public static final int promotion_show_image_pre=0x7f08016f;
        public static final int promotion_shows_pre=0x7f08016e;
        public static final int promotion_show_dsec_pre=0x7f080171;
        public static final int promotion_show_name_pre=0x7f080170;
        public static final int sigistLinear=0x7f080190;
        public static final int signupText=0x7f080191;
        public static final int query_button=0x7f08019a;
        public static final int queue_layout=0x7f080182;
        public static final int timequeue=0x7f080181;
        public static final int datenow=0x7f080183;
        public static final int queue_num=0x7f080184;
        public static final int indicator=0x7f08018a;
        public static final int queuestatictext=0x7f080186;
        public static final int queuetext=0x7f080188;
        public static final int notqueue_layout=0x7f080187;
        public static final int img_state=0x7f080123;
        public static final int progress=0x7f08018b;
        public static final int merchant_category_btn=0x7f08017b;
        public static final int promotion_show=0x7f080131;
        public static final int supply_state=0x7f080124;
        public static final int merchant_dis=0x7f080125;
        public static final int ispay_button=0x7f08012b;
        public static final int ismulti=0x7f080127;
        public static final int merchant_itembtn=0x7f080126;
        public static final int mer_address=0x7f08011b;
        public static final int mer_name=0x7f08011a;
        public static final int mer_tel=0x7f08011c;
        public static final int mer_distance=0x7f08011d;
        public static final int merchant_prize=0x7f080120;
        public static final int user_name=0x7f08011f;
        public static final int mer_servicedetail=0x7f080121;
        public static final int mer_location=0x7f080122;
        public static final int metalround1=0x7f080141;
        public static final int metalround2=0x7f080142;
        public static final int layoutdis=0x7f08013a;
        public static final int shadowlayout=0x7f08013c;
        public static final int txtdis=0x7f08013b;
        public static final int deleteimg=0x7f080139;
        public static final int msn_name=0x7f080136;
        public static final int msn_pass=0x7f080137;
        public static final int msn_btn_login=0x7f080138;
        public static final int vip_address=0x7f080135;
        public static final int mail_name=0x7f080111;
        public static final int mail_pass=0x7f080112;
        public static final int mail_btn_login=0x7f080113;
        public static final int mainpage_userName=0x7f080115;
        public static final int mainpage_image=0x7f080114;
        public static final int mainpage_medal=0x7f080116;
        public static final int mainpage_manor=0x7f080117;
        public static final int mainpage_level=0x7f080118;
        public static final int scrollView1=0x7f080211;
        public static final int user_create=0x7f080235;
        public static final int user_notice=0x7f080234;
        public static final int user_ext_provider_desc=0x7f0801be;
        public static final int user_ext_provider_gride=0x7f0801bf;
        public static final int title_text=0x7f0801ae;
        public static final int title_button=0x7f0801ad;
        public static final int img_cut=0x7f080210;
        public static final int splashlogin=0x7f0801a5;
        public static final int splashregist=0x7f0801a6;
        public static final int splashniming=0x7f0801a7;
        public static final int btn_next=0x7f08020f;
        public static final int user_search_img=0x7f0801c3;
        public static final int search_account=0x7f0801c1;
        public static final int search_account_btn=0x7f0801c2;
        public static final int user_search_account=0x7f0801c4;
        public static final int user_search_condition=0x7f0801c5;
        public static final int tvname=0x7f08022d;
        public static final int txtdisright=0x7f080223;
        public static final int list=0x7f08022f;
        public static final int editbtn=0x7f080225;
        public static final int txtdisleft=0x7f080224;
        public static final int user_usercheckins_address=0x7f0801ce;
        public static final int user_usercheckins_notice=0x7f0801cf;
        public static final int user_usercheckins_create=0x7f0801d0;
        public static final int userchat_title=0x7f0801d9;
        public static final int user_chat_info=0x7f0801da;
        public static final int user_chat_input=0x7f0801db;
        public static final int user_chat_send=0x7f0801dc;
        public static final int user_chat_name=0x7f0801dd;
        public static final int user_chat_msg=0x7f0801de;
        public static final int user_chat_sending=0x7f0801df;
        public static final int userinfo_gride=0x7f0801d2;
        public static final int userinfo_lable=0x7f0801d3;
        public static final int userinfo_value=0x7f0801d4;
        public static final int user_roster_avatar=0x7f0801d5;
        public static final int user_roster_name=0x7f0801d6;
        public static final int user_roster_nikename=0x7f0801d7;
        public static final int user_roster_deletebtn=0x7f0801d8;
        public static final int vip_add_stime=0x7f0801bb;
        public static final int vip_add_etime=0x7f0801bc;
        public static final int vip_add_description=0x7f0801bd;
        public static final int tab_phone=0x7f0801a9;
        public static final int tab_user=0x7f0801aa;
        public static final int tvItemName=0x7f0801a8;
        public static final int login_list=0x7f0801a4;
        public static final int login_progress=0x7f0801a3;
        public static final int v_moreinfo_class_button=0x7f0801b5;
        public static final int header_layout=0x7f0801af;
        public static final int page_number_view=0x7f08019c;
        public static final int snippet_view=0x7f08019d;
        public static final int image_layout=0x7f0800d4;
        public static final int result_list_view=0x7f08019b;
        public static final int search_text=0x7f080145;
        public static final int search_btn=0x7f080146;
        public static final int now_time=0x7f0801ac;
        public static final int partake_title=0x7f080148;
        public static final int partake_sina=0x7f08014a;
        public static final int partake_weixin=0x7f080149;
        public static final int partake_msm=0x7f08014c;
        public static final int partake_tx=0x7f08014b;
        public static final int paywebview=0x7f08014d;
        public static final int progessbar=0x7f08014e;
        public static final int networkStatus=0x7f080147;
        public static final int textView1=0x7f080197;
        public static final int passwordText=0x7f080194;
        public static final int password=0x7f080195;
        public static final int username=0x7f080193;
        public static final int registerlogo=0x7f080192;
        public static final int login=0x7f0800fd;
        public static final int register_button0=0x7f08018e;
        public static final int register_button1=0x7f08018f;
        public static final int refresh_hint=0x7f08018c;
        public static final int refresh_time=0x7f08018d;
        public static final int usernameText=0x7f080152;
        public static final int phone_register_edit_text=0x7f08014f;
        public static final int phone_register_error=0x7f080151;
        public static final int phone_register_btn_next=0x7f080150;
        public static final int phone_register_end_password=0x7f080153;
        public static final int phone_register_end_error=0x7f080156;
        public static final int phone_register_end_submit=0x7f080155;
        public static final int phone_register_verification_text=0x7f080157;
        public static final int phone_register_verification_submit=0x7f080159;
        public static final int phone_register_verification_editText=0x7f080158;
        public static final int phone_register_verification_error=0x7f08015a;
        public static final int password_confirm=0x7f080154;
        public static final int textloading=0x7f080198;
        public static final int button1=0x7f0800db;
        public static final int info_layout=0x7f080221;
        public static final int module_layout=0x7f080220;
        public static final int info_wv=0x7f080236;
        public static final int googlemapweb=0x7f080238;
        public static final int image=0x7f080237;
        public static final int txtResult=0x7f08023c;
        public static final int fav_isprize=0x7f0800d6;
        public static final int favorites_header_delete=0x7f0800d9;
        public static final int img=0x7f0800d5;
        public static final int endtime=0x7f0800d2;
        public static final int encode_view=0x7f0800d3;
        public static final int info=0x7f0800d1;
        public static final int telephone=0x7f0800cd;
        public static final int tel_layout=0x7f0800cc;
        public static final int coupons_detail=0x7f0800cb;
        public static final int dis_title=0x7f0800cf;
        public static final int discountimg=0x7f0800d0;
        public static final int img_shape=0x7f0800df;
        public static final int submit_b=0x7f0800de;
        public static final int feedback_t=0x7f0800dd;
        public static final int method_phone_button=0x7f0800dc;
        public static final int done_button=0x7f0800f0;
        public static final int dis_msg=0x7f0800da;
        public static final int qqimg=0x7f0800fc;
        public static final int sinaimg=0x7f0800fe;
        public static final int loginshape=0x7f0800fb;
        public static final int logintext=0x7f0800fa;
        public static final int titlerelative=0x7f0800f9;
        public static final int more_address_p=0x7f0800f7;
        public static final int more_address=0x7f0800f8;
        public static final int food_gallery_title=0x7f0800f5;
        public static final int merchant_vip_adv=0x7f0800f2;
        public static final int top_my_vip=0x7f0800f4;
        public static final int top_edit=0x7f0801cb;
        public static final int top_more=0x7f0800ed;
        public static final int top_delete=0x7f0800eb;
        public static final int top_scancode=0x7f0800e9;
        public static final int top_arentre=0x7f0800e8;
        public static final int top_login=0x7f0800ea;
        public static final int top_add_vip=0x7f0800e7;
        public static final int top_vip_synchro=0x7f0800ec;
        public static final int top_bottom=0x7f08010d;
        public static final int magezine_img=0x7f08010e;
        public static final int magezine_name=0x7f08010f;
        public static final int magezine_time=0x7f080110;
        public static final int btn_left=0x7f080102;
        public static final int btn_right=0x7f080103;
        public static final int btn_top=0x7f080108;
        public static final int btn_bottom=0x7f080109;
        public static final int linear_left=0x7f080101;
        public static final int scroll_left=0x7f080100;
        public static final int linear_right=0x7f080105;
        public static final int scroll_right=0x7f080104;
        public static final int linear_top=0x7f080107;
        public static final int scroll_top=0x7f080106;
        public static final int linear_bottom=0x7f08010b;
        public static final int scroll_bottom=0x7f08010a;
        public static final int btn_mix=0x7f080239;
        public static final int book_list_add=0x7f080161;
        public static final int book_list_del=0x7f08015f;
        public static final int book_list_info=0x7f08015d;
        public static final int book_list_name=0x7f08015b;
        public static final int book_list_phone=0x7f08015c;
        public static final int book_list_submit=0x7f08015e;
        public static final int book_list_sum=0x7f080160;
        public static final int btn_cancel=0x7f0801e8;
        public static final int btn_checkin=0x7f080232;
        public static final int btn_from_camera=0x7f0801e9;
        public static final int btn_from_pics=0x7f0801ea;
        public static final int btn_register=0x7f080196;
        public static final int btnbuy=0x7f080075;
        public static final int buybtn=0x7f080166;
        public static final int checkin_notice=0x7f08009c;
        public static final int choice_photo=0x7f0800bb;
        public static final int city_text=0x7f08009f;
        public static final int code=0x7f080228;
        public static final int communitelayout=0x7f08021a;
        public static final int confirmbar=0x7f08001a;
        public static final int constellation=0x7f0800be;
        public static final int content_list=0x7f080028;
        public static final int country=0x7f08009d;
        public static final int coupons_endtime=0x7f0800c9;
        public static final int coupons_img=0x7f0800c7;
        public static final int coupons_name=0x7f0800c8;
        public static final int coupons_usetime=0x7f0800ca;
        public static final int del_classify=0x7f08020c;
        public static final int delivelayout=0x7f080216;
        public static final int dialog=0x7f08022c;
        public static final int empty=0x7f080163;
        public static final int encode_failed=0x7f080006;
        public static final int encode_succeeded=0x7f080007;
        public static final int etname=0x7f08022e;
        public static final int face_image_conf=0x7f0801eb;
        public static final int flag=0x7f0800ad;
        public static final int friend_shared_record=0x7f0800e3;
        public static final int friend_shared_record_title=0x7f0800e2;
        public static final int gallery=0x7f0801e0;
        public static final int has_return_title_text=0x7f080226;
        public static final int head_arrowImageView=0x7f080177;
        public static final int head_contentLayout=0x7f080176;
        public static final int head_lastUpdatedTextView=0x7f08017a;
        public static final int head_progressBar=0x7f080178;
        public static final int head_tipsTextView=0x7f080179;
        public static final int help_contents=0x7f0800ee;
        public static final int img_favorites=0x7f0800d8;
        public static final int img_isprize=0x7f0800d7;
        public static final int list_view=0x7f080162;
        public static final int loadingtext=0x7f08010c;
        public static final int main_pull_refresh_view=0x7f08005f;
        public static final int mainpage_userinfo_view=0x7f0801d1;
        public static final int merchant_module_layout=0x7f08012f;
        public static final int merchant_search_btn=0x7f08017d;
        public static final int merchant_search_text=0x7f08017c;
        public static final int phone_confirmbar=0x7f08001f;
        public static final int pulldown_footer_loading=0x7f080180;
        public static final int pulldown_footer_text=0x7f08017f;
        public static final int pulldownview=0x7f080065;
        public static final int query_text_view=0x7f080199;
        public static final int recommend_discount=0x7f0800e0;
        public static final int recommend_username=0x7f0800e1;
        public static final int recommendlayout=0x7f080214;
        public static final int record_head_view=0x7f0800e4;
        public static final int record_shared_time=0x7f0800e6;
        public static final int record_user_name=0x7f0800e5;
        public static final int refashlayout=0x7f080218;
        public static final int refreshlayout=0x7f080212;
        public static final int relative=0x7f0801c0;
        public static final int relativerefresh=0x7f08017e;
        public static final int share=0x7f0800c5;
        public static final int top_shout=0x7f0801cc;
        public static final int user_avatar=0x7f080233;
        public static final int user_delive=0x7f080217;
        public static final int user_face_drawable=0x7f08023e;
        public static final int user_faceback_drawable=0x7f08023d;
        public static final int user_recommend=0x7f080215;
        public static final int user_refresh=0x7f080213;
        public static final int user_usercheckins_avatar=0x7f0801cd;
        public static final int user_vip_communite=0x7f08021b;
        public static final int user_vip_edit=0x7f08021c;
        public static final int viewflow=0x7f0801b1;
        public static final int viewflowindic=0x7f0801b0;
        public static final int vip_afresh=0x7f080219;
        public static final int vip_alipay=0x7f08021d;
        public static final int vip_apply_address=0x7f0801f8;
        public static final int vip_apply_address_none=0x7f0801f7;
        public static final int vip_apply_age=0x7f080202;
        public static final int vip_apply_age_none=0x7f080201;
        public static final int vip_apply_buttion=0x7f0801ed;
        public static final int vip_apply_email=0x7f0801fa;
    	public static final int vip_refresh=0x7f080128;
        public static final int vip_share=0x7f080129;
        public static final int vip_button=0x7f08012a;
        public static final int vip_image=0x7f0801ab;
        
        public static final int vip_name = 0x7f0800f3;
        public static final int vip_info_layout=0x7f080130;
        public static final int vip_mname=0x7f080132;
        public static final int vip_vname=0x7f08012e;
        public static final int vip_tel=0x7f080133;
        public static final int win_prize=0x7f08009e;
        public static final int vip_useinfo=0x7f080134;
        public static final int vip_text=0x7f08013d;
        public static final int win_time=0x7f08011e;
        public static final int vip_realname=0x7f0801b4;
        public static final int vip_save_btn=0x7f0801b3;
        public static final int vip_more_details_btn=0x7f0801b2;
        public static final int vip_vnumber=0x7f0801b6;
        public static final int vip_phone=0x7f0801b7;
        public static final int vip_integral=0x7f0801b8;
        public static final int vip_balance=0x7f0801b9;
        public static final int vip_usenum=0x7f0801ba;
        public static final int vip_starttime=0x7f0801e3;
        public static final int vip_balancer=0x7f0801e5;
        public static final int vip_integralr=0x7f0801e6;
        public static final int vip_num=0x7f0801e1;
        public static final int vip_usernum=0x7f0801e2;
        public static final int vip_endtime=0x7f0801e4;
        
        public static final int vip_gallery=0x7f0800ff;
        public static final int zoomview=0x7f08023a;
        public static final int vip_image_latout=0x7f08021e;
        public static final int vip_number=0x7f08021f;
        public static final int zoomCtrl=0x7f08023b;
        
        public static final int vip_apply_name_none=0x7f0801ef;
        public static final int vip_apply_name=0x7f0801f0;
        public static final int vip_apply_mobile_none=0x7f0801f1;
        public static final int vip_apply_mobile=0x7f0801f2;
        public static final int vip_apply_identitiy_none=0x7f0801f5;
        public static final int vip_apply_identitiy=0x7f0801f6;
        public static final int vip_apply_phone_none=0x7f0801f3;
        public static final int vip_apply_phone=0x7f0801f4;
        public static final int vip_apply_email_none=0x7f0801f9;
        public static final int vip_apply_user_birth=0x7f0801fb;
        public static final int vip_apply_user_birthday=0x7f0801fc;
        public static final int vip_apply_postcode_none=0x7f0801fd;
        public static final int vip_apply_postcode=0x7f0801fe;
        public static final int vip_apply_profession_none=0x7f0801ff;
        public static final int vip_apply_profession=0x7f080200;
        public static final int vip_apply_sex_none=0x7f080204;
        public static final int vip_apply_sex_RadioGroup=0x7f080205;
        public static final int vip_apply_sex_linearLayout=0x7f080203;
        public static final int vip_apply_sex_man=0x7f080206;
        public static final int vip_apply_sex_girl=0x7f080207;
        public static final int vip_apply_marchant_require=0x7f080209;
        public static final int vip_apply_marchant_require_provice=0x7f080208;
        
        public static final int vipbandingCaptchaTextView = 0x7f080229;
        public static final int vipbandingCaptchaEditView = 0x7f08022a;
        public static final int vipbandingButtion = 0x7f08022b;
        public static final int vipbandingcardTextView = 0x7f080035;
        public static final int vipbandingcardEditView = 0x7f080227;
        
        public static final int wait_txt = 0x7f080185;

        //vip 分类
        public static final int vip_classify_list=0x7f08020e;
        public static final int vip_friend_list=0x7f080222;
    }

    public static final class layout {
            public static final int about_us=0x7f030000;
            public static final int account_binding=0x7f030001;
            public static final int add_new_friends_list_item=0x7f030002;
            public static final int address=0x7f030003;
            public static final int alert_dialog_menu_layout=0x7f030004;
            public static final int alert_dialog_menu_list_layout=0x7f030005;
            public static final int alert_dialog_menu_list_layout_cancel=0x7f030006;
            public static final int alert_dialog_menu_list_layout_special=0x7f030007;
            public static final int alert_dialog_menu_list_layout_title=0x7f030008;
            public static final int alert_dialog_text_entry=0x7f030009;
            public static final int alipay=0x7f03000a;
            public static final int alldiscountinfo=0x7f03000b;
            public static final int apply_vip=0x7f03000c;
            public static final int ar_dialogbtn=0x7f03000d;
            public static final int ar_gift_detail=0x7f03000e;
            public static final int ar_gift_item=0x7f03000f;
            public static final int ar_gift_shop=0x7f030010;
            public static final int ar_giftsendfriend=0x7f030011;
            public static final int ar_giftshop=0x7f030012;
            public static final int ar_giftshowdetail=0x7f030013;
            public static final int ar_headfriend=0x7f030014;
            public static final int ar_maintabs=0x7f030015;
            public static final int ar_myfriend=0x7f030016;
            public static final int ar_myfrienditem=0x7f030017;
            public static final int ar_mygifts=0x7f030018;
            public static final int ar_mygifts_item=0x7f030019;
            public static final int ar_refresh_footer=0x7f03001a;
            public static final int ar_refresh_header=0x7f03001b;
            public static final int arcustomize=0x7f03001c;
            public static final int arhome=0x7f03001d;
            public static final int arroomlayout=0x7f03001e;
            public static final int authorization_ui=0x7f03001f;
            public static final int blog_sync=0x7f030020;
            public static final int blog_sync_grid_item=0x7f030021;
            public static final int bookmark_picker_list_item=0x7f030022;
            public static final int captuer=0x7f030023;
            public static final int capture=0x7f030024;
            public static final int change_pwd=0x7f030025;
            public static final int checkindialog=0x7f030026;
            public static final int cities_layout=0x7f030027;
            public static final int city_list_item=0x7f030028;
            public static final int city_select_item=0x7f030029;
            public static final int citygridview=0x7f03002a;
            public static final int common_dialog=0x7f03002b;
            public static final int common_list_dialog=0x7f03002c;
            public static final int common_password_dialog=0x7f03002d;
            public static final int country_layout=0x7f03002e;
            public static final int cover_item=0x7f03002f;
            public static final int customprogressdialog=0x7f030030;
            public static final int default_title=0x7f030031;
            public static final int dialog_common=0x7f030032;
            public static final int dialog_list=0x7f030033;  
            public static final int dialog_list_common=0x7f030034;
            public static final int dialog_list_has_but=0x7f030035;
            public static final int dialog_list_has_more=0x7f030036;
            public static final int dialog_list_item=0x7f030037;
            public static final int dialogedit=0x7f030038;
            public static final int discount_detail=0x7f030039;
            public static final  int discountinfo_header=0x7f03003a;
            public static final int discountlist=0x7f03003b;
            public static final int encode=0x7f03003c;
            public static final int favorites_pay_discount=0x7f03003d;
            public static final int favorites_top_heaher=0x7f03003e;
            public static final int feed_back=0x7f03003f;
            public static final int friend_recommend=0x7f030040;
            public static final int friend_record_top_header=0x7f030041;
            public static final int friend_shared_record=0x7f030042;
            public static final int friend_shared_record_layout=0x7f030043;
            public static final int gridview=0x7f030044;
            public static final int header=0x7f030045;
            public static final int header_city=0x7f030046;
            public static final int header_vips=0x7f030047;
            public static final int help=0x7f030048;
            public static final int help_view=0x7f030049;
            public static final int hot_merchant_vip=0x7f03004a;
            public static final int layout_gallery=0x7f03004b;
            public static final int loading=0x7f03004c;
            public static final int loading_vip=0x7f03004d;
            public static final int login_select=0x7f03004e;
            public static final int loginpage=0x7f03004f;
            public static final int magazine_datailview=0x7f030050;
            public static final int magazine_datailview_1=0x7f030051;
            public static final int magezinelist=0x7f030052;
            public static final int mail_login=0x7f030053;
            public static final int mainpage_userinfo=0x7f030054;
            public static final int mainvip=0x7f030055;
            public static final int medalpage=0x7f030056;
            public static final int merchant_herder=0x7f030057;
            public static final int merchant_outlet=0x7f030058;
            public static final int merchant_prize=0x7f030059;
            public static final int merchant_union=0x7f03005a;
            public static final int merchant_vip=0x7f03005b;
            public static final int merchant_vip_gallery=0x7f03005c;
            public static final int merchantvip_imageinfo=0x7f03005d;
            public static final int msn_login=0x7f03005e;
            public static final int myvip_del=0x7f03005f;
            public static final int myvip_loading=0x7f030060;
            public static final int myvip_mainpage=0x7f030061;
            public static final int myvip_pull_to_refresh_head=0x7f030062;
            public static final int myvipsearch_layout=0x7f030063;
            public static final int network=0x7f030064;
            public static final int overlay=0x7f030065;
            public static final int partake=0x7f030066;
            public static final int paywebview=0x7f030067;
            public static final int phone__register=0x7f030068;
            public static final int phone__register_end=0x7f030069;
            public static final int phone__register_verification=0x7f03006a;
            public static final int phonebook__item=0x7f03006b;
            public static final int phonebook_list_item=0x7f03006c;
            public static final int phonebook_loading=0x7f03006d;
            public static final int phonebookmain=0x7f03006e;
            public static final int popmenu=0x7f03006f;
            public static final int promotion_show=0x7f030070;
            public static final int provider=0x7f030071;
            public static final int pull_down_head=0x7f030072;
            public static final int pull_to_refresh=0x7f030073;
            public static final int pull_to_refresh_header=0x7f030074;
            public static final int pull_to_refresh_list=0x7f030075;
            public static final int pull_to_refresh_nosearch=0x7f030076;
            public static final int pulldown_footer=0x7f030077;
            public static final int queue=0x7f030078;
            public static final int refresh_top_item=0x7f030079;
            public static final int register_tab=0x7f03007a;
            public static final int register_top=0x7f03007b;
            public static final int registerpage=0x7f03007c;
            public static final int result=0x7f03007d;
            public static final int saveing=0x7f03007e;
            public static final int search_book_contents=0x7f03007f;
            public static final int search_book_contents_header=0x7f030080;
            public static final int search_book_contents_list_item=0x7f030081;
            public static final int searchradius=0x7f030082;
            public static final int setnearbyview=0x7f030083;
            public static final int splash_login=0x7f030087;
            public static final int setting_list=0x7f030084;
            public static final int share=0x7f030085;
            public static final int splash=0x7f030086;
            public static final int splash_view=0x7f030088;
            public static final int square_item_view=0x7f030089;
            public static final int tab_user=0x7f03008a;
            public static final int tempfile=0x7f03008b;
            public static final int thridvipdetaill=0x7f03008c;
            public static final int title=0x7f03008d;
            public static final int title_layout=0x7f03008e;
            public static final int top_heaher=0x7f03008f;
            public static final int union_header=0x7f030090;
            public static final int unlock=0x7f030091;
            public static final int user_add_vip=0x7f030092;
            public static final int user_add_vip_details=0x7f030093;
            public static final int user_ext_provider=0x7f030094;
            public static final int user_search=0x7f030095;
            public static final int user_search_result_item=0x7f030096;
            public static final int user_setting_grid_item=0x7f030097;
            public static final int user_settings=0x7f030098;
            public static final int user_tab=0x7f030099;
            public static final int usercheckinslist=0x7f03009a;
            public static final int userinfo=0x7f03009b;
            public static final int userinfo_grid_item=0x7f03009c;
            public static final int userroster=0x7f03009d;
            public static final int userroster_chat_info=0x7f03009e;
            public static final int userrosterchat=0x7f03009f;
            public static final int uservipdetail=0x7f0300a0;
            public static final int uservipinfo=0x7f0300a1;
            public static final int vip_add_face_conf=0x7f0300a3;
            public static final int vipbandingcardlayout=0x7f0300ab;
            public static final int vipcategory=0x7f0300ac;
            public static final int vipcategory_common=0x7f0300ad;
            public static final int vipcategory_dialog=0x7f0300ae;
            public static final int visitorinfo=0x7f0300af;
            public static final int vlist=0x7f0300b0;
            public static final int webalert=0x7f0300b1;
            public static final int webgooglemap=0x7f0300b2;
            public static final int whell_header=0x7f0300b3;
            public static final int zoom=0x7f0300b4;
            public static final int zxingmain=0x7f0300b5;
            
            public static final int vip_main_page = 0x7f0300a9;
            
            public static final int vip_gallery = 0x7f0300a8;
            
            public static final int vip_add_face = 0x7f0300a2;
            public static final int vip_apply = 0x7f0300a4;
            
            //vip 分类
            public static final int vip_classify_list=0x7f0300a5;
            public static final int vip_classify_manage=0x7f0300a6;
            public static final int vip_cut_img=0x7f0300a7;
            public static final int vip_title_has_return=0x7f0300aa;
    }

    public static final class string {
        public static final int accomplish=0x7f0b0045;
        public static final int add_bingding_vip=0x7f0b052f;
        public static final int add_merchant_vip=0x7f0b0529;
        public static final int address_checkin = 0x7f0b0191;
        public static final int address_checkin_default_info = 0x7f0b0193;
        public static final int all_discount = 0x7f0b00f6;
        public static final int all_v_card = 0x7f0b05b4;
        public static final int all_category = 0x7f0b0038;
        public static final int apply = 0x7f0b052a;
        public static final int applyAgain = 0x7f0b052b;
        public static final int applyed = 0x7f0b052c;
        public static final int apply_timeout = 0x7f0b053b;
        
        public static final int apply_fail = 0x7f0b053a;
        
        public static final int apply_secussfulReady = 0x7f0b0534;
        public static final int apply_secussful = 0x7f0b0533;
        
        public static final int all_vip = 0x7f0b0152;
		 
		 public static final int add_vipcategory = 0x7f0b0532;
		 
		
        public static final int ar_text=0x7f0b0573;

        public static final int address_null=0x7f0b0182;

        public static final int age_null=0x7f0b0186;

        
        public static final int Wing_pay=0x7f0b062c;

        public static final int alipay_error=0x7f0b0624;
        
        public static final int address_error=0x7f0b0565;

        public static final int anonymity = 0x7f0b0585;

		public static final int app_name_label = 0x7f0b0502;
		
        public static final int app_not_found_dlg_text = 0x7f0b04a4;
        public static final int app_not_found_dlg_title = 0x7f0b04a3;
        public static final int all_c_discount = 0x7f0b01be;
        public static final int app_cancel = 0x7f0b0603;
        public static final int app_ok = 0x7f0b0602;
        public static final int add_myvip=0x7f0b049d;

        public static final int abooutus = 0x7f0b0574;
        public static final int abooutus_info = 0x7f0b0575;
        public static final int abooutus_qq = 0x7f0b057f;
        public static final int abooutus_qq_l = 0x7f0b057e;
        public static final int abooutus_t = 0x7f0b0577;
        public static final int abooutus_t_l = 0x7f0b0576;
        public static final int abooutus_tel = 0x7f0b057b;
        public static final int abooutus_url = 0x7f0b0579;
        public static final int abooutus_v_l = 0x7f0b0578;
        public static final int abooutus_wb = 0x7f0b057d;
        public static final int abooutus_wb_l = 0x7f0b057c;
        public static final int about_settings = 0x7f0b044e;
        public static final int about_settings_summary = 0x7f0b044f;
        public static final int accelerometer_summary_off = 0x7f0b03d4;
        public static final int accelerometer_summary_on = 0x7f0b03d3;
        public static final int accelerometer_title = 0x7f0b03d2;
        public static final int accept = 0x7f0b01bb;
        public static final int accountLabel = 0x7f0b0102;
        public static final int accountLabel_text = 0x7f0b00fe;
        public static final int activity_picker_label = 0x7f0b0315;
        public static final int add_account_friend_alert_text = 0x7f0b011d;
        public static final int add_bingding_vip_2 = 0x7f0b052e;
        public static final int add_friend = 0x7f0b01ba;
        public static final int add_friend_error = 0x7f0b0619;
        public static final int add_friends = 0x7f0b0118;
        public static final int add_friends_content = 0x7f0b0117;
        public static final int add_hot_vip = 0x7f0b002a;
        public static final int add_my_vip = 0x7f0b0029;
        public static final int add_newuser = 0x7f0b00ca;
        public static final int add_ok = 0x7f0b01f3;
        public static final int add_vip = 0x7f0b0155;
        public static final int add_vip_face_tip = 0x7f0b01e3;
        public static final int address_manor = 0x7f0b018f;
        public static final int address_no_manor = 0x7f0b0190;
        public static final int airplane_mode = 0x7f0b031e;
        public static final int airplane_mode_summary = 0x7f0b031f;
        public static final int airplane_mode_turning_off = 0x7f0b0321;
        public static final int airplane_mode_turning_on = 0x7f0b0320;
        public static final int allow_mock_location = 0x7f0b04dd;
        public static final int allow_mock_location_summary = 0x7f0b04de;
        public static final int animations_summary_off = 0x7f0b03d1;
        public static final int animations_summary_on = 0x7f0b03d0;
        public static final int animations_title = 0x7f0b03cf;
        public static final int apn_apn = 0x7f0b0418;
        public static final int apn_edit = 0x7f0b0415;
        public static final int apn_http_port = 0x7f0b041b;
        public static final int apn_http_proxy = 0x7f0b0419;
        public static final int apn_mcc = 0x7f0b0423;
        public static final int apn_mms_port = 0x7f0b0422;
        public static final int apn_mms_proxy = 0x7f0b0421;
        public static final int apn_mmsc = 0x7f0b041f;
        public static final int apn_mnc = 0x7f0b0424;
        public static final int apn_name = 0x7f0b0417;
        public static final int apn_not_set = 0x7f0b0416;
        public static final int apn_password = 0x7f0b041d;
        public static final int apn_server = 0x7f0b041e;
        public static final int apn_settings = 0x7f0b0414;
        public static final int apn_type = 0x7f0b0425;
        public static final int apn_user = 0x7f0b041c;
        public static final int app_name = 0x7f0b005d;
        public static final int app_picker_name = 0x7f0b0203;
        public static final int application_info_label = 0x7f0b047f;
        public static final int application_size_label = 0x7f0b0489;
        public static final int applications_settings = 0x7f0b0479;
        public static final int applications_settings_header = 0x7f0b047b;
        public static final int applications_settings_summary = 0x7f0b047a;
        public static final int applyBanding_secussful = 0x7f0b0535;
        public static final int applyBanding_secussfulReady = 0x7f0b0536;
        public static final int applyed_2 = 0x7f0b052d;
        public static final int auto_caps = 0x7f0b04b2;
        public static final int auto_caps_summary = 0x7f0b04b3;
        public static final int auto_launch_disable_text = 0x7f0b048e;
        public static final int auto_launch_enable_text = 0x7f0b048d;
        public static final int auto_launch_label = 0x7f0b0481;
        public static final int auto_punctuate = 0x7f0b04b4;
        public static final int auto_punctuate_summary = 0x7f0b04b6;
        public static final int auto_replace = 0x7f0b04b0;
        public static final int auto_replace_summary = 0x7f0b04b1;
        public static final int back_image = 0x7f0b01ec;
        public static final int band_mode_failed = 0x7f0b0305;
        public static final int band_mode_loading = 0x7f0b0303;
        public static final int band_mode_set = 0x7f0b0304;
        public static final int band_mode_succeeded = 0x7f0b0306;
        public static final int band_mode_title = 0x7f0b0302;
        public static final int banding_no_find = 0x7f0b0136;
        public static final int baseband_version = 0x7f0b03f3;
        public static final int battery_history_awake = 0x7f0b04fa;
        public static final int battery_history_awake_label = 0x7f0b04f7;
        public static final int battery_history_bytes_received = 0x7f0b04e4;
        public static final int battery_history_bytes_sent = 0x7f0b04e5;
        public static final int battery_history_bytes_total = 0x7f0b04e6;
        public static final int battery_history_cpu_usage = 0x7f0b04e7;
        public static final int battery_history_days = 0x7f0b04ec;
        public static final int battery_history_details_for = 0x7f0b04e1;
        public static final int battery_history_hours = 0x7f0b04ed;
        public static final int battery_history_label = 0x7f0b0318;
        public static final int battery_history_minutes = 0x7f0b04ee;
        public static final int battery_history_network_usage = 0x7f0b04e3;
        public static final int battery_history_no_data = 0x7f0b04f1;
        public static final int battery_history_packages_sharing_this_uid = 0x7f0b04f0;
        public static final int battery_history_phone_on = 0x7f0b04fc;
        public static final int battery_history_phone_on_label = 0x7f0b04f9;
        public static final int battery_history_screen_on = 0x7f0b04fb;
        public static final int battery_history_screen_on_battery = 0x7f0b04fd;
        public static final int battery_history_screen_on_label = 0x7f0b04f8;
        public static final int battery_history_screen_on_plugged = 0x7f0b04fe;
        public static final int battery_history_seconds = 0x7f0b04ef;
        public static final int battery_history_sensor = 0x7f0b04f2;
        public static final int battery_history_sensor_usage = 0x7f0b04f5;
        public static final int battery_history_sensor_usage_multi = 0x7f0b04f6;
        public static final int battery_history_starts = 0x7f0b04eb;
        public static final int battery_history_system_time = 0x7f0b04e9;
        public static final int battery_history_total_time = 0x7f0b04ea;
        public static final int battery_history_uid = 0x7f0b04e2;
        public static final int battery_history_used_by_packages = 0x7f0b04f4;
        public static final int battery_history_user_time = 0x7f0b04e8;
        public static final int battery_history_wakelock = 0x7f0b04f3;
        public static final int battery_info_awake_battery = 0x7f0b02a8;
        public static final int battery_info_awake_plugged = 0x7f0b02a9;
        public static final int battery_info_health_dead = 0x7f0b02b5;
        public static final int battery_info_health_good = 0x7f0b02b3;
        public static final int battery_info_health_label = 0x7f0b02a1;
        public static final int battery_info_health_over_voltage = 0x7f0b02b6;
        public static final int battery_info_health_overheat = 0x7f0b02b4;
        public static final int battery_info_health_unknown = 0x7f0b02b2;
        public static final int battery_info_health_unspecified_failure = 0x7f0b02b7;
        public static final int battery_info_label = 0x7f0b0317;
        public static final int battery_info_level_label = 0x7f0b02a0;
        public static final int user_binding_message_cancel_binding = 2131427517;
        public static final int user_binding_message_code_label = 2131427520;
        public static final int user_binding_message_confirm_binding = 2131427516;
        public static final int user_binding_message_input_code = 2131427519;
        public static final int user_binding_message_input_mail = 2131427521;
        public static final int user_binding_message_input_mobile = 2131427522;
        public static final int user_binding_message_set_binding = 2131427515;
        public static final int user_binding_message_set_fail = 2131427518;
        public static final int user_binding_mobile = 2131427510;
        public static final int user_city = 2131427475;
        public static final int user_city_info = 2131427477;
        public static final int user_dict_settings_add_dialog_title = 2131428541;
        public static final int user_dict_settings_add_menu_title = 2131428540;
        public static final int user_dict_settings_context_menu_delete_title = 2131428544;
        public static final int user_dict_settings_context_menu_edit_title = 2131428543;
        public static final int user_dict_settings_edit_dialog_title = 2131428542;
        public static final int user_dict_settings_empty_text = 2131428545;
        public static final int user_dict_settings_summary = 2131428539;
        public static final int user_dict_settings_title = 2131428538;
        public static final int user_dict_settings_titlebar = 2131428537;
        public static final int user_ext_provider_account = 2131427526;
        public static final int user_ext_provider_desc = 2131427528;
        public static final int user_ext_provider_issyn = 2131427523;
        public static final int user_ext_provider_issyn_no = 2131427525;
        public static final int user_ext_provider_issyn_yes = 2131427524;
        public static final int user_ext_provider_password = 2131427527;
        public static final int user_friend = 2131427480;
        public static final int user_friend_description = 2131427483;
        public static final int user_info = 2131428833;
        public static final int user_info_des = 2131428834;
        public static final int user_is_existed = 2131427552;
        public static final int user_pay_discount = 2131428683;
        public static final int user_setting_account_binding = 2131427479;
        public static final int user_setting_account_binding_description = 2131427491;
        public static final int user_setting_account_binding_phone = 2131427380;
        public static final int user_setting_account_binding_title = 2131427512;
        public static final int user_setting_add_new_friend = 2131427486;
        public static final int user_setting_add_new_friend_description = 2131427494;
        public static final int user_setting_cfm_pass = 2131427501;
        public static final int user_setting_cfm_pass_hint = 2131427504;
        public static final int user_setting_cfm_same_old = 2131427505;
        public static final int user_setting_change_pass = 2131427474;
        public static final int user_setting_change_pass_description = 2131427490;
        public static final int user_setting_clear_cache = 2131427489;
        public static final int user_setting_clear_cache_description = 2131427497;
        public static final int user_setting_discount_alert = 2131427484;
        public static final int user_setting_discount_alert_description = 2131427492;
        public static final int user_setting_exit_app = 2131427487;
        public static final int user_setting_exit_app_description = 2131427495;
        public static final int user_setting_logout = 2131427488;
        public static final int user_setting_logout_description = 2131427496;
        public static final int user_setting_new_pass = 2131427500;
        public static final int user_setting_new_pass_hint = 2131427503;
        public static final int user_setting_old_pass = 2131427499;
        public static final int user_setting_old_pass_hint = 2131427502;
        public static final int user_setting_pass_message_fail = 2131427508;
        public static final int user_setting_pass_message_success = 2131427507;
        public static final int user_setting_pass_no_same = 2131427506;
        public static final int user_setting_provider = 2131427485;
        public static final int user_setting_provider_description = 2131427493;
        public static final int user_vipapply_info = 2131427648;
        public static final int userinfo_address = 2131427453;
        public static final int userinfo_astro = 2131427444;
        public static final int userinfo_birth = 2131427446;
        public static final int userinfo_female = 2131427452;
        public static final int userinfo_home = 2131427454;
        public static final int userinfo_intro = 2131427447;
        public static final int userinfo_mail = 2131427448;
        public static final int userinfo_male = 2131427451;
        public static final int userinfo_nickname = 2131427445;
        public static final int userinfo_phone = 2131427449;
        public static final int userinfo_sex = 2131427450;
        public static final int userinfo_value_failreason = 2131427457;
        public static final int userinfo_value_female = 2131427456;
        public static final int userinfo_value_male = 2131427455;
        public static final int username_alert_text = 2131427534;
        public static final int username_and_pwd_required = 2131427543;
        public static final int username_max_length = 2131427548;
        public static final int username_min_length = 2131427546;
        public static final int username_not_chinese = 2131427545;
        public static final int username_text = 2131427531;
        public static final int userprise_alert = 2131428676;
        public static final int userprise_info = 2131428678;
        public static final int userprise_location = 2131428677;
        public static final int userprise_num = 2131428680;
        public static final int userprise_phone = 2131428679;
        public static final int userprise_title = 2131428675;
        public static final int userrosters = 2131428823;
        public static final int v_card_upload = 2131428792;
        public static final int v_search_tips = 2131428793;
        public static final int version_not_supported = 2131428887;
        public static final int versions_low = 2131428764;
        public static final int vibrate_summary = 2131428282;
        public static final int vibrate_title = 2131428281;
        public static final int vip = 2131427431;
        public static final int vipApllyDowith = 2131427557;
        public static final int vipApplyFlase = 2131427413;
        public static final int vipApplyWaitBanding = 2131427606;
        public static final int vipApply_secuss = 2131428664;
        public static final int vipApply_secussful = 2131428663;
        public static final int vipApply_secussfuls = 2131428665;
        public static final int vipApply_waitmerchant = 2131427605;
        public static final int vipApplyed = 2131427411;
        public static final int vipApplying = 2131427412;
        public static final int vipInputFix = 2131427410;
        public static final int vipInputInfoError = 2131427409;
        public static final int vip_add = 2131427701;
        public static final int vip_afresh = 2131427650;
        public static final int vip_apply = 2131427829;
        public static final int vip_applyAgaint = 2131427458;
        public static final int vip_apply_address = 2131427336;
        public static final int vip_apply_age = 2131427339;
        public static final int vip_apply_button = 2131427345;
        public static final int vip_apply_email = 2131427337;
        public static final int vip_apply_identity = 2131427335;
        public static final int vip_apply_marchant_require = 2131427375;
        public static final int vip_apply_mobile = 2131427333;
        public static final int vip_apply_name = 2131427332;
        public static final int vip_apply_other = 2131427649;
        public static final int vip_apply_phone = 2131427334;
        public static final int vip_apply_postcode = 2131427341;
        public static final int vip_apply_profession = 2131427340;
        public static final int vip_apply_sex = 2131427338;
        public static final int vip_apply_sex_girl = 2131427344;
        public static final int vip_apply_sex_man = 2131427342;
        public static final int vip_applyfor = 2131428796;
        public static final int vip_applyfor_error = 2131428798;
        public static final int vip_applyfor_fail = 2131428799;
        public static final int vip_balance = 2131427693;
        public static final int vip_banding = 2131427667;
        public static final int vip_card = 2131427655;
        public static final int vip_category = 2131427675;
        public static final int vip_classify = 2131427676;
        public static final int vip_con = 2131427703;
        public static final int vip_delete = 2131427702;
        public static final int vip_description = 2131427691;
        public static final int vip_endtime = 2131427699;
        public static final int vip_error = 2131427722;
        public static final int vip_have = 2131427704;
        public static final int vip_idcard = 2131427689;
        public static final int vip_image_error = 2131427831;
        public static final int vip_info = 2131427663;
        public static final int vip_integral = 2131427692;
        public static final int vip_login_error_alert1 = 2131428784;
        public static final int vip_login_error_unclok2 = 2131428785;
        public static final int vip_merchant = 2131428657;
        public static final int vip_mname = 2131427664;
        public static final int vip_more_details = 2131427822;
        public static final int vip_name = 2131427672;
        public static final int vip_no = 2131427673;
        public static final int vip_no_find = 2131427639;
        public static final int vip_phone = 2131427690;
        public static final int vip_realname = 2131427688;
        public static final int vip_save = 2131427700;
        public static final int vip_starttime = 2131427698;
        public static final int vip_union = 2131427830;
        public static final int vip_unions = 2131427590;
        public static final int vip_update = 2131427657;
        public static final int vip_usenum = 2131427687;
        public static final int vip_vipcategory = 2131427686;
        public static final int vipapplyfor_succeed = 2131428797;
        public static final int vipbandingButtion = 2131427372;
        public static final int vipbandingCaptcha = 2131427365;
        public static final int vipbandingCard = 2131427346;
        public static final int vipbandingInputCaptcha = 2131427373;
        public static final int vipbandingInputCard = 2131427374;
        public static final int vipcategory = 2131427576;
        public static final int vipclassify = 2131427677;
        public static final int vipinfo = 2131428844;
        public static final int vipinfo1 = 2131428847;
        public static final int vipmerchant = 2131427572;
        public static final int vipmerchant_address = 2131427696;
        public static final int vipshareinfo = 2131428848;
        public static final int visitor = 2131427628;
        public static final int vkontakte = 2131428962;
        public static final int wa_name = 2131427947;
        public static final int wait_friends = 2131427753;
        public static final int wait_you = 2131427768;
        public static final int wait_you_comit = 2131428795;
        public static final int website = 2131428930;
        public static final int wechat = 2131428940;
        public static final int wechat_client_inavailable = 2131428932;
        public static final int wechatmoments = 2131428941;
        public static final int weeks = 2131427757;
        public static final int weiboLabel = 2131427587;
        public static final int weibo_discount = 2131428637;
        public static final int weibo_exist = 2131428875;
        public static final int weibo_levelPoint = 2131428880;
        public static final int weibo_levelPoint_1 = 2131428881;
        public static final int weibo_login = 2131428638;
        public static final int weibo_login_error = 2131428877;
        public static final int weibo_login_succeed = 2131428876;
        public static final int weibo_merchant_pay = 2131428886;
        public static final int weibo_oauth_regiseter = 2131428929;
        public static final int weibo_special = 2131428885;
        public static final int weibo_upload_content = 2131428931;
        public static final int weibo_use_discount = 2131428636;
        public static final int weibo_vip = 2131428884;
        public static final int weixin_login = 2131428639;
        public static final int widget_picker_title = 2131428576;
        public static final int wifi = 2131428181;
        public static final int wifi_access_points = 2131428223;
        public static final int wifi_add_other_network = 2131428228;
        public static final int wifi_advanced_mac_address_title = 2131428255;
        public static final int wifi_advanced_titlebar = 2131428247;
        public static final int wifi_changing_network = 2131427948;
        public static final int wifi_connect_failed = 2131427954;
        public static final int wifi_connected = 2131427949;
        public static final int wifi_context_menu_change_password = 2131428246;
        public static final int wifi_context_menu_connect = 2131428244;
        public static final int wifi_context_menu_forget = 2131428245;
        public static final int wifi_creating_network = 2131427950;
        public static final int wifi_dns1 = 2131428240;
        public static final int wifi_dns2 = 2131428241;
        public static final int wifi_error = 2131428208;
        public static final int wifi_gateway = 2131428242;
        public static final int wifi_generic_connection_error = 2131428232;
        public static final int wifi_ip_address = 2131428239;
        public static final int wifi_ip_settings_invalid_ip = 2131428237;
        public static final int wifi_ip_settings_menu_cancel = 2131428236;
        public static final int wifi_ip_settings_menu_save = 2131428235;
        public static final int wifi_ip_settings_titlebar = 2131428234;
        public static final int wifi_link_speed = 2131428189;
        public static final int wifi_menu_advanced = 2131428233;
        public static final int wifi_modifying_network = 2131427951;
        public static final int wifi_netmask = 2131428243;
        public static final int wifi_notify_open_networks = 2131428229;
        public static final int wifi_notify_open_networks_summary = 2131428230;
        public static final int wifi_password_incorrect_error = 2131428231;
        public static final int wifi_password_unchanged = 2131428227;
        public static final int wifi_quick_toggle_summary = 2131428183;
        public static final int wifi_quick_toggle_title = 2131428182;
        public static final int wifi_save_config = 2131428226;
        public static final int wifi_security = 2131428225;
        public static final int wifi_security_open = 2131428195;
        public static final int wifi_security_unknown = 2131428199;
        public static final int wifi_security_verbose_open = 2131428200;
        public static final int wifi_security_verbose_wep = 2131428201;
        public static final int wifi_security_verbose_wpa = 2131428202;
        public static final int wifi_security_verbose_wpa2 = 2131428203;
        public static final int wifi_security_wep = 2131428196;
        public static final int wifi_security_wpa = 2131428197;
        public static final int wifi_security_wpa2 = 2131428198;
        public static final int wifi_setting_num_channels_channel_phrase = 2131428251;
        public static final int wifi_setting_num_channels_error = 2131428250;
        public static final int wifi_setting_num_channels_summary = 2131428249;
        public static final int wifi_setting_num_channels_title = 2131428248;
        public static final int wifi_setting_sleep_policy_error = 2131428254;
        public static final int wifi_setting_sleep_policy_summary = 2131428253;
        public static final int wifi_setting_sleep_policy_title = 2131428252;
        public static final int wifi_settings = 2131428184;
        public static final int wifi_settings_category = 2131428185;
        public static final int wifi_settings_summary = 2131428186;
        public static final int wifi_show_password = 2131428218;
        public static final int wifi_signal_0 = 2131428193;
        public static final int wifi_signal_1 = 2131428192;
        public static final int wifi_signal_2 = 2131428191;
        public static final int wifi_signal_3 = 2131428190;
        public static final int wifi_ssid_label = 2131427955;
        public static final int wifi_ssid_missing = 2131427952;
        public static final int wifi_starting = 2131428206;
        public static final int wifi_status = 2131428188;
        public static final int wifi_stopping = 2131428207;
        public static final int wifi_type_incorrect = 2131427953;
        public static final int wifi_type_label = 2131427956;
        public static final int wifi_type_ssid = 2131428224;
        public static final int wifi_use_static_ip = 2131428238;
        public static final int winners = 2131428808;
        public static final int wx_login_error = 2131428883;
        public static final int wx_login_succeed = 2131428882;
        public static final int wx_no_Installed = 2131428879;
        public static final int wx_share = 2131428868;
        public static final int wx_share_friend = 2131428869;
        public static final int wx_share_timeline = 2131428870;
        public static final int xml_error = 2131428888;
        public static final int youdao = 2131428952;
        public static final int zone_list_menu_sort_alphabetically = 2131428143;
        public static final int zone_list_menu_sort_by_timezone = 2131428144;
        public static final int zxing_error = 2131428893;
        public static final int zxing_error_1 = 2131428894;
        public static final int zxing_error_2 = 2131428895;
        public static final int zxing_url = 2131427957;
    }

    public static final class raw {
        public static final int beep = 0x7f060000;
        public static final int bestpaylite = 0x7f060001;
    }

    public static final class style {
        public static final int AnimationActivity = 2131492866;
        public static final int AnimationThemeActivity = 2131492865;
        public static final int ArDialog = 2131492920;
        public static final int ArDialogSendDetail = 2131492916;
        public static final int AutoCompleteTextVbackground_style = 2131492910;
        public static final int AutoCompleteTextView_style = 2131492909;
        public static final int CustomDialog = 2131492922;
        public static final int CustomProgressDialog = 2131492923;
        public static final int DataSheetAnimation = 2131492881;
        public static final int Dialog = 2131492917;
        public static final int DialogBut = 2131492919;
        public static final int DialogTitle = 2131492918;
        public static final int LinkText = 2131492872;
        public static final int LinkText_Bold = 2131492873;
        public static final int LinkText_Bold_Big = 2131492874;
        public static final int LinkText_Bold_Huge = 2131492875;
        public static final int MMButton = 2131492878;
        public static final int MMLineActionButton = 2131492880;
        public static final int MMLineButton = 2131492879;
        public static final int MMTheme_DataSheet = 2131492928;
        public static final int MyDialog = 2131492867;
        public static final int Theme = 2131492924;
        public static final int Theme_Ar = 2131492929;
        public static final int Theme_CustomTabFoo = 2131492895;
        public static final int Theme_CustomTabFoo1 = 2131492896;
        public static final int Theme_Transparent = 2131492926;
        public static final int Theme_Youhuixing = 2131492925;
        public static final int Theme_Youhuixing3 = 2131492927;
        public static final int ar_text_style = 2131492864;
        public static final int bg = 2131492870;
        public static final int bottom_style = 2131492912;
        public static final int button_redstyle = 2131492908;
        public static final int button_style = 2131492904;
        public static final int button_style1 = 2131492905;
        public static final int button_style2 = 2131492906;
        public static final int button_style_1 = 2131492888;
        public static final int button_style_2 = 2131492889;
        public static final int button_style_3 = 2131492890;
        public static final int button_style_4 = 2131492891;
        public static final int button_style_5 = 2131492892;
        public static final int button_style_6 = 2131492893;
        public static final int button_stylelong = 2131492907;
        public static final int dottedline_style = 2131492882;
        public static final int dottedline_style1 = 2131492883;
        public static final int general = 2131492869;
        public static final int main_tab_bottom = 2131492921;
        public static final int normalbutton_style = 2131492915;
        public static final int notitle = 2131492871;
        public static final int partakebtn_style = 2131492900;
        public static final int pulltorefresh_style = 2131492903;
        public static final int queuetext_style = 2131492885;
        public static final int radiobutton_style_1 = 2131492894;
        public static final int search_style = 2131492901;
        public static final int search_style_main = 2131492902;
        public static final int searchbottom_style = 2131492913;
        public static final int searchbutton_style = 2131492911;
        public static final int statictext_style = 2131492914;
        public static final int text_style_1 = 2131492884;
        public static final int text_style_2 = 2131492886;
        public static final int text_style_3 = 2131492887;
        public static final int title_style = 2131492868;
        public static final int title_style1 = 2131492899;
        public static final int titletext = 2131492897;
        public static final int titletext1 = 2131492898;
        public static final int user_name = 2131492876;
        public static final int user_screen_name = 2131492877;
    }

    public static final class styleable {
        public static final int CircleFlowIndicator_activeColor = 0;
        public static final int CircleFlowIndicator_activeType = 6;
        public static final int CircleFlowIndicator_centered = 3;
        public static final int CircleFlowIndicator_fadeOut = 4;
        public static final int CircleFlowIndicator_inactiveColor = 1;
        public static final int CircleFlowIndicator_inactiveType = 5;
        public static final int CircleFlowIndicator_radius = 2;
        public static final int TitleFlowIndicator_clipPadding = 1;
        public static final int TitleFlowIndicator_footerColor = 8;
        public static final int TitleFlowIndicator_footerLineHeight = 7;
        public static final int TitleFlowIndicator_footerTriangleHeight = 9;
        public static final int TitleFlowIndicator_selectedBold = 3;
        public static final int TitleFlowIndicator_selectedColor = 2;
        public static final int TitleFlowIndicator_selectedSize = 4;
        public static final int TitleFlowIndicator_textColor = 5;
        public static final int TitleFlowIndicator_textSize = 6;
        public static final int TitleFlowIndicator_titlePadding = 0;
        public static final int ViewFlow_sidebuffer = 0;
        public static final int[] CircleFlowIndicator = {2130771969, 2130771970, 2130771971,
            2130771972, 2130771973, 2130771974, 2130771975};
        public static final int[] TitleFlowIndicator = {2130771976, 2130771977, 2130771978,
            2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984,
            2130771985};
        public static final int[] ViewFlow = {2130771968};
        public static final int[] ViewfinderView = {};
    }

    public static final class xml {
        public static final int preferences = 2131034112;
        public static final int searchable = 2131034113;
    }
}
