/*
 * Identifies a quoted symbol by type, service and symbol id, and can carry an attached quote
 * listener.
 */
package melreRen.fragment.quote;

import com.midero.aBkManager.symbol.SymbolQuote;

public class SymbolKey {	
	public byte bsType = 16;
	public String serviceId = null;
	public String symbolId = null;
	
	void setSymbolListener(SymbolQuote listener) { symbolListener = listener; }	
	public SymbolQuote symbolListener = null;
	
	public SymbolKey(byte bsType, String serviceId, String symbolId, int type) {
		this.bsType = bsType;
		this.serviceId = serviceId;
		this.symbolId = symbolId;	
	}   
	
	/**
	 * Two keys are equal only when both serviceIds are non-null and equal and the bsType values
	 * match; symbolId is not compared.
	 */
	@Override
	public boolean equals(Object rValue) {
		if(rValue == null) return false;
		if(rValue instanceof SymbolKey == false) return false;
		SymbolKey val = (SymbolKey)rValue;
		if(serviceId != null && val.serviceId != null && 
				val.bsType == bsType &&
				serviceId.equals(val.serviceId)
				) {
			return true;
		}   
		return false;
	}
}
