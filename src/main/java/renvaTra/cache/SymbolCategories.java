/*
 * Holds the fixed default menus of symbol groups and the starting update times for ranking lists,
 * as overrides of two hooks from AbstractQuoteCache. initDefaults builds one SymbolPacket per
 * group, sets each packet's code to the same string it is stored under, and installs the finished
 * map as primaryMap. Some entries in the Yahoo_Stock packet carry codes that are themselves keys
 * of other packets here, so packets can refer to one another. initLoaders installs expireTimes,
 * keyed by the same ranking codes that the two ranking packets list, plus a further set of ;7
 * codes.
 */
package renvaTra.cache;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.protocol.SymbolPacket;

import java.util.HashMap;

/**
 * Caches和儲存Symbol的分類解果
 */
public class SymbolCategories extends AbstractQuoteCache{
	
	/**
	 * Builds a new map on each call and swaps it into primaryMap at the end, so earlier contents
	 * are replaced, not merged.
	 */
	@Override
	protected void initDefaults() {
		// Each key must equal the code field of the packet stored under it. Lookups by a packet's
		// code and by its map key then reach the same packet.
		final HashMap<String, SymbolPacket> lDefaults = new HashMap<String, SymbolPacket>();

		// 雅虎分類
		SymbolPacket lYahooGroup = new SymbolPacket(11);
		lYahooGroup.symbols.add(new SymbolObj("Yahoo_CateIndex_TWSE", "上市分類", (byte) 0));
		lYahooGroup.symbols.add(new SymbolObj("Yahoo_CateIndex_OTC", "上櫃分類", (byte) 0));
		lYahooGroup.symbols.add(new SymbolObj("7A_S0", "興櫃分類", (byte) 122));
		lYahooGroup.symbols.add(new SymbolObj("10_N1", "產業概念", (byte) 16));
		lYahooGroup.symbols.add(new SymbolObj("10_N5", "時事概念", (byte) 16));
		lYahooGroup.symbols.add(new SymbolObj("10_N2", "集團概念", (byte) 16));		
		// The code and the map key are written separately. When renaming a group, change both.
		lYahooGroup.code = "Yahoo_Stock";
		lYahooGroup.mode = 0;
		lDefaults.put("Yahoo_Stock", lYahooGroup);

		// 雅虎選擇權、期貨分類
		SymbolPacket lYahooFExgLst = new SymbolPacket(11);
		lYahooFExgLst.symbols.add(new SymbolObj("6D_C1", "國內選擇權", (byte) 109));
		// The 01_S1_ codes differ only in their last digit. They are added in the order 3, 7, 4,
		// 2, 5, not in numeric order.
		lYahooFExgLst.symbols.add(new SymbolObj("01_S1_3", "指數期貨", (byte) 1));
		lYahooFExgLst.symbols.add(new SymbolObj("01_S1_7", "個股期貨", (byte) 1));
		lYahooFExgLst.symbols.add(new SymbolObj("01_S1_4", "金屬期貨", (byte) 1));
		lYahooFExgLst.symbols.add(new SymbolObj("01_S1_2", "利率期貨", (byte) 1));
		lYahooFExgLst.symbols.add(new SymbolObj("01_S1_5", "能源期貨", (byte) 1));
		lYahooFExgLst.code = "Yahoo_Futures";
		lYahooFExgLst.mode = 0;
		lDefaults.put("Yahoo_Futures", lYahooFExgLst);

		// 雅虎排行分類
		SymbolPacket lYahooRankGroupTSE = new SymbolPacket(11);
		// The ;2 ranking codes in this packet are the same strings used as keys in initLoaders.
		// Renaming one here without renaming it there would leave the cached update time under a
		// code that no packet lists.
		lYahooRankGroupTSE.symbols.add(new SymbolObj("RK_Vol;2", "上市成交量排行", (byte) 16));
		lYahooRankGroupTSE.symbols.add(new SymbolObj("RK_Price;2", "上市成交價排行", (byte) 16));
		lYahooRankGroupTSE.symbols.add(new SymbolObj("RK_UpPer;2", "上市漲幅最大", (byte) 16));
		lYahooRankGroupTSE.symbols.add(new SymbolObj("RK_DownPer;2", "上市跌幅最大", (byte) 16));
		lYahooRankGroupTSE.symbols.add(new SymbolObj("RK_5HP;2", "上市5日新高", (byte) 16));
		lYahooRankGroupTSE.code = "Yahoo_TopRank_TWSE";
		lYahooRankGroupTSE.mode = 0;
		lDefaults.put("Yahoo_TopRank_TWSE", lYahooRankGroupTSE);

		// Mirrors the TWSE ranking packet entry for entry, with ;3 in place of ;2 and the OTC
		// labels.
		SymbolPacket lYahooRankGroupOTC = new SymbolPacket(11);
		lYahooRankGroupOTC.symbols.add(new SymbolObj("RK_Vol;3", "上櫃成交量排行", (byte) 16));
		lYahooRankGroupOTC.symbols.add(new SymbolObj("RK_Price;3", "上櫃成交價排行", (byte) 16));
		lYahooRankGroupOTC.symbols.add(new SymbolObj("RK_UpPer;3", "上櫃漲幅最大", (byte) 16));
		lYahooRankGroupOTC.symbols.add(new SymbolObj("RK_DownPer;3", "上櫃跌幅最大", (byte) 16));
		lYahooRankGroupOTC.symbols.add(new SymbolObj("RK_5HP;3", "上櫃5日新高", (byte) 16));
		lYahooRankGroupOTC.code = "Yahoo_TopRank_OTC";
		lYahooRankGroupOTC.mode = 0;
		lDefaults.put("Yahoo_TopRank_OTC", lYahooRankGroupOTC);

		// 雅虎上市分類
		SymbolPacket lCateIndexGroup = new SymbolPacket(11);
		// Category codes are three-digit strings behind a '#'. Some numbers are skipped, such as
		// #015 and #020, so a gap in the numbering does not mean a missing entry.
		lCateIndexGroup.symbols.add(new SymbolObj("#003", "水泥窯類", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#004", "塑化類", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#005", "機電類", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#006", "營建類", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#007", "食品類", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#008", "紡織類", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#009", "造紙類", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#010", "金融類", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#011", "水泥類", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#012", "塑膠類", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#013", "電機機械", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#014", "電器電纜", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#016", "玻璃陶瓷", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#017", "鋼鐵類", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#018", "橡膠類", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#019", "汽車類", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#021", "航運類", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#022", "觀光類", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#023", "百貨貿易類", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#024", "其他類", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#068", "化學工業", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#069", "生技醫療業", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#070", "油電燃氣類", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#071", "半導體業", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#072", "電腦及週邊設備", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#073", "光電業", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#074", "通信網路業", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#075", "電子零組件", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#076", "電子通路類", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#077", "資訊服務類", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#078", "其他電子類", (byte) 16));
		lCateIndexGroup.symbols.add(new SymbolObj("#091", "創新版", (byte) 16));
		lCateIndexGroup.code = "Yahoo_CateIndex_TWSE";
		lCateIndexGroup.mode = 0;
		lDefaults.put("Yahoo_CateIndex_TWSE", lCateIndexGroup);

		// 雅虎上櫃分類
		SymbolPacket lCateIndexGroupOTC = new SymbolPacket(11);
		// Same layout as the listed-market packet, with a different set of '#' codes.
		lCateIndexGroupOTC.symbols.add(new SymbolObj("#030", "櫃化學工業", (byte) 16));
		lCateIndexGroupOTC.symbols.add(new SymbolObj("#031", "櫃鋼鐵工業", (byte) 16));
		lCateIndexGroupOTC.symbols.add(new SymbolObj("#033", "櫃建材營造", (byte) 16));
		lCateIndexGroupOTC.symbols.add(new SymbolObj("#034", "櫃航運業", (byte) 16));
		lCateIndexGroupOTC.symbols.add(new SymbolObj("#036", "櫃生技醫療", (byte) 16));
		lCateIndexGroupOTC.symbols.add(new SymbolObj("#039", "櫃紡織纖維", (byte) 16));
		lCateIndexGroupOTC.symbols.add(new SymbolObj("#040", "櫃電機機械", (byte) 16));
		lCateIndexGroupOTC.symbols.add(new SymbolObj("#045", "櫃通訊網路", (byte) 16));
		lCateIndexGroupOTC.symbols.add(new SymbolObj("#046", "櫃觀光事業", (byte) 16));
		lCateIndexGroupOTC.symbols.add(new SymbolObj("#053", "櫃資訊服務業", (byte) 16));
		lCateIndexGroupOTC.symbols.add(new SymbolObj("#102", "櫃半導體業", (byte) 16));
		lCateIndexGroupOTC.symbols.add(new SymbolObj("#103", "櫃電腦及週邊設備", (byte) 16));
		lCateIndexGroupOTC.symbols.add(new SymbolObj("#104", "櫃光電業", (byte) 16));
		lCateIndexGroupOTC.symbols.add(new SymbolObj("#105", "櫃電子零組件業", (byte) 16));
		lCateIndexGroupOTC.symbols.add(new SymbolObj("#106", "櫃電子通路", (byte) 16));
		lCateIndexGroupOTC.symbols.add(new SymbolObj("#109", "櫃文創", (byte) 16));
		lCateIndexGroupOTC.symbols.add(new SymbolObj("#110", "櫃他電", (byte) 16));
		lCateIndexGroupOTC.symbols.add(new SymbolObj("#111", "櫃其他", (byte) 16));
		// #092 comes after #111, which breaks the ascending order of the codes before it.
		lCateIndexGroupOTC.symbols.add(new SymbolObj("#092", "戰略新板", (byte) 16));
		lCateIndexGroupOTC.code = "Yahoo_CateIndex_OTC";
		lCateIndexGroupOTC.mode = 0;
		lDefaults.put("Yahoo_CateIndex_OTC", lCateIndexGroupOTC);
		
		// Assigning only after every packet is built means the field is never set to a half-filled
		// map by this method.
		primaryMap = lDefaults;
	}
	
	/**
	 * Seeds expireTimes with one entry per ranking code, each starting at 0L. Like initDefaults,
	 * it replaces the field with a newly built map instead of adding to an existing one.
	 */
	@Override
	protected void initLoaders() {
		final HashMap<String, Long> lMap = new HashMap<String, Long>();
		// 各排行的更新時間
		lMap.put("RK_Vol;2", 0L);
		lMap.put("RK_Price;2", 0L);
		lMap.put("RK_UpPer;2", 0L);
		lMap.put("RK_DownPer;2", 0L);
		lMap.put("RK_5HP;2", 0L);	
		
		// These five keys match the codes in the Yahoo_TopRank_OTC packet one for one.
		lMap.put("RK_Vol;3", 0L);
		lMap.put("RK_Price;3", 0L);
		lMap.put("RK_UpPer;3", 0L);
		lMap.put("RK_DownPer;3", 0L);
		lMap.put("RK_5HP;3", 0L);	

		// The six ;7 keys appear only here, and no packet built in initDefaults lists them.
		lMap.put("RK_ETFVol;7", 0L);
		lMap.put("RK_Discount;7", 0L);
		lMap.put("RK_Premium;7", 0L);
		lMap.put("RK_ETFUpPer;7", 0L);
		lMap.put("RK_ETFDownPer;7", 0L);
		lMap.put("RK_TTA;7", 0L);	
		
		// The map is assigned after all fifteen keys are in place.
		expireTimes = lMap;
	}
	
}
