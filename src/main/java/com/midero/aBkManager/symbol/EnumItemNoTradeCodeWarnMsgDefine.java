/*
 * Maps warning conditions to a bit position and a display label; toString returns the label and
 * iGetiBitIndex returns the position. Entries prefixed 145 and 218 form two groups whose bit
 * numbers overlap, so a bit only has meaning within its group. The 145 entries for bits 7 and 8
 * share one label.
 */
package com.midero.aBkManager.symbol;

public enum EnumItemNoTradeCodeWarnMsgDefine {
	ItemNoTradeCode145_Bit0		   (  0, "注意"),
	ItemNoTradeCode145_Bit1        (  1, "處置"),
	ItemNoTradeCode145_Bit4		   (  4, "再次處置"),
	ItemNoTradeCode145_Bit5	       (  5, "彈性處置"),
	ItemNoTradeCode145_Bit6        (  6, "注意及彈性處置"),
	ItemNoTradeCode145_Bit8		   (  8, "暫停交易"),
	ItemNoTradeCode145_Bit7	       (  7, "暫停交易"),
	ItemNoTradeCode145_Bit9        (  9, "延後收盤"),
	ItemNoTradeCode145_Bit11       ( 11, "異常推介"),
	ItemNoTradeCode145_Bit12	   ( 12, "特殊異常"),
	ItemNoTradeCode145_Bit13	   ( 13, "延後開盤"),  	
	ItemNoTradeCode218_Bit4        (  4, "暫停交易"),
	ItemNoTradeCode218_Bit5        (  5, "停資"),
	ItemNoTradeCode218_Bit6        (  6, "停券"),
	ItemNoTradeCode218_Bit7        (  7, "可現沖"),
	ItemNoTradeCode218_Bit8        (  8, "可先買後賣"), 
	ItemNoTradeCode218_Bit10       ( 10, "可先賣後買"), 	
	/**
	 * Entries with -1 carry no bit position.
	 */
	ItemNoTradeCode219             (-1, "恢復交易日期"),
	ItemNoTradeCode220             (-1, "恢復交易參考價"), 	
	ItemNoTradeCode849             (-1, "暫停交易時間"),  
	ItemNoTradeCode850             (-1, "恢復交易時間"),
	ItemNoTradeCode685             (-1, "無漲跌停限制");

    int iBitIndex;
    String sValue;

    EnumItemNoTradeCodeWarnMsgDefine(int iBitIndex, String ivalue) {
        this.iBitIndex = iBitIndex;
        this.sValue = ivalue;
    }

    public int iGetiBitIndex() {
        return iBitIndex;
    }
    
    @Override
    public String toString() {
    	return sValue;
    }
}
