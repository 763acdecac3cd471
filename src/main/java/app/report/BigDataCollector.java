/*
 * Collects lists of DataItem records into a shared RecordBuffer and uploads them through Transport
 * from a background thread while the login flag is set. addRecords fills the buffer under the
 * instance lock. onLoginResponse starts the upload thread on success, or stops it and drops the
 * buffer on failure. Each upload pass takes the whole buffer under the lock, so records added
 * during a send go into a fresh buffer.
 */
package app.report;

import app.log.RdLog;
import app.relay.client.Transport;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;

public class BigDataCollector {

	private RecordBuffer collector = null;
	private Thread uploadThread = null;
	private static BigDataCollector bigDataCollector = null;
	private String tag = "RDLog";
	/**
	 * Volatile because the upload thread reads it without holding the instance lock.
	 */
	private volatile boolean loggedIn = false;

	private synchronized void resetCollector(){
		collector = null;
	}

	public static BigDataCollector getInstance(){
		
		if(BigDataCollector.bigDataCollector == null)
			BigDataCollector.bigDataCollector = new BigDataCollector();
		
		return BigDataCollector.bigDataCollector;
		
	}
	private void sendBigData(){

        RecordBuffer buffer;
        //把buffer清空
        synchronized(this){
        	// Swapping the buffer out under the lock lets addRecords keep running while this pass
        	// sends the old buffer.
        	buffer = this.collector;
        	this.collector = null;
        }
        if(buffer == null)
        	return;
        
        PacketReader pReader = buffer.createReader(2048);
        
        // The reader writes data after the three-byte header, and the first nPacketSize bytes are
        // sent as one packet.
        byte[]ucPacket = new byte[4096];
        int nPacketSize = 0;
        
        // the first 3 bytes are reserved for the packet header
        nPacketSize = pReader.read(ucPacket, 3);

		RdLog.info(tag, "BigDataTest nPacketSize=" + nPacketSize);

        // Loops until the reader returns zero or less, which ends the pass once the buffer is
        // drained.
        while (nPacketSize > 0) {
        	ucPacket[0] = (byte)(0xb3 & 0xFF);
        	ucPacket[1] = (byte)(0x39 & 0xff);
        	ucPacket[2] = 0x02;
			byte[] realData = Arrays.copyOf(ucPacket, nPacketSize);
			int iRet = Transport.send((byte) 0x39, "", realData, realData.length, false, false);
			RdLog.info(tag, "BigDataTest-SEND iRet=" + iRet);
			Array.setByte(ucPacket,0,(byte)(0x00 & 0xFF));

        	nPacketSize = pReader.read(ucPacket, 3);
        }
	}
	
	class UploadTask implements Runnable{
		
		private int idleCount = 0;
		
		@Override
		public void run() {

			// When stopUploadThread interrupts this thread during its sleep, the
			// InterruptedException is caught below and the loop ends.
			try{

			for(;;){
				this.idleCount++;
				if(true == loggedIn){
					sendBigData();
					Thread.sleep(60*1000);
				}else{
					// While logged out, every fifth iteration discards the buffered records and
					// restarts the count.
					if(5 <= this.idleCount ){
						BigDataCollector.this.resetCollector();
						this.idleCount = 0;
					}
				}
			}
		
			}catch(Exception ex){

				RdLog.logException("RDLog:",ex);

			}
		
		}
		
	}
	
	private void startUploadThread(){
		
		// Stopping any earlier thread first leaves at most one upload loop per successful login.
		this.stopUploadThread();
		this.uploadThread = new Thread(new UploadTask());
		this.uploadThread.start();
			
	}
	
	private void stopUploadThread(){
		
		if(this.uploadThread != null){
		
			this.uploadThread.interrupt();
			this.uploadThread = null;
		}
		
			
	}

	public synchronized void addRecords (List<DataItem> record){
		
		if(this.collector == null)
			this.collector = new RecordBuffer(); 
		
		this.collector.add(record);
        RdLog.debug(tag, "增加一筆資料");
		
	}
	
	public synchronized void onLoginResponse(boolean bLoginSuccess){
		
		RdLog.debug(tag, "取得BigData Collect Login 回應 :"+bLoginSuccess);

		this.loggedIn = bLoginSuccess;
		
		if(this.loggedIn == false){
		
			this.stopUploadThread();
			this.collector = null;
		
		}else{
			
			this.startUploadThread();
		}
		
	}
	
	
}
