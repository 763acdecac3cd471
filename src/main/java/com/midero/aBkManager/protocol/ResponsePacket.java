/*
 * Response packet carrying service and section identifiers, a return code, and either JSON text or
 * raw bytes, with a verbose log dump.
 */
package com.midero.aBkManager.protocol;

import app.log.RdLog;

import java.util.Arrays;

public class ResponsePacket extends BasePacket
{
	public ResponsePacket(int type)
	{
		super(type);
	}

	public byte dataServiceId;
	public int sectionId;
	public String lastUpdateTime;
	
	public String jsonData;
	public byte[] data;
	public int retCode;
	
	  /**
	   * The summary line always prints, with flags labelled as ServiceID. The payload prints only
	   * when retCode is 0: as bytes for section 130 and as JSON otherwise.
	   */
	  public void logResponse(String tag) {
        String log = String.format(
                "ServiceID:%s, DataServiceID:%s, SectionID:%s, RetCode :%s , LastUpdateTime :%s",
                this.flags, this.dataServiceId, this.sectionId, this.retCode, this.lastUpdateTime);
        RdLog.verbose(tag, log);
        if (this.retCode == 0) {
            if (this.sectionId == 130) {
                RdLog.verbose(tag, "byteArrayData:" + Arrays.toString(this.data));
            } else {
                RdLog.verbose(tag, "JsonRAWData:" + this.jsonData);
            }
        }

	  }
	  
}
