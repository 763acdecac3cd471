/*
 * Sends typed table queries and rebuilds multi-part response packets into whole responses. Each
 * query method maps the market through RdDataManager's alias and formats its arguments as strings.
 * It then passes them, with a parallel int array, to the codec for a fixed response type, building
 * that codec on first use from a column-name list. parsePacket is called once per incoming part
 * and keeps the partial payload in instance fields between calls. On the last part it builds a
 * RawDataPacket, routes it through dispatchPacket to the codec matching its type, then clears the
 * buffer, so parts of one response must arrive in order.
 */
package app.packet;

import com.midero.aBkManager.ApiFacade;
import com.midero.aBkManager.dataobj.market.RdDataManager;
import com.midero.aBkManager.protocol.BasePacket;
import com.midero.aBkManager.protocol.RawDataPacket;
import com.midero.aBkManager.protocol.RequestCache;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public class QueryClient {
	/**
	 * Codecs cached by response type. An entry is stored only for a type that has column names, so
	 * a type without them is never cached.
	 */
	private Hashtable<Byte, PacketCodec> tables = new Hashtable<Byte, PacketCodec>();
	
	/**
	 * Byte 4 of the most recent part, sign-extended. The low seven bits equal to 1 mark a first
	 * part, and bit 128 marks a last part.
	 */
	private int flags = -1;
	/**
	 * Payload bytes gathered across the parts of one response, with dataLen as their count. They
	 * are null and 0 between responses.
	 */
	private byte[] datas = null;
	private int dataLen = 0;
	
	/**
	 * Returns the cached codec, or builds and caches one. For a type outside getColumnNames, such
	 * as 81, the name list comes back empty and null is returned without caching anything.
	 */
	private PacketCodec getTable(byte responseType) {
		PacketCodec table = null;
		
		if (tables.containsKey(responseType)) {
			table = tables.get(responseType);
		}
		
		if (table != null) {
			return table;
		}
		
		ArrayList<String> keys = buildColumnList(responseType);
		if (keys.size() == 0) {
			return null;
		}
		
		table = new PacketCodec(responseType);
		
		table.setStringTable(keys);
		tables.put(responseType, table);
		
		return table;
	}
	
	/**
	 * Column names for each supported response type. Any other type falls through the switch and
	 * yields null.
	 */
	private String[] getColumnNames(byte type)
	{
		String[] keys = null;
		switch (type) {
		case 70:
			keys = new String[] { "日期", "資料型態" };
			break;
		case 71:
			keys = new String[] { "日期", "盤別代碼", "股票代碼", "股票名稱" };
			break;
		case 73:
			keys = new String[] { "盤別代碼", "股票代碼", "開會日期", "時間", "地點",
					"紀念品", "兌換日-起", "兌換日-迄", "停止過戶-起", "停止過戶-迄", "停資-起", "停資-迄", "停券-起",
					"停券-迄", "最後過戶日", "最後回補日", "改選董事", "改選監察人", "現金股利",
					"股票股利", "盈餘", "公積", "現增金額(千)", "認購價", "減資金額(千)", "減資比率(%)",
					"備註" };
			break;
		case 74:
			keys = new String[] { "盤別代碼", "股票代碼", "除權息日", "發放日", "現金股利",
					"盈餘", "公積" };
			break;
		case 79:
			keys = new String[] { "盤別代號", "股票代碼", "設定日期", "身份", "姓名", "設質(張)",
					"解質(張)", "質押餘額(張)", "佔發行(%)", "佔持股(%)" };
			break;
		case 77:
			keys = new String[] { "盤別代號", "股票代碼", "掛牌日期", "項目", "增減資張數", "承銷價" };
			break;
		case 75:
			keys = new String[] { "盤別代碼", "股票代碼", "國內/外", "日期", "時間", "地點",
					"相關訊息" };
			break;
		case 78:
			keys = new String[] { "抽籤日期", "股票代碼", "股票名稱", "發行性質",
					"承銷價", "實際承銷價", "承銷張數", "實際承銷張數", "主辦券商", "申購張數",
					"申購日(起)", "申購日(迄)", "中籤率", "扣款日", "還款日", "匯入集保日" };
			break;
		case 80:
			keys = new String[] { "年月", "單月營收(千)", "單月月增率", "年增率",
					"累計營收(千)", "累計年增率" };
			break;
		case 72:
			keys = new String[] { "盤別代碼", "股票代碼", "年月", "更新日期", "單月營收(千)",
					"單月營收月增率", "單月營收年增率", "累計營收(千)", "累計年增率" };
			break;
		case 76:
			keys = new String[] { "盤別代碼", "股票代碼", "決議日期", "買回目的", "總金額上限",
					"預定買回張數", "預定買回日-起", "預定買回日-迄", "買回最高價", "最低價",
					"已買回張數", "佔預定比", "已買回總金額", "每股均價", "佔發行股數比", "執行完畢" };
			break;
		case 5:
			keys = new String[] { "id", "股東權益", "付息負債", "有效稅率", "平均借款利率",
					"權益資金成本", "無風險報酬率", "系統風險", "市場報酬率" };
			break;
		}
		
		return keys;
	}

	/**
	 * Always returns a list, empty when the type has no names, so getTable only has to check its
	 * size.
	 */
	private ArrayList<String> buildColumnList(byte responseType)
	{
		ArrayList<String> keys = new ArrayList<String>();
		String[] raw = getColumnNames(responseType);
		if (raw != null) {
			for (int i = 0; i < raw.length; i++) {
				keys.add(raw[i]);
			}
		}
		return keys;
	}

	/**
	 * The int array has one entry per string in cmds. Both dates share the value 2, just as the
	 * history and revenue queries do.
	 */
	public boolean queryHistory(RecordBatch parent, byte market, String symbol,
			long startDate, long endDate) {
		
		byte code = RdDataManager.getInstance().getAliasTarget(market);
		String[] cmds = { String.valueOf(code), symbol, String.valueOf(startDate),
				String.valueOf(endDate) };

		PacketCodec table = getTable((byte) 70);
		
		return table.sendRequest(parent, code, cmds, new int[] { 0, 1, 2, 2 });
	}

	public boolean queryMeetings(RecordBatch parent, byte market, String symbol,
			long targetDate) {
		byte code = RdDataManager.getInstance().getAliasTarget(market);
		// Locale.ENGLISH keeps the digits ASCII whatever the default locale, so the text matches
		// the String.valueOf form used elsewhere.
		String[] cmds = { String.format(Locale.ENGLISH, "%d", code), symbol,
				String.format(Locale.ENGLISH, "%d", targetDate) };

		PacketCodec table = getTable((byte) 73);
		
		return table
				.sendRequest(parent, code, cmds, new int[] { 0, 1, 2 });
	}

	public boolean queryDividends(RecordBatch parent, byte market, String symbol,
			long targetDate) {
		byte code = RdDataManager.getInstance().getAliasTarget(market);
		String[] cmds = { String.format(Locale.ENGLISH, "%d", code), symbol,
				String.format(Locale.ENGLISH, "%d", targetDate) };

		PacketCodec table = getTable((byte) 74);
		
		return table
				.sendRequest(parent, code, cmds, new int[] { 0, 1, 2 });
	}

	public boolean queryPledges(RecordBatch parent, byte market, String symbol,
			long targetDate) {
		byte code = RdDataManager.getInstance().getAliasTarget(market);
		String[] cmds = { String.format(Locale.ENGLISH, "%d", code), symbol,
				String.format(Locale.ENGLISH, "%d", targetDate) };

		PacketCodec table = getTable((byte) 79);
		
		return table
				.sendRequest(parent, code, cmds, new int[] { 0, 1, 2 });
	}

	public boolean queryCapitalChanges(RecordBatch parent, byte market, String symbol,
			long startDate) {
		byte code = RdDataManager.getInstance().getAliasTarget(market);
		String[] cmds = { String.format(Locale.ENGLISH, "%d", code), symbol,
				String.format(Locale.ENGLISH, "%d", startDate) };

		PacketCodec table = getTable((byte) 77);
		
		return table
				.sendRequest(parent, code, cmds, new int[] { 0, 1, 2 });
	}

	public boolean queryInvestorConferences(RecordBatch parent, byte market,
			String symbol, byte type, long targetDate) {
		// The type byte goes third and the date fourth, so four command strings are paired with
		// indices 0 to 3.
		byte code = RdDataManager.getInstance().getAliasTarget(market);
		String[] cmds = { String.format(Locale.ENGLISH, "%d", code), symbol,
				String.format(Locale.ENGLISH, "%d", type),
				String.format(Locale.ENGLISH, "%d", targetDate) };

		PacketCodec table = getTable((byte) 75);
		
		return table.sendRequest(parent, code, cmds, new int[] { 0, 1, 2,
				3 });
	}

	/**
	 * This query takes no market or symbol. Its first string is the literal "78", and the request
	 * goes out with code 16 instead of an aliased market.
	 */
	public boolean queryLotteries(RecordBatch parent, long startDate, long endDate) {
		String[] cmds = { "78",
				String.valueOf(startDate), String.valueOf(endDate) };

		PacketCodec table = getTable((byte) 78);
		
		return table.sendRequest(parent, (byte) 16, cmds, new int[] { 0, 1, 1 });
	}

	public boolean queryMonthlyRevenue(RecordBatch parent, byte market,
			String symbol, long startDate, long endDate) {
		byte code = RdDataManager.getInstance().getAliasTarget(market);
		String[] cmds = { String.format(Locale.ENGLISH, "%d", code), symbol,
				String.format(Locale.ENGLISH, "%d", startDate),
				String.format(Locale.ENGLISH, "%d", endDate) };

		PacketCodec table = getTable((byte) 80);
		
		return table
				.sendRequest(parent, code, cmds, new int[] { 0, 1, 2, 2 });
	}

	public boolean queryBuybacks(RecordBatch parent, byte market, String symbol,
			long targetDate) {
		byte code = RdDataManager.getInstance().getAliasTarget(market);
		String[] cmds = { String.format(Locale.ENGLISH, "%d", code), symbol,
				String.format(Locale.ENGLISH, "%d", targetDate) };

		PacketCodec table = getTable((byte) 76);
		
		return table
				.sendRequest(parent, code, cmds, new int[] { 0, 1, 2 });
	}

	/**
	 * Rejects null data, len beyond the array and any part shorter than the 7 fixed header bytes.
	 * Byte 4 holds flags, byte 5 the command type and byte 6 a second flag.
	 */
	public boolean parsePacket(byte[] data, int len) {
		int offset = 0;
		
		if (data == null || len > data.length || len < offset + 7) {
			return false;
		}
		
		flags = data[offset + 4];
		
		byte cmdType = data[offset + 5];
		byte flags2 = data[offset + 6];
		

		int key;
		int flags3;
		int nextOffset = offset + 7;
		int exLen = 0;
		int exOffset = 0;

		// header integers are little-endian
		if (255 == (cmdType & 0xff)) 
		{
			if (len < offset + 10) {
				return false;
			}
			// For command type 255 the key is the little-endian int in bytes 6 to 9. flags3 is 0
			// and the payload starts at 10.
			key = (data[offset + 6] & 0xff) 
					| ((data[offset + 7] & 0xff) << 8)
					| ((data[offset + 8] & 0xff) << 16) 
					| ((data[offset + 9] & 0xff) << 24);
			nextOffset = offset + 10;
			flags3 = 0;
		} else 
		{
			// Example: flags2 = 1 with bytes 7 and 8 equal to 03 00 gives exLen 3 and exOffset 9.
			// The key is then read at 12, flags3 at 16, and the payload starts at 20.
			if (flags2 == 1) 
			{
				if (len < nextOffset + 2) {
					return false;
				}
				exLen = (data[nextOffset] & 0xff) | ((data[nextOffset + 1] & 0xff) << 8);
				nextOffset += 2;
				exOffset = nextOffset;
				// Checks that the extra block fits before skipping past it.
				if (exLen > len - nextOffset) {
					return false;
				}
				nextOffset += exLen;
			}

			// Key and flags3 need 8 more bytes after any extra block.
			if (len < nextOffset + 8) {
				return false;
			}

			key = (data[nextOffset] & 0xff) 
					| ((data[nextOffset + 1] & 0xff) << 8)
					| ((data[nextOffset + 2] & 0xff) << 16) 
					| ((data[nextOffset + 3] & 0xff) << 24);
			
			nextOffset += 4;
			
			flags3 = (data[nextOffset] & 0xff) 
					| ((data[nextOffset + 1] & 0xff) << 8)
					| ((data[nextOffset + 2] & 0xff) << 16) 
					| ((data[nextOffset + 3] & 0xff) << 24);
			
			nextOffset += 4;

		}

		// Cannot be negative, because every branch above has checked len against nextOffset.
		final int leftBytes = len - nextOffset;

		// first part starts a new payload, later parts are appended
		if ((flags & 127) == 1) {
			// A first part throws away any unfinished payload from an earlier response.
			if (null != datas) 
			{
				datas = null;
				dataLen = 0;
			}
			datas = new byte[leftBytes];
			for (int i = 0; i < leftBytes; i++) {
				datas[i] = data[nextOffset + i];
			}

			dataLen = leftBytes;
		} else 
		{
			// A continuation part that arrives with no first part before it is ignored here,
			// because datas is null.
			if (null != datas) 
			{
				byte[] buffer = new byte[leftBytes + dataLen];
				
				System.arraycopy(datas, 0, buffer, 0, dataLen);
				System.arraycopy(data, nextOffset, buffer, dataLen, leftBytes);
				
				datas = buffer;
				dataLen += leftBytes;
			}
		}
		
		// last part: build the response and hand it on
		if ((flags & 128) != 0) 
		{
			RawDataPacket response = new RawDataPacket(25);
			response.type = cmdType ;
			response.key = key ;
			response.flags3 = flags3 ;
			
			// The extra block comes only from this last part's header. It is copied because data
			// belongs to the caller.
			if (exLen > 0) 
			{
				byte[] buffer = new byte[exLen] ;
				System.arraycopy(data, exOffset, buffer, 0, exLen) ;
				response.setExtra(buffer, exLen) ;
			}
			
			// Dispatch happens only when a payload was gathered. If the codec fails, false is
			// returned at once, before listener registration and the buffer reset.
			if (dataLen > 0) 
			{
				response.setPayload(datas, dataLen) ;
				
				if (!dispatchPacket(response)) 
				{
					return false ;
				}
			}

			ApiFacade.registerListener(response);
			
			// Clears the buffer so the next part with a first flag starts clean.
			datas = null ;
			dataLen = 0 ;
			
			RequestCache.getInstance().remove(response);
		}

		return true;
	}

	/**
	 * The cast means only a RawDataPacket can be passed in. The codec is chosen by the packet's
	 * type byte, and false is returned when that type has no column list.
	 */
	public boolean dispatchPacket(BasePacket response) {
		RawDataPacket req = (RawDataPacket) response;

		byte key = req.type;
		PacketCodec table = getTable(key);
		if (table != null) {
			return table.handleResponse(req);
		}

		return false;
	}

}
