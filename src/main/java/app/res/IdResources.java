package app.res;

import com.evlanex.securities.mBroker.R;

// Holds the view and resource id constants.
public final class IdResources {
    /**
     * Each value packs three fields as 0xPPTTEEEE: package byte 0x7f, type byte 0x09 and a 16-bit
     * entry index. Every constant here shares 0x7f09, so only the low 16 bits tell them apart. For
     * example, 0x7f090001 is entry 0x0001.
     */
    public static final int BOTTOM_END = 0x7f090001;
    public static final int BOTTOM_START = 0x7f090002;
    /**
     * Every value must stay distinct from every other identifier here. A lookup by id returns the
     * first view carrying that id, so a shared value would make two views indistinguishable.
     */
    public static final int Background;
    public static final int BidAskBarView = 0x7f090004;
    public static final int Guli_ChartView;
    public static final int ImageButton_close;
    public static final int ImageView_icon;
    public static final int Image_Sign_Cate;
    public static final int Image_Sign_Market;
    /**
     * Declarations follow a case-sensitive ordering, with upper-case names before lower-case ones.
     * New entries should keep that order so the declaration list and the assignment list stay easy
     * to match against each other.
     */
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
    /**
     * The price2 and price4 entries are declared here, but their price1, price3 and price5
     * siblings exist only as text views further down. Code looking up those three as layouts will
     * not find a field.
     */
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
    /**
     * ListView and ScrollView are fields named after view types, and separate listView and other
     * lower-case variants appear later. The names differ only in case and refer to different
     * values, so a one-letter case change selects another view.
     */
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
    /**
     * The TV_ prefixed fields sit apart from the TextView_ and tv_ families but are ordinary int
     * ids like the rest; the prefix carries no behaviour.
     */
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
    /**
     * The ten View_div_ entries form left and right sets numbered one to five, but their values
     * follow alphabetical order of the suffix (five, four, one, three, two), not numeric order.
     * Code must not step through them by adding 1 to View_div_left_one.
     */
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
    /**
     * Values for the btn_mode_ entries are ordered by name: 1, 15, 30, 5, 60, then d, m, reset, w.
     * Adjacent values therefore do not map to increasing intervals, and no arithmetic on these ids
     * yields a neighbouring mode.
     */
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

    //存放畫面元件的資源ID.
    /**
     * These are view IDs, matched against a view's ID by value. Every value shown here is
     * distinct, and the values rise with the alphabetical order of the names, not with the order
     * of the levels.
     */
    public static final int frameLayout_bidaskfull_ask3vol_pic = 2131296872;
    public static final int frameLayout_bidaskfull_ask4vol_pic = 2131296873;
    /**
     * The ask 3 to ask 9 IDs happen to be consecutive (2131296872 to 2131296878). Even so, adding
     * a level number to a base ID does not work for this group: askvol (2131296879) comes right
     * after ask9, not before ask1.
     */
    public static final int frameLayout_bidaskfull_ask5vol_pic = 2131296874;
    public static final int frameLayout_bidaskfull_ask6vol_pic = 2131296875;
    public static final int frameLayout_bidaskfull_ask7vol_pic = 2131296876;
    public static final int frameLayout_bidaskfull_ask8vol_pic = 2131296877;
    public static final int frameLayout_bidaskfull_ask9vol_pic = 2131296878;
    public static final int frameLayout_bidaskfull_askvol_pic = 2131296879;
    public static final int frameLayout_bidaskfull_askvolderivative_pic = 2131296880;
    /**
     * Because of the alphabetical ordering, bid10vol (2131296881) sorts before bid1vol
     * (2131296882). Counting up from bid1vol by level number would give the wrong view for level
     * 10, so look each level up by name.
     */
    public static final int frameLayout_bidaskfull_bid10vol_pic = 2131296881;
    public static final int frameLayout_bidaskfull_bid1vol_pic = 2131296882;
    public static final int frameLayout_bidaskfull_bid2vol_pic = 2131296883;
    public static final int frameLayout_bidaskfull_bid3vol_pic = 2131296884;
    public static final int frameLayout_bidaskfull_bid4vol_pic = 2131296885;
    public static final int frameLayout_bidaskfull_bid5vol_pic = 2131296886;
    public static final int frameLayout_bidaskfull_bid6vol_pic = 2131296887;
    public static final int frameLayout_bidaskfull_bid7vol_pic = 2131296888;
    public static final int frameLayout_bidaskfull_bid8vol_pic = 2131296889;
    public static final int frameLayout_bidaskfull_bid9vol_pic = 2131296890;
    /**
     * The unnumbered bidvol and bidvolderivative IDs sit after bid9vol (2131296891 and
     * 2131296892). They follow name order, just as askvol and askvolderivative do on the ask side.
     */
    public static final int frameLayout_bidaskfull_bidvol_pic = 2131296891;
    public static final int frameLayout_bidaskfull_bidvolderivative_pic = 2131296892;
    public static final int frameLayout_stockoverview_bar;
    public static final int fv_price_view_fraction1;
    public static final int fv_price_view_fraction2;
    public static final int ghost_view = 2131296906;
    public static final int ghost_view_holder = 2131296907;
    public static final int gone = 2131296908;
    public static final int gridView;
    public static final int group_divider = 2131296912;
    public static final int guideline_option_strategies_title = 2131296916;
    public static final int guldeline_TA = 2131296917;
    public static final int hint_group = 2131296919;
    public static final int home = 2131296920;
    public static final int honorRequest = 2131296922;
    public static final int horizontalDiv1 = 2131296923;
    public static final int horizontalDiv2 = 2131296924;
    public static final int horizontalDiv3 = 2131296925;
    public static final int horizontalDiv4 = 2131296926;
    public static final int horizontalDiv5 = 2131296927;
    public static final int horizontalDiv6 = 2131296928;
    public static final int horizontalScrollView1;
    public static final int horizontalScrollView_option_strategies_call = 2131296930;
    public static final int horizontalScrollView_option_strategies_put = 2131296931;
    public static final int horizontalScrollView_optionview_optiontview_call;
    public static final int horizontalScrollView_optionview_optiontview_put;
    public static final int icon = 2131296934;
    public static final int icon_group = 2131296935;
    public static final int icon_only = 2131296936;
    public static final int idctlayout;
    public static final int ignore = 2131296939;
    public static final int ignoreRequest = 2131296940;
    public static final int image;
    public static final int imageView;
    public static final int imageView_Drag;
    public static final int imageView_Remove;
    public static final int imageView_alert;
    public static final int imageView_calendar;
    public static final int imageView_edit = 2131296969;
    public static final int imageView_tendency = 2131296972;
    public static final int imageView_time = 2131296973;
    public static final int imageview_Sign_Category = 2131296978;
    public static final int imageview_Sign_Market = 2131296979;
    public static final int imbtnSection = 2131296981;
    public static final int imgAfterWind;
    public static final int imgarrow;
    public static final int imgtabContent = 2131296987;
    public static final int info = 2131296990;
    public static final int invisible = 2131296992;
    public static final int italic = 2131296993;
    public static final int item0 = 2131296994;
    public static final int item1 = 2131296995;
    public static final int item2 = 2131296996;
    public static final int item_touch_helper_previous_elevation = 2131296997;
    public static final int iv1;
    public static final int ivBtn = 2131296999;
    public static final int ivChangeIcon;
    public static final int ivClose = 2131297001;
    public static final int ivLink = 2131297002;
    public static final int ivMsgIcon = 2131297004;
    public static final int ivSkip = 2131297005;
    public static final int iv_AskVolUp = 2131297006;
    public static final int iv_BidVolUp = 2131297007;
    public static final int iv_DOWNPriceUp = 2131297008;
    public static final int iv_DOWNRatioUp = 2131297009;
    public static final int iv_DownLimit = 2131297010;
    public static final int iv_PriceDown = 2131297011;
    public static final int iv_PriceUp = 2131297012;
    public static final int iv_SVolUp = 2131297013;
    public static final int iv_TVolUp = 2131297014;
    public static final int iv_UPPriceUp = 2131297015;
    public static final int iv_UPRatioUp = 2131297016;
    public static final int iv_UpLimit = 2131297017;
    public static final int iv_aa = 2131297018;
    public static final int iv_alert_bulletin_icon = 2131297019;
    public static final int iv_confirm;
    public static final int iv_lockwindow_icon = 2131297042;
    /**
     * iv_sign_category and imageview_Sign_Category hold different values (2131297043 and
     * 2131296978), so they refer to different views even though the names look alike. The same
     * holds for the market pair.
     */
    public static final int iv_sign_category = 2131297043;
    public static final int iv_sign_market = 2131297044;
    public static final int iv_simple_qoute_view_fluctuation_arrow = 2131297045;
    public static final int iv_system_info_duty_dialog_agree = 2131297046;
    public static final int iv_system_info_duty_dialog_disagree = 2131297047;
    public static final int jumpToEnd = 2131297049;
    public static final int jumpToStart = 2131297050;
    public static final int labeled = 2131297051;
    public static final int largeLabel = 2131297052;
    public static final int layout = 2131297053;
    public static final int layout_1 = 2131297055;
    public static final int layout_2;
    public static final int layout_3;
    public static final int layout_4;
    public static final int layout_5;
    public static final int layout_6;
    public static final int layout_NetChange;
    public static final int layout_bg;
    public static final int layout_bg_color;
    public static final int layout_bg_content;
    public static final int layout_bg_item_line;
    public static final int layout_bk;
    public static final int layout_close;
    public static final int layout_framelayout;
    public static final int layout_funitem;
    public static final int layout_hight;
    public static final int layout_horizontal;
    public static final int layout_low;
    public static final int layout_name_bg_mask;
    public static final int layout_open;
    public static final int layout_popupwindow;
    public static final int layout_price;
    /**
     * Java names are case-sensitive, so layout_root, linearlayout_root, linearLayout_Root, ll_root
     * and ll_Root are five separate constants with five different values. Use the exact casing the
     * layout refers to; a near-miss name still compiles but points at a different view.
     */
    public static final int layout_root = 2131297079;
    public static final int layout_stock = 2131297080;
    public static final int layout_ta_mode;
    public static final int layout_ta_tracking;
    public static final int layout_update;
    public static final int layout_viewpager_taidctselectlayout = 2131297088;
    public static final int layout_viewpager_tataskbar = 2131297089;
    public static final int layout_vol;
    public static final int left = 2131297091;
    public static final int light = 2131297092;
    public static final int line1 = 2131297094;
    public static final int line3 = 2131297095;
    public static final int linear = 2131297096;
    public static final int linearLayout;
    public static final int linearLayout1;
    public static final int linearLayout10_1;
    public static final int linearLayout12_1;
    public static final int linearLayout13_1;
    public static final int linearLayout16_1;
    public static final int linearLayout17_1;
    public static final int linearLayout1_1;
    public static final int linearLayout1_2;
    /**
     * In the numbered linearLayout family, a suffix like 2_1_1 is part of the name only. The
     * values still follow alphabetical order: linearLayout2 is 2131297106 and linearLayout2_1_1 is
     * 2131297108. Nesting cannot be worked out from the numbers.
     */
    public static final int linearLayout2 = 2131297106;
    public static final int linearLayout2_1;
    public static final int linearLayout2_1_1 = 2131297108;
    public static final int linearLayout2_1_2 = 2131297109;
    public static final int linearLayout2_2;
    public static final int linearLayout2_2_1 = 2131297111;
    public static final int linearLayout2_2_2 = 2131297112;
    public static final int linearLayout2_2_3 = 2131297113;
    public static final int linearLayout3 = 2131297114;
    public static final int linearLayout3_1;
    public static final int linearLayout3_1_2 = 2131297116;
    public static final int linearLayout3_2 = 2131297117;
    public static final int linearLayout4 = 2131297118;
    public static final int linearLayout4_1;
    public static final int linearLayout4_1_2 = 2131297120;
    public static final int linearLayout4_2 = 2131297121;
    public static final int linearLayout5 = 2131297122;
    public static final int linearLayout5_1;
    public static final int linearLayout5_1_2 = 2131297124;
    public static final int linearLayout5_2 = 2131297125;
    public static final int linearLayout6 = 2131297126;
    public static final int linearLayout6_1;
    public static final int linearLayout6_2;
    public static final int linearLayout7;
    public static final int linearLayout7_1 = 2131297130;
    public static final int linearLayout7_2 = 2131297131;
    public static final int linearLayout8 = 2131297132;
    public static final int linearLayout8_1;
    public static final int linearLayoutTop;
    public static final int linearLayout_AnnualYield = 2131297135;
    public static final int linearLayout_ChartView;
    public static final int linearLayout_DeficitChange;
    public static final int linearLayout_DeficitRemain;
    public static final int linearLayout_EX = 2131297143;
    public static final int linearLayout_Footer = 2131297144;
    public static final int linearLayout_Fragment_1 = 2131297145;
    public static final int linearLayout_Fragment_2 = 2131297146;
    public static final int linearLayout_Fragment_3 = 2131297147;
    public static final int linearLayout_MarginChange;
    public static final int linearLayout_MarginRemain;
    public static final int linearLayout_PopView;
    public static final int linearLayout_Root = 2131297151;
    public static final int linearLayout_StockName;
    public static final int linearLayout_Top;
    public static final int linearLayout_Total;
    public static final int linearLayout_bestbs = 2131297156;
    public static final int linearLayout_bg = 2131297157;
    public static final int linearLayout_bidbs = 2131297158;
    /**
     * The five buy rows run consecutively from 2131297159 to 2131297163, and the five sell rows
     * from 2131297190 to 2131297194. The gap between the two groups means buy and sell rows cannot
     * share one base-plus-offset calculation.
     */
    public static final int linearLayout_buy1 = 2131297159;
    public static final int linearLayout_buy2 = 2131297160;
    public static final int linearLayout_buy3 = 2131297161;
    public static final int linearLayout_buy4 = 2131297162;
    public static final int linearLayout_buy5 = 2131297163;
    public static final int linearLayout_etc_change = 2131297169;
    public static final int linearLayout_item;
    public static final int linearLayout_item_buy;
    public static final int linearLayout_item_sell;
    public static final int linearLayout_optionview_optiontview_call;
    public static final int linearLayout_optionview_optiontview_put;
    public static final int linearLayout_payoutSum = 2131297179;
    public static final int linearLayout_price;
    public static final int linearLayout_price_of_buy;
    public static final int linearLayout_price_of_change = 2131297182;
    public static final int linearLayout_price_of_price;
    public static final int linearLayout_price_of_sell;
    public static final int linearLayout_sell1 = 2131297190;
    public static final int linearLayout_sell2 = 2131297191;
    public static final int linearLayout_sell3 = 2131297192;
    public static final int linearLayout_sell4 = 2131297193;
    public static final int linearLayout_sell5 = 2131297194;
    public static final int linearLayout_symbol;
    public static final int linearLayout_top = 2131297202;
    public static final int linearLayout_windquote;
    public static final int linearLayout_windquotedata;
    public static final int linearLayout_x_acc_capital;
    public static final int linearlayout_buy;
    public static final int linearlayout_buysell;
    public static final int linearlayout_name;
    public static final int linearlayout_root = 2131297214;
    public static final int linearlayout_sell;
    public static final int listMode = 2131297216;
    public static final int listQuote;
    public static final int listView;
    public static final int listView_optionview_optiontview_call;
    public static final int listView_optionview_optiontview_put;
    public static final int listView_optionview_optiontview_symbol;
    public static final int list_headline;
    public static final int list_item = 2131297223;
    public static final int list_view_DR;
    public static final int list_view_stock_tick;
    public static final int listitem_relation = 2131297226;
    public static final int llChange;
    public static final int llConfirmBar = 2131297230;
    public static final int llContent = 2131297231;
    public static final int llDot = 2131297232;
    public static final int llEditBar;
    public static final int llRoot = 2131297236;
    public static final int llTitleRow = 2131297240;
    public static final int llTop;
    public static final int llUpdatePrice;
    public static final int llVolBar;
    public static final int ll_CAS = 2131297246;
    public static final int ll_Cancel = 2131297248;
    public static final int ll_Loading = 2131297251;
    public static final int ll_Pagination = 2131297253;
    public static final int ll_Root = 2131297257;
    public static final int ll_VCM = 2131297263;
    /**
     * The leg price IDs run in name order: Leg1 Buy, Last and Sell, then Leg2 Buy, Last and Sell,
     * at 2131297264 through 2131297269. Within a leg the order is Buy, Last, Sell, not buy, sell,
     * last.
     */
    public static final int ll_Value_Leg1_Buy_Price = 2131297264;
    public static final int ll_Value_Leg1_Last_Price = 2131297265;
    public static final int ll_Value_Leg1_Sell_Price = 2131297266;
    public static final int ll_Value_Leg2_Buy_Price = 2131297267;
    public static final int ll_Value_Leg2_Last_Price = 2131297268;
    public static final int ll_Value_Leg2_Sell_Price = 2131297269;
    public static final int ll_bidask = 2131297274;
    /**
     * ll_bidask1 to ll_bidask5 are consecutive, from 2131297275 to 2131297279. The plain ll_bidask
     * (2131297274) comes just before them, and ll_bidask_derivative (2131297280) just after.
     */
    public static final int ll_bidask1 = 2131297275;
    public static final int ll_bidask2 = 2131297276;
    public static final int ll_bidask3 = 2131297277;
    public static final int ll_bidask4 = 2131297278;
    public static final int ll_bidask5 = 2131297279;
    public static final int ll_bidask_derivative = 2131297280;
    public static final int ll_bidask_full_ask = 2131297281;
    public static final int ll_bidask_full_bid = 2131297282;
    public static final int ll_bidaskbest = 2131297283;
    public static final int ll_cate;
    public static final int ll_content;
    public static final int ll_dialog;
    public static final int ll_expirydate;
    public static final int ll_filter;
    public static final int ll_filtersettings;
    public static final int ll_filterstatus;
    public static final int ll_inoutmoney;
    public static final int ll_item = 2131297299;
    public static final int ll_lefticons = 2131297301;
    public static final int ll_option_strategies_call = 2131297304;
    public static final int ll_option_strategies_month_title_call = 2131297305;
    public static final int ll_option_strategies_month_title_put = 2131297306;
    public static final int ll_option_strategies_put = 2131297307;
    public static final int ll_recoveryhint = 2131297309;
    public static final int ll_righticons = 2131297310;
    public static final int ll_root = 2131297311;
    public static final int ll_simple_qoute_view_quote = 2131297312;
    public static final int ll_simple_qoute_view_root = 2131297313;
    public static final int ll_strategies_view_root;
    public static final int ll_system_info_duty_dialog_Bottom = 2131297320;
    public static final int ll_system_info_duty_dialog_agree = 2131297321;
    public static final int ll_system_info_duty_dialog_disagree = 2131297322;
    public static final int ll_ta_setting_cancel;
    public static final int ll_ta_setting_confirm;
    public static final int ll_ta_setting_content;
    public static final int ll_ta_setting_dialog_root;
    public static final int ll_ta_setting_dialog_top_button;
    public static final int ll_ta_setting_fragment_content;
    public static final int ll_ta_setting_fragment_root;
    public static final int ll_ta_setting_row_root;
    public static final int ll_tendency_parent;
    public static final int ll_title;
    public static final int llbg = 2131297335;
    public static final int llcancel = 2131297336;
    public static final int llconfirm = 2131297337;
    public static final int lltabContent = 2131297338;
    public static final int llupdate;
    public static final int lvDatalist = 2131297340;
    public static final int lvDividends;
    public static final int lv_data = 2131297342;
    public static final int masked = 2131297344;
    public static final int mbkui_flash_quote_data = 2131297408;
    public static final int mbkui_flash_quote_data_type = 2131297409;
    public static final int media_actions = 2131297410;
    public static final int menu_AddPortfolio;
    public static final int menu_Add_PortfolioQuote;
    public static final int menu_BuySellQuote;
    public static final int menu_CatePage_FlowerAI = 2131297414;
    public static final int menu_Edit = 2131297415;
    public static final int menu_FInventory = 2131297416;
    public static final int menu_FlowerAI = 2131297417;
    public static final int menu_GridQuote;
    public static final int menu_LastPriceQuote;
    public static final int menu_MetroQuote;
    public static final int menu_MlinkPortfolio = 2131297421;
    public static final int menu_RefreshCloud = 2131297423;
    public static final int menu_SBInventory = 2131297424;
    public static final int menu_SInventory = 2131297426;
    public static final int menu_WindGrid = 2131297433;
    public static final int menu_WindMetro = 2131297434;
    public static final int message = 2131297435;
    public static final int middle = 2131297436;
    public static final int mini = 2131297437;
    public static final int miniTendencyView = 2131297438;
    public static final int month_grid = 2131297439;
    public static final int month_navigation_bar = 2131297440;
    public static final int month_navigation_fragment_toggle = 2131297441;
    public static final int month_navigation_next = 2131297442;
    public static final int month_navigation_previous = 2131297443;
    public static final int month_title = 2131297444;
    public static final int motion_base = 2131297445;
    /**
     * The mtrl_ entries sit in the same ID range and follow the same alphabetical rule as the
     * app's own views, so a lookup by value cannot tell them apart from the app's views by range
     * alone.
     */
    public static final int mtrl_calendar_day_selector_frame = 2131297446;
    public static final int mtrl_calendar_days_of_week = 2131297447;
    public static final int mtrl_calendar_frame = 2131297448;
    public static final int mtrl_calendar_main_pane = 2131297449;
    public static final int mtrl_calendar_months = 2131297450;
    public static final int mtrl_calendar_selection_frame = 2131297451;
    public static final int mtrl_calendar_text_input_frame = 2131297452;
    public static final int mtrl_calendar_year_selector_frame = 2131297453;
    public static final int mtrl_card_checked_layer_id = 2131297454;
    public static final int mtrl_child_content_container = 2131297455;
    public static final int mtrl_internal_children_alpha_tag = 2131297456;
    public static final int mtrl_motion_snapshot_view = 2131297457;
    public static final int mtrl_picker_fullscreen = 2131297458;
    public static final int mtrl_picker_header = 2131297459;
    public static final int mtrl_picker_header_selection_text = 2131297460;
    public static final int mtrl_picker_header_title_and_selection = 2131297461;
    public static final int mtrl_picker_header_toggle = 2131297462;
    public static final int mtrl_picker_text_input_date = 2131297463;
    public static final int mtrl_picker_text_input_range_end = 2131297464;
    public static final int mtrl_picker_text_input_range_start = 2131297465;
    public static final int mtrl_picker_title_text = 2131297466;
    public static final int multiply = 2131297467;
    public static final int navigation_header_container = 2131297468;
    public static final int new_price_view_root;
    public static final int none = 2131297473;
    public static final int normal = 2131297474;
    public static final int notification_background = 2131297475;
    public static final int notification_main_column = 2131297476;
    public static final int notification_main_column_container = 2131297477;
    public static final int notification_view_bglayout;
    public static final int odd_buy;
    public static final int odd_match_price;
    public static final int odd_match_time;
    public static final int odd_match_vol;
    public static final int odd_sell;
    public static final int off = 2131297486;
    public static final int on = 2131297487;
    public static final int onDown = 2131297488;
    public static final int onLongPress = 2131297489;
    public static final int onMove = 2131297490;
    public static final int one_hundred_million1;
    public static final int one_hundred_million2;
    public static final int outline = 2131297494;
    public static final int packed = 2131297495;
    public static final int page1;
    public static final int page2;
    public static final int pagerSlidingTabBlock = 2131297498;
    public static final int pagerSlidingTabStrip;
    public static final int parallax = 2131297500;
    public static final int parent = 2131297501;
    public static final int parentPanel = 2131297502;
    public static final int parentRelative = 2131297503;
    public static final int parent_matrix = 2131297504;
    public static final int password_toggle = 2131297505;
    public static final int path = 2131297506;
    public static final int pathRelative = 2131297507;
    public static final int pb_load_more = 2131297508;
    public static final int percent = 2131297511;
    public static final int pin = 2131297512;
    public static final int position = 2131297513;
    public static final int postLayout = 2131297514;
    public static final int price_area_guildline = 2131297515;
    public static final int price_view_root;
    public static final int progressBar;
    public static final int progressBar_Loading = 2131297519;
    public static final int progressBar_Up = 2131297520;
    public static final int progress_circular = 2131297521;
    public static final int progress_horizontal = 2131297522;
    public static final int radio = 2131297523;
    public static final int rectangles = 2131297530;
    public static final int recyclerview;
    public static final int recyclerview_option_strategies_commodity_call = 2131297532;
    public static final int recyclerview_option_strategies_commodity_put = 2131297533;
    public static final int recyclerview_option_strategies_strkprc = 2131297534;
    public static final int relation_change;
    public static final int relation_changepercent;
    public static final int relation_name;
    public static final int relation_price;
    public static final int relativeLayout;
    /**
     * relativeLayout11 to relativeLayout16 are consecutive, from 2131297540 to 2131297545. The
     * unnumbered relativeLayout constant is not 2131297539 just because that number is free.
     */
    public static final int relativeLayout11 = 2131297540;
    public static final int relativeLayout12 = 2131297541;
    public static final int relativeLayout13 = 2131297542;
    public static final int relativeLayout14 = 2131297543;
    public static final int relativeLayout15 = 2131297544;
    public static final int relativeLayout16 = 2131297545;
    public static final int relativeLayout_Buttom = 2131297547;
    public static final int relativeLayout_ConnectSite = 2131297556;
    public static final int relativeLayout_ConnectSite2 = 2131297557;
    public static final int relativeLayout_Connection = 2131297558;
    public static final int relativeLayout_DebugLog = 2131297559;
    public static final int relativeLayout_Loading;
    public static final int relativeLayout_MOB_IP = 2131297564;
    public static final int relativeLayout_MOB_Port = 2131297565;
    public static final int relativeLayout_News = 2131297566;
    public static final int relativeLayout_Order = 2131297567;
    public static final int relativeLayout_Other = 2131297569;
    public static final int relativeLayout_PushLogout = 2131297572;
    public static final int relativeLayout_Quote = 2131297574;
    public static final int relativeLayout_QuoteMode = 2131297575;
    public static final int relativeLayout_Root;
    public static final int relativeLayout_ShowInstructionsOnce = 2131297584;
    public static final int relativeLayout_StartActivity = 2131297585;
    public static final int relativeLayout_Title;
    public static final int relativeLayout_Top;
    public static final int relativeLayout_alert = 2131297590;
    public static final int relativeLayout_all;
    public static final int relativeLayout_ask = 2131297592;
    public static final int relativeLayout_ask_derivative = 2131297593;
    public static final int relativeLayout_bestask = 2131297594;
    public static final int relativeLayout_bestbid = 2131297595;
    public static final int relativeLayout_bid = 2131297596;

	// Android resource id constants for views and view tags.
	/**
	 * Each field copies the id that the Android build assigns to the same name in R.id. The number
	 * can change between builds, so never store or send it. Look views up by these fields each
	 * time.
	 */
	public static final int relativeLayout_item = R.id.relativeLayout_item;// 存放项的RelativeLayout
	
	/**
	 * The name, mid and bottom containers are separate ids. A lookup with one of them never
	 * returns a view registered under another. "buttom" is spelled as in the layout and must stay
	 * that way for R.id to resolve.
	 */
	public static final int relativeLayout_name = R.id.relativeLayout_name;
	public static final int relativeLayout_mid = R.id.relativeLayout_mid;
	public static final int relativeLayout_buttom = R.id.relativeLayout_buttom;
	/**
	 * The ten bid containers are only numbered by name. Code that loops over them needs its own
	 * array in this order, because the int values carry no ordering.
	 */
	public static final int relativeLayout_bid1 = R.id.relativeLayout_bid1;// 买1
	public static final int relativeLayout_bid2 = R.id.relativeLayout_bid2;// 买2
	public static final int relativeLayout_bid3 = R.id.relativeLayout_bid3;// 买3
	public static final int relativeLayout_bid4 = R.id.relativeLayout_bid4;// 买4
	public static final int relativeLayout_bid5 = R.id.relativeLayout_bid5;// 买5
	public static final int relativeLayout_bid6 = R.id.relativeLayout_bid6;// 买6
	public static final int relativeLayout_bid7 = R.id.relativeLayout_bid7;// 买7
	public static final int relativeLayout_bid8 = R.id.relativeLayout_bid8;// 买8
	public static final int relativeLayout_bid9 = R.id.relativeLayout_bid9;// 买9
	public static final int relativeLayout_bid10 = R.id.relativeLayout_bid10;// 买10
	public static final int relativeLayout_top = R.id.relativeLayout_top;
	/**
	 * The derivative bid container has its own id, separate from the ten numbered ones. A loop
	 * over bid1 to bid10 does not reach it.
	 */
	public static final int relativeLayout_bid_derivative = R.id.relativeLayout_bid_derivative;// 买衍
	public static final int reverseSawtooth = R.id.reverseSawtooth;
	public static final int right = R.id.right;
	public static final int right_icon = R.id.right_icon;
	public static final int right_side = R.id.right_side;
	/**
	 * rlDownlimit and rl_DownLimit are two different resource names. The same holds for rlUplimit
	 * and rl_UpLimit. Pick the one that matches the layout being inflated.
	 */
	public static final int rlDownlimit = R.id.rlDownlimit;
	public static final int rlLink = R.id.rlLink;
	public static final int rlMegBg = R.id.rlMegBg;
	public static final int rlMegInfo = R.id.rlMegInfo;
	public static final int rlPrice = R.id.rlPrice;
	public static final int rlPriceBottom = R.id.rlPriceBottom;
	public static final int rlPriceTop = R.id.rlPriceTop;
	public static final int rlRoot = R.id.rlRoot;
	public static final int rlUpDown = R.id.rlUpDown;
	public static final int rlUplimit = R.id.rlUplimit;
	public static final int rl_AfterWind = R.id.rl_AfterWind;
	public static final int rl_AskVolUp = R.id.rl_AskVolUp;
	public static final int rl_BidVolUp = R.id.rl_BidVolUp;
	public static final int rl_DOWNPriceUp = R.id.rl_DOWNPriceUp;
	public static final int rl_DOWNRatioUp = R.id.rl_DOWNRatioUp;
	public static final int rl_DownLimit = R.id.rl_DownLimit;
	public static final int rl_Globalinfo_price_with_orderbtn = R.id.rl_Globalinfo_price_with_orderbtn;
	public static final int rl_Loading = R.id.rl_Loading;
	public static final int rl_PriceAndChange = R.id.rl_PriceAndChange;
	public static final int rl_PriceDown = R.id.rl_PriceDown;
	public static final int rl_PriceUp = R.id.rl_PriceUp;
	public static final int rl_SVolUp = R.id.rl_SVolUp;
	public static final int rl_TVolUp = R.id.rl_TVolUp;
	public static final int rl_UPPriceUp = R.id.rl_UPPriceUp;
	public static final int rl_UPRatioUp = R.id.rl_UPRatioUp;
	public static final int rl_UpLimit = R.id.rl_UpLimit;
	public static final int rl_alert_bulletin_bg = R.id.rl_alert_bulletin_bg;
	public static final int rl_confirm = R.id.rl_confirm;
	public static final int rl_dataroot = R.id.rl_dataroot;
	public static final int rl_globalinfo_etc_change = R.id.rl_globalinfo_etc_change;
	public static final int rl_globalinfo_symbolname_secondrow = R.id.rl_globalinfo_symbolname_secondrow;
	public static final int rl_globalinfo_symbolname_toprow = R.id.rl_globalinfo_symbolname_toprow;
	public static final int rl_head = R.id.rl_head;
	public static final int rl_icons = R.id.rl_icons;
	public static final int rl_layout = R.id.rl_layout;
	public static final int rl_lockwindowRoot = R.id.rl_lockwindowRoot;
	public static final int rl_order_buy = R.id.rl_order_buy;
	public static final int rl_order_sell = R.id.rl_order_sell;
	public static final int rl_system_info_duty_dialog_Cancel = R.id.rl_system_info_duty_dialog_Cancel;
	public static final int rl_system_info_duty_dialog_Confirm = R.id.rl_system_info_duty_dialog_Confirm;
	public static final int rl_tick_info_column = R.id.rl_tick_info_column;
	public static final int rounded = R.id.rounded;
	/**
	 * The row ids are listed in sorted text order, so row10 comes before row2. Do not take this
	 * file's order as display order.
	 */
	public static final int row1 = R.id.row1;
	public static final int row10 = R.id.row10;
	public static final int row2 = R.id.row2;
	public static final int row3 = R.id.row3;
	public static final int row4 = R.id.row4;
	public static final int row5 = R.id.row5;
	public static final int row6 = R.id.row6;
	public static final int row7 = R.id.row7;
	public static final int row8 = R.id.row8;
	public static final int row9 = R.id.row9;
	/**
	 * row_index_key, tag_row, tag_column and tag_type_view are used as keys for View.setTag(int,
	 * Object). Android accepts only resource ids as tag keys, which is why these are R.id entries
	 * and not plain constants.
	 */
	public static final int row_index_key = R.id.row_index_key;
	public static final int rowtitle = R.id.rowtitle;
	public static final int save_non_transition_alpha = R.id.save_non_transition_alpha;
	public static final int save_overlay_view = R.id.save_overlay_view;
	public static final int sawtooth = R.id.sawtooth;
	public static final int sb_title = R.id.sb_title;
	public static final int sb_value = R.id.sb_value;
	public static final int sblistview = R.id.sblistview;
	public static final int scale = R.id.scale;
	public static final int screen = R.id.screen;
	public static final int scrollIndicatorDown = R.id.scrollIndicatorDown;
	public static final int scrollIndicatorUp = R.id.scrollIndicatorUp;
	public static final int scrollView = R.id.scrollView;
	public static final int scrollView1 = R.id.scrollView1;
	public static final int scrollView_story = R.id.scrollView_story;
	public static final int scrollable = R.id.scrollable;
	public static final int scrollview_system_info_duty_dialog = R.id.scrollview_system_info_duty_dialog;
	public static final int search_badge = R.id.search_badge;
	public static final int search_bar = R.id.search_bar;
	public static final int search_button = R.id.search_button;
	public static final int search_close_btn = R.id.search_close_btn;
	public static final int search_edit_frame = R.id.search_edit_frame;
	public static final int search_go_btn = R.id.search_go_btn;
	public static final int search_mag_icon = R.id.search_mag_icon;
	public static final int search_plate = R.id.search_plate;
	public static final int search_src_text = R.id.search_src_text;
	public static final int search_voice_btn = R.id.search_voice_btn;

	public static final int sectionBlock = R.id.sectionBlock;
	public static final int select_dialog_listview = R.id.select_dialog_listview;
	public static final int selected = R.id.selected;
	public static final int service_select_searchview = R.id.service_select_searchview;
	public static final int shareicons = R.id.shareicons;
	public static final int shortcut = R.id.shortcut;

	public static final int sin = R.id.sin;

	public static final int slide = R.id.slide;
	public static final int smallLabel = R.id.smallLabel;
	public static final int snackbar_action = R.id.snackbar_action;
	public static final int snackbar_text = R.id.snackbar_text;
	public static final int sp_cate = R.id.sp_cate;
	public static final int sp_expirydate = R.id.sp_expirydate;
	public static final int sp_inoutmoney = R.id.sp_inoutmoney;

	public static final int spacer = R.id.spacer;

	public static final int spline = R.id.spline;
	public static final int split_action_bar = R.id.split_action_bar;
	public static final int spread = R.id.spread;
	public static final int spread_inside = R.id.spread_inside;
	public static final int square = R.id.square;
	public static final int src_atop = R.id.src_atop;
	public static final int src_in = R.id.src_in;
	public static final int src_over = R.id.src_over;

	public static final int ssrq_at = R.id.ssrq_at;
	public static final int ssrq_at_times = R.id.ssrq_at_times;
	public static final int ssrq_bc = R.id.ssrq_bc;

	public static final int ssrq_dpAbitlity = R.id.ssrq_dpAbitlity;

	public static final int ssrq_e_p_s = R.id.ssrq_e_p_s;
	public static final int ssrq_e_p_s_lasts = R.id.ssrq_e_p_s_lasts;

	public static final int ssrq_i_t_r = R.id.ssrq_i_t_r;
	public static final int ssrq_i_t_r_times = R.id.ssrq_i_t_r_times;

	/**
	 * The numbered ssrq items run from 1 to 13. They are sorted as text here, so item10 to item13
	 * sit between item1 and item2.
	 */
	public static final int ssrq_item = R.id.ssrq_item;// 条目
	public static final int ssrq_item1 = R.id.ssrq_item1;
	public static final int ssrq_item10 = R.id.ssrq_item10;
	public static final int ssrq_item11 = R.id.ssrq_item11;
	public static final int ssrq_item12 = R.id.ssrq_item12;
	public static final int ssrq_item13 = R.id.ssrq_item13;
	public static final int ssrq_item2 = R.id.ssrq_item2;
	public static final int ssrq_item3 = R.id.ssrq_item3;
	public static final int ssrq_item4 = R.id.ssrq_item4;
	public static final int ssrq_item5 = R.id.ssrq_item5;
	public static final int ssrq_item6 = R.id.ssrq_item6;
	public static final int ssrq_item7 = R.id.ssrq_item7;
	public static final int ssrq_item8 = R.id.ssrq_item8;
	public static final int ssrq_item9 = R.id.ssrq_item9;
	public static final int ssrq_nat = R.id.ssrq_nat;
	public static final int ssrq_nat_times = R.id.ssrq_nat_times;
	public static final int ssrq_om = R.id.ssrq_om;

	public static final int ssrq_pm = R.id.ssrq_pm;
	public static final int ssrq_pr = R.id.ssrq_pr;

	public static final int ssrq_operationAbility = R.id.ssrq_operationAbility;
	public static final int ssrq_profitAbility = R.id.ssrq_profitAbility;

	public static final int ssrq_r_g = R.id.ssrq_r_g;
	public static final int ssrq_r_p_s = R.id.ssrq_r_p_s;
	public static final int ssrq_r_t_r = R.id.ssrq_r_t_r;
	public static final int ssrq_r_t_r_times = R.id.ssrq_r_t_r_times;
	public static final int ssrq_roa = R.id.ssrq_roa;
	public static final int ssrq_roe = R.id.ssrq_roe;
	public static final int ssrq_roe_after = R.id.ssrq_roe_after;
	public static final int ssrq_title_deadline = R.id.ssrq_title_deadline;
	public static final int ssrq_title_item = R.id.ssrq_title_item;

	public static final int standard = R.id.standard;
	public static final int start = R.id.start;
	public static final int startHorizontal = R.id.startHorizontal;
	public static final int startVertical = R.id.startVertical;
	public static final int staticLayout = R.id.staticLayout;
	public static final int staticPostLayout = R.id.staticPostLayout;
	public static final int status_bar_latest_event_content = R.id.status_bar_latest_event_content;
	public static final int stock_news_list_empty = R.id.stock_news_list_empty;
	public static final int stop = R.id.stop;

	public static final int stretch = R.id.stretch;
	public static final int strut = R.id.strut;

	public static final int submenuarrow = R.id.submenuarrow;

	public static final int submit_area = R.id.submit_area;
	public static final int sv_ta_setting_fragment_content = R.id.sv_ta_setting_fragment_content;
	public static final int swipeLayout = R.id.swipeLayout;
	public static final int taParent = R.id.taParent;
	public static final int ta_setting_row_checkBox = R.id.ta_setting_row_checkBox;
	public static final int ta_setting_row_editText = R.id.ta_setting_row_editText;
	public static final int ta_setting_row_imageView_in_color_box = R.id.ta_setting_row_imageView_in_color_box;
	public static final int ta_setting_row_imageView_out_color_box = R.id.ta_setting_row_imageView_out_color_box;
	public static final int ta_setting_row_ll_checkbox = R.id.ta_setting_row_ll_checkbox;
	public static final int ta_setting_row_ll_color_box = R.id.ta_setting_row_ll_color_box;
	public static final int ta_setting_row_ll_editext = R.id.ta_setting_row_ll_editext;
	public static final int ta_setting_row_ll_textview = R.id.ta_setting_row_ll_textview;
	public static final int ta_setting_row_textView = R.id.ta_setting_row_textView;
	public static final int ta_setting_spinner = R.id.ta_setting_spinner;
	public static final int tabMode = R.id.tabMode;
	public static final int tableFixHeaders = R.id.tableFixHeaders;

	/**
	 * The table rows run from 1 to 16 and follow the same text ordering. Index-based code must map
	 * each number to its field explicitly.
	 */
	public static final int tableRow1 = R.id.tableRow1;
	public static final int tableRow10 = R.id.tableRow10;
	public static final int tableRow11 = R.id.tableRow11;
	public static final int tableRow12 = R.id.tableRow12;
	public static final int tableRow13 = R.id.tableRow13;
	public static final int tableRow14 = R.id.tableRow14;
	public static final int tableRow15 = R.id.tableRow15;
	public static final int tableRow16 = R.id.tableRow16;
	public static final int tableRow2 = R.id.tableRow2;
	public static final int tableRow3 = R.id.tableRow3;
	public static final int tableRow4 = R.id.tableRow4;
	public static final int tableRow5 = R.id.tableRow5;
	public static final int tableRow6 = R.id.tableRow6;
	public static final int tableRow7 = R.id.tableRow7;
	public static final int tableRow8 = R.id.tableRow8;
	public static final int tableRow9 = R.id.tableRow9;
	/**
	 * The accessibility, transition and unhandled-key tag ids share their space with the app's own
	 * view tags. Reusing one of these keys for app data would overwrite what the platform stores
	 * under it.
	 */
	public static final int tag_accessibility_actions = R.id.tag_accessibility_actions;
	public static final int tag_accessibility_clickable_spans = R.id.tag_accessibility_clickable_spans;
	public static final int tag_accessibility_heading = R.id.tag_accessibility_heading;
	public static final int tag_accessibility_pane_title = R.id.tag_accessibility_pane_title;
	/**
	 * tag_column and tag_row are keys, not values. The view holds the row and column data under
	 * them, so the same key can be used on many views at once.
	 */
	public static final int tag_column = R.id.tag_column;
	public static final int tag_row = R.id.tag_row;
	public static final int tag_screen_reader_focusable = R.id.tag_screen_reader_focusable;
	public static final int tag_transition_group = R.id.tag_transition_group;
	public static final int tag_type_view = R.id.tag_type_view;
	public static final int tag_unhandled_key_event_manager = R.id.tag_unhandled_key_event_manager;

	public static final int tag_unhandled_key_listeners = R.id.tag_unhandled_key_listeners;
	public static final int tendencyParent = R.id.tendencyParent;
	public static final int test_checkbox_android_button_tint = R.id.test_checkbox_android_button_tint;
	public static final int test_checkbox_app_button_tint = R.id.test_checkbox_app_button_tint;

	public static final int test_radiobutton_android_button_tint = R.id.test_radiobutton_android_button_tint;
	public static final int test_radiobutton_app_button_tint = R.id.test_radiobutton_app_button_tint;
	public static final int text = R.id.text;
	public static final int text2 = R.id.text2;

	public static final int textSpacerNoButtons = R.id.textSpacerNoButtons;
	public static final int textSpacerNoTitle = R.id.textSpacerNoTitle;

	public static final int textView = R.id.textView;
	public static final int textView1 = R.id.textView1;
	public static final int textView10 = R.id.textView10;
	public static final int textView11 = R.id.textView11;
	public static final int textView2 = R.id.textView2;
	public static final int textView3 = R.id.textView3;
	public static final int textView4 = R.id.textView4;
	public static final int textView5 = R.id.textView5;
	public static final int textView6 = R.id.textView6;
	public static final int textView7 = R.id.textView7;
	public static final int textView8 = R.id.textView8;
	public static final int textView9 = R.id.textView9;
	public static final int textView_1 = R.id.textView_1;
	public static final int textView_2 = R.id.textView_2;
	public static final int textView_3 = R.id.textView_3;
	public static final int textView_Buy = R.id.textView_Buy;

	public static final int textView_ConnectSite = R.id.textView_ConnectSite;
	public static final int textView_ConnectSite2 = R.id.textView_ConnectSite2;
	public static final int textView_Connection = R.id.textView_Connection;
	public static final int textView_Date = R.id.textView_Date;

	public static final int textView_DebugLog = R.id.textView_DebugLog;
	public static final int textView_Event = R.id.textView_Event;

	public static final int textView_Fluctuation = R.id.textView_Fluctuation;
	/**
	 * textView_ID and textView_Id differ only in letter case. They resolve to two separate ids,
	 * and a view found with one is not found with the other.
	 */
	public static final int textView_ID = R.id.textView_ID;
	public static final int textView_Id = R.id.textView_Id;

	public static final int textView_LastPrice = R.id.textView_LastPrice;
	public static final int textView_MOB_IP_title = R.id.textView_MOB_IP_title;
	public static final int textView_MOB_IP_value = R.id.textView_MOB_IP_value;
	public static final int textView_MOB_Port_title = R.id.textView_MOB_Port_title;

	public static final int textView_MOB_Port_value = R.id.textView_MOB_Port_value;
	public static final int textView_Name = R.id.textView_Name;
	public static final int textView_Net = R.id.textView_Net;

	public static final int textView_News = R.id.textView_News;

	public static final int textView_Order = R.id.textView_Order;

	public static final int textView_Other = R.id.textView_Other;
	public static final int textView_PushLogout = R.id.textView_PushLogout;

	public static final int textView_PushSite = R.id.textView_PushSite;
	public static final int textView_Quote = R.id.textView_Quote;
	public static final int textView_QuoteMode = R.id.textView_QuoteMode;
	public static final int textView_Sell = R.id.textView_Sell;

	public static final int textView_ShowInstructionsOnce = R.id.textView_ShowInstructionsOnce;
	public static final int textView_ShowInstructionsOnce_Title = R.id.textView_ShowInstructionsOnce_Title;
	public static final int textView_SingleVolumn = R.id.textView_SingleVolumn;
	public static final int textView_SingleVolumn_Title = R.id.textView_SingleVolumn_Title;

	public static final int textView_StartActivity = R.id.textView_StartActivity;
	public static final int textView_StockFinancial_eps = R.id.textView_StockFinancial_eps;
	public static final int textView_StockFinancial_monthIncomeRatio = R.id.textView_StockFinancial_monthIncomeRatio;
	public static final int textView_StockFinancial_netValue = R.id.textView_StockFinancial_netValue;
	public static final int textView_StockFinancial_priceBookRatio = R.id.textView_StockFinancial_priceBookRatio;
	public static final int textView_StockFinancial_priceEarningRatio = R.id.textView_StockFinancial_priceEarningRatio;
	public static final int textView_StockFinancial_quarterlyIncomeRatio = R.id.textView_StockFinancial_quarterlyIncomeRatio;
	public static final int textView_StockFinancial_quarterlyProfitMargin = R.id.textView_StockFinancial_quarterlyProfitMargin;
	public static final int textView_StockFinancial_quarterlyProfitMarginRatio = R.id.textView_StockFinancial_quarterlyProfitMarginRatio;
	public static final int textView_StockFinancial_quarterlyProfitability = R.id.textView_StockFinancial_quarterlyProfitability;
	public static final int textView_StockFinancial_returnOnEquity = R.id.textView_StockFinancial_returnOnEquity;
	public static final int textView_StockFinancial_sameTrendPriceEarningRatio = R.id.textView_StockFinancial_sameTrendPriceEarningRatio;
	public static final int textView_StockFinancial_yearIncomeRatio = R.id.textView_StockFinancial_yearIncomeRatio;
	public static final int textView_StockWarrant_contract_price = R.id.textView_StockWarrant_contract_price;
	public static final int textView_StockWarrant_effective_gearing = R.id.textView_StockWarrant_effective_gearing;
	public static final int textView_StockWarrant_enddate_range = R.id.textView_StockWarrant_enddate_range;
	public static final int textView_StockWarrant_execrate = R.id.textView_StockWarrant_execrate;
	public static final int textView_StockWarrant_implied_volatility = R.id.textView_StockWarrant_implied_volatility;
	public static final int textView_StockWarrant_limit_price = R.id.textView_StockWarrant_limit_price;
	public static final int textView_StockWarrant_symbolCate = R.id.textView_StockWarrant_symbolCate;
	public static final int textView_StockWarrant_target_symbol = R.id.textView_StockWarrant_target_symbol;
	public static final int textView_StockWarrant_theoretical_value = R.id.textView_StockWarrant_theoretical_value;
	public static final int textView_StockWarrant_warrants_moneyness = R.id.textView_StockWarrant_warrants_moneyness;
	public static final int textView_Title = R.id.textView_Title;

	public static final int textView_Volumn = R.id.textView_Volumn;
	public static final int textView_Volumn_Title = R.id.textView_Volumn_Title;
	public static final int textView_about_content = R.id.textView_about_content;

	public static final int textView_abvol_count = R.id.textView_abvol_count;

	public static final int textView_acvol_count = R.id.textView_acvol_count;
	public static final int textView_alert = R.id.textView_alert;

	public static final int textView_amplitude = R.id.textView_amplitude;
	public static final int textView_asvol_count = R.id.textView_asvol_count;
	/**
	 * The bidaskfull ask and bid groups follow the same pattern for each level: a price view, a
	 * volume view ("vol"), a picture ("_pic") and its background ("_pic_bg"). Adding a level means
	 * adding all four ids in the layout and here.
	 */
	public static final int textView_bidaskfull_ask = R.id.textView_bidaskfull_ask;
	public static final int textView_bidaskfull_ask1 = R.id.textView_bidaskfull_ask1;
	/**
	 * As with the other numbered ids, level 10 sorts right after level 1. Keep this in mind when
	 * reading the file in order.
	 */
	public static final int textView_bidaskfull_ask10 = R.id.textView_bidaskfull_ask10;

	public static final int textView_bidaskfull_ask10vol = R.id.textView_bidaskfull_ask10vol;
	public static final int textView_bidaskfull_ask10vol_pic = R.id.textView_bidaskfull_ask10vol_pic;
	public static final int textView_bidaskfull_ask10vol_pic_bg = R.id.textView_bidaskfull_ask10vol_pic_bg;

	public static final int textView_bidaskfull_ask1vol = R.id.textView_bidaskfull_ask1vol;

	public static final int textView_bidaskfull_ask1vol_pic = R.id.textView_bidaskfull_ask1vol_pic;
	public static final int textView_bidaskfull_ask1vol_pic_bg = R.id.textView_bidaskfull_ask1vol_pic_bg;
	public static final int textView_bidaskfull_ask2 = R.id.textView_bidaskfull_ask2;

	public static final int textView_bidaskfull_ask2vol = R.id.textView_bidaskfull_ask2vol;
	public static final int textView_bidaskfull_ask2vol_pic = R.id.textView_bidaskfull_ask2vol_pic;
	public static final int textView_bidaskfull_ask2vol_pic_bg = R.id.textView_bidaskfull_ask2vol_pic_bg;
	public static final int textView_bidaskfull_ask3 = R.id.textView_bidaskfull_ask3;
	public static final int textView_bidaskfull_ask3vol = R.id.textView_bidaskfull_ask3vol;

	public static final int textView_bidaskfull_ask3vol_pic = R.id.textView_bidaskfull_ask3vol_pic;
	public static final int textView_bidaskfull_ask3vol_pic_bg = R.id.textView_bidaskfull_ask3vol_pic_bg;
	public static final int textView_bidaskfull_ask4 = R.id.textView_bidaskfull_ask4;

	public static final int textView_bidaskfull_ask4vol = R.id.textView_bidaskfull_ask4vol;
	public static final int textView_bidaskfull_ask4vol_pic = R.id.textView_bidaskfull_ask4vol_pic;
	public static final int textView_bidaskfull_ask4vol_pic_bg = R.id.textView_bidaskfull_ask4vol_pic_bg;
	public static final int textView_bidaskfull_ask5 = R.id.textView_bidaskfull_ask5;
	public static final int textView_bidaskfull_ask5vol = R.id.textView_bidaskfull_ask5vol;

	public static final int textView_bidaskfull_ask5vol_pic = R.id.textView_bidaskfull_ask5vol_pic;
	public static final int textView_bidaskfull_ask5vol_pic_bg = R.id.textView_bidaskfull_ask5vol_pic_bg;
	public static final int textView_bidaskfull_ask6 = R.id.textView_bidaskfull_ask6;

	public static final int textView_bidaskfull_ask6vol = R.id.textView_bidaskfull_ask6vol;
	public static final int textView_bidaskfull_ask6vol_pic = R.id.textView_bidaskfull_ask6vol_pic;
	public static final int textView_bidaskfull_ask6vol_pic_bg = R.id.textView_bidaskfull_ask6vol_pic_bg;
	public static final int textView_bidaskfull_ask7 = R.id.textView_bidaskfull_ask7;
	public static final int textView_bidaskfull_ask7vol = R.id.textView_bidaskfull_ask7vol;

	public static final int textView_bidaskfull_ask7vol_pic = R.id.textView_bidaskfull_ask7vol_pic;
	public static final int textView_bidaskfull_ask7vol_pic_bg = R.id.textView_bidaskfull_ask7vol_pic_bg;
	public static final int textView_bidaskfull_ask8 = R.id.textView_bidaskfull_ask8;
	public static final int textView_bidaskfull_ask8vol = R.id.textView_bidaskfull_ask8vol;
	public static final int textView_bidaskfull_ask8vol_pic = R.id.textView_bidaskfull_ask8vol_pic;

	public static final int textView_bidaskfull_ask8vol_pic_bg = R.id.textView_bidaskfull_ask8vol_pic_bg;
	public static final int textView_bidaskfull_ask9 = R.id.textView_bidaskfull_ask9;
	public static final int textView_bidaskfull_ask9vol = R.id.textView_bidaskfull_ask9vol;
	public static final int textView_bidaskfull_ask9vol_pic = R.id.textView_bidaskfull_ask9vol_pic;
	public static final int textView_bidaskfull_ask9vol_pic_bg = R.id.textView_bidaskfull_ask9vol_pic_bg;

	/**
	 * The derivative ask views have their own price, volume, picture and background ids, outside
	 * the numbered levels.
	 */
	public static final int textView_bidaskfull_askderivative = R.id.textView_bidaskfull_askderivative;
	public static final int textView_bidaskfull_askvol = R.id.textView_bidaskfull_askvol;
	public static final int textView_bidaskfull_askvol_pic = R.id.textView_bidaskfull_askvol_pic;
	public static final int textView_bidaskfull_askvol_pic_bg = R.id.textView_bidaskfull_askvol_pic_bg;
	public static final int textView_bidaskfull_askvolderivative = R.id.textView_bidaskfull_askvolderivative;

	public static final int textView_bidaskfull_askvolderivative_pic = R.id.textView_bidaskfull_askvolderivative_pic;
	public static final int textView_bidaskfull_askvolderivative_pic_bg = R.id.textView_bidaskfull_askvolderivative_pic_bg;
	/**
	 * The best ask and best bid views are separate ids from level 1. Updating one does not update
	 * the other.
	 */
	public static final int textView_bidaskfull_bestask = R.id.textView_bidaskfull_bestask;
	public static final int textView_bidaskfull_bestaskvol = R.id.textView_bidaskfull_bestaskvol;

	public static final int textView_bidaskfull_bestaskvol_pic = R.id.textView_bidaskfull_bestaskvol_pic;
	public static final int textView_bidaskfull_bestaskvol_pic_bg = R.id.textView_bidaskfull_bestaskvol_pic_bg;
	public static final int textView_bidaskfull_bestbid = R.id.textView_bidaskfull_bestbid;
	public static final int textView_bidaskfull_bestbidvol = R.id.textView_bidaskfull_bestbidvol;
	public static final int textView_bidaskfull_bestbidvol_pic = R.id.textView_bidaskfull_bestbidvol_pic;

	public static final int textView_bidaskfull_bestbidvol_pic_bg = R.id.textView_bidaskfull_bestbidvol_pic_bg;
	/**
	 * The unnumbered bid, bidvol, bidvol_pic and bidvol_pic_bg ids are separate from the numbered
	 * bid levels.
	 */
	public static final int textView_bidaskfull_bid = R.id.textView_bidaskfull_bid;
	public static final int textView_bidaskfull_bid1 = R.id.textView_bidaskfull_bid1;
	public static final int textView_bidaskfull_bid10 = R.id.textView_bidaskfull_bid10;
	public static final int textView_bidaskfull_bid10vol = R.id.textView_bidaskfull_bid10vol;

	public static final int textView_bidaskfull_bid10vol_pic = R.id.textView_bidaskfull_bid10vol_pic;
	public static final int textView_bidaskfull_bid10vol_pic_bg = R.id.textView_bidaskfull_bid10vol_pic_bg;
	public static final int textView_bidaskfull_bid1vol = R.id.textView_bidaskfull_bid1vol;

	public static final int textView_bidaskfull_bid1vol_pic = R.id.textView_bidaskfull_bid1vol_pic;
	public static final int textView_bidaskfull_bid1vol_pic_bg = R.id.textView_bidaskfull_bid1vol_pic_bg;
	public static final int textView_bidaskfull_bid2 = R.id.textView_bidaskfull_bid2;
	public static final int textView_bidaskfull_bid2vol = R.id.textView_bidaskfull_bid2vol;
	public static final int textView_bidaskfull_bid2vol_pic = R.id.textView_bidaskfull_bid2vol_pic;

	public static final int textView_bidaskfull_bid2vol_pic_bg = R.id.textView_bidaskfull_bid2vol_pic_bg;
	public static final int textView_bidaskfull_bid3 = R.id.textView_bidaskfull_bid3;
	public static final int textView_bidaskfull_bid3vol = R.id.textView_bidaskfull_bid3vol;
	public static final int textView_bidaskfull_bid3vol_pic = R.id.textView_bidaskfull_bid3vol_pic;
	public static final int textView_bidaskfull_bid3vol_pic_bg = R.id.textView_bidaskfull_bid3vol_pic_bg;

	public static final int textView_bidaskfull_bid4 = R.id.textView_bidaskfull_bid4;
	public static final int textView_bidaskfull_bid4vol = R.id.textView_bidaskfull_bid4vol;
	public static final int textView_bidaskfull_bid4vol_pic = R.id.textView_bidaskfull_bid4vol_pic;
	public static final int textView_bidaskfull_bid4vol_pic_bg = R.id.textView_bidaskfull_bid4vol_pic_bg;
	public static final int textView_bidaskfull_bid5 = R.id.textView_bidaskfull_bid5;

	public static final int textView_bidaskfull_bid5vol = R.id.textView_bidaskfull_bid5vol;
	public static final int textView_bidaskfull_bid5vol_pic = R.id.textView_bidaskfull_bid5vol_pic;
	public static final int textView_bidaskfull_bid5vol_pic_bg = R.id.textView_bidaskfull_bid5vol_pic_bg;
	public static final int textView_bidaskfull_bid6 = R.id.textView_bidaskfull_bid6;
	public static final int textView_bidaskfull_bid6vol = R.id.textView_bidaskfull_bid6vol;

	public static final int textView_bidaskfull_bid6vol_pic = R.id.textView_bidaskfull_bid6vol_pic;
	public static final int textView_bidaskfull_bid6vol_pic_bg = R.id.textView_bidaskfull_bid6vol_pic_bg;
	public static final int textView_bidaskfull_bid7 = R.id.textView_bidaskfull_bid7;
	public static final int textView_bidaskfull_bid7vol = R.id.textView_bidaskfull_bid7vol;
	public static final int textView_bidaskfull_bid7vol_pic = R.id.textView_bidaskfull_bid7vol_pic;

	public static final int textView_bidaskfull_bid7vol_pic_bg = R.id.textView_bidaskfull_bid7vol_pic_bg;
	public static final int textView_bidaskfull_bid8 = R.id.textView_bidaskfull_bid8;
	public static final int textView_bidaskfull_bid8vol = R.id.textView_bidaskfull_bid8vol;
	public static final int textView_bidaskfull_bid8vol_pic = R.id.textView_bidaskfull_bid8vol_pic;
	public static final int textView_bidaskfull_bid8vol_pic_bg = R.id.textView_bidaskfull_bid8vol_pic_bg;

	public static final int textView_bidaskfull_bid9 = R.id.textView_bidaskfull_bid9;
	public static final int textView_bidaskfull_bid9vol = R.id.textView_bidaskfull_bid9vol;
	public static final int textView_bidaskfull_bid9vol_pic = R.id.textView_bidaskfull_bid9vol_pic;
	public static final int textView_bidaskfull_bid9vol_pic_bg = R.id.textView_bidaskfull_bid9vol_pic_bg;
	public static final int textView_bidaskfull_bidderivative = R.id.textView_bidaskfull_bidderivative;

	public static final int textView_bidaskfull_bidvol = R.id.textView_bidaskfull_bidvol;
	public static final int textView_bidaskfull_bidvol_pic = R.id.textView_bidaskfull_bidvol_pic;
	public static final int textView_bidaskfull_bidvol_pic_bg = R.id.textView_bidaskfull_bidvol_pic_bg;
	public static final int textView_bidaskfull_bidvolderivative = R.id.textView_bidaskfull_bidvolderivative;

	public static final int textView_bidaskfull_bidvolderivative_pic = R.id.textView_bidaskfull_bidvolderivative_pic;
	public static final int textView_bidaskfull_bidvolderivative_pic_bg = R.id.textView_bidaskfull_bidvolderivative_pic_bg;
	/**
	 * The del and vol summary ids here (laskdel, lbuydel, taskdel, taskvol, tbidvol, tbuydel) are
	 * used as written. Each must match its layout name exactly for the build to resolve it.
	 */
	public static final int textView_bidaskfull_laskdel = R.id.textView_bidaskfull_laskdel;
	public static final int textView_bidaskfull_lbuydel = R.id.textView_bidaskfull_lbuydel;
	public static final int textView_bidaskfull_taskdel = R.id.textView_bidaskfull_taskdel;

	public static final int textView_bidaskfull_taskvol = R.id.textView_bidaskfull_taskvol;

	public static final int textView_bidaskfull_tbidvol = R.id.textView_bidaskfull_tbidvol;

	public static final int textView_bidaskfull_tbuydel = R.id.textView_bidaskfull_tbuydel;


	/*
	 * Holds the integer view ids for text-bearing views, one public static final int per name. The
	 * names run in ascending order and the assigned values rise with them, so the position of a new
	 * name decides where its value falls. A field initialised with a literal is a compile-time
	 * constant. The compiler copies its value into every class that reads it. After a value changes,
	 * every class that uses it must be recompiled, or it keeps the old number. Those constants can
	 * serve as switch case labels. A field declared without an initialiser is not a compile-time
	 * constant and cannot be used that way.
	 */
	public static final int textView_bsdiffaverage_count;
	public static final int textView_bsdiffcount_count;
	public static final int textView_bsdiffvol_count;
	/**
	 * Each initialised value here is one more than the previous initialised value when no
	 * uninitialised names lie between them. For example, 2131298355 for textView_buy is followed
	 * by 2131298356 for textView_change. Two ids must never share a number, or a lookup by id
	 * cannot tell the views apart.
	 */
	public static final int textView_buy = 2131298355;
	public static final int textView_change = 2131298356;
	public static final int textView_date;
	public static final int textView_fluctuation = 2131298359;
	public static final int textView_groupName = 2131298360;
	public static final int textView_high = 2131298361;
	public static final int textView_infoview_etc_buy_vol = 2131298362;
	public static final int textView_infoview_etc_change = 2131298363;
	public static final int textView_infoview_etc_change_priceview = 2131298364;
	public static final int textView_infoview_etc_percent = 2131298365;
	public static final int textView_infoview_etc_price = 2131298366;
	public static final int textView_infoview_etc_price_priceview = 2131298367;
	public static final int textView_infoview_etc_sell_vol = 2131298368;
	public static final int textView_infoview_etc_single_vol = 2131298369;
	public static final int textView_infoview_etc_total_vol = 2131298370;
	public static final int textView_infoview_index1_2second = 2131298371;
	public static final int textView_infoview_index1_amount = 2131298372;
	public static final int textView_infoview_index1_change = 2131298373;
	public static final int textView_infoview_index1_est_amount = 2131298374;
	public static final int textView_infoview_index1_percent = 2131298375;
	public static final int textView_infoview_index1_price = 2131298376;
	public static final int textView_infoview_index1_total_amount = 2131298377;
	public static final int textView_infoview_index1_total_vol = 2131298378;
	public static final int textView_low = 2131298379;
	public static final int textView_name = 2131298380;
	public static final int textView_open = 2131298381;
	public static final int textView_optionview_optiontview_listformat_price1;
	public static final int textView_optionview_optiontview_listformat_price2;
	public static final int textView_optionview_optiontview_listformat_price3;
	public static final int textView_optionview_optiontview_listformat_price4;
	public static final int textView_optionview_optiontview_listformat_price5;
	public static final int textView_optionview_optiontview_listformat_symbol;
	public static final int textView_sell = 2131298390;
	public static final int textView_ssrq_last_a_t;
	public static final int textView_ssrq_last_bc;
	public static final int textView_ssrq_last_e_p_s;
	public static final int textView_ssrq_last_i_t_r;
	/**
	 * The numbered items sort as text, so item10 to item13 come before item2. Their values follow
	 * that order: item1 is 2131298395 and item10 is 2131298396. Code that computes an id as item1
	 * plus an offset would reach item10, not item2.
	 */
	public static final int textView_ssrq_last_item1 = 2131298395;
	public static final int textView_ssrq_last_item10 = 2131298396;
	public static final int textView_ssrq_last_item11 = 2131298397;
	public static final int textView_ssrq_last_item12 = 2131298398;
	public static final int textView_ssrq_last_item13 = 2131298399;
	public static final int textView_ssrq_last_item2 = 2131298400;
	public static final int textView_ssrq_last_item3 = 2131298401;
	public static final int textView_ssrq_last_item4 = 2131298402;
	public static final int textView_ssrq_last_item5 = 2131298403;
	public static final int textView_ssrq_last_item6 = 2131298404;
	public static final int textView_ssrq_last_item7 = 2131298405;
	public static final int textView_ssrq_last_item8 = 2131298406;
	public static final int textView_ssrq_last_item9 = 2131298407;
	public static final int textView_ssrq_last_na_t;
	public static final int textView_ssrq_last_om;
	public static final int textView_ssrq_last_pm;
	public static final int textView_ssrq_last_pr;
	public static final int textView_ssrq_last_r_g;
	public static final int textView_ssrq_last_r_o_a;
	public static final int textView_ssrq_last_r_o_e;
	public static final int textView_ssrq_last_r_p_s;
	public static final int textView_ssrq_last_r_t_r;
	public static final int textView_ssrq_lastydeadline = 2131298417;
	public static final int textView_ssrq_lastyq;
	public static final int textView_ssrq_this_a_t;
	public static final int textView_ssrq_this_bc;
	public static final int textView_ssrq_this_e_p_s;
	public static final int textView_ssrq_this_i_t_r;
	/**
	 * The same text ordering applies to the this-series items. item1 is 2131298423, item10 to
	 * item13 are 2131298424 to 2131298427, and item2 is 2131298428. Look each one up by name
	 * rather than by arithmetic.
	 */
	public static final int textView_ssrq_this_item1 = 2131298423;
	public static final int textView_ssrq_this_item10 = 2131298424;
	public static final int textView_ssrq_this_item11 = 2131298425;
	public static final int textView_ssrq_this_item12 = 2131298426;
	public static final int textView_ssrq_this_item13 = 2131298427;
	public static final int textView_ssrq_this_item2 = 2131298428;
	public static final int textView_ssrq_this_item3 = 2131298429;
	public static final int textView_ssrq_this_item4 = 2131298430;
	public static final int textView_ssrq_this_item5 = 2131298431;
	public static final int textView_ssrq_this_item6 = 2131298432;
	public static final int textView_ssrq_this_item7 = 2131298433;
	public static final int textView_ssrq_this_item8 = 2131298434;
	public static final int textView_ssrq_this_item9 = 2131298435;
	public static final int textView_ssrq_this_na_t;
	public static final int textView_ssrq_this_om;
	public static final int textView_ssrq_this_pm;
	public static final int textView_ssrq_this_pr;
	public static final int textView_ssrq_this_r_g;
	public static final int textView_ssrq_this_r_o_a;
	public static final int textView_ssrq_this_r_o_e;
	public static final int textView_ssrq_this_r_p_s;
	public static final int textView_ssrq_this_r_t_r;
	public static final int textView_ssrq_thisydeadline = 2131298445;
	public static final int textView_ssrq_thisyq;
	public static final int textView_stock_tick_list_price_of_change = 2131298447;
	public static final int textView_stock_tick_list_price_of_sell;
	public static final int textView_stockanalysis_relation_change;
	public static final int textView_stockanalysis_relation_name;
	public static final int textView_stockanalysis_relation_percent;
	public static final int textView_stockanalysis_relation_price;
	public static final int textView_stocktick_5;
	public static final int textView_svol = 2131298454;
	public static final int textView_tablefeatureview_change;
	public static final int textView_tablefeatureview_change_title;
	public static final int textView_tablefeatureview_diffprice;
	public static final int textView_tablefeatureview_diffprice_title;
	public static final int textView_tablefeatureview_diffvol;
	public static final int textView_tablefeatureview_diffvol_title;
	public static final int textView_tablefeatureview_oi;
	public static final int textView_tablefeatureview_oi_title;
	public static final int textView_tablefeatureview_price;
	public static final int textView_tablefeatureview_price_title;
	public static final int textView_tablefeatureview_vol;
	public static final int textView_tablefeatureview_vol_title;
	public static final int textView_tableindexview_abvol;
	public static final int textView_tableindexview_acvol;
	public static final int textView_tableindexview_asvol;
	public static final int textView_tableindexview_bsdiffaverage;
	public static final int textView_tableindexview_bsdiffcount;
	public static final int textView_tableindexview_bsdiffvol;
	public static final int textView_tableindexview_tbcount;
	public static final int textView_tableindexview_tbvol;
	public static final int textView_tableindexview_tccount;
	public static final int textView_tableindexview_tcvol;
	public static final int textView_tableindexview_tscount;
	public static final int textView_tableindexview_tsvol;
	public static final int textView_tableoptionview_delta;
	public static final int textView_tableoptionview_gamma;
	public static final int textView_tableoptionview_imphisvol;
	public static final int textView_tableoptionview_impratio;
	public static final int textView_tableoptionview_impvol;
	public static final int textView_tableoptionview_impyesvol;
	public static final int textView_tableoptionview_price;
	public static final int textView_tableoptionview_rho;
	public static final int textView_tableoptionview_theoryprice;
	public static final int textView_tableoptionview_theta;
	public static final int textView_tableoptionview_title_delta;
	public static final int textView_tableoptionview_title_gamma;
	public static final int textView_tableoptionview_title_imphisvol;
	public static final int textView_tableoptionview_title_impratio;
	public static final int textView_tableoptionview_title_impvol;
	public static final int textView_tableoptionview_title_impyesvol;
	public static final int textView_tableoptionview_title_price;
	public static final int textView_tableoptionview_title_rho;
	public static final int textView_tableoptionview_title_theoryprice;
	public static final int textView_tableoptionview_title_theta;
	public static final int textView_tableoptionview_title_vega;
	public static final int textView_tableoptionview_vega;
	/**
	 * The feature table-view ids run from 2131298501 to 2131298515 with no gaps. The stock
	 * table-view ids that share suffixes are separate numbers, so a feature id never matches a
	 * stock view.
	 */
	public static final int textView_tableview_feature_askdealprice = 2131298501;
	public static final int textView_tableview_feature_buydealprice = 2131298502;
	public static final int textView_tableview_feature_buyprice = 2131298503;
	public static final int textView_tableview_feature_buyvol = 2131298504;
	public static final int textView_tableview_feature_fluctuation = 2131298505;
	public static final int textView_tableview_feature_high = 2131298506;
	public static final int textView_tableview_feature_low = 2131298507;
	public static final int textView_tableview_feature_oi = 2131298508;
	public static final int textView_tableview_feature_oi_date = 2131298509;
	public static final int textView_tableview_feature_open = 2131298510;
	public static final int textView_tableview_feature_sellprice = 2131298511;
	public static final int textView_tableview_feature_sellvol = 2131298512;
	public static final int textView_tableview_feature_settlementData = 2131298513;
	public static final int textView_tableview_feature_settlementPrice = 2131298514;
	public static final int textView_tableview_feature_yesterdayclose = 2131298515;
	public static final int textView_tableview_index_fluctuation;
	public static final int textView_tableview_index_high;
	public static final int textView_tableview_index_low;
	public static final int textView_tableview_index_open;
	public static final int textView_tableview_index_totaldown1;
	public static final int textView_tableview_index_totaldown2;
	public static final int textView_tableview_index_totalmid1;
	public static final int textView_tableview_index_totalmid2;
	public static final int textView_tableview_index_totalup1;
	public static final int textView_tableview_index_totalup2;
	public static final int textView_tableview_stock_amount;
	public static final int textView_tableview_stock_askdealprice = 2131298527;
	public static final int textView_tableview_stock_buydealprice = 2131298528;
	public static final int textView_tableview_stock_buyprice = 2131298529;
	public static final int textView_tableview_stock_buyvol = 2131298530;
	public static final int textView_tableview_stock_flimit = 2131298531;
	public static final int textView_tableview_stock_fluctuation;
	public static final int textView_tableview_stock_high;
	public static final int textView_tableview_stock_low;
	public static final int textView_tableview_stock_open;
	public static final int textView_tableview_stock_sellprice = 2131298536;
	public static final int textView_tableview_stock_sellvol = 2131298537;
	public static final int textView_tableview_stock_ulimit = 2131298538;
	public static final int textView_tableview_stock_yesterdayclose;
	public static final int textView_tbcount_mpage;
	public static final int textView_tbvol_mpage;
	public static final int textView_tccount_mpage;
	public static final int textView_tcvol_mpage;
	public static final int textView_time = 2131298544;
	public static final int textView_title_EX_buyprice = 2131298545;
	public static final int textView_title_EX_sbuyvol = 2131298546;
	public static final int textView_title_EX_sellprice = 2131298547;
	public static final int textView_title_EX_sellvol = 2131298548;
	public static final int textView_title_abvol;
	public static final int textView_title_acvol;
	public static final int textView_title_asvol;
	public static final int textView_title_bestBuyvol = 2131298552;
	public static final int textView_title_bestSellvol = 2131298553;
	public static final int textView_title_bsdiffaverage;
	public static final int textView_title_bsdiffcount;
	public static final int textView_title_bsdiffvol;
	public static final int textView_title_buy = 2131298557;
	public static final int textView_title_buyback_date;
	public static final int textView_title_buyback_goal;
	public static final int textView_title_buyback_height;
	public static final int textView_title_buyback_in;
	public static final int textView_title_buyback_limt;
	public static final int textView_title_buyback_low;
	public static final int textView_title_buyback_page;
	public static final int textView_title_buyback_pages;
	public static final int textView_title_buyback_rate1;
	public static final int textView_title_buyback_rate2;
	public static final int textView_title_buyback_rate3;
	public static final int textView_title_buyback_rate4;
	public static final int textView_title_buyback_rate5;
	public static final int textView_title_buyin = 2131298571;
	public static final int textView_title_buyins = 2131298572;
	public static final int textView_title_buyout = 2131298573;
	public static final int textView_title_buyouts = 2131298574;
	public static final int textView_title_buysum = 2131298575;
	public static final int textView_title_calendar1;
	public static final int textView_title_calendar2;
	public static final int textView_title_calendar3;
	public static final int textView_title_calendar4;
	public static final int textView_title_calendar5;
	public static final int textView_title_calendar6;
	public static final int textView_title_cm_adr;
	public static final int textView_title_cm_cash;
	public static final int textView_title_cm_chang1;
	public static final int textView_title_cm_chang2;
	public static final int textView_title_cm_date;
	public static final int textView_title_cm_dates;
	public static final int textView_title_cm_inc;
	public static final int textView_title_cm_last1;
	public static final int textView_title_cm_last2;
	public static final int textView_title_cm_price;
	public static final int textView_title_cm_re;
	public static final int textView_title_cm_remark;
	public static final int textView_title_cm_rer;
	public static final int textView_title_cm_so;
	public static final int textView_title_cm_sotck;
	public static final int textView_title_cm_stop1;
	public static final int textView_title_cm_stop2;
	public static final int textView_title_cm_stop3;
	public static final int textView_title_cmp1;
	public static final int textView_title_cmp2;
	public static final int textView_title_cmp3;
	public static final int textView_title_cmp4;
	public static final int textView_title_cmp5;
	public static final int textView_title_cmp6;
	public static final int textView_title_cmp7;
	public static final int textView_title_cmp8;
	public static final int textView_title_co1;
	public static final int textView_title_co2;
	public static final int textView_title_co3;
	public static final int textView_title_co4;
	public static final int textView_title_div_acc;
	public static final int textView_title_div_capital;
	public static final int textView_title_div_cash;
	public static final int textView_title_div_day;
	public static final int textView_title_div_send;
	public static final int textView_title_div_stock;
	public static final int textView_title_etc_buy_vol = 2131298618;
	public static final int textView_title_etc_sell_vol = 2131298619;
	public static final int textView_title_etc_single_vol = 2131298620;
	public static final int textView_title_etc_total_vol = 2131298621;
	public static final int textView_title_feature_askdealprice = 2131298622;
	public static final int textView_title_feature_buydealprice = 2131298623;
	public static final int textView_title_feature_buyprice = 2131298624;
	public static final int textView_title_feature_buyvol = 2131298625;
	public static final int textView_title_feature_fluctuation = 2131298626;
	public static final int textView_title_feature_high = 2131298627;
	public static final int textView_title_feature_low = 2131298628;
	public static final int textView_title_feature_oi = 2131298629;
	public static final int textView_title_feature_oi_date = 2131298630;
	public static final int textView_title_feature_open = 2131298631;
	public static final int textView_title_feature_sellprice = 2131298632;
	public static final int textView_title_feature_sellvol = 2131298633;
	/**
	 * settlementData and settlementDate are two distinct ids, 2131298634 and 2131298635. Mixing
	 * them up binds a different view without any compile error.
	 */
	public static final int textView_title_feature_settlementData = 2131298634;
	public static final int textView_title_feature_settlementDate = 2131298635;
	public static final int textView_title_feature_settlementPrice = 2131298636;
	public static final int textView_title_feature_yesterdayclose = 2131298637;
	public static final int textView_title_five_buyprice = 2131298638;
	public static final int textView_title_five_buyvol = 2131298639;
	public static final int textView_title_five_sellprice = 2131298640;
	public static final int textView_title_five_sellvol = 2131298641;
	public static final int textView_title_incr_date;
	public static final int textView_title_incr_item;
	public static final int textView_title_incr_page;
	public static final int textView_title_incr_sale;
	public static final int textView_title_index1_total_amount = 2131298646;
	public static final int textView_title_index1_total_vol = 2131298647;
	public static final int textView_title_index_fluctuation;
	public static final int textView_title_index_high;
	public static final int textView_title_index_low;
	public static final int textView_title_index_open;
	public static final int textView_title_index_totaldown1;
	public static final int textView_title_index_totaldown2;
	public static final int textView_title_index_totalmid1;
	public static final int textView_title_index_totalmid2;
	public static final int textView_title_index_totalup1;
	public static final int textView_title_index_totalup2;
	public static final int textView_title_infoview_index1_2second = 2131298658;
	public static final int textView_title_infoview_index1_amount = 2131298659;
	public static final int textView_title_infoview_index1_est_amount = 2131298660;
	public static final int textView_title_price_of_buy = 2131298661;
	public static final int textView_title_price_of_sell = 2131298662;
	public static final int textView_title_sell = 2131298663;
	public static final int textView_title_sellsum = 2131298664;
	public static final int textView_title_stock_amount;
	public static final int textView_title_stock_askdealprice = 2131298666;
	public static final int textView_title_stock_buydealprice = 2131298667;
	public static final int textView_title_stock_buyprice = 2131298668;
	public static final int textView_title_stock_buyvol = 2131298669;
	public static final int textView_title_stock_flimit = 2131298670;
	public static final int textView_title_stock_fluctuation;
	public static final int textView_title_stock_high;
	public static final int textView_title_stock_low;
	public static final int textView_title_stock_open;
	public static final int textView_title_stock_sellprice = 2131298675;
	public static final int textView_title_stock_sellvol = 2131298676;
	public static final int textView_title_stock_ulimit = 2131298677;
	public static final int textView_title_stock_yesterdayclose;
	public static final int textView_title_tbcount;
	public static final int textView_title_tbvol;
	public static final int textView_title_tccount;
	public static final int textView_title_tcvol;
	public static final int textView_title_tscount;
	public static final int textView_title_tsvol;
	public static final int textView_title_volume_of_buy = 2131298685;
	public static final int textView_title_volume_of_sell = 2131298686;
	public static final int textView_tscount_mpage;
	public static final int textView_tsvol_mpage;
	public static final int textView_tvol = 2131298689;
	public static final int textView_ver_name_content;
	public static final int textView_ver_name_title;
	public static final int textView_version_content;
	public static final int textView_version_develop;
	public static final int textView_version_explain;
	public static final int textView_version_provide;
	public static final int textView_version_source;
	public static final int textView_volbuy = 2131298697;
	public static final int textView_volsell = 2131298698;
	public static final int textView_yesclose = 2131298699;
	public static final int text_input_end_icon = 2131298700;
	public static final int text_input_start_icon = 2131298701;
	public static final int text_view_extanable_list_format_news_content;
	public static final int text_view_extanable_list_format_news_date;
	public static final int text_view_extanable_list_format_news_title;
	public static final int text_view_spinner;
	public static final int text_view_spinner_item;
	/**
	 * The five buy and five sell levels each take consecutive values. For example, price_of_buy1
	 * to price_of_buy5 are 2131298707 to 2131298711, and price_of_sell1 starts at 2131298712.
	 * Because they sort as text, this holds only while the levels stay single digits.
	 */
	public static final int text_view_stock_overview_buy_and_sell_price_of_buy1 = 2131298707;
	public static final int text_view_stock_overview_buy_and_sell_price_of_buy2 = 2131298708;
	public static final int text_view_stock_overview_buy_and_sell_price_of_buy3 = 2131298709;
	public static final int text_view_stock_overview_buy_and_sell_price_of_buy4 = 2131298710;
	public static final int text_view_stock_overview_buy_and_sell_price_of_buy5 = 2131298711;
	public static final int text_view_stock_overview_buy_and_sell_price_of_sell1 = 2131298712;
	public static final int text_view_stock_overview_buy_and_sell_price_of_sell2 = 2131298713;
	public static final int text_view_stock_overview_buy_and_sell_price_of_sell3 = 2131298714;
	public static final int text_view_stock_overview_buy_and_sell_price_of_sell4 = 2131298715;
	public static final int text_view_stock_overview_buy_and_sell_price_of_sell5 = 2131298716;
	/**
	 * The volume ids follow the same layout as the price ids above, buy1 to buy5 and then sell1 to
	 * sell5, from 2131298717 to 2131298726.
	 */
	public static final int text_view_stock_overview_buy_and_sell_volume_of_buy1 = 2131298717;
	public static final int text_view_stock_overview_buy_and_sell_volume_of_buy2 = 2131298718;
	public static final int text_view_stock_overview_buy_and_sell_volume_of_buy3 = 2131298719;
	public static final int text_view_stock_overview_buy_and_sell_volume_of_buy4 = 2131298720;
	public static final int text_view_stock_overview_buy_and_sell_volume_of_buy5 = 2131298721;
	public static final int text_view_stock_overview_buy_and_sell_volume_of_sell1 = 2131298722;
	public static final int text_view_stock_overview_buy_and_sell_volume_of_sell2 = 2131298723;
	public static final int text_view_stock_overview_buy_and_sell_volume_of_sell3 = 2131298724;
	public static final int text_view_stock_overview_buy_and_sell_volume_of_sell4 = 2131298725;
	public static final int text_view_stock_overview_buy_and_sell_volume_of_sell5 = 2131298726;
	public static final int text_view_stock_tick_list_price;
	public static final int text_view_stock_tick_list_price_of_buy;
	public static final int text_view_stock_tick_list_price_of_total_vol = 2131298729;
	public static final int text_view_stock_tick_list_time;
	public static final int text_view_stock_tick_list_volume_of_single;
	public static final int text_view_stock_tick_list_volume_of_single_unit = 2131298732;
	public static final int text_view_stocktick_1;
	public static final int text_view_stocktick_2;
	public static final int text_view_stocktick_3;
	public static final int text_view_stocktick_4;
	public static final int text_view_x_acc_capital;
	public static final int text_view_x_add_c_full;
	public static final int text_view_x_agent_name;
	public static final int text_view_x_corp_id;
	public static final int text_view_x_corp_url;
	public static final int text_view_x_create_ymd;
	public static final int text_view_x_email;
	public static final int text_view_x_fax;
	public static final int text_view_x_gm_nm_c;
	public static final int text_view_x_group_nm_c;
	public static final int text_view_x_list_ymd;
	public static final int text_view_x_market;
	public static final int text_view_x_nm_c;
	public static final int text_view_x_nm_e_short;
	public static final int text_view_x_office_name;
	public static final int text_view_x_opr_name;
	public static final int text_view_x_president_nm_c;
	public static final int text_view_x_spoke1_nm_c;
	public static final int text_view_x_spoke_nm_c;
	public static final int text_view_x_spoke_tel;
	public static final int text_view_x_tel;
	public static final int text_view_x_zip;
	/**
	 * These input-field ids continue the same ascending run, 2131298759 to 2131298764. The names
	 * sort after text_view_ because a lowercase letter follows the underscore position in
	 * character order.
	 */
	public static final int textinput_counter = 2131298759;
	public static final int textinput_error = 2131298760;
	public static final int textinput_helper_text = 2131298761;
	public static final int textinput_placeholder = 2131298762;
	public static final int textinput_prefix_text = 2131298763;
	public static final int textinput_suffix_text = 2131298764;
	public static final int textview_SelectedCount;
	public static final int textview_Title1;
	public static final int textview_Title2;
	public static final int textview_Title3;

    /*
     * View id constants. The int fields name the views used by the layouts.
     */
    /**
     * Fields with no initializer are blank finals. Java requires each to be assigned exactly once
     * before class initialization ends. They are not constant expressions, so they cannot be used
     * as switch case labels, and other classes read them at run time.
     */
    public static final int textview_apply_count;
    public static final int textview_apply_count_title;
    public static final int textview_apply_end;
    public static final int textview_apply_end_title;
    public static final int textview_apply_start;
    public static final int textview_apply_start_title;
    public static final int textview_broker;
    public static final int textview_broker_title;
    /**
     * Calendar ids sort by name as strings, so textview_calendar10 to 18 come before
     * textview_calendar2. Code that walks these by position must follow the number in the name,
     * not the field order.
     */
    public static final int textview_calendar1;
    public static final int textview_calendar10;
    public static final int textview_calendar11;
    public static final int textview_calendar12;
    public static final int textview_calendar13;
    public static final int textview_calendar14;
    public static final int textview_calendar15;
    public static final int textview_calendar16;
    public static final int textview_calendar17;
    public static final int textview_calendar18;
    public static final int textview_calendar2;
    public static final int textview_calendar3;
    public static final int textview_calendar4;
    public static final int textview_calendar5;
    public static final int textview_calendar6;
    public static final int textview_calendar7;
    public static final int textview_calendar8;
    public static final int textview_calendar9;
    public static final int textview_count;
    public static final int textview_count_title;
    public static final int textview_date;
    public static final int textview_date_cutpayment;
    public static final int textview_date_cutpayment_title;
    public static final int textview_date_remit;
    public static final int textview_date_remit_title;
    public static final int textview_date_title;
    public static final int textview_id;
    public static final int textview_id_title;
    public static final int textview_ipo_date;
    public static final int textview_ipo_last_price;
    public static final int textview_ipo_last_time;
    public static final int textview_ipo_price;
    public static final int textview_ipo_stock;
    public static final int textview_legalperson;
    public static final int textview_name;
    public static final int textview_name_title;
    public static final int textview_opp_rate;
    public static final int textview_opp_rate_title;
    public static final int textview_price;
    public static final int textview_price_title;
    public static final int textview_real_count;
    public static final int textview_real_count_title;
    public static final int textview_real_price;
    public static final int textview_real_price_title;
    public static final int textview_recb;
    public static final int textview_refinancial;
    public static final int textview_renew;
    public static final int textview_repayment;
    public static final int textview_repayment_title;
    public static final int textview_rerelation;
    /**
     * Fields with a literal initializer are compile-time constants. Java copies their values into
     * every class that reads them. If a value here changes, those classes must be recompiled or
     * they keep the old number.
     */
    public static final int textview_resb = 2131298828;
    public static final int textview_resql;
    public static final int textview_ressrq;
    public static final int textview_symbol;
    public static final int textview_type;
    public static final int textview_type_title;
    /**
     * Values step up along the sorted names. For example, 2131298840 minus 2131298837 is 3, and
     * the two blank fields threeBarView1 and threeBarView_bidaskfull sit between them.
     * Neighbouring values therefore suggest where a blank field falls in the order, but not its
     * exact value.
     */
    public static final int threeBarView = 2131298837;
    public static final int threeBarView1;
    public static final int threeBarView_bidaskfull;
    public static final int threeBarView_bidaskfull_lbuyaskdel = 2131298840;
    public static final int threeBarView_bidaskfull_tbidask = 2131298841;
    public static final int threeBarView_bidaskfull_tbuyaskdel = 2131298842;
    /**
     * Gaps do not always mark a field. time is 2131298843 and title is 2131298845, yet no field
     * here sits between them. So a blank field's value cannot be worked out from its neighbours.
     */
    public static final int time = 2131298843;
    public static final int title = 2131298845;
    public static final int titleDividerNoCustom = 2131298846;
    public static final int titleSpinner;
    public static final int titleSpinner_BrokerDay;
    public static final int titleSpinner_ConnectSite = 2131298849;
    public static final int titleSpinner_ConnectSite2 = 2131298850;
    public static final int titleSpinner_QuoteMode = 2131298852;
    public static final int title_sep = 2131298853;
    public static final int title_template = 2131298854;
    public static final int toolbar = 2131298861;
    public static final int top = 2131298863;
    public static final int topPanel = 2131298864;
    public static final int touch_outside = 2131298865;
    public static final int transition_current_scene = 2131298869;
    public static final int transition_layout_save = 2131298870;
    public static final int transition_position = 2131298871;
    public static final int transition_scene_layoutid_cache = 2131298872;
    public static final int transition_transform = 2131298873;
    public static final int treeview = 2131298874;
    public static final int triangle = 2131298875;
    /**
     * tv1 to tv4 are separate blank ids with no shared value or pattern. A loop cannot find them
     * by adding to tv1.
     */
    public static final int tv1;
    public static final int tv2;
    public static final int tv3;
    public static final int tv4;
    public static final int tvAfterWind;
    public static final int tvAfterWindDate;
    public static final int tvBuyVol;
    public static final int tvCashDiv;
    public static final int tvChange;
    public static final int tvChangePercent;
    public static final int tvContentStatement;
    public static final int tvDate;
    public static final int tvDeficitChange;
    public static final int tvDeficitRemain;
    public static final int tvFluctuation;
    public static final int tvForeign;
    public static final int tvLastPrice;
    public static final int tvLinkTitle = 2131298899;
    public static final int tvMarginChange;
    public static final int tvMarginRemain;
    public static final int tvMsg;
    public static final int tvMsgTitle = 2131298904;
    public static final int tvName;
    public static final int tvNoData = 2131298906;
    public static final int tvPrice;
    public static final int tvPriceBottom = 2131298909;
    public static final int tvPriceTop = 2131298910;
    public static final int tvPrivate;
    public static final int tvQtyBuy = 2131298912;
    public static final int tvQtyBuyBottom = 2131298913;
    public static final int tvQtyBuyTop = 2131298914;
    public static final int tvQtySell = 2131298915;
    public static final int tvQtySellBottom = 2131298916;
    public static final int tvQtySellTop = 2131298917;
    public static final int tvRecovering_etfinfo;
    public static final int tvSellVol;
    public static final int tvSendtime = 2131298920;
    public static final int tvStockDiv;
    public static final int tvStockDivCR;
    public static final int tvStockDivRE;
    public static final int tvStockName;
    public static final int tvTitle_Buy = 2131298927;
    public static final int tvTitle_Sell = 2131298928;
    public static final int tvTitle_etfDR_AnnualYield;
    public static final int tvTitle_etfDR_EDDate;
    public static final int tvTitle_etfDR_payoutSum;
    public static final int tvTitle_etfinfo_1YearReturn;
    public static final int tvTitle_etfinfo_ASD;
    public static final int tvTitle_etfinfo_AssetsizeM;
    public static final int tvTitle_etfinfo_Attribute;
    public static final int tvTitle_etfinfo_IndexTracking;
    public static final int tvTitle_etfinfo_InvestmentAreas;
    public static final int tvTitle_etfinfo_IssuedCompany;
    public static final int tvTitle_etfinfo_Premium;
    public static final int tvTitle_etfinfo_TrackingWay;
    public static final int tvTitle_etfinfo_TradeUnit;
    public static final int tvTitle_etfinfo_Type;
    public static final int tvTitle_etfinfo_Yields;
    public static final int tvTitle_etfinfo_nav;
    public static final int tvTotal;
    public static final int tvTotal_unit;
    public static final int tvTrust;
    public static final int tvUnauthorizedHint;
    public static final int tvUpDownRate;
    public static final int tvUpDownSign;
    public static final int tvValue_etfdr_AnnualYield;
    public static final int tvValue_etfdr_EDDate;
    public static final int tvValue_etfdr_payout;
    public static final int tvValue_etfinfo_1YearReturn;
    public static final int tvValue_etfinfo_ASD;
    public static final int tvValue_etfinfo_AssetsizeM;
    public static final int tvValue_etfinfo_Attribute;
    public static final int tvValue_etfinfo_IndexTracking;
    public static final int tvValue_etfinfo_InvestmentAreas;
    public static final int tvValue_etfinfo_IssuedCompany;
    public static final int tvValue_etfinfo_Premium;
    public static final int tvValue_etfinfo_TrackingWay;
    public static final int tvValue_etfinfo_TradeUnit;
    public static final int tvValue_etfinfo_Type;
    public static final int tvValue_etfinfo_Yields;
    public static final int tvValue_etfinfo_nav;
    public static final int tvViaName = 2131298968;
    public static final int tvVol = 2131298969;
    public static final int tvVolBottom = 2131298970;
    public static final int tvVolBuy = 2131298971;
    public static final int tvVolBuyBottom = 2131298972;
    public static final int tvVolBuyTop = 2131298973;
    public static final int tvVolBuy_Click = 2131298974;
    public static final int tvVolBuy_ClickBottom = 2131298975;
    public static final int tvVolBuy_ClickTop = 2131298976;
    public static final int tvVolSell = 2131298977;
    public static final int tvVolSellBottom = 2131298978;
    public static final int tvVolSellTop = 2131298979;
    public static final int tvVolSell_Click = 2131298980;
    public static final int tvVolSell_ClickBottom = 2131298981;
    public static final int tvVolSell_ClickTop = 2131298982;
    public static final int tvVolTop = 2131298983;
    public static final int tvVolume;
    public static final int tvVolume_Caption = 2131298985;
    public static final int tvYear;
    public static final int tv_AskVolUp = 2131298989;
    public static final int tv_AskVolUp_op = 2131298990;
    public static final int tv_BidVolUp = 2131298993;
    public static final int tv_BidVolUp_op = 2131298994;
    public static final int tv_CAS_item1 = 2131298996;
    public static final int tv_CAS_item1_value = 2131298997;
    public static final int tv_CAS_item2 = 2131298998;
    public static final int tv_CAS_item2_value = 2131298999;
    public static final int tv_CAS_item3 = 2131299000;
    public static final int tv_CAS_item3_value = 2131299001;
    public static final int tv_CAS_item4 = 2131299002;
    public static final int tv_CAS_item4_value = 2131299003;
    public static final int tv_CAS_item5 = 2131299004;
    public static final int tv_CAS_item5_value = 2131299005;
    public static final int tv_CAS_item6 = 2131299006;
    public static final int tv_CAS_item6_value = 2131299007;
    public static final int tv_CAS_item7 = 2131299008;
    public static final int tv_CAS_item7_value = 2131299009;
    /**
     * Java names are case-sensitive, so tv_Content here and tv_content below are separate
     * constants with different values: 2131299011 and 2131299127. Swapping one for the other
     * compiles without error but targets a different view.
     */
    public static final int tv_Content = 2131299011;
    public static final int tv_DOWNPriceUp = 2131299012;
    public static final int tv_DOWNPriceUp_op = 2131299013;
    public static final int tv_DOWNRatioUp = 2131299014;
    public static final int tv_DOWNRatioUp_op = 2131299015;
    public static final int tv_DOWNRatioUp_percent = 2131299016;
    public static final int tv_DownLimit = 2131299017;
    public static final int tv_Hint = 2131299020;
    public static final int tv_Hint_InValid = 2131299021;
    public static final int tv_Hint_Left_Equal = 2131299022;
    public static final int tv_Hint_Left_Price = 2131299023;
    public static final int tv_Hint_Operation = 2131299024;
    public static final int tv_Hint_Result = 2131299025;
    public static final int tv_Hint_Right_Equal = 2131299026;
    public static final int tv_Hint_Right_Price = 2131299027;
    public static final int tv_Hint_Text_Price = 2131299028;
    /**
     * tv_Hlin and tv_Vlin differ in one letter and are separate ids. The same holds for tv_hight
     * and tv_thight, tv_open and tv_topen, and other pairs that share a stem.
     */
    public static final int tv_Hlin;
    public static final int tv_Hlin_content;
    public static final int tv_NetChange;
    public static final int tv_PriceDown = 2131299042;
    public static final int tv_PriceDown_op = 2131299043;
    public static final int tv_PriceUp = 2131299044;
    public static final int tv_PriceUp_op = 2131299045;
    public static final int tv_Recovering_etfdr;
    public static final int tv_SVolUp = 2131299049;
    public static final int tv_SVolUp_op = 2131299050;
    public static final int tv_SubsContent;
    public static final int tv_SubsContentMore;
    public static final int tv_TVolUp = 2131299066;
    public static final int tv_TVolUp_op = 2131299067;
    public static final int tv_TimeOut_Up = 2131299069;
    public static final int tv_Title;
    public static final int tv_TitleCAS = 2131299071;
    public static final int tv_TitleVCM = 2131299072;
    public static final int tv_UPPriceUp = 2131299073;
    public static final int tv_UPPriceUp_op = 2131299074;
    public static final int tv_UPRatioUp = 2131299075;
    public static final int tv_UPRatioUp_op = 2131299076;
    public static final int tv_UPRatioUp_percent = 2131299077;
    public static final int tv_UpLimit = 2131299078;
    public static final int tv_VCM_item1 = 2131299079;
    public static final int tv_VCM_item1_value = 2131299080;
    public static final int tv_VCM_item2 = 2131299081;
    public static final int tv_VCM_item2_value = 2131299082;
    public static final int tv_VCM_item3 = 2131299083;
    public static final int tv_VCM_item3_value = 2131299084;
    public static final int tv_VCM_item4 = 2131299085;
    public static final int tv_VCM_item4_value = 2131299086;
    public static final int tv_VCM_item5 = 2131299087;
    public static final int tv_VCM_item5_value = 2131299088;
    public static final int tv_Value_Leg1_Buy_Price = 2131299089;
    public static final int tv_Value_Leg1_Commym = 2131299090;
    public static final int tv_Value_Leg1_Last_Price = 2131299091;
    public static final int tv_Value_Leg1_Sell_Price = 2131299092;
    public static final int tv_Value_Leg2_Buy_Price = 2131299093;
    public static final int tv_Value_Leg2_Commym = 2131299094;
    public static final int tv_Value_Leg2_Last_Price = 2131299095;
    public static final int tv_Value_Leg2_Sell_Price = 2131299096;
    public static final int tv_Vlin;
    public static final int tv_Vlin_delete;
    public static final int tv_alert_bulletin_date = 2131299100;
    public static final int tv_alert_bulletin_title = 2131299101;
    public static final int tv_alert_bulletin_type = 2131299102;
    public static final int tv_alerttime = 2131299103;
    public static final int tv_annotation;
    public static final int tv_buyprice;
    public static final int tv_buysell_buyprice = 2131299108;
    public static final int tv_buysell_buytitle = 2131299109;
    public static final int tv_buysell_buyvol = 2131299110;
    public static final int tv_buysell_sellprice = 2131299111;
    public static final int tv_buysell_selltitle = 2131299112;
    public static final int tv_buysell_sellvol = 2131299113;
    public static final int tv_buytitle;
    public static final int tv_buyvol;
    public static final int tv_change = 2131299116;
    /**
     * tv_change_per, tv_change_percent, tv_change_percentage and tv_changepercent are four
     * separate ids. Code must use the exact name the layout uses, since a near match still
     * compiles.
     */
    public static final int tv_change_per;
    public static final int tv_change_percent;
    public static final int tv_change_percentage = 2131299119;
    public static final int tv_change_priceview;
    public static final int tv_changepercent;
    public static final int tv_close;
    public static final int tv_close_price;
    public static final int tv_col;
    public static final int tv_colname;
    public static final int tv_confirm;
    /**
     * This differs from tv_Content only by case and holds a different value. See the note on
     * tv_Content.
     */
    public static final int tv_content = 2131299127;
    public static final int tv_date = 2131299128;
    public static final int tv_datetime;
    public static final int tv_demominator;
    public static final int tv_demominator1;
    public static final int tv_demominator2;
    public static final int tv_filteinoutmoney;
    public static final int tv_filtercate;
    public static final int tv_filterexpirydate;
    public static final int tv_firstPage = 2131299138;
    public static final int tv_fluctuation;
    public static final int tv_fun_name;
    public static final int tv_function = 2131299141;
    public static final int tv_globalinfo_buytext = 2131299142;
    public static final int tv_globalinfo_etc_change_percent = 2131299143;
    public static final int tv_globalinfo_etc_price_fluctuation = 2131299144;
    public static final int tv_globalinfo_etc_total_vol = 2131299145;
    public static final int tv_globalinfo_etc_total_vol_unit = 2131299146;
    public static final int tv_globalinfo_price = 2131299147;
    public static final int tv_globalinfo_selltext = 2131299148;
    public static final int tv_globalinfo_symbolname_secondrow = 2131299149;
    public static final int tv_globalinfo_symbolname_toprow = 2131299150;
    public static final int tv_globalinfo_title_etc_total_vol = 2131299151;
    public static final int tv_headline;
    public static final int tv_high_price;
    public static final int tv_hight;
    public static final int tv_hint;
    public static final int tv_id = 2131299157;
    public static final int tv_lastPage = 2131299161;
    public static final int tv_low;
    public static final int tv_low_price;
    public static final int tv_molecular;
    public static final int tv_molecular1;
    public static final int tv_molecular2;
    public static final int tv_name;
    public static final int tv_news_footer;
    public static final int tv_news_list_change;
    public static final int tv_news_list_changeper;
    public static final int tv_news_list_price;
    public static final int tv_news_list_symbolname;
    public static final int tv_news_list_vol;
    public static final int tv_notification_view_content;
    public static final int tv_notification_view_subtitle;
    public static final int tv_notification_view_title;
    public static final int tv_open;
    public static final int tv_option_strategies_stkprc = 2131299183;
    public static final int tv_pageDown = 2131299184;
    public static final int tv_pageUp = 2131299185;
    public static final int tv_predictdate;
    public static final int tv_price;
    public static final int tv_price_time;
    public static final int tv_price_title;
    public static final int tv_price_value;
    public static final int tv_price_view_num;
    public static final int tv_price_view_symbol;
    public static final int tv_priceview;
    public static final int tv_progress = 2131299196;
    public static final int tv_rank;
    public static final int tv_recoveryhint = 2131299198;
    public static final int tv_rootHint = 2131299199;
    public static final int tv_sellprice;
    public static final int tv_selltitle;
    public static final int tv_sellvol;
    public static final int tv_simple_qoute_view_SymbolName = 2131299204;
    public static final int tv_simple_qoute_view_fluctuation = 2131299205;
    public static final int tv_single_vol_title;
    public static final int tv_single_vol_value;
    public static final int tv_spread = 2131299215;
    public static final int tv_spread_desc = 2131299216;
    public static final int tv_spread_formula;
    public static final int tv_spread_title;
    public static final int tv_spread_value;
    public static final int tv_stockoverview_pic;
    public static final int tv_stockoverview_picbg;
    public static final int tv_stockoverview_showhint;
    public static final int tv_stockoverview_tickprice;
    public static final int tv_stockoverview_tickpricevol_title_price;
    public static final int tv_stockoverview_tickpricevol_title_vol;
    public static final int tv_stockoverview_tickvol;
    public static final int tv_story;
    public static final int tv_story_change = 2131299228;
    public static final int tv_story_price = 2131299229;
    public static final int tv_story_symbolname = 2131299230;
    public static final int tv_story_vol = 2131299231;
    public static final int tv_symbol_name;
    public static final int tv_system_info_duty_dialog_Title = 2131299234;
    public static final int tv_system_info_duty_dialog_agree = 2131299235;
    public static final int tv_system_info_duty_dialog_content = 2131299236;
    public static final int tv_system_info_duty_dialog_disagree = 2131299237;
    public static final int tv_system_info_duty_dialog_hint = 2131299238;
    public static final int tv_tNetChange;
    public static final int tv_tab_title = 2131299240;
    public static final int tv_tclose;
    public static final int tv_thight;
    public static final int tv_tick_fluctuation;
    public static final int tv_tick_price;
    public static final int tv_tick_price_title;
    public static final int tv_tick_time;
    public static final int tv_tick_vol;
    public static final int tv_tick_vol_title;
    public static final int tv_title_Buy_Price = 2131299251;
    public static final int tv_title_CommodityName = 2131299252;
    public static final int tv_title_Commym = 2131299253;
    public static final int tv_title_LastPrice = 2131299254;
    public static final int tv_title_Sell_Price = 2131299255;
    public static final int tv_title_cate;
    public static final int tv_title_expirydate;
    public static final int tv_title_inoutmoney;
    public static final int tv_title_option_strategies_call = 2131299259;
    public static final int tv_title_option_strategies_put = 2131299260;
    public static final int tv_tlow;
    public static final int tv_topen;
    public static final int tv_total_vol = 2131299263;
    public static final int tv_total_vol_title;
    public static final int tv_total_vol_value;
    public static final int tv_tvol;
    public static final int tv_vol;
    public static final int tv_warning = 2131299270;
    public static final int tvtabContent;
    public static final int unchecked = 2131299275;
    public static final int uniform = 2131299276;
    public static final int unlabeled = 2131299277;
    public static final int up = 2131299278;
    public static final int vDiv = 2131299280;
    public static final int v_title_div_call = 2131299281;
    public static final int v_title_div_put = 2131299282;
    public static final int verticalDiv1;
    public static final int verticalDiv2;
    public static final int verticalDiv3;
    public static final int verticalDiv4;
    public static final int verticalDiv5 = 2131299287;
    public static final int verticalDiv6 = 2131299288;
    /**
     * viewPager, viewPager_Index and viewPager_Root are three separate ids. Only the last two have
     * literal values, so only they can be used as switch case labels.
     */
    public static final int viewPager;
    public static final int viewPager_Index = 2131299293;
    public static final int viewPager_Root = 2131299295;
    public static final int view_border_color = 2131299298;
    public static final int view_div;
    public static final int view_div1;
    public static final int view_div1_1 = 2131299301;
    public static final int view_div1_2 = 2131299302;
    public static final int view_div1_3 = 2131299303;
    public static final int view_div2;
    public static final int view_div2_1 = 2131299305;
    public static final int view_div2_2 = 2131299306;
    public static final int view_div2_3 = 2131299307;
    public static final int view_div3;
    public static final int view_div3_1 = 2131299309;
    public static final int view_div3_2 = 2131299310;
    public static final int view_div3_3 = 2131299311;
    public static final int view_div_Bottom = 2131299312;
    public static final int view_div_Hint = 2131299313;
    public static final int view_div_Leg1 = 2131299314;
    public static final int view_div_Leg2 = 2131299315;
    public static final int view_divder;
    public static final int view_divder1;
    public static final int view_divder2;
    /**
     * The horizon and vertical divider ids run on in sequence: 2131299319, 2131299320, then
     * 2131299339 and 2131299340. The gap between them holds other fields, so the pairs are not
     * next to each other in value.
     */
    public static final int view_horizon_div_1 = 2131299319;
    public static final int view_horizon_div_2 = 2131299320;
    public static final int view_lastprice_underline;
    public static final int view_lastprice_underline_buy1;
    public static final int view_lastprice_underline_sell1;
    public static final int view_left_div;
    public static final int view_odd_lot_last_price;
    public static final int view_odd_lot_sim_match_last_price;
    public static final int view_odd_lot_sim_match_single_vol;
    public static final int view_odd_lot_sim_match_spread;
    public static final int view_odd_lot_single_vol;
    public static final int view_odd_lot_spread;
    public static final int view_offset_helper = 2131299331;
    public static final int view_spread_color;
    public static final int view_stock_last_price;
    public static final int view_stock_single_vol;
    public static final int view_strategies_bottomrow;
    public static final int view_strategies_toprow;
    public static final int view_system_info_duty_dialog_div_bottom = 2131299337;
    public static final int view_system_info_duty_dialog_div_title = 2131299338;
    public static final int view_vertical_div_1 = 2131299339;
    public static final int view_vertical_div_2 = 2131299340;
    public static final int visible = 2131299341;
    public static final int vpager = 2131299342;
    public static final int webview;
    public static final int wide = 2131299346;
    public static final int withinBounds = 2131299348;
    public static final int wrap = 2131299349;
    public static final int wrap_content = 2131299350;
    public static final int wv1;
    public static final int wvContent = 2131299352;
    public static final int wv_ssystem_info_duty_dialog_content = 2131299353;
    public static final int zero_corner_chip = 2131299354;

	// View resource identifiers; each one is assigned its value in the static initializer.
	static {
		// Values rise strictly from top to bottom, but with gaps, for example 2131296259 for
		// Background then 2131296267 for Guli_ChartView. Code must not assume consecutive ids or
		// compute one id from another.
		Background = 2131296259;
		Guli_ChartView = 2131296267;
		ImageButton_close = 2131296269;
		ImageView_icon = 2131296270;
		Image_Sign_Cate = 2131296271;
		Image_Sign_Market = 2131296272;
		Legal_Person_List = 2131296277;
		LinearLayout_bottom = 2131296295;
		LinearLayout_change = 2131296296;
		LinearLayout_check = 2131296297;
		LinearLayout_col = 2131296298;
		LinearLayout_datetime = 2131296299;
		LinearLayout_item = 2131296301;
		// The values for the two optionview price layouts differ by 1 (2131296316 and 2131296317)
		// only because the names sort next to each other. Nothing guarantees that gap if entries
		// are added between them.
		LinearLayout_optionview_optiontview_listformat_price2 = 2131296316;
		LinearLayout_optionview_optiontview_listformat_price4 = 2131296317;
		LinearLayout_price_bg = 2131296318;
		LinearLayout_ver_info = 2131296319;
		LinearLayout_version_content = 2131296320;
		LinearLayout_version_develop = 2131296321;
		LinearLayout_version_explain = 2131296322;
		LinearLayout_version_provide = 2131296323;
		LinearLayout_version_source = 2131296324;
		// ListView here and listView further down hold different values (2131296331 and
		// 2131297218). Swapping them in a lookup silently finds a different view or none.
		ListView = 2131296331;
		ListView_BrokerOver = 2131296332;
		ListView_industry_chain = 2131296333;
		RelativeLayout_Date = 2131296337;
		RelativeLayout_Title = 2131296339;
		RelativeLayout_name_bg = 2131296340;
		ScrollView = 2131296347;
		StockFinancial_date = 2131296348;
		StockFinancial_eps = 2131296349;
		StockFinancial_eps_YR = 2131296350;
		StockFinancial_monthIncomeRatio = 2131296351;
		StockFinancial_monthIncomeRatio_YR = 2131296352;
		StockFinancial_netValu = 2131296353;
		StockFinancial_priceBookRatio = 2131296354;
		StockFinancial_priceEarningRatio = 2131296355;
		StockFinancial_quarterlyIncomeRatio = 2131296356;
		StockFinancial_quarterlyIncomeRatio_YR = 2131296357;
		StockFinancial_quarterlyProfitMargin = 2131296358;
		StockFinancial_quarterlyProfitMarginRatio = 2131296359;
		StockFinancial_quarterlyProfitMarginRatio_YR = 2131296360;
		StockFinancial_quarterlyProfitMargin_YR = 2131296361;
		StockFinancial_quarterlyProfitability = 2131296362;
		StockFinancial_quarterlyProfitability_YR = 2131296363;
		StockFinancial_returnOnEquity = 2131296364;
		StockFinancial_sameTrendPriceEarningRatio = 2131296365;
		StockFinancial_yearIncomeRatio = 2131296366;
		StockFinancial_yearIncomeRatio_YR = 2131296367;
		StockWarrant_contract_price = 2131296368;
		StockWarrant_effective_gearing = 2131296369;
		StockWarrant_execrate = 2131296370;
		StockWarrant_implied_volatility = 2131296371;
		StockWarrant_limit_price = 2131296372;
		StockWarrant_symbolCate = 2131296373;
		StockWarrant_target_symbol = 2131296374;
		StockWarrant_theoretical_value = 2131296375;
		StockWarrant_war_enddate_range = 2131296376;
		StockWarrant_warrants_moneyness = 2131296377;
		Stock_Calendar_List = 2131296378;
		// The four TV_ values run 2131296381 to 2131296384 in name order BUY, BUY_SELL, DATE,
		// SELL. BUY and SELL are therefore not adjacent.
		TV_BUY = 2131296381;
		TV_BUY_SELL = 2131296382;
		TV_DATE = 2131296383;
		TV_SELL = 2131296384;
		TextViewOddLotsAsk = 2131296385;
		TextViewOddLotsBid = 2131296386;
		TextViewOddLotsPrice = 2131296387;
		TextViewOddLotsTime = 2131296388;
		TextViewOddLotsVol = 2131296389;
		TextView_Cate_Change = 2131296390;
		TextView_Cate_ChangeP = 2131296391;
		TextView_Cate_Name = 2131296392;
		TextView_Cate_Price = 2131296393;
		TextView_Date = 2131296394;
		TextView_DateTitle = 2131296395;
		TextView_Market_Change = 2131296396;
		TextView_Market_ChangeP = 2131296397;
		TextView_Market_Name = 2131296398;
		TextView_Market_Price = 2131296399;
		TextView_Text_Cate = 2131296400;
		TextView_Text_Market = 2131296401;
		TextView_balance = 2131296402;
		TextView_balanceTitle = 2131296403;
		TextView_broker = 2131296404;
		TextView_brokerNameTitle = 2131296405;
		TextView_buyVol = 2131296406;
		TextView_buyVolTitle = 2131296407;
		TextView_main_title = 2131296410;
		TextView_sellVol = 2131296413;
		TextView_sellVolTitle = 2131296414;
		// The ten divider values are contiguous, 2131296422 through 2131296431, left set first.
		// The numbering follows the spelled-out words, so View_div_left_one is 2131296424, not the
		// lowest value.
		View_div_left_five = 2131296422;
		View_div_left_four = 2131296423;
		View_div_left_one = 2131296424;
		View_div_left_three = 2131296425;
		View_div_left_two = 2131296426;
		View_div_right_five = 2131296427;
		View_div_right_four = 2131296428;
		View_div_right_one = 2131296429;
		View_div_right_three = 2131296430;
		View_div_right_two = 2131296431;
		btnEdit = 2131296538;
		btn_clear_filter = 2131296543;
		btn_filter = 2131296544;
		// The nine btn_mode_ values are contiguous, 2131296551 through 2131296559. btn_mode_5 is
		// 2131296554 and sits after btn_mode_30 at 2131296553, so ordering by value does not give
		// ordering by interval.
		btn_mode_1 = 2131296551;
		btn_mode_15 = 2131296552;
		btn_mode_30 = 2131296553;
		btn_mode_5 = 2131296554;
		btn_mode_60 = 2131296555;
		btn_mode_d = 2131296556;
		btn_mode_m = 2131296557;
		btn_mode_reset = 2131296558;
		btn_mode_w = 2131296559;
		btn_order_buy = 2131296561;
		btn_order_sell = 2131296562;
		btn_section = 2131296567;
		btn_ta_setting_dialog_main = 2131296571;
		btn_ta_setting_dialog_second = 2131296572;
		bulletin_info_linenearlayout_row_five = 2131296573;
		bulletin_info_linenearlayout_row_five_double_text_view = 2131296574;
		bulletin_info_linenearlayout_row_four = 2131296575;
		bulletin_info_linenearlayout_row_four_double_textview = 2131296576;
		bulletin_info_linenearlayout_row_one = 2131296577;
		bulletin_info_linenearlayout_row_six = 2131296578;
		bulletin_info_linenearlayout_row_three = 2131296579;
		bulletin_info_linenearlayout_row_two = 2131296580;
		bulletin_info_relativelayout_root = 2131296581;
		bulletin_info_textview_1 = 2131296582;
		bulletin_info_textview_10 = 2131296583;
		bulletin_info_textview_10_2 = 2131296584;
		bulletin_info_textview_11 = 2131296585;
		bulletin_info_textview_12 = 2131296586;
		bulletin_info_textview_2 = 2131296587;
		bulletin_info_textview_3 = 2131296588;
		bulletin_info_textview_4 = 2131296589;
		bulletin_info_textview_5 = 2131296590;
		bulletin_info_textview_6 = 2131296591;
		bulletin_info_textview_7 = 2131296592;
		bulletin_info_textview_8 = 2131296593;
		bulletin_info_textview_8_2 = 2131296594;
		bulletin_info_textview_9 = 2131296595;
		button_Cancel = 2131296601;
		button_Confirm = 2131296606;
		// The cb_x_ entries and the text_view_x_ entries further down pair up by suffix, but their
		// values are not offset by a fixed amount. Each pair must be looked up by name.
		cb_x_acc_capital = 2131296628;
		cb_x_acc_capital_unit = 2131296629;
		cb_x_add_c_full = 2131296630;
		cb_x_agent_name = 2131296631;
		cb_x_corp_id = 2131296632;
		cb_x_corp_url = 2131296633;
		cb_x_create_ymd = 2131296634;
		cb_x_email = 2131296635;
		cb_x_fax = 2131296636;
		cb_x_gm_nm_c = 2131296637;
		cb_x_group_nm_c = 2131296638;
		cb_x_list_ymd = 2131296639;
		cb_x_market = 2131296640;
		cb_x_nm_c = 2131296641;
		cb_x_nm_e_short = 2131296642;
		cb_x_office_name = 2131296643;
		// cb_x_orp_rate has no text_view_x_orp_rate partner; the closest text entry is
		// text_view_x_opr_name. Code pairing the two sets by suffix will not find a match for this
		// one.
		cb_x_orp_rate = 2131296644;
		cb_x_president_nm_c = 2131296645;
		cb_x_spoke1_nm_c = 2131296646;
		cb_x_spoke_nm_c = 2131296647;
		cb_x_spoke_tel = 2131296648;
		cb_x_tel = 2131296649;
		cb_x_zip = 2131296650;
		checkedTextView = 2131296667;
		cl_detail = 2131296676;
		cl_info_bottom = 2131296677;
		cl_info_top = 2131296678;
		cl_price_area = 2131296679;
		cl_root = 2131296681;
		displayByIdViewFlipper = 2131296720;
		div_ListTop = 2131296723;
		div_Ticktop = 2131296724;
		div_Titletop = 2131296725;
		dragSortListView = 2131296798;
		expand_activities_button = 2131296840;
		expandable_list_view_stock_news = 2131296842;
		fixScrollView_ssrq = 2131296852;
		fraction_view_root = 2131296860;
		frameLayout = 2131296862;
		frameLayout_stockoverview_bar = 2131296900;
		fv_price_view_fraction1 = 2131296904;
		fv_price_view_fraction2 = 2131296905;
		gridView = 2131296911;
		horizontalScrollView1 = 2131296929;
		horizontalScrollView_optionview_optiontview_call = 2131296932;
		horizontalScrollView_optionview_optiontview_put = 2131296933;
		idctlayout = 2131296937;
		image = 2131296941;
		imageView = 2131296955;
		imageView_Drag = 2131296960;
		imageView_Remove = 2131296963;
		imageView_alert = 2131296967;
		imageView_calendar = 2131296968;
		imgAfterWind = 2131296984;
		imgarrow = 2131296986;
		iv1 = 2131296998;
		ivChangeIcon = 2131297000;
		iv_confirm = 2131297021;
		layout_2 = 2131297056;
		layout_3 = 2131297057;
		layout_4 = 2131297058;
		layout_5 = 2131297059;
		layout_6 = 2131297060;
		layout_NetChange = 2131297061;
		layout_bg = 2131297062;
		layout_bg_color = 2131297063;
		layout_bg_content = 2131297064;
		layout_bg_item_line = 2131297065;
		layout_bk = 2131297066;
		layout_close = 2131297068;
		layout_framelayout = 2131297069;
		layout_funitem = 2131297070;
		layout_hight = 2131297072;
		layout_horizontal = 2131297073;
		layout_low = 2131297074;
		layout_name_bg_mask = 2131297075;
		layout_open = 2131297076;
		layout_popupwindow = 2131297077;
		layout_price = 2131297078;
		layout_ta_mode = 2131297082;
		layout_ta_tracking = 2131297083;
		layout_update = 2131297087;
		layout_vol = 2131297090;
		linearLayout = 2131297097;
		linearLayout1 = 2131297098;
		// The linearLayout entries with underscore suffixes sort as text, so linearLayout10_1
		// comes before linearLayout1_1. Their values follow that text order: 2131297099 for 10_1
		// and 2131297104 for 1_1.
		linearLayout10_1 = 2131297099;
		linearLayout12_1 = 2131297100;
		linearLayout13_1 = 2131297101;
		linearLayout16_1 = 2131297102;
		linearLayout17_1 = 2131297103;
		linearLayout1_1 = 2131297104;
		linearLayout1_2 = 2131297105;
		linearLayout2_1 = 2131297107;
		linearLayout2_2 = 2131297110;
		linearLayout3_1 = 2131297115;
		linearLayout4_1 = 2131297119;
		linearLayout5_1 = 2131297123;
		linearLayout6_1 = 2131297127;
		linearLayout6_2 = 2131297128;
		linearLayout7 = 2131297129;
		linearLayout8_1 = 2131297133;
		linearLayoutTop = 2131297134;
		linearLayout_ChartView = 2131297139;
		linearLayout_DeficitChange = 2131297141;
		linearLayout_DeficitRemain = 2131297142;
		linearLayout_MarginChange = 2131297148;
		linearLayout_MarginRemain = 2131297149;
		linearLayout_PopView = 2131297150;
		linearLayout_StockName = 2131297152;
		linearLayout_Top = 2131297153;
		linearLayout_Total = 2131297154;
		linearLayout_item = 2131297170;
		linearLayout_item_buy = 2131297171;
		linearLayout_item_sell = 2131297172;
		linearLayout_optionview_optiontview_call = 2131297177;
		linearLayout_optionview_optiontview_put = 2131297178;
		linearLayout_price = 2131297180;
		linearLayout_price_of_buy = 2131297181;
		linearLayout_price_of_price = 2131297183;
		linearLayout_price_of_sell = 2131297184;
		linearLayout_symbol = 2131297198;
		linearLayout_windquote = 2131297207;
		linearLayout_windquotedata = 2131297208;
		linearLayout_x_acc_capital = 2131297209;
		linearlayout_buy = 2131297211;
		linearlayout_buysell = 2131297212;
		linearlayout_name = 2131297213;
		linearlayout_sell = 2131297215;
		listQuote = 2131297217;
		// listView, listQuote and the optionview list entries are separate ids. Using the generic
		// listView where a specific list is laid out will fail to find it.
		listView = 2131297218;
		listView_optionview_optiontview_call = 2131297219;
		listView_optionview_optiontview_put = 2131297220;
		listView_optionview_optiontview_symbol = 2131297221;
		list_headline = 2131297222;
		list_view_DR = 2131297224;
		list_view_stock_tick = 2131297225;
		llChange = 2131297229;
		llEditBar = 2131297233;
		llTop = 2131297241;
		llUpdatePrice = 2131297242;
		llVolBar = 2131297243;
		ll_cate = 2131297284;
		ll_content = 2131297286;
		ll_dialog = 2131297287;
		ll_expirydate = 2131297290;
		ll_filter = 2131297292;
		ll_filtersettings = 2131297293;
		ll_filterstatus = 2131297294;
		ll_inoutmoney = 2131297298;
		ll_strategies_view_root = 2131297318;
		ll_ta_setting_cancel = 2131297323;
		ll_ta_setting_confirm = 2131297324;
		ll_ta_setting_content = 2131297325;
		ll_ta_setting_dialog_root = 2131297326;
		ll_ta_setting_dialog_top_button = 2131297327;
		ll_ta_setting_fragment_content = 2131297328;
		ll_ta_setting_fragment_root = 2131297329;
		ll_ta_setting_row_root = 2131297330;
		ll_tendency_parent = 2131297331;
		ll_title = 2131297332;
		llupdate = 2131297339;
		lvDividends = 2131297341;
		menu_AddPortfolio = 2131297411;
		menu_Add_PortfolioQuote = 2131297412;
		menu_BuySellQuote = 2131297413;
		menu_GridQuote = 2131297418;
		menu_LastPriceQuote = 2131297419;
		menu_MetroQuote = 2131297420;
		new_price_view_root = 2131297471;
		notification_view_bglayout = 2131297478;
		odd_buy = 2131297479;
		odd_match_price = 2131297480;
		odd_match_time = 2131297481;
		odd_match_vol = 2131297482;
		odd_sell = 2131297483;
		one_hundred_million1 = 2131297491;
		one_hundred_million2 = 2131297492;
		page1 = 2131297496;
		page2 = 2131297497;
		pagerSlidingTabStrip = 2131297499;
		price_view_root = 2131297516;
		progressBar = 2131297517;
		recyclerview = 2131297531;
		relation_change = 2131297535;
		relation_changepercent = 2131297536;
		relation_name = 2131297537;
		relation_price = 2131297538;
		relativeLayout = 2131297539;
		relativeLayout_Loading = 2131297561;
		relativeLayout_Root = 2131297579;
		relativeLayout_Title = 2131297587;
		relativeLayout_Top = 2131297588;
		relativeLayout_all = 2131297591;
		// The textView1 to textView11 values follow text order (1, 10, 11, 2, ... 9). textView10
		// is 2131298124 and textView2 is 2131298127, with 2131298126 unused in this block.
		// textView_ID and textView_Id are distinct fields with values 2131298162 and 2131298163.
		// They differ only in case, and mixing them up finds the other view.
		textView_bsdiffaverage_count = 2131298352;
		textView_bsdiffcount_count = 2131298353;
		textView_bsdiffvol_count = 2131298354;
		textView_date = 2131298357;
		textView_optionview_optiontview_listformat_price1 = 2131298382;
		textView_optionview_optiontview_listformat_price2 = 2131298383;
		textView_optionview_optiontview_listformat_price3 = 2131298384;
		textView_optionview_optiontview_listformat_price4 = 2131298385;
		textView_optionview_optiontview_listformat_price5 = 2131298386;
		textView_optionview_optiontview_listformat_symbol = 2131298387;
		textView_ssrq_last_a_t = 2131298391;
		textView_ssrq_last_bc = 2131298392;
		textView_ssrq_last_e_p_s = 2131298393;
		textView_ssrq_last_i_t_r = 2131298394;
		textView_ssrq_last_na_t = 2131298408;
		textView_ssrq_last_om = 2131298409;
		textView_ssrq_last_pm = 2131298410;
		textView_ssrq_last_pr = 2131298411;
		textView_ssrq_last_r_g = 2131298412;
		textView_ssrq_last_r_o_a = 2131298413;
		textView_ssrq_last_r_o_e = 2131298414;
		textView_ssrq_last_r_p_s = 2131298415;
		textView_ssrq_last_r_t_r = 2131298416;
		textView_ssrq_lastyq = 2131298418;
		textView_ssrq_this_a_t = 2131298419;
		textView_ssrq_this_bc = 2131298420;
		textView_ssrq_this_e_p_s = 2131298421;
		textView_ssrq_this_i_t_r = 2131298422;
		textView_ssrq_this_na_t = 2131298436;
		textView_ssrq_this_om = 2131298437;
		textView_ssrq_this_pm = 2131298438;
		textView_ssrq_this_pr = 2131298439;
		textView_ssrq_this_r_g = 2131298440;
		textView_ssrq_this_r_o_a = 2131298441;
		textView_ssrq_this_r_o_e = 2131298442;
		textView_ssrq_this_r_p_s = 2131298443;
		textView_ssrq_this_r_t_r = 2131298444;
		textView_ssrq_thisyq = 2131298446;
		textView_stock_tick_list_price_of_sell = 2131298448;
		textView_stockanalysis_relation_change = 2131298449;
		textView_stockanalysis_relation_name = 2131298450;
		textView_stockanalysis_relation_percent = 2131298451;
		textView_stockanalysis_relation_price = 2131298452;
		textView_stocktick_5 = 2131298453;
		textView_tablefeatureview_change = 2131298455;
		textView_tablefeatureview_change_title = 2131298456;
		textView_tablefeatureview_diffprice = 2131298457;
		textView_tablefeatureview_diffprice_title = 2131298458;
		textView_tablefeatureview_diffvol = 2131298459;
		textView_tablefeatureview_diffvol_title = 2131298460;
		textView_tablefeatureview_oi = 2131298461;
		textView_tablefeatureview_oi_title = 2131298462;
		textView_tablefeatureview_price = 2131298463;
		textView_tablefeatureview_price_title = 2131298464;
		textView_tablefeatureview_vol = 2131298465;
		textView_tablefeatureview_vol_title = 2131298466;
		textView_tableindexview_abvol = 2131298467;
		textView_tableindexview_acvol = 2131298468;
		textView_tableindexview_asvol = 2131298469;
		textView_tableindexview_bsdiffaverage = 2131298470;
		textView_tableindexview_bsdiffcount = 2131298471;
		textView_tableindexview_bsdiffvol = 2131298472;
		textView_tableindexview_tbcount = 2131298473;
		textView_tableindexview_tbvol = 2131298474;
		textView_tableindexview_tccount = 2131298475;
		textView_tableindexview_tcvol = 2131298476;
		textView_tableindexview_tscount = 2131298477;
		textView_tableindexview_tsvol = 2131298478;
		textView_tableoptionview_delta = 2131298479;
		textView_tableoptionview_gamma = 2131298480;
		textView_tableoptionview_imphisvol = 2131298481;
		textView_tableoptionview_impratio = 2131298482;
		textView_tableoptionview_impvol = 2131298483;
		textView_tableoptionview_impyesvol = 2131298484;
		textView_tableoptionview_price = 2131298485;
		textView_tableoptionview_rho = 2131298486;
		textView_tableoptionview_theoryprice = 2131298487;
		textView_tableoptionview_theta = 2131298488;
		textView_tableoptionview_title_delta = 2131298489;
		textView_tableoptionview_title_gamma = 2131298490;
		textView_tableoptionview_title_imphisvol = 2131298491;
		textView_tableoptionview_title_impratio = 2131298492;
		textView_tableoptionview_title_impvol = 2131298493;
		textView_tableoptionview_title_impyesvol = 2131298494;
		textView_tableoptionview_title_price = 2131298495;
		textView_tableoptionview_title_rho = 2131298496;
		textView_tableoptionview_title_theoryprice = 2131298497;
		textView_tableoptionview_title_theta = 2131298498;
		textView_tableoptionview_title_vega = 2131298499;
		textView_tableoptionview_vega = 2131298500;
		textView_tableview_index_fluctuation = 2131298516;
		textView_tableview_index_high = 2131298517;
		textView_tableview_index_low = 2131298518;
		textView_tableview_index_open = 2131298519;
		textView_tableview_index_totaldown1 = 2131298520;
		textView_tableview_index_totaldown2 = 2131298521;
		textView_tableview_index_totalmid1 = 2131298522;
		textView_tableview_index_totalmid2 = 2131298523;
		textView_tableview_index_totalup1 = 2131298524;
		textView_tableview_index_totalup2 = 2131298525;
		textView_tableview_stock_amount = 2131298526;
		textView_tableview_stock_fluctuation = 2131298532;
		textView_tableview_stock_high = 2131298533;
		textView_tableview_stock_low = 2131298534;
		textView_tableview_stock_open = 2131298535;
		textView_tableview_stock_yesterdayclose = 2131298539;
		textView_tbcount_mpage = 2131298540;
		textView_tbvol_mpage = 2131298541;
		textView_tccount_mpage = 2131298542;
		textView_tcvol_mpage = 2131298543;
		textView_title_abvol = 2131298549;
		textView_title_acvol = 2131298550;
		textView_title_asvol = 2131298551;
		textView_title_bsdiffaverage = 2131298554;
		textView_title_bsdiffcount = 2131298555;
		textView_title_bsdiffvol = 2131298556;
		textView_title_buyback_date = 2131298558;
		textView_title_buyback_goal = 2131298559;
		textView_title_buyback_height = 2131298560;
		textView_title_buyback_in = 2131298561;
		textView_title_buyback_limt = 2131298562;
		textView_title_buyback_low = 2131298563;
		textView_title_buyback_page = 2131298564;
		textView_title_buyback_pages = 2131298565;
		textView_title_buyback_rate1 = 2131298566;
		textView_title_buyback_rate2 = 2131298567;
		textView_title_buyback_rate3 = 2131298568;
		textView_title_buyback_rate4 = 2131298569;
		textView_title_buyback_rate5 = 2131298570;
		textView_title_calendar1 = 2131298576;
		textView_title_calendar2 = 2131298577;
		textView_title_calendar3 = 2131298578;
		textView_title_calendar4 = 2131298579;
		textView_title_calendar5 = 2131298580;
		textView_title_calendar6 = 2131298581;
		textView_title_cm_adr = 2131298582;
		textView_title_cm_cash = 2131298583;
		textView_title_cm_chang1 = 2131298584;
		textView_title_cm_chang2 = 2131298585;
		textView_title_cm_date = 2131298586;
		textView_title_cm_dates = 2131298587;
		textView_title_cm_inc = 2131298588;
		textView_title_cm_last1 = 2131298589;
		textView_title_cm_last2 = 2131298590;
		textView_title_cm_price = 2131298591;
		textView_title_cm_re = 2131298592;
		textView_title_cm_remark = 2131298593;
		textView_title_cm_rer = 2131298594;
		textView_title_cm_so = 2131298595;
		textView_title_cm_sotck = 2131298596;
		textView_title_cm_stop1 = 2131298597;
		textView_title_cm_stop2 = 2131298598;
		textView_title_cm_stop3 = 2131298599;
		textView_title_cmp1 = 2131298600;
		textView_title_cmp2 = 2131298601;
		textView_title_cmp3 = 2131298602;
		textView_title_cmp4 = 2131298603;
		textView_title_cmp5 = 2131298604;
		textView_title_cmp6 = 2131298605;
		textView_title_cmp7 = 2131298606;
		textView_title_cmp8 = 2131298607;
		textView_title_co1 = 2131298608;
		textView_title_co2 = 2131298609;
		textView_title_co3 = 2131298610;
		textView_title_co4 = 2131298611;
		textView_title_div_acc = 2131298612;
		textView_title_div_capital = 2131298613;
		textView_title_div_cash = 2131298614;
		textView_title_div_day = 2131298615;
		textView_title_div_send = 2131298616;
		textView_title_div_stock = 2131298617;
		textView_title_incr_date = 2131298642;
		textView_title_incr_item = 2131298643;
		textView_title_incr_page = 2131298644;
		textView_title_incr_sale = 2131298645;
		textView_title_index_fluctuation = 2131298648;
		textView_title_index_high = 2131298649;
		textView_title_index_low = 2131298650;
		textView_title_index_open = 2131298651;
		textView_title_index_totaldown1 = 2131298652;
		textView_title_index_totaldown2 = 2131298653;
		textView_title_index_totalmid1 = 2131298654;
		textView_title_index_totalmid2 = 2131298655;
		textView_title_index_totalup1 = 2131298656;
		textView_title_index_totalup2 = 2131298657;
		textView_title_stock_amount = 2131298665;
		textView_title_stock_fluctuation = 2131298671;
		textView_title_stock_high = 2131298672;
		textView_title_stock_low = 2131298673;
		textView_title_stock_open = 2131298674;
		textView_title_stock_yesterdayclose = 2131298678;
		textView_title_tbcount = 2131298679;
		textView_title_tbvol = 2131298680;
		textView_title_tccount = 2131298681;
		textView_title_tcvol = 2131298682;
		textView_title_tscount = 2131298683;
		textView_title_tsvol = 2131298684;
		textView_tscount_mpage = 2131298687;
		textView_tsvol_mpage = 2131298688;
		textView_ver_name_content = 2131298690;
		textView_ver_name_title = 2131298691;
		textView_version_content = 2131298692;
		textView_version_develop = 2131298693;
		textView_version_explain = 2131298694;
		textView_version_provide = 2131298695;
		textView_version_source = 2131298696;
		text_view_extanable_list_format_news_content = 2131298702;
		text_view_extanable_list_format_news_date = 2131298703;
		text_view_extanable_list_format_news_title = 2131298704;
		text_view_spinner = 2131298705;
		text_view_spinner_item = 2131298706;
		text_view_stock_tick_list_price = 2131298727;
		text_view_stock_tick_list_price_of_buy = 2131298728;
		text_view_stock_tick_list_time = 2131298730;
		text_view_stock_tick_list_volume_of_single = 2131298731;
		text_view_stocktick_1 = 2131298733;
		text_view_stocktick_2 = 2131298734;
		text_view_stocktick_3 = 2131298735;
		text_view_stocktick_4 = 2131298736;
		text_view_x_acc_capital = 2131298737;
		text_view_x_add_c_full = 2131298738;
		text_view_x_agent_name = 2131298739;
		text_view_x_corp_id = 2131298740;
		text_view_x_corp_url = 2131298741;
		text_view_x_create_ymd = 2131298742;
		text_view_x_email = 2131298743;
		text_view_x_fax = 2131298744;
		text_view_x_gm_nm_c = 2131298745;
		text_view_x_group_nm_c = 2131298746;
		text_view_x_list_ymd = 2131298747;
		text_view_x_market = 2131298748;
		text_view_x_nm_c = 2131298749;
		text_view_x_nm_e_short = 2131298750;
		text_view_x_office_name = 2131298751;
		text_view_x_opr_name = 2131298752;
		text_view_x_president_nm_c = 2131298753;
		text_view_x_spoke1_nm_c = 2131298754;
		text_view_x_spoke_nm_c = 2131298755;
		text_view_x_spoke_tel = 2131298756;
		text_view_x_tel = 2131298757;
		text_view_x_zip = 2131298758;
		textview_SelectedCount = 2131298765;
		textview_Title1 = 2131298766;
		textview_Title2 = 2131298767;
		textview_Title3 = 2131298768;
		textview_apply_count = 2131298769;
		textview_apply_count_title = 2131298770;
		textview_apply_end = 2131298771;
		textview_apply_end_title = 2131298772;
		textview_apply_start = 2131298773;
		textview_apply_start_title = 2131298774;
		textview_broker = 2131298775;
		textview_broker_title = 2131298776;
		// The textview_calendar1 to textview_calendar18 values are contiguous from 2131298777 to
		// 2131298794 but in text order. calendar10 is 2131298778 and calendar2 is 2131298787, so
		// index-based loops must map each number to its own field.
		textview_calendar1 = 2131298777;
		textview_calendar10 = 2131298778;
		textview_calendar11 = 2131298779;
		textview_calendar12 = 2131298780;
		textview_calendar13 = 2131298781;
		textview_calendar14 = 2131298782;
		textview_calendar15 = 2131298783;
		textview_calendar16 = 2131298784;
		textview_calendar17 = 2131298785;
		textview_calendar18 = 2131298786;
		textview_calendar2 = 2131298787;
		textview_calendar3 = 2131298788;
		textview_calendar4 = 2131298789;
		textview_calendar5 = 2131298790;
		textview_calendar6 = 2131298791;
		textview_calendar7 = 2131298792;
		textview_calendar8 = 2131298793;
		textview_calendar9 = 2131298794;
		textview_count = 2131298795;
		textview_count_title = 2131298796;
		textview_date = 2131298797;
		textview_date_cutpayment = 2131298798;
		textview_date_cutpayment_title = 2131298799;
		textview_date_remit = 2131298800;
		textview_date_remit_title = 2131298801;
		textview_date_title = 2131298802;
		textview_id = 2131298804;
		textview_id_title = 2131298805;
		textview_ipo_date = 2131298806;
		textview_ipo_last_price = 2131298807;
		textview_ipo_last_time = 2131298808;
		textview_ipo_price = 2131298809;
		textview_ipo_stock = 2131298810;
		textview_legalperson = 2131298811;
		textview_name = 2131298812;
		textview_name_title = 2131298813;
		textview_opp_rate = 2131298814;
		textview_opp_rate_title = 2131298815;
		textview_price = 2131298816;
		textview_price_title = 2131298817;
		textview_real_count = 2131298818;
		textview_real_count_title = 2131298819;
		textview_real_price = 2131298820;
		textview_real_price_title = 2131298821;
		textview_recb = 2131298822;
		textview_refinancial = 2131298823;
		textview_renew = 2131298824;
		textview_repayment = 2131298825;
		textview_repayment_title = 2131298826;
		textview_rerelation = 2131298827;
		textview_resql = 2131298829;
		textview_ressrq = 2131298830;
		textview_symbol = 2131298832;
		textview_type = 2131298833;
		textview_type_title = 2131298834;
		threeBarView1 = 2131298838;
		threeBarView_bidaskfull = 2131298839;
		titleSpinner = 2131298847;
		titleSpinner_BrokerDay = 2131298848;
		tv1 = 2131298876;
		tv2 = 2131298877;
		tv3 = 2131298878;
		tv4 = 2131298879;
		tvAfterWind = 2131298880;
		tvAfterWindDate = 2131298881;
		tvBuyVol = 2131298884;
		tvCashDiv = 2131298885;
		tvChange = 2131298886;
		tvChangePercent = 2131298887;
		tvContentStatement = 2131298888;
		tvDate = 2131298890;
		tvDeficitChange = 2131298891;
		tvDeficitRemain = 2131298892;
		tvFluctuation = 2131298894;
		tvForeign = 2131298895;
		tvLastPrice = 2131298898;
		tvMarginChange = 2131298900;
		tvMarginRemain = 2131298901;
		tvMsg = 2131298903;
		tvName = 2131298905;
		tvPrice = 2131298908;
		tvPrivate = 2131298911;
		tvRecovering_etfinfo = 2131298918;
		tvSellVol = 2131298919;
		tvStockDiv = 2131298921;
		tvStockDivCR = 2131298922;
		tvStockDivRE = 2131298923;
		tvStockName = 2131298924;
		tvTitle_etfDR_AnnualYield = 2131298929;
		tvTitle_etfDR_EDDate = 2131298930;
		tvTitle_etfDR_payoutSum = 2131298931;
		tvTitle_etfinfo_1YearReturn = 2131298932;
		tvTitle_etfinfo_ASD = 2131298933;
		tvTitle_etfinfo_AssetsizeM = 2131298934;
		tvTitle_etfinfo_Attribute = 2131298935;
		tvTitle_etfinfo_IndexTracking = 2131298936;
		tvTitle_etfinfo_InvestmentAreas = 2131298937;
		tvTitle_etfinfo_IssuedCompany = 2131298938;
		tvTitle_etfinfo_Premium = 2131298939;
		tvTitle_etfinfo_TrackingWay = 2131298940;
		tvTitle_etfinfo_TradeUnit = 2131298941;
		tvTitle_etfinfo_Type = 2131298942;
		tvTitle_etfinfo_Yields = 2131298943;
		tvTitle_etfinfo_nav = 2131298944;
		tvTotal = 2131298945;
		tvTotal_unit = 2131298946;
		tvTrust = 2131298947;
		tvUnauthorizedHint = 2131298948;
		tvUpDownRate = 2131298950;
		tvUpDownSign = 2131298951;
		tvValue_etfdr_AnnualYield = 2131298952;
		tvValue_etfdr_EDDate = 2131298953;
		tvValue_etfdr_payout = 2131298954;
		tvValue_etfinfo_1YearReturn = 2131298955;
		tvValue_etfinfo_ASD = 2131298956;
		tvValue_etfinfo_AssetsizeM = 2131298957;
		tvValue_etfinfo_Attribute = 2131298958;
		tvValue_etfinfo_IndexTracking = 2131298959;
		tvValue_etfinfo_InvestmentAreas = 2131298960;
		tvValue_etfinfo_IssuedCompany = 2131298961;
		tvValue_etfinfo_Premium = 2131298962;
		tvValue_etfinfo_TrackingWay = 2131298963;
		tvValue_etfinfo_TradeUnit = 2131298964;
		tvValue_etfinfo_Type = 2131298965;
		tvValue_etfinfo_Yields = 2131298966;
		tvValue_etfinfo_nav = 2131298967;
		tvVolume = 2131298984;
		tvYear = 2131298986;
		tv_Hlin = 2131299029;
		tv_Hlin_content = 2131299030;
		tv_NetChange = 2131299035;
		tv_Recovering_etfdr = 2131299046;
		tv_SubsContent = 2131299061;
		tv_SubsContentMore = 2131299062;
		tv_Title = 2131299070;
		tv_Vlin = 2131299097;
		tv_Vlin_delete = 2131299098;
		tv_annotation = 2131299104;
		tv_buyprice = 2131299107;
		tv_buytitle = 2131299114;
		tv_buyvol = 2131299115;
		tv_change_per = 2131299117;
		tv_change_percent = 2131299118;
		tv_change_priceview = 2131299120;
		tv_changepercent = 2131299121;
		tv_close = 2131299122;
		tv_close_price = 2131299123;
		tv_col = 2131299124;
		tv_colname = 2131299125;
		tv_confirm = 2131299126;
		tv_datetime = 2131299129;
		// The tv_demominator and tv_molecular fields form matching sets (base, 1, 2), each with
		// contiguous values, 2131299130 to 2131299132 and 2131299169 to 2131299171. The two sets
		// are not a fixed distance apart.
		tv_demominator = 2131299130;
		tv_demominator1 = 2131299131;
		tv_demominator2 = 2131299132;
		tv_filteinoutmoney = 2131299134;
		tv_filtercate = 2131299135;
		tv_filterexpirydate = 2131299136;
		tv_fluctuation = 2131299139;
		tv_fun_name = 2131299140;
		tv_headline = 2131299152;
		tv_high_price = 2131299153;
		tv_hight = 2131299154;
		tv_hint = 2131299155;
		tv_low = 2131299163;
		tv_low_price = 2131299164;
		tv_molecular = 2131299169;
		tv_molecular1 = 2131299170;
		tv_molecular2 = 2131299171;
		tv_name = 2131299172;
		tv_news_footer = 2131299173;
		tv_news_list_change = 2131299174;
		tv_news_list_changeper = 2131299175;
		tv_news_list_price = 2131299176;
		tv_news_list_symbolname = 2131299177;
		tv_news_list_vol = 2131299178;
		tv_notification_view_content = 2131299179;
		tv_notification_view_subtitle = 2131299180;
		tv_notification_view_title = 2131299181;
		tv_open = 2131299182;
		tv_predictdate = 2131299186;
		tv_price = 2131299187;
		tv_price_time = 2131299190;
		tv_price_title = 2131299191;
		tv_price_value = 2131299192;
		tv_price_view_num = 2131299193;
		tv_price_view_symbol = 2131299194;
		tv_priceview = 2131299195;
		tv_rank = 2131299197;
		tv_sellprice = 2131299201;
		tv_selltitle = 2131299202;
		tv_sellvol = 2131299203;
		tv_single_vol_title = 2131299206;
		tv_single_vol_value = 2131299207;
		tv_spread_formula = 2131299217;
		tv_spread_title = 2131299218;
		tv_spread_value = 2131299219;
		tv_stockoverview_pic = 2131299220;
		tv_stockoverview_picbg = 2131299221;
		tv_stockoverview_showhint = 2131299222;
		tv_stockoverview_tickprice = 2131299223;
		tv_stockoverview_tickpricevol_title_price = 2131299224;
		tv_stockoverview_tickpricevol_title_vol = 2131299225;
		tv_stockoverview_tickvol = 2131299226;
		tv_story = 2131299227;
		tv_symbol_name = 2131299233;
		tv_tNetChange = 2131299239;
		tv_tclose = 2131299241;
		tv_thight = 2131299244;
		tv_tick_fluctuation = 2131299245;
		tv_tick_price = 2131299246;
		tv_tick_price_title = 2131299247;
		tv_tick_time = 2131299248;
		tv_tick_vol = 2131299249;
		tv_tick_vol_title = 2131299250;
		tv_title_cate = 2131299256;
		tv_title_expirydate = 2131299257;
		tv_title_inoutmoney = 2131299258;
		tv_tlow = 2131299261;
		tv_topen = 2131299262;
		tv_total_vol_title = 2131299264;
		tv_total_vol_value = 2131299265;
		tv_tvol = 2131299266;
		tv_vol = 2131299267;
		tvtabContent = 2131299273;
		verticalDiv1 = 2131299283;
		verticalDiv2 = 2131299284;
		verticalDiv3 = 2131299285;
		verticalDiv4 = 2131299286;
		viewPager = 2131299292;
		view_div = 2131299299;
		// view_div1, view_div2 and view_div3 are 4 apart (2131299300, 2131299304, 2131299308), not
		// 1. Adjacent names do not imply adjacent values.
		view_div1 = 2131299300;
		view_div2 = 2131299304;
		view_div3 = 2131299308;
		view_divder = 2131299316;
		view_divder1 = 2131299317;
		view_divder2 = 2131299318;
		view_lastprice_underline = 2131299321;
		view_lastprice_underline_buy1 = 2131299322;
		view_lastprice_underline_sell1 = 2131299323;
		view_left_div = 2131299324;
		view_odd_lot_last_price = 2131299325;
		view_odd_lot_sim_match_last_price = 2131299326;
		view_odd_lot_sim_match_single_vol = 2131299327;
		view_odd_lot_sim_match_spread = 2131299328;
		view_odd_lot_single_vol = 2131299329;
		view_odd_lot_spread = 2131299330;
		view_spread_color = 2131299332;
		view_stock_last_price = 2131299333;
		view_stock_single_vol = 2131299334;
		view_strategies_bottomrow = 2131299335;
		view_strategies_toprow = 2131299336;
		webview = 2131299343;
		// Last assignment, with the highest value in the block. A new identifier placed after it
		// in name order would take a value above 2131299351.
		wv1 = 2131299351;
	}
}
