/*
 * Builds lists of DataItem records that describe a login or a user action and hands them to the
 * BigDataCollector singleton. init creates five shared records once. logLogin sets their values
 * and adds version, OS, model, IP and two fixed items. logAction puts the same five record objects
 * before an action item and a description item. Product, account and vendor therefore carry
 * whatever the last logLogin set, or emptyValue if logLogin has not run yet.
 */
package app.report;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import app.log.RdLog;
import app.relay.client.Transport;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class EventReporter {

	private static EventReporter reporter;
	private Context context;

	private DataItem productRecord = null;
	private DataItem accountRecord = null;
	private DataItem vendorRecord = null;
	private DataItem androidIdRecord = null;
	private DataItem timestampRecord = null;
	private String emptyValue = "";


	private void submit(List<DataItem> record){

		BigDataCollector.getInstance().addRecords(record);

	};

	private String getAndroidId(){
		return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
	}

	/**
	 * Formats the current time in GMT+8 as a 14-digit string running from the year down to the
	 * seconds.
	 */
	private String getTimestamp(){
		Date date = new Date();
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		String timestamp = df.format(date).toString();
		return timestamp;
	}

	/**
	 * Only the first call's context is kept. Later calls return the existing instance and ignore
	 * their argument.
	 */
	public static EventReporter getInstance(Context context){

		if(EventReporter.reporter == null){

			EventReporter.reporter = new EventReporter(context);

		}
		return EventReporter.reporter;

	}

	public EventReporter(Context context){
		init(context);
	}

	private String getLocalIp(){
		return Transport.getLocalIp();
	}

	/**
	 * Each of the six bytes is drawn separately from 0 to 255 and printed as two uppercase hex
	 * digits, so 10 becomes "0A".
	 */
	private String randomMacAddress()
	{
		return String.format("%02X:%02X:%02X:%02X:%02X:%02X", new SecureRandom().nextInt(256),
				new SecureRandom().nextInt(256), new SecureRandom().nextInt(256),
				new SecureRandom().nextInt(256), new SecureRandom().nextInt(256),
				new SecureRandom().nextInt(256));
	}

	/**
	 * Returns the Wi-Fi MAC with its colons removed, turning 17 characters into 12. Without a
	 * WifiManager it returns the initial empty macAdd, and it returns null if the connection info
	 * has no address.
	 */
	private String getMacAddress2()
	{
		String macAdd = "";
		WifiManager wifiMan = null;
		WifiInfo wifiInf = null;
		String random = "02:00:00:00:00:00";


		wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if(wifiMan != null)
		{
			wifiInf = wifiMan.getConnectionInfo();
			macAdd = wifiInf.getMacAddress();
			// the system reports this placeholder when the real address is hidden
			if(macAdd != null && macAdd.equals(random)){
				macAdd = randomMacAddress();
			}
		}

		if(macAdd != null)
			return macAdd.replace(":", "");

		return macAdd;
	}

	private void init(Context context){
		this.context = context;

		//init static record
		productRecord = new DataItem(61, emptyValue);
		accountRecord = new DataItem(62, emptyValue);
		vendorRecord = new DataItem(90, emptyValue);
		// The Android ID is read once here and then reused by every later record list.
		androidIdRecord = new DataItem(72, this.getAndroidId());
		timestampRecord = new DataItem(68, emptyValue);

	}

	public void logLogin(String product, String account, String vendor, String version){

		productRecord.value = product;
		accountRecord.value = account;
		vendorRecord.value = vendor;
		// The timestamp is refreshed on each login, but logAction overwrites this same record with
		// the MAC.
		timestampRecord.value = this.getTimestamp();

		List<DataItem> recs = new LinkedList<DataItem>();

		recs.add(productRecord);
		recs.add(accountRecord);
		recs.add(vendorRecord);

		recs.add(androidIdRecord);
		recs.add(timestampRecord);

		recs.add(new DataItem(86, version));
		recs.add(new DataItem(80, Build.VERSION.RELEASE));
		recs.add(new DataItem(81, Build.MODEL));

		recs.add(new DataItem(82, this.getLocalIp()));

		recs.add(new DataItem(20, "1.1"));
		recs.add(new DataItem(21, "1.0"));

		this.submit(recs);

		RdLog.debug("RDLog", String.format("登入資訊紀錄 " +
						"產品名稱： %s " +
						"登入帳號: %s " +
						"劵商: %s " +
						"產品版本: %s " +
						"IP: %s " +
						"手機型號: %s " +
						"OS版本: %s",
				product,account, vendor, version, getLocalIp(),Build.MODEL,Build.VERSION.RELEASE));

	};

	public void logAction(String action, String desc){

		RdLog.debug("RDLog", "Action :"+action+" Record :"+desc);

		// for actions this record carries the MAC address
		timestampRecord.value = this.getMacAddress2();

		// Every list starts with the same five shared record objects in the same order as in
		// logLogin.
		List<DataItem> recs = new LinkedList<DataItem>();

		recs.add(productRecord);
		recs.add(accountRecord);
		recs.add(vendorRecord);

		recs.add(androidIdRecord);
		recs.add(timestampRecord);

		recs.add(new DataItem(63, action));
		recs.add(new DataItem(67, desc));

		this.submit(recs);

	};
}
