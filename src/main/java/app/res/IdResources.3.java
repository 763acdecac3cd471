package app.res;

// Android resource id constants for views and view tags.
public final class IdResources {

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

}
