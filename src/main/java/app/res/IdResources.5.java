package app.res;

/**
 * View id constants. The int fields name the views used by the layouts.
 */
public final class IdResources {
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
}
