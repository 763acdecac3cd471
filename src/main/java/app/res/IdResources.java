package app.res;

// Holds the view and resource id constants.
public final class IdResources {
    /**
     * Each value packs three fields as 0xPPTTEEEE: package byte 0x7f, type byte 0x09 and a 16-bit
     * entry index. Every constant here shares 0x7f09, so only the low 16 bits tell them apart. For
     * example, 0x7f090001 is entry 0x0001.
     */
    public static final int BOTTOM_END = 0x7f090001;
    public static final int BOTTOM_START = 0x7f090002;
    public static final int Background;
    public static final int BidAskBarView = 0x7f090004;
    public static final int Guli_ChartView;
    public static final int ImageButton_close;
    public static final int ImageView_icon;
    public static final int Image_Sign_Cate;
    public static final int Image_Sign_Market;
    public static final int Legal_Person_List;
    /**
     * Numeric suffixes sort as text, not as numbers. LinearLayout1 is 0x7f090017 and
     * LinearLayout10 is 0x7f090018, both ahead of LinearLayout3 (0x7f09001e).
     */
    public static final int LinearLayout1 = 0x7f090017;
    public static final int LinearLayout10 = 0x7f090018;
    public static final int LinearLayout12 = 0x7f090019;
    public static final int LinearLayout13 = 0x7f09001a;
    public static final int LinearLayout14 = 0x7f09001b;
    public static final int LinearLayout16 = 0x7f09001c;
    public static final int LinearLayout17 = 0x7f09001d;
    public static final int LinearLayout3 = 0x7f09001e;
    public static final int LinearLayout4 = 0x7f09001f;
    public static final int LinearLayout5 = 0x7f090020;
    public static final int LinearLayout6 = 0x7f090021;
    public static final int LinearLayout7 = 0x7f090022;
    public static final int LinearLayout8 = 0x7f090023;
    public static final int LinearLayout9 = 0x7f090024;
    public static final int LinearLayout_IndexListQuote = 0x7f090025;
    public static final int LinearLayout_TOPRank = 0x7f090026;
    public static final int LinearLayout_bottom;
    public static final int LinearLayout_change;
    public static final int LinearLayout_check;
    public static final int LinearLayout_col;
    public static final int LinearLayout_datetime;
    public static final int LinearLayout_deadline = 0x7f09002c;
    public static final int LinearLayout_item;
    /**
     * Same text ordering: item1 (0x7f09002e) is followed by item10 through item13 (0x7f09002f to
     * 0x7f090032), and only then item2 (0x7f090033).
     */
    public static final int LinearLayout_item1 = 0x7f09002e;
    public static final int LinearLayout_item10 = 0x7f09002f;
    public static final int LinearLayout_item11 = 0x7f090030;
    public static final int LinearLayout_item12 = 0x7f090031;
    public static final int LinearLayout_item13 = 0x7f090032;
    public static final int LinearLayout_item2 = 0x7f090033;
    public static final int LinearLayout_item3 = 0x7f090034;
    public static final int LinearLayout_item4 = 0x7f090035;
    public static final int LinearLayout_item5 = 0x7f090036;
    public static final int LinearLayout_item6 = 0x7f090037;
    public static final int LinearLayout_item7 = 0x7f090038;
    public static final int LinearLayout_item8 = 0x7f090039;
    public static final int LinearLayout_item9 = 0x7f09003a;
    public static final int LinearLayout_optionview_optiontview_listformat_price2;
    public static final int LinearLayout_optionview_optiontview_listformat_price4;
    public static final int LinearLayout_price_bg;
    public static final int LinearLayout_ver_info;
    public static final int LinearLayout_version_content;
    public static final int LinearLayout_version_develop;
    public static final int LinearLayout_version_explain;
    public static final int LinearLayout_version_provide;
    public static final int LinearLayout_version_source;
    public static final int LinearLayout_year = 0x7f090045;
    public static final int ListView;
    public static final int ListView_BrokerOver;
    public static final int ListView_industry_chain;
    /**
     * NO_DEBUG and the SHOW_* names sort among the view ids only by spelling. Being in capitals
     * gives them no other position.
     */
    public static final int NO_DEBUG = 0x7f09004f;
    public static final int RelativeLayout1 = 0x7f090050;
    public static final int RelativeLayout_Date;
    public static final int RelativeLayout_Title;
    public static final int RelativeLayout_name_bg;
    public static final int SHOW_ALL = 0x7f090057;
    public static final int SHOW_PATH = 0x7f090058;
    public static final int SHOW_PROGRESS = 0x7f090059;
    public static final int ScrollView;
    public static final int StockFinancial_date;
    public static final int StockFinancial_eps;
    public static final int StockFinancial_eps_YR;
    public static final int StockFinancial_monthIncomeRatio;
    public static final int StockFinancial_monthIncomeRatio_YR;
    public static final int StockFinancial_netValu;
    public static final int StockFinancial_priceBookRatio;
    public static final int StockFinancial_priceEarningRatio;
    public static final int StockFinancial_quarterlyIncomeRatio;
    public static final int StockFinancial_quarterlyIncomeRatio_YR;
    public static final int StockFinancial_quarterlyProfitMargin;
    public static final int StockFinancial_quarterlyProfitMarginRatio;
    public static final int StockFinancial_quarterlyProfitMarginRatio_YR;
    public static final int StockFinancial_quarterlyProfitMargin_YR;
    public static final int StockFinancial_quarterlyProfitability;
    public static final int StockFinancial_quarterlyProfitability_YR;
    public static final int StockFinancial_returnOnEquity;
    public static final int StockFinancial_sameTrendPriceEarningRatio;
    public static final int StockFinancial_yearIncomeRatio;
    public static final int StockFinancial_yearIncomeRatio_YR;
    public static final int StockWarrant_contract_price;
    public static final int StockWarrant_effective_gearing;
    public static final int StockWarrant_execrate;
    public static final int StockWarrant_implied_volatility;
    public static final int StockWarrant_limit_price;
    public static final int StockWarrant_symbolCate;
    public static final int StockWarrant_target_symbol;
    public static final int StockWarrant_theoretical_value;
    public static final int StockWarrant_war_enddate_range;
    public static final int StockWarrant_warrants_moneyness;
    public static final int Stock_Calendar_List;
    /**
     * TOP_END (0x7f09007b) and TOP_START (0x7f09007c) are adjacent because their names differ only
     * after the shared "TOP_" prefix.
     */
    public static final int TOP_END = 0x7f09007b;
    public static final int TOP_START = 0x7f09007c;
    public static final int TV_BUY;
    public static final int TV_BUY_SELL;
    public static final int TV_DATE;
    public static final int TV_SELL;
    public static final int TextViewOddLotsAsk;
    public static final int TextViewOddLotsBid;
    public static final int TextViewOddLotsPrice;
    public static final int TextViewOddLotsTime;
    public static final int TextViewOddLotsVol;
    public static final int TextView_Cate_Change;
    public static final int TextView_Cate_ChangeP;
    public static final int TextView_Cate_Name;
    public static final int TextView_Cate_Price;
    public static final int TextView_Date;
    public static final int TextView_DateTitle;
    public static final int TextView_Market_Change;
    public static final int TextView_Market_ChangeP;
    public static final int TextView_Market_Name;
    public static final int TextView_Market_Price;
    public static final int TextView_Text_Cate;
    public static final int TextView_Text_Market;
    public static final int TextView_balance;
    public static final int TextView_balanceTitle;
    public static final int TextView_broker;
    public static final int TextView_brokerNameTitle;
    public static final int TextView_buyVol;
    public static final int TextView_buyVolTitle;
    public static final int TextView_main_title;
    public static final int TextView_sellVol;
    public static final int TextView_sellVolTitle;
    public static final int View_div_left_five;
    public static final int View_div_left_four;
    public static final int View_div_left_one;
    public static final int View_div_left_three;
    public static final int View_div_left_two;
    public static final int View_div_right_five;
    public static final int View_div_right_four;
    public static final int View_div_right_one;
    public static final int View_div_right_three;
    public static final int View_div_right_two;
    /**
     * From here on, names start with lowercase letters, so their entry indexes are higher than any
     * uppercase name's.
     */
    public static final int accelerate = 0x7f0900b0;
    public static final int accessibility_action_clickable_span = 0x7f0900b1;
    public static final int accessibility_custom_action_0 = 0x7f0900b2;
    public static final int accessibility_custom_action_1 = 0x7f0900b3;
    /**
     * accessibility_custom_action_10 (0x7f0900b4) directly follows _1 (0x7f0900b3). The text order
     * puts 10 through 19 before 2.
     */
    public static final int accessibility_custom_action_10 = 0x7f0900b4;
    public static final int accessibility_custom_action_11 = 0x7f0900b5;
    public static final int accessibility_custom_action_12 = 0x7f0900b6;
    public static final int accessibility_custom_action_13 = 0x7f0900b7;
    public static final int accessibility_custom_action_14 = 0x7f0900b8;
    public static final int accessibility_custom_action_15 = 0x7f0900b9;
    public static final int accessibility_custom_action_16 = 0x7f0900ba;
    public static final int accessibility_custom_action_17 = 0x7f0900bb;
    public static final int accessibility_custom_action_18 = 0x7f0900bc;
    public static final int accessibility_custom_action_19 = 0x7f0900bd;
    /**
     * accessibility_custom_action_2 is 0x7f0900be, after _19 (0x7f0900bd). Code that computes
     * these ids as base + n would get the wrong one for every n above 1.
     */
    public static final int accessibility_custom_action_2 = 0x7f0900be;
    public static final int accessibility_custom_action_20 = 0x7f0900bf;
    public static final int accessibility_custom_action_21 = 0x7f0900c0;
    public static final int accessibility_custom_action_22 = 0x7f0900c1;
    public static final int accessibility_custom_action_23 = 0x7f0900c2;
    public static final int accessibility_custom_action_24 = 0x7f0900c3;
    public static final int accessibility_custom_action_25 = 0x7f0900c4;
    public static final int accessibility_custom_action_26 = 0x7f0900c5;
    public static final int accessibility_custom_action_27 = 0x7f0900c6;
    public static final int accessibility_custom_action_28 = 0x7f0900c7;
    public static final int accessibility_custom_action_29 = 0x7f0900c8;
    /**
     * _3 (0x7f0900c9) sits after _29 for the same reason. To pick the nth action, look it up by
     * name or from a table, not by arithmetic.
     */
    public static final int accessibility_custom_action_3 = 0x7f0900c9;
    public static final int accessibility_custom_action_30 = 0x7f0900ca;
    public static final int accessibility_custom_action_31 = 0x7f0900cb;
    public static final int accessibility_custom_action_4 = 0x7f0900cc;
    public static final int accessibility_custom_action_5 = 0x7f0900cd;
    public static final int accessibility_custom_action_6 = 0x7f0900ce;
    public static final int accessibility_custom_action_7 = 0x7f0900cf;
    public static final int accessibility_custom_action_8 = 0x7f0900d0;
    public static final int accessibility_custom_action_9 = 0x7f0900d1;
    public static final int action0 = 0x7f0900d2;
    public static final int action_bar = 0x7f0900d3;
    public static final int action_bar_activity_content = 0x7f0900d4;
    public static final int action_bar_container = 0x7f0900d5;
    public static final int action_bar_root = 0x7f0900d6;
    public static final int action_bar_spinner = 0x7f0900d7;
    public static final int action_bar_subtitle = 0x7f0900d8;
    public static final int action_bar_title = 0x7f0900d9;
    public static final int action_container = 0x7f0900da;
    public static final int action_context_bar = 0x7f0900db;
    public static final int action_divider = 0x7f0900dc;
    public static final int action_image = 0x7f0900dd;
    public static final int action_menu_divider = 0x7f0900de;
    public static final int action_menu_presenter = 0x7f0900df;
    public static final int action_mode_bar = 0x7f0900e0;
    public static final int action_mode_bar_stub = 0x7f0900e1;
    public static final int action_mode_close_button = 0x7f0900e2;
    public static final int action_text = 0x7f0900e3;
    public static final int actions = 0x7f0900e4;
    public static final int activity_chooser_view_content = 0x7f0900e5;
    public static final int add = 0x7f0900e6;
    public static final int adjust_height = 0x7f0900e7;
    public static final int adjust_width = 0x7f0900e8;
    public static final int alertTitle = 0x7f0900ea;
    public static final int aligned = 0x7f0900eb;
    public static final int animateToEnd = 0x7f0900ee;
    public static final int animateToStart = 0x7f0900ef;
    public static final int asConfigured = 0x7f090108;
    public static final int async = 0x7f090109;
    public static final int auto = 0x7f09010a;
    public static final int autoComplete = 0x7f09010b;
    public static final int autoCompleteToEnd = 0x7f09010c;
    public static final int autoCompleteToStart = 0x7f09010d;
    public static final int baseline = 0x7f090110;
    public static final int blocking = 0x7f090114;
    public static final int bottom = 0x7f090115;
    public static final int bounce = 0x7f090116;
    public static final int btnDelAll_Buy = 0x7f090118;
    public static final int btnDelAll_Sell = 0x7f090119;
    public static final int btnEdit;
    public static final int btnJumpWithPrice = 0x7f09011b;
    public static final int btnRollToCenter = 0x7f09011c;
    public static final int btn_TA = 0x7f09011d;
    public static final int btn_clear_filter;
    public static final int btn_filter;
    public static final int btn_globalinfo_order_buy = 0x7f090124;
    public static final int btn_globalinfo_order_sell = 0x7f090125;
    public static final int btn_mode_1;
    public static final int btn_mode_15;
    public static final int btn_mode_30;
    public static final int btn_mode_5;
    public static final int btn_mode_60;
    public static final int btn_mode_d;
    public static final int btn_mode_m;
    public static final int btn_mode_reset;
    public static final int btn_mode_w;
    public static final int btn_order_buy;
    public static final int btn_order_sell;
    public static final int btn_reset = 0x7f090133;
    public static final int btn_reset_d = 0x7f090134;
    public static final int btn_reset_m = 0x7f090135;
    public static final int btn_reset_w = 0x7f090136;
    public static final int btn_section;
    public static final int btn_ta_setting_dialog_main;
    public static final int btn_ta_setting_dialog_second;
    public static final int bulletin_info_linenearlayout_row_five;
    public static final int bulletin_info_linenearlayout_row_five_double_text_view;
    public static final int bulletin_info_linenearlayout_row_four;
    public static final int bulletin_info_linenearlayout_row_four_double_textview;
    public static final int bulletin_info_linenearlayout_row_one;
    public static final int bulletin_info_linenearlayout_row_six;
    public static final int bulletin_info_linenearlayout_row_three;
    public static final int bulletin_info_linenearlayout_row_two;
    public static final int bulletin_info_relativelayout_root;
    public static final int bulletin_info_textview_1;
    public static final int bulletin_info_textview_10;
    public static final int bulletin_info_textview_10_2;
    public static final int bulletin_info_textview_11;
    public static final int bulletin_info_textview_12;
    public static final int bulletin_info_textview_2;
    public static final int bulletin_info_textview_3;
    public static final int bulletin_info_textview_4;
    public static final int bulletin_info_textview_5;
    public static final int bulletin_info_textview_6;
    public static final int bulletin_info_textview_7;
    public static final int bulletin_info_textview_8;
    public static final int bulletin_info_textview_8_2;
    public static final int bulletin_info_textview_9;
    public static final int buttonPanel = 0x7f090155;
    public static final int button_Add = 0x7f090156;
    public static final int button_AuthInfo = 0x7f090157;
    public static final int button_Cancel;
    public static final int button_Confirm;
    public static final int button_Edit = 0x7f090160;
    public static final int button_MOB_Reset = 0x7f090163;
    public static final int button_MOB_Setting = 0x7f090164;
    public static final int button_PushLogout = 0x7f090167;
    public static final int button_ShowInstructionsOnce = 0x7f09016a;
    public static final int button_SystemInfo = 0x7f09016b;
    public static final int button_TA = 0x7f09016c;
    public static final int button_order = 0x7f09016e;
    public static final int button_order_sell = 0x7f09016f;
    public static final int cancel_action = 0x7f090171;
    public static final int cancel_button = 0x7f090172;
    public static final int cb_x_acc_capital;
    public static final int cb_x_acc_capital_unit;
    public static final int cb_x_add_c_full;
    public static final int cb_x_agent_name;
    public static final int cb_x_corp_id;
    public static final int cb_x_corp_url;
    public static final int cb_x_create_ymd;
    public static final int cb_x_email;
    public static final int cb_x_fax;
    public static final int cb_x_gm_nm_c;
    public static final int cb_x_group_nm_c;
    public static final int cb_x_list_ymd;
    public static final int cb_x_market;
    public static final int cb_x_nm_c;
    public static final int cb_x_nm_e_short;
    public static final int cb_x_office_name;
    public static final int cb_x_orp_rate;
    public static final int cb_x_president_nm_c;
    public static final int cb_x_spoke1_nm_c;
    public static final int cb_x_spoke_nm_c;
    public static final int cb_x_spoke_tel;
    public static final int cb_x_tel;
    public static final int cb_x_zip;
    public static final int center = 0x7f09018b;
    public static final int chain = 0x7f09018e;
    public static final int checkBox_DebugLog = 0x7f090190;
    public static final int checkBox_News = 0x7f090192;
    public static final int checkbox = 0x7f090197;
    public static final int checkbox_uiComponent_Buy = 0x7f090198;
    public static final int checkbox_uiComponent_Sell = 0x7f090199;
    public static final int checked = 0x7f09019a;
    public static final int checkedTextView;
    public static final int chip = 0x7f09019e;
    public static final int chip1 = 0x7f09019f;
    public static final int chip2 = 0x7f0901a0;
    public static final int chip3 = 0x7f0901a1;
    public static final int chip_group = 0x7f0901a2;
    public static final int chronometer = 0x7f0901a3;
    public static final int cl_detail;
    public static final int cl_info_bottom;
    public static final int cl_info_top;
    public static final int cl_price_area;
    public static final int cl_quote_content = 0x7f0901a8;
    public static final int cl_root;
    public static final int clear_text = 0x7f0901ab;
    public static final int clickRemove = 0x7f0901ac;
    public static final int confirm_button = 0x7f0901b0;
    public static final int constraintlayout_root = 0x7f0901b1;
    public static final int container = 0x7f0901b2;
    public static final int content = 0x7f0901b3;
    public static final int contentPanel = 0x7f0901b4;
    public static final int contentText = 0x7f0901b5;
    public static final int contentText1 = 0x7f0901b6;
    public static final int coordinator = 0x7f0901b7;
    public static final int cos = 0x7f0901b8;
    public static final int custom = 0x7f0901b9;
    public static final int customPanel = 0x7f0901ba;
    public static final int cut = 0x7f0901bb;
    public static final int dark = 0x7f0901bc;
    public static final int date_picker_actions = 0x7f0901bd;
    public static final int decelerate = 0x7f0901be;
    public static final int decelerateAndComplete = 0x7f0901bf;
    public static final int decor_content_parent = 0x7f0901c0;
    public static final int default_activity_button = 0x7f0901c2;
    public static final int deltaRelative = 0x7f0901c3;
    public static final int design_bottom_sheet = 0x7f0901c5;
    public static final int design_menu_item_action_area = 0x7f0901c6;
    public static final int design_menu_item_action_area_stub = 0x7f0901c7;
    public static final int design_menu_item_text = 0x7f0901c8;
    public static final int design_navigation_view = 0x7f0901c9;
    public static final int dialog_button = 0x7f0901ca;
    public static final int displayByIdViewFlipper;
    public static final int div = 0x7f0901d2;
    public static final int div_ListTop;
    public static final int div_Ticktop;
    public static final int div_Titletop;
    /**
     * div_ask1 to div_ask16 run 0x7f0901d6 to 0x7f0901e5 in text order: ask1, ask10 to ask16, then
     * ask2 to ask9. Adding an offset to div_ask1 does not give the nth row.
     */
    public static final int div_ask1 = 0x7f0901d6;
    public static final int div_ask10 = 0x7f0901d7;
    public static final int div_ask11 = 0x7f0901d8;
    public static final int div_ask12 = 0x7f0901d9;
    public static final int div_ask13 = 0x7f0901da;
    public static final int div_ask14 = 0x7f0901db;
    public static final int div_ask15 = 0x7f0901dc;
    public static final int div_ask16 = 0x7f0901dd;
    public static final int div_ask2 = 0x7f0901de;
    public static final int div_ask3 = 0x7f0901df;
    public static final int div_ask4 = 0x7f0901e0;
    public static final int div_ask5 = 0x7f0901e1;
    public static final int div_ask6 = 0x7f0901e2;
    public static final int div_ask7 = 0x7f0901e3;
    public static final int div_ask8 = 0x7f0901e4;
    public static final int div_ask9 = 0x7f0901e5;
    /**
     * div_bid1 to div_bid6 (0x7f0901e6 to 0x7f0901eb) are in true numeric order only because they
     * are all single digits. A seventh-or-later two-digit entry would break that.
     */
    public static final int div_bid1 = 0x7f0901e6;
    public static final int div_bid2 = 0x7f0901e7;
    public static final int div_bid3 = 0x7f0901e8;
    public static final int div_bid4 = 0x7f0901e9;
    public static final int div_bid5 = 0x7f0901ea;
    public static final int div_bid6 = 0x7f0901eb;
    /**
     * div_calendar1 is followed by div_calendar10 (0x7f0901ed), and div_calendar2 is only at
     * 0x7f0901f4.
     */
    public static final int div_calendar1 = 0x7f0901ec;
    public static final int div_calendar10 = 0x7f0901ed;
    public static final int div_calendar11 = 0x7f0901ee;
    public static final int div_calendar12 = 0x7f0901ef;
    public static final int div_calendar13 = 0x7f0901f0;
    public static final int div_calendar14 = 0x7f0901f1;
    public static final int div_calendar15 = 0x7f0901f2;
    public static final int div_calendar16 = 0x7f0901f3;
    public static final int div_calendar2 = 0x7f0901f4;
    public static final int div_calendar3 = 0x7f0901f5;
    public static final int div_calendar4 = 0x7f0901f6;
    public static final int div_calendar5 = 0x7f0901f7;
    public static final int div_calendar6 = 0x7f0901f8;
    public static final int div_calendar7 = 0x7f0901f9;
    public static final int div_calendar8 = 0x7f0901fa;
    public static final int div_calendar9 = 0x7f0901fb;
    public static final int div_odd1 = 0x7f0901fc;
    public static final int div_odd2 = 0x7f0901fd;
    public static final int div_odd3 = 0x7f0901fe;
    public static final int div_odd4 = 0x7f0901ff;
    public static final int div_odd5 = 0x7f090200;
    /**
     * div_table1 to div_table22 repeat the text order: table1, table10 to table19, table2, table20
     * to table22, then table3 to table9 (0x7f090210 to 0x7f090216).
     */
    public static final int div_table1 = 0x7f090201;
    public static final int div_table10 = 0x7f090202;
    public static final int div_table11 = 0x7f090203;
    public static final int div_table12 = 0x7f090204;
    public static final int div_table13 = 0x7f090205;
    public static final int div_table14 = 0x7f090206;
    public static final int div_table15 = 0x7f090207;
    public static final int div_table16 = 0x7f090208;
    public static final int div_table17 = 0x7f090209;
    public static final int div_table18 = 0x7f09020a;
    public static final int div_table19 = 0x7f09020b;
    public static final int div_table2 = 0x7f09020c;
    public static final int div_table20 = 0x7f09020d;
    public static final int div_table21 = 0x7f09020e;
    public static final int div_table22 = 0x7f09020f;
    public static final int div_table3 = 0x7f090210;
    public static final int div_table4 = 0x7f090211;
    public static final int div_table5 = 0x7f090212;
    public static final int div_table6 = 0x7f090213;
    public static final int div_table7 = 0x7f090214;
    public static final int div_table8 = 0x7f090215;
    public static final int div_table9 = 0x7f090216;
    public static final int dividerBottom = 0x7f090219;
    public static final int dragDown = 0x7f09021a;
    public static final int dragEnd = 0x7f09021b;
    public static final int dragLeft = 0x7f09021c;
    public static final int dragRight = 0x7f09021d;
    public static final int dragSortListView;
    public static final int dragStart = 0x7f09021f;
    public static final int dragUp = 0x7f090220;
    public static final int dropdown_menu = 0x7f090222;
    public static final int easeIn = 0x7f090223;
    public static final int easeInOut = 0x7f090224;
    public static final int easeOut = 0x7f090225;
    public static final int edit_query = 0x7f09022e;
    public static final int end = 0x7f09022f;
    public static final int end_padder = 0x7f090230;
    public static final int et_AskVolUp = 0x7f090237;
    public static final int et_BidVolUp = 0x7f090238;
    public static final int et_DOWNPriceUp = 0x7f090239;
    public static final int et_DOWNRatioUp = 0x7f09023a;
    public static final int et_PriceDown = 0x7f09023c;
    public static final int et_PriceUp = 0x7f09023d;
    public static final int et_SVolUp = 0x7f09023e;
    public static final int et_TVolUp = 0x7f090240;
    public static final int et_UPPriceUp = 0x7f090241;
    public static final int et_UPRatioUp = 0x7f090242;
    public static final int et_changePage = 0x7f090243;
    public static final int expand_activities_button;
    public static final int expandable_list_view_stock_news;
    public static final int expanded_menu = 0x7f09024b;
    public static final int fade = 0x7f09024c;
    public static final int fill = 0x7f09024d;
    public static final int filled = 0x7f090250;
    public static final int fixScrollView_ssrq;
    public static final int fixed = 0x7f090256;
    public static final int fl1 = 0x7f090257;
    public static final int flingRemove = 0x7f090258;
    public static final int flip = 0x7f090259;
    public static final int floating = 0x7f09025a;
    public static final int forever = 0x7f09025b;
    public static final int fraction_view_root;
    public static final int fragmentLayout = 0x7f09025d;
    public static final int frameLayout;
    public static final int frameLayout_Fragment_1 = 0x7f09025f;
    public static final int frameLayout_Fragment_2 = 0x7f090260;
    public static final int frameLayout_Fragment_3 = 0x7f090261;
    public static final int frameLayout_bestaskvol_pic = 0x7f090262;
    public static final int frameLayout_bestbidvol_pic = 0x7f090263;
    /**
     * ask10vol (0x7f090265) sorts before ask1vol (0x7f090266) because '0' is lower than 'v'. These
     * ids do not follow the level number.
     */
    public static final int frameLayout_bidaskfull_ask10vol_pic = 0x7f090265;
    public static final int frameLayout_bidaskfull_ask1vol_pic = 0x7f090266;
    public static final int frameLayout_bidaskfull_ask2vol_pic = 0x7f090267;
}
