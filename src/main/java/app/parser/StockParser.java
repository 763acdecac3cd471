/*
 * Turns JSON response text into the app's model objects. Each parse method reads an "items" array
 * and copies selected string fields into a new model instance; malformed JSON or a missing
 * required key throws inside the try, is logged, and ends the parse. parseCompanyInfo,
 * parseForeignInvestors and parseRatios then return null, while parseSupplyChain returns whatever
 * it gathered. The fetch tasks call these methods on their worker threads and treat null as
 * failure.
 */
package app.parser;

import app.log.RdLog;
import app.model.CbData;
import app.model.ForeignInvestorInfo;
import app.model.RatioInfo;
import app.model.SupplyChain;
import app.model.SupplyItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StockParser {

	/**
	 * Maps null or an empty string to "0" and passes anything else through, e.g. "" becomes "0"
	 * and "12" stays "12".
	 */
	private static String defaultIfEmpty(String s) {
		return (s != null && s.length() > 0) ? s : "0";
	}

	/**
	 * Reads the top-level GT, items and counts keys, all required. Every item overwrites the same
	 * fields of ret, so with several items the last one's values are returned.
	 */
	public static CbData parseCompanyInfo(String data) {
		CbData ret = new CbData();

		JSONObject json = null;
		try {
			json = new JSONObject(data);
			String gt = json.getString("GT");
			JSONArray items = json.getJSONArray("items");
			String counts = json.getString("counts");
			ret.counts = counts;

			// A counts of "0" yields null, even though ret.counts was already set.
			if (counts.equals("0"))
				return null;

			int lens = items.length();

			for (int i = 0; i < lens; i++) {

				// Each getString here throws if its key is absent, which aborts the whole parse
				// with null.
				JSONObject tmp = items.getJSONObject(i);
				String sym = tmp.getString("X_Symbol").toString();
				String fc = tmp.getString("X_FULL_CORP").toString();
				String ns = tmp.getString("X_NM_E_SHORT");
				ret.nameEnShort = ns;
				String gn = tmp.getString("X_GROUP_NM_C");
				ret.groupName = gn;
				String cn = tmp.getString("X_NM_C");
				ret.nameC = cn;
				String mkt = tmp.getString("X_MARKET");
				ret.market = mkt;
				String pnc = tmp.getString("X_PRESIDENT_NM_C");
				ret.presidentName = pnc;
				String t = tmp.getString("X_TEL");
				ret.tel = t;
				String gmnme = tmp.getString("X_GM_NM_C");
				ret.gmName = gmnme;
				String fax = tmp.getString("X_FAX");
				ret.fax = fax;
				String snc = tmp.getString("X_SPOKE_NM_C");
				ret.spokeName = snc;
				String st = tmp.getString("X_SPOKE_TITLE");
				ret.spoke = st;
				String stl = tmp.getString("X_SPOKE_TEL");
				ret.spokeTel = stl;
				String s1 = tmp.getString("X_SPOKE1_NM_C");
				ret.spoke1Name = s1;
				String s1t = tmp.getString("X_SPOKE1_TITLE");
				String cid = tmp.getString("X_CORP_ID");
				ret.corpId = cid;
				String cymd = tmp.getString("X_CREATE_YMD");
				ret.createYmd = cymd;
				String em = tmp.getString("X_EMAIL");
				ret.email = em;
				String acc = tmp.getString("X_ACC_CAPITAL");
				ret.accCapital = acc;
				String url = tmp.getString("X_CORP_URL");
				ret.corpUrl = url;
				String lymd = tmp.getString("X_LIST_YMD");
				ret.listYmd = lymd;
				String zip = tmp.getString("X_ZIP");
				ret.zip = zip;
				String addcf = tmp.getString("X_ADD_C_FULL");
				ret.addressFull = addcf;
				String an = tmp.getString("X_AGENT_NAME");
				ret.agentName = an;
				String on = tmp.getString("X_OFFICE_NAME");
				ret.officeName = on;
				String fa = tmp.getString("X_FULL_ADDR");
				String cn2 = tmp.getString("X_CPA_NAME");
				String orate = tmp.getString("X_OPR_RATE");
				ret.oprName = orate;
			}
			return ret;

		} catch (Exception e) {
			RdLog.logException("RDLog", e);
		}
		return null;
	}

	/**
	 * Only items is required at the top level. Per item, X_LIST_CODE and X_YMD must exist; the
	 * other keys are optional. Only the date and the foreign, trust and dealer buy and sell values
	 * reach ret, with empty ones stored as "0", and later items overwrite earlier ones.
	 */
	public static ForeignInvestorInfo parseForeignInvestors(String data) {
		ForeignInvestorInfo ret = new ForeignInvestorInfo();

		try {
			JSONObject json = new JSONObject(data);
			JSONArray items = json.getJSONArray("items");
			String countCode;
			String lastData;
			String frnBuy;
			String frnSell;
			String frnVol;
			String frnRec;
			String frnRto;
			String frnAvl;
			String ithBuy;
			String ithSell;
			String ithVol;
			String dlrBuy;
			String dlrSell;
			String dlrVol;
			String totBuy;
			String totSell;
			String totVol;

			int lens = items.length();

			for (int i = 0; i < lens; i++) {
				JSONObject item = items.getJSONObject(i);
				countCode = item.getString("X_LIST_CODE").toString();
				lastData = item.getString("X_YMD").toString();
				ret.date = lastData;
				// A key absent from the item leaves the matching ret field as it was, possibly set
				// by an earlier item.
				if (item.has("X_FRN_BUY")) {
					frnBuy = item.getString("X_FRN_BUY");
					ret.foreignBuy = defaultIfEmpty(frnBuy);
				}

				if (item.has("X_FRN_SELL")) {
					frnSell = item.getString("X_FRN_SELL");
					ret.foreignSell = defaultIfEmpty(frnSell);
				}

				if (item.has("X_FRN_BAL_VOL")) {
					frnVol = item.getString("X_FRN_BAL_VOL");
					defaultIfEmpty(frnVol);
				}

				if (item.has("X_FRN_HOLD_RECNO")) {
					frnRec = item.getString("X_FRN_HOLD_RECNO");
					defaultIfEmpty(frnRec);
				}

				if (item.has("X_FRN_HOLD_RATIO")) {
					frnRto = item.getString("X_FRN_HOLD_RATIO");
					defaultIfEmpty(frnRto);
				}

				if (item.has("X_FRN_AVAIL_RATIO")) {
					frnAvl = item.getString("X_FRN_AVAIL_RATIO");
					defaultIfEmpty(frnAvl);
				}

				if (item.has("X_ITH_BUY")) {
					ithBuy = item.getString("X_ITH_BUY");
					ret.trustBuy = defaultIfEmpty(ithBuy);
				}

				if (item.has("X_ITH_SELL")) {
					ithSell = item.getString("X_ITH_SELL");
					ret.trustSell = defaultIfEmpty(ithSell);
				}

				if (item.has("X_ITH_BAL_VOL")) {
					ithVol = item.getString("X_ITH_BAL_VOL");
					defaultIfEmpty(ithVol);
				}

				if (item.has("X_DLR_BUY")) {
					dlrBuy = item.getString("X_DLR_BUY");
					ret.dealerBuy = defaultIfEmpty(dlrBuy);
				}

				if (item.has("X_DLR_SELL")) {
					dlrSell = item.getString("X_DLR_SELL");
					ret.dealerSell = defaultIfEmpty(dlrSell);
				}

				if (item.has("X_DLR_BAL_VOL")) {
					dlrVol = item.getString("X_DLR_BAL_VOL");
					defaultIfEmpty(dlrVol);
				}

				if (item.has("X_TOT_BUY")) {
					totBuy = item.getString("X_TOT_BUY");
					defaultIfEmpty(totBuy);
				}

				if (item.has("X_TOT_SELL")) {
					totSell = item.getString("X_TOT_SELL");
					defaultIfEmpty(totSell);
				}

				if (item.has("X_TOT_BAL_VOL")) {
					totVol = item.getString("X_TOT_BAL_VOL");
					defaultIfEmpty(totVol);
				}

			}
			// Returns ret even when items is empty, with every field left unset.
			return ret;

		} catch (Exception e) {
			RdLog.logException("RDLog", e);
		}
		return null;
	}

	/**
	 * Sorts each item into one of the three lists of a fresh SupplyChain by its X_LAYER label;
	 * items with any other label are skipped.
	 */
	public static SupplyChain parseSupplyChain(String data) {
		SupplyChain sc = new SupplyChain();

		JSONObject json;
		try {
			json = new JSONObject(data);
			JSONArray items = json.getJSONArray("items");

			int lens = items.length();

			// The initial value is replaced on the first iteration; layer is only read inside the
			// loop.
			String layer = new String();

			for (int i = 0; i < lens; i++) {
				JSONObject tmp = items.getJSONObject(i);
				layer = tmp.getString("X_LAYER");

				SupplyItem it = new SupplyItem();
				it.itemName = tmp.getString("X_ITEM_NAME");
				it.itemCode = tmp.getString("X_ITEM_CODE");
				// Only the market value "TW" sets marketCode, to 16; any other market leaves the
				// default 0.
				if (tmp.get("X_ITEM_MARKET").equals("TW"))
					it.marketCode = 16;

				if (layer.equals("上游供應商"))
					sc.upstream.add(it);
				else if (layer.equals("下游供應商"))
					sc.downstream.add(it);
				else if (layer.equals("競爭者"))
					sc.competitors.add(it);
			}
		} catch (Exception e) {
			// An exception stops the loop but keeps the items already added, so callers may get a
			// partial chain.
			RdLog.logException("RDLog", e);
		}
		return sc;
	}

	/**
	 * Builds RatioInfo from two periods. All items go first into a map, so a period "P1" with code
	 * "SRF008" is stored under "P1SRF008" and a duplicate key keeps the last value. The first
	 * period is the X_YQ of item 0, and the same thirteen codes are then looked up for each
	 * period.
	 */
	public static RatioInfo parseRatios(String data) {
		RatioInfo rt = new RatioInfo();

		try {
			JSONObject json = new JSONObject(data);
			String gt = json.getString("GT");
			JSONArray items = json.getJSONArray("items");
			String counts = json.getString("counts");
			Map<String, String> r = new HashMap<String, String>();

			// ratio values keyed by period + ratio code
			for (int i = 0; i < items.length(); i++)
				r.put(items.getJSONObject(i).getString("X_YQ") + items.getJSONObject(i).getString("X_RATIO_CODE"),
						items.getJSONObject(i).getString("X_RATIO_VALUE"));

			rt.counts = counts;
			// The counts check runs after the map is built; "0" returns null. An empty items array
			// with any other counts value makes getJSONObject(0) throw, which also returns null.
			if (counts.equals("0"))
				return null;
			rt.firstPeriod = items.getJSONObject(0).getString("X_YQ");
			// A code missing for a period leaves the matching field unset rather than failing.
			if (r.get(rt.firstPeriod + "SRF008") != null)
				rt.firstSrf008 = r.get(rt.firstPeriod + "SRF008").toString();
			if (r.get(rt.firstPeriod + "SRF010") != null)
				rt.firstSrf010 = r.get(rt.firstPeriod + "SRF010").toString();
			if (r.get(rt.firstPeriod + "ACT009") != null)
				rt.firstAct009 = r.get(rt.firstPeriod + "ACT009").toString();
			if (r.get(rt.firstPeriod + "ACT010") != null)
				rt.firstAct010 = r.get(rt.firstPeriod + "ACT010").toString();
			if (r.get(rt.firstPeriod + "ACT014") != null)
				rt.firstAct014 = r.get(rt.firstPeriod + "ACT014").toString();

			if (r.get(rt.firstPeriod + "YLD001") != null)
				rt.firstYld001 = r.get(rt.firstPeriod + "YLD001").toString();
			if (r.get(rt.firstPeriod + "YLD002") != null)
				rt.firstYld002 = r.get(rt.firstPeriod + "YLD002").toString();
			if (r.get(rt.firstPeriod + "YLD008") != null)
				rt.firstYld008 = r.get(rt.firstPeriod + "YLD008").toString();
			if (r.get(rt.firstPeriod + "YLD011") != null)
				rt.firstYld011 = r.get(rt.firstPeriod + "YLD011").toString();
			if (r.get(rt.firstPeriod + "YLD015") != null)
				rt.firstYld015 = r.get(rt.firstPeriod + "YLD015").toString();
			if (r.get(rt.firstPeriod + "YLD016") != null)
				rt.firstYld016 = r.get(rt.firstPeriod + "YLD016").toString();
			if (r.get(rt.firstPeriod + "MKT001") != null)
				rt.firstMkt001 = r.get(rt.firstPeriod + "MKT001").toString();
			if (r.get(rt.firstPeriod + "MKT009") != null)
				rt.firstMkt009 = r.get(rt.firstPeriod + "MKT009").toString();

			// item 13 is taken as the start of the second period
			rt.secondPeriod = items.getJSONObject(13).getString("X_YQ");
			// With fewer than 14 items the getJSONObject(13) call above throws and the method
			// returns null, losing the first-period values as well.
			if (r.get(rt.secondPeriod + "SRF008") != null)
				rt.secondSrf008 = r.get(rt.secondPeriod + "SRF008").toString();
			if (r.get(rt.secondPeriod + "SRF010") != null)
				rt.secondSrf010 = r.get(rt.secondPeriod + "SRF010").toString();
			if (r.get(rt.secondPeriod + "ACT009") != null)
				rt.secondAct009 = r.get(rt.secondPeriod + "ACT009").toString();
			if (r.get(rt.secondPeriod + "ACT010") != null)
				rt.secondAct010 = r.get(rt.secondPeriod + "ACT010").toString();
			if (r.get(rt.secondPeriod + "ACT014") != null)
				rt.secondAct014 = r.get(rt.secondPeriod + "ACT014").toString();

			if (r.get(rt.secondPeriod + "YLD001") != null)
				rt.secondYld001 = r.get(rt.secondPeriod + "YLD001").toString();
			if (r.get(rt.secondPeriod + "YLD002") != null)
				rt.secondYld002 = r.get(rt.secondPeriod + "YLD002").toString();
			if (r.get(rt.secondPeriod + "YLD008") != null)
				rt.secondYld008 = r.get(rt.secondPeriod + "YLD008").toString();
			if (r.get(rt.secondPeriod + "YLD011") != null)
				rt.secondYld011 = r.get(rt.secondPeriod + "YLD011").toString();
			if (r.get(rt.secondPeriod + "YLD015") != null)
				rt.secondYld015 = r.get(rt.secondPeriod + "YLD015").toString();
			if (r.get(rt.secondPeriod + "YLD016") != null)
				rt.secondYld016 = r.get(rt.secondPeriod + "YLD016").toString();
			if (r.get(rt.secondPeriod + "MKT001") != null)
				rt.secondMkt001 = r.get(rt.secondPeriod + "MKT001").toString();
			if (r.get(rt.secondPeriod + "MKT009") != null)
				rt.secondMkt009 = r.get(rt.secondPeriod + "MKT009").toString();
		} catch (Exception e) {
			// Any exception, including a missing GT, items or counts key, discards the partly
			// filled rt.
			RdLog.logException("RDLog", e);
			return null;
		}
		return rt;
	}

}
