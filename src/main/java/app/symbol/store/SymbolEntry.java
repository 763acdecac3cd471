/*
 * Holds one symbol as a service id byte, a symbol id and a display name, built from explicit
 * values, from a SymbolObj or from a stored JSON object. Each constructor passes the service id
 * through RdDataManager.reverseAlias and narrows the result back to a byte. toJson writes the same
 * three keys that the JSON constructor reads.
 */
package app.symbol.store;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.dataobj.market.RdDataManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.RdLog;

public class SymbolEntry {
	private byte serviceId = 0;
	private String symbolId = "";
	private String symbolName = "";


	public SymbolEntry(byte serviceId, String symbolId, String symbolName) {
		this.serviceId = serviceId;
		this.symbolId = symbolId;
		this.symbolName = symbolName;
		int aliasServiceId = RdDataManager.getInstance().reverseAlias(this.serviceId);
		this.serviceId = (byte)aliasServiceId;
	}

	public SymbolEntry(SymbolObj symbolObj) {
		if(symbolObj == null){
			RdLog.error("RDLOG","symbolObj NULL");
			// A null source keeps the defaults, service id 0 and empty strings, and skips the
			// alias mapping.
			return;
		}
        serviceId = symbolObj.getServiceId();
		symbolId = symbolObj.getSymbolId();
		symbolName = symbolObj.getSymbolName();
		int aliasServiceId = RdDataManager.getInstance().reverseAlias(serviceId);
		serviceId = (byte)aliasServiceId;
	}
	
	public SymbolEntry(JSONObject omqItem) {
		if(omqItem == null){
			return;
		}
		int tmpServiceID = omqItem.optInt("ServiceID", 0);
        serviceId = (byte)tmpServiceID;
		symbolId = omqItem.optString("SymbolID", "");
		symbolName = omqItem.optString("SymbolName", "");
		omqItem.optString("TradeTrend", "");
		int aliasServiceId = RdDataManager.getInstance().reverseAlias(serviceId);
		serviceId = (byte)aliasServiceId;
	}
	
	JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("ServiceID", serviceId);
			json.put("SymbolID", symbolId);
			json.put("SymbolName", symbolName);
		} catch (JSONException e) {
			RdLog.logException("RDLog:",e);
		}
		return json;
	}
	
	public String toDisplayString() {
		// With service id 1 and symbol id WTX&, this yields the quoted text 0x01\\WTX&, where the
		// doubled backslash is a JSON-escaped single one.
		return String.format("\"0x%02X\\\\%s\"", serviceId, symbolId);
	}
	
	public byte getServiceId() {
		return serviceId;
	}

	public String getSymbolId() {
		return symbolId;
	}

	public String getSymbolName() {
		return symbolName;
	}
	
	@Override
	public boolean equals(Object other){
		SymbolEntry otherSymbol = (SymbolEntry)other;
		// SymbolGroup uses this equality for its duplicate checks: two entries match when they
		// have the same service id and symbol ids that match without regard to case.
		if(serviceId==otherSymbol.getServiceId() && symbolId.equalsIgnoreCase(otherSymbol.getSymbolId())){
			return true;
		}
		return super.equals(other);
	}

	public SymbolObj toSymbolObj() {
		SymbolObj symbolObj = new SymbolObj(this.symbolId,this.symbolName, this.serviceId);
		return symbolObj;
	}

    public void setServiceId(byte serviceId) {
        this.serviceId = serviceId;
    }
}
