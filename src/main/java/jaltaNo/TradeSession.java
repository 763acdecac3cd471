/*
 * Declares the operations a client calls on the session it receives from the order service. These
 * cover account lookup and selection, login and credential settings, query and order requests
 * named with push, send or post, and connection and authentication status.
 */
package jaltaNo;

import java.util.ArrayList;

import telbeVik.format.SBillTable.QueryCondition;
import telbeVik.format.SInventory.SInventoryRequestData;
import telbeVik.format.SOrder.SOrderQueryParams;
import telbeVik.format.SRealized.RealizedQueryParams;
import telbeVik.format.STransaction.TransactionParams;
import telbeVik.format.SUnrealized.UnrealizedRequestArgs;
import telbeVik.format.SUnrealized.UnrealizedRequestParams;
import telbeVik.format.StockBasicInfomation.RequestContext;
import telbeVik.format.SystemMessage.SystemMessageRequestData;
import telbeVik.format.UserCert.CertRequestData;
import telbeVik.format.UserCert.UserCertResult;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.format.UserLogin.RequestBase;
import telbeVik.format.UserPasswordCenter.CertRequestParam;
import telbeVik.format.UserPasswordCenter.OtpRequestParam;
import telbeVik.login.reply.ReplyData;
import telbeVik.message.inquiry.InquiryInfo;
import telbeVik.d.dsorder.DsOrderBase;

/**
 * Trading session handed out by the order service.
 */
public interface TradeSession {
	boolean isValidUser(String idno);

	boolean hasAccount(String id_buy);

	void selectAccount(int ii);

	AccountData getAccountData();

	void pushRealized(RealizedQueryParams rqp);

	void pushUnrealizedFull(UnrealizedRequestArgs args);

	void pushBillTable(QueryCondition qc);

	void sendQueryOrder(DsOrderBase order);

	void sendAmendment(ReplyData reply);

	/**
	 * Its Request2 shares the pstnLogin package with the Response2 that
	 * TradeListener.onMessage5514 receives.
	 */
	void pushMarketData(telbeVik.protocol.pstnLogin.Request2 requestT);

	void pushOrder(SOrderQueryParams qp);

	void setCertificate(CertRequestData send);

	/**
	 * Takes the user id and password as plain strings, while AppSettings stores the same two
	 * values encrypted.
	 */
	void updateCredentials(String userId, String userPassword);

	void pushPasswordChange(CertRequestParam cert);

	void sendCancelOrder(DsOrderBase cancelOrder);

	void sendTransaction(TransactionParams tp);

	void pushLogin(RequestBase params);

	/**
	 * Takes the voipLogin Request2; TradeListener.onMessage5553 receives the Response2 from the
	 * same package.
	 */
	void pushFee(telbeVik.protocol.voipLogin.Request2 requestT);

	void postSystemMessage(SystemMessageRequestData smp);

	void pushUnrealized(UnrealizedRequestParams urp);

	void setLoginOption(String name, boolean value);

	void sendOrder(DsOrderBase order);

	void pushInventory(SInventoryRequestData ird);

	boolean isAuthenticated();

	String getSessionToken();

	void setLoginStatus(int loginType);

	void setPasswordPolicy(OtpRequestParam requestParam);

	/**
	 * getAccountList and getAccounts both return ArrayList<AccountData>, and their declarations
	 * alone do not tell them apart.
	 */
	ArrayList<AccountData> getAccountList();

	String getServerInfo();

	boolean isConnected();

	void sendBatch(DsOrderBase batch);

	void pushStockInfo(RequestContext requestContext);

	String getAccountNo();

	void setAccountType(int type);

	void pushCashTransfer(InquiryInfo ii);

	ArrayList<AccountData> getAccounts();

	void reset();

	UserCertResult getCert();
}
