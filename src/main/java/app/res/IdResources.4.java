package app.res;

/**
 * Holds the integer view ids for text-bearing views, one public static final int per name. The
 * names run in ascending order and the assigned values rise with them, so the position of a new
 * name decides where its value falls. A field initialised with a literal is a compile-time
 * constant. The compiler copies its value into every class that reads it. After a value changes,
 * every class that uses it must be recompiled, or it keeps the old number. Those constants can
 * serve as switch case labels. A field declared without an initialiser is not a compile-time
 * constant and cannot be used that way.
 */
public final class IdResources {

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
}
