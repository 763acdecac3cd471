package app.res;

//存放畫面元件的資源ID.
public final class IdResources {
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
}
