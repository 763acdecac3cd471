/*
 * Classifies and relabels market type codes. Two checks compare RdDataManager's reverseAlias of a
 * type with fixed codes, getMarketName maps raw codes to Chinese display labels, and
 * convertMarketPrefix rewrites the hex market prefix of an underscore-separated symbol code.
 */
package com.midero.aBkManager;

import app.log.RdLog;
import com.midero.aBkManager.dataobj.market.RdDataManager;

public class MarketUtil
{
	// 香港證券
	static public boolean isHkWarrant( byte marketType )
	{
		return 22 == RdDataManager.getInstance().reverseAlias(marketType); 
	}
	
	// 美國股市
	static public boolean isSpecialType( byte marketType )
	{
		byte baseType = RdDataManager.getInstance().reverseAlias(marketType);
		return ( (31 == baseType) ||
				 (21 == baseType) );
	}
	
	/**
	 * Unlisted codes, negative ones included, give an empty string; the switch tests the raw type,
	 * not its reverseAlias.
	 */
	static public String getMarketName(byte marketType)
	{
		String name = "";
		switch(marketType)
		{
			case 1:
				name = "國際期貨";
				break;
			case 6:
				name = "價差交易";
				break;
			case 65:
				name = "外匯";
				break;
			case 99:
			case 101:
				name = "國際指數";
				break;
			case 109:
				name = "台灣選擇權";
				break;
			case 122:
				name = "興櫃股票";
				break;
			case 16:
				name = "台灣股市交易所";
				break;
			case 17:
				name = "零股";
				break;
			case 21:
			case 28:
			case 29:
			case 31:
				name = "美國股市";
				break;
			case 22:
				name = "香港證券";
				break;
			case 30:
				name = "原物料";
				break;
			case 105:
				name = "產業強弱";
				break;
			case 106:
				name = "國際選擇權";
				break;
			
			default:
				break;
		}
		
		return name;
	}
	
	static public String convertMarketPrefix(String srcSymbolCode, boolean bConvertToDisplay)
	{
		// srcSymbolCode must be non-null. An empty string yields a single empty token, whose parse
		// fails, so it is returned unchanged.
		String[] tokens = srcSymbolCode.split("_");
		if( null != tokens && tokens.length > 0 )
		{
			byte marketType;
			try
			{
				// The first token is read as hex, e.g. "1A_2330" gives 26. A parse failure is
				// logged and returns the input unchanged, as does any prefix whose byte value is
				// -1, such as "FF".
				marketType = Integer.valueOf(tokens[0], 16).byteValue();
			}
			catch( NumberFormatException ne )
			{
				RdLog.logException( "RDLog", ne );
				marketType = -1;
			}
			if( -1 == marketType )
				return srcSymbolCode;
			
			byte convertedType;
			if( bConvertToDisplay )
				convertedType = RdDataManager.getInstance().toDisplayCode(marketType);
			else
				convertedType = RdDataManager.getInstance().normalizeCode(marketType);
			if( marketType == convertedType )
			{
				return srcSymbolCode;
			}
			else
			{
				// The converted type is written as two uppercase hex digits, and the remaining
				// tokens are rejoined with '_' in their original order.
				String finalString = String.format("%02X", convertedType);
				for( int i = 1; i < tokens.length; ++i )
				{
					finalString = finalString + "_";
					finalString = finalString + tokens[i];
				}
				return finalString;
			}
		}
		else
			;
		
		return srcSymbolCode;
	}
}
