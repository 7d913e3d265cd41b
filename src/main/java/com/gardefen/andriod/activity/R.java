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
	
	
}
