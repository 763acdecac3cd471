/*
 * Declares the callbacks a client implements to receive order service events, all as default no-op
 * methods, so an implementation compiles with none overridden and picks only the codes it needs.
 * It extends OrderEventHandler and gives empty bodies to that interface's start4, addListener,
 * removeListener and stop as well. Callbacks are named by numeric code and grouped in the ranges
 * 55xx, 56xx, 57xx, 58xx and 59xx, plus 6000 and 6214. Many payload types live in a telbeVik
 * package named after their code, but several codes reuse the package or type of another code.
 */
package jaltaNo;

import java.util.ArrayList;

import telbeVik.format.UserPasswordCenter.OtpResult;
import telbeVik.format.UserPasswordCenter.UserResult;

/**
 * Callbacks for order service events, one per event code that OrderEventBinder dispatches: the
 * method for code N is onMessageN, and its parameter is the payload the service sends with that
 * code. A code without a payload is mostly the failure of the request whose result is the code
 * before it. Every method is a no-op by default, so a listener overrides only the events it
 * handles.
 */
public interface TradeListener extends telbeVik.event.OrderEventHandler {
    /**
     * These are empty lifecycle hooks from OrderEventHandler, so a listener used only as an event
     * sink needs none of them; a body added here applies to every implementation that does not
     * override it.
     */
    @Override
    default void start4() {}

    /**
     * Ignores the EventBase argument, as removeListener below does; an implementation that must
     * track EventBase objects has to override both.
     */
    @Override
    default void addListener(telbeVik.event.base.EventBase eventBase) {}

    @Override
    default void removeListener(telbeVik.event.base.EventBase eventBase) {}

    @Override
    default void stop() {}

    /**
     * Sent when the service starts (re)connecting to the trade gateway (setAccountType).
     */
    default void onMessage5501() {}

    /**
     * Takes no payload, like 5501 and 5503 around it, so an override learns only that the event
     * happened.
     */
    default void onMessage5502() {}

    /**
     * Reports that the connection is lost and no further reconnect is tried.
     */
    default void onMessage5503() {}

    /**
     * Receives the result of a user login.
     */
    default void onMessage5510(telbeVik.format.UserLogin.LoginResult loginResult) {}

    default void onMessage5511() {}

    /**
     * The payload is a BaseReply from the login reply package, not a type from the UserLogin
     * format that 5510 uses.
     */
    default void onMessage5512(telbeVik.login.reply.BaseReply baseReply) {}

    default void onMessage5513() {}

    /**
     * Takes the pstnLogin Response2; TradeSession.pushMarketData takes the Request2 from the same
     * package.
     */
    default void onMessage5514(telbeVik.protocol.pstnLogin.Response2 response2) {}

    default void onMessage5515() {}

    default void onMessage5516() {}

    default void onMessage5517() {}

    /**
     * UserResult here, SecureResult at 5520, CertResult at 5522 and OtpResult at 5524 all come
     * from UserPasswordCenter, so 5518 to 5525 form one block of that format.
     */
    default void onMessage5518(UserResult userResult) {}

    default void onMessage5519() {}

    default void onMessage5520(telbeVik.format.UserPasswordCenter.SecureResult secureResult) {}

    default void onMessage5521() {}

    default void onMessage5522(telbeVik.format.UserPasswordCenter.CertResult certResult) {}

    default void onMessage5523() {}

    default void onMessage5524(OtpResult otpResult) {}

    default void onMessage5525() {}

    /**
     * From here on, payloads are often Result classes in a package named after the code, such as
     * reply5526 for 5526, a scheme many later codes follow.
     */
    default void onMessage5526(telbeVik.data.reply5526.Result result) {}

    default void onMessage5527() {}

    default void onMessage5528(telbeVik.data.reply5528.Result result) {}

    default void onMessage5529() {}

    /**
     * Takes an InquiryBase from the inquiry message package; TradeSession.pushCashTransfer sends
     * an InquiryInfo from the same package.
     */
    default void onMessage5530(telbeVik.message.inquiry.InquiryBase inquiryBase) {}

    default void onMessage5531() {}

    /**
     * 5531 to 5533 are three payload-less codes in a row after 5530, so they cannot all pair with
     * the result code just before them.
     */
    default void onMessage5532() {}

    default void onMessage5533() {}

    default void onMessage5534(telbeVik.data.reply5534.Result result) {}

    default void onMessage5535() {}

    /**
     * Receives the system messages (announcements) asked for with postSystemMessage; 5551 reports that request failed.
     */
    default void onMessage5550(telbeVik.format.SystemMessage.SystemMessageResult systemMessageResult) {}

    default void onMessage5551() {}

    /**
     * Receives a system message pushed by the server.
     */
    default void onMessage5552(telbeVik.format.SystemPushMessage.PushMessageResult pushMessageResult) {}

    /**
     * Receives the version check result asked for with pushFee (a LoginResponse); 5554 reports that request failed.
     */
    default void onMessage5553(telbeVik.protocol.voipLogin.Response2 response2) {}

    default void onMessage5554() {}

    /**
     * 5555 gets a single Record and 5557 a Result, both from the reply5555 package.
     */
    default void onMessage5555(telbeVik.data.reply5555.Record record) {}

    default void onMessage5556() {}

    default void onMessage5557(telbeVik.data.reply5555.Result result) {}

    default void onMessage5558() {}

    default void onMessage5559(telbeVik.data.reply5559.Result result) {}

    default void onMessage5560() {}

    default void onMessage5561(telbeVik.data.reply5561.Result result) {}

    default void onMessage5562() {}

    default void onMessage5563(telbeVik.data.reply5563.Result result) {}

    default void onMessage5564() {}

    /**
     * 5565 gets a Response and 5567 a Result, both from reply5565, the same pattern as 5555 and
     * 5557.
     */
    default void onMessage5565(telbeVik.data.reply5565.Response response) {}

    default void onMessage5566() {}

    default void onMessage5567(telbeVik.data.reply5565.Result result) {}

    default void onMessage5568() {}

    default void onMessage5569(telbeVik.data.reply5569.Result result) {}

    default void onMessage5570() {}

    default void onMessage5571(telbeVik.data.reply5571.Result result) {}

    default void onMessage5572() {}

    /**
     * 5600 takes a PushSOrder payload and has no payload-less code beside it; the SOrder request
     * pairs start at 5601.
     */
    default void onMessage5600(telbeVik.format.PushSOrder.PushSOrderResBase pushSOrderResBase) {}

    default void onMessage5601(telbeVik.format.SOrder.SOrderResponse sOrderResponse) {}

    default void onMessage5602() {}

    default void onMessage5603(telbeVik.format.STransaction.STransactionResponse sTransactionResponse) {}

    default void onMessage5604() {}

    default void onMessage5605(telbeVik.format.SInventory.SInventoryResponse sInventoryResponse) {}

    default void onMessage5606() {}

    default void onMessage5607(telbeVik.format.StockBasicInfomation.StockDetailResult stockDetailResult) {}

    /**
     * Takes a DetailRequestContext rather than a result, from the same StockBasicInfomation format
     * as 5607's StockDetailResult, so 5607 and 5608 both carry payloads.
     */
    default void onMessage5608(telbeVik.format.StockBasicInfomation.DetailRequestContext detailRequestContext) {}

    default void onMessage5609(telbeVik.format.SBillTable.BillTableResult billTableResult) {}

    default void onMessage5610() {}

    /**
     * Receives an untyped ArrayList<Object>, as 5713 and 5911 do, so an override must check and
     * cast each element itself.
     */
    default void onMessage5611(ArrayList<Object> list) {}

    default void onMessage5612() {}

    default void onMessage5613(telbeVik.format.SUnrealized.UnrealizedResultBase unrealizedResultBase) {}

    default void onMessage5614() {}

    /**
     * 5613 and 5615 both come from SUnrealized: 5613 gets a result base and 5615 a detail base.
     */
    default void onMessage5615(telbeVik.format.SUnrealized.UnrealizedDetailBase unrealizedDetailBase) {}

    default void onMessage5616() {}

    default void onMessage5617(telbeVik.format.SRealized.RealizedResultBase realizedResultBase) {}

    default void onMessage5618() {}

    default void onMessage5619(telbeVik.format.SBankBalance.SBankBalanceResBase sBankBalanceResBase) {}

    default void onMessage5620() {}

    default void onMessage5621(telbeVik.format.StockBasicInfomation.StockInfoResult stockInfoResult) {}

    default void onMessage5622() {}

    default void onMessage5623(telbeVik.format.SDelivery.SDeliveryResponse sDeliveryResponse) {}

    default void onMessage5624() {}

    default void onMessage5625(telbeVik.data.reply5625.Result result) {}

    default void onMessage5626() {}

    default void onMessage5627(telbeVik.data.reply5627.Result result) {}

    default void onMessage5628() {}

    default void onMessage5629(telbeVik.data.reply5629.Result result) {}

    default void onMessage5630() {}

    default void onMessage5631(telbeVik.data.reply5631.Result result) {}

    default void onMessage5632() {}

    default void onMessage5633(telbeVik.data.reply5633.Result result) {}

    default void onMessage5634() {}

    default void onMessage5635(telbeVik.data.reply5635.Result result) {}

    default void onMessage5636() {}

    default void onMessage5637(telbeVik.data.reply5637.Result result) {}

    default void onMessage5638() {}

    default void onMessage5639(telbeVik.data.reply5639.Result result) {}

    default void onMessage5640() {}

    default void onMessage5641(telbeVik.data.reply5641.Result result) {}

    default void onMessage5642() {}

    default void onMessage5643(telbeVik.data.reply5643.Result result) {}

    default void onMessage5644() {}

    /**
     * Declaration order in an interface has no effect, so placing 6000 and 6214 before the 57xx
     * codes changes nothing for callers or implementers.
     */
    default void onMessage6000(telbeVik.data.reply6000.Result result) {}

    /**
     * The only callback whose payload is a plain String.
     */
    default void onMessage6214(String message) {}

    /**
     * 5700 and 5701 both carry a Result, so 5700 has no payload-less partner next to it.
     */
    default void onMessage5700(telbeVik.data.reply5700.Result result) {}

    default void onMessage5701(telbeVik.data.reply5701.Result result) {}

    default void onMessage5702() {}

    default void onMessage5703(telbeVik.data.reply5703.Result result) {}

    default void onMessage5704() {}

    default void onMessage5705(telbeVik.data.reply5705.Result result) {}

    default void onMessage5706() {}

    /**
     * Gets a Record from reply5705, the package of 5705's Result; 5711 follows the same pattern
     * with reply5709.
     */
    default void onMessage5707(telbeVik.data.reply5705.Record record) {}

    default void onMessage5708() {}

    default void onMessage5709(telbeVik.data.reply5709.Result result) {}

    default void onMessage5710() {}

    default void onMessage5711(telbeVik.data.reply5709.Record record) {}

    default void onMessage5712() {}

    /**
     * Another untyped ArrayList<Object>, handled like 5611.
     */
    default void onMessage5713(ArrayList<Object> list) {}

    default void onMessage5714() {}

    default void onMessage5715(telbeVik.data.reply5715.Result result) {}

    default void onMessage5716() {}

    default void onMessage5717(telbeVik.data.reply5717.Result result) {}

    default void onMessage5718() {}

    default void onMessage5719(telbeVik.data.reply5719.Result result) {}

    default void onMessage5720() {}

    default void onMessage5721(telbeVik.data.reply5721.Result result) {}

    default void onMessage5722() {}

    default void onMessage5723(telbeVik.data.reply5723.Result result) {}

    default void onMessage5724() {}

    /**
     * 5725, 5727 and 5728 all use reply5725 types: a Record, a Result and a Response.
     */
    default void onMessage5725(telbeVik.data.reply5725.Record record) {}

    default void onMessage5726() {}

    default void onMessage5727(telbeVik.data.reply5725.Result result) {}

    default void onMessage5728(telbeVik.data.reply5725.Response response) {}

    /**
     * 5729 to 5734 come in Result and Response pairs from one package each (reply5729, reply5731,
     * reply5733), with no payload-less code between them.
     */
    default void onMessage5729(telbeVik.data.reply5729.Result result) {}

    default void onMessage5730(telbeVik.data.reply5729.Response response) {}

    default void onMessage5731(telbeVik.data.reply5731.Result result) {}

    default void onMessage5732(telbeVik.data.reply5731.Response response) {}

    default void onMessage5733(telbeVik.data.reply5733.Result result) {}

    default void onMessage5734(telbeVik.data.reply5733.Response response) {}

    /**
     * 5800 and 5802 take a Result and a Reply from the extension base reply5800 package, not from
     * telbeVik.data.
     */
    default void onMessage5800(telbeVik.extension.base.reply5800.Result result) {}

    default void onMessage5801() {}

    default void onMessage5802(telbeVik.extension.base.reply5800.Reply reply) {}

    default void onMessage5803() {}

    default void onMessage5804(telbeVik.data.reply5804.Result result) {}

    default void onMessage5805() {}

    /**
     * 5900 and 5901 both carry payloads; payload-less codes in this range begin at 5902.
     */
    default void onMessage5900(telbeVik.data.reply5900.Result result) {}

    default void onMessage5901(telbeVik.data.reply5901.Result result) {}

    default void onMessage5902() {}

    default void onMessage5903(telbeVik.data.reply5903.Result result) {}

    default void onMessage5904() {}

    /**
     * Same SInventoryResponse type as 5605, so one handler body can serve both codes.
     */
    default void onMessage5905(telbeVik.format.SInventory.SInventoryResponse sInventoryResponse) {}

    default void onMessage5906() {}

    /**
     * Same StockDetailResult type as 5607.
     */
    default void onMessage5907(telbeVik.format.StockBasicInfomation.StockDetailResult stockDetailResult) {}

    default void onMessage5908() {}

    default void onMessage5909(telbeVik.data.reply5909.Result result) {}

    default void onMessage5910() {}

    default void onMessage5911(ArrayList<Object> list) {}

    default void onMessage5912() {}

    default void onMessage5913(telbeVik.data.reply5913.Result result) {}

    default void onMessage5914() {}

    /**
     * Gets a Record from reply5913, the package of 5913's Result.
     */
    default void onMessage5915(telbeVik.data.reply5913.Record record) {}

    default void onMessage5916() {}

    default void onMessage5917(telbeVik.data.reply5917.Result result) {}

    default void onMessage5918() {}

    default void onMessage5919(telbeVik.data.reply5919.Result result) {}

    default void onMessage5920() {}

    /**
     * Same StockInfoResult type as 5621.
     */
    default void onMessage5921(telbeVik.format.StockBasicInfomation.StockInfoResult stockInfoResult) {}

    default void onMessage5922() {}

    default void onMessage5923(telbeVik.data.reply5923.Result result) {}

    default void onMessage5924() {}

    default void onMessage5925(telbeVik.data.reply5925.Result result) {}

    default void onMessage5926() {}

    default void onMessage5927(telbeVik.data.reply5927.Result result) {}

    default void onMessage5928() {}

    default void onMessage5931(telbeVik.data.reply5931.Result result) {}

    default void onMessage5932() {}

    default void onMessage5933(telbeVik.data.reply5933.Result result) {}

    default void onMessage5934() {}

    default void onMessage5935(telbeVik.data.reply5935.Result result) {}

    default void onMessage5936() {}

    default void onMessage5937(telbeVik.data.reply5937.Result result) {}

    default void onMessage5938() {}

    default void onMessage5939(telbeVik.data.reply5939.Result result) {}

    default void onMessage5940() {}

    default void onMessage5941(telbeVik.data.reply5941.Result result) {}

    default void onMessage5942() {}

    default void onMessage5943(telbeVik.data.reply5943.Result result) {}

    default void onMessage5944() {}

    default void onMessage5945(telbeVik.data.reply5945.Result result) {}

    default void onMessage5946() {}

    default void onMessage5947(telbeVik.data.reply5947.Result result) {}

    default void onMessage5948() {}

    default void onMessage5949(telbeVik.data.reply5949.Result result) {}

    default void onMessage5950() {}

    default void onMessage5951(telbeVik.data.reply5951.Result result) {}

    default void onMessage5952() {}

    default void onMessage5953(telbeVik.data.reply5953.Result result) {}

    default void onMessage5954() {}

    default void onMessage5955(telbeVik.data.reply5955.Result result) {}

    default void onMessage5956() {}

    default void onMessage5957(telbeVik.data.reply5957.Result result) {}

    default void onMessage5958() {}

    /**
     * 5959 and 5961 both receive a reply5959.Response, so a listener cannot tell them apart by
     * payload type alone.
     */
    default void onMessage5959(telbeVik.data.reply5959.Response response) {}

    default void onMessage5960() {}

    default void onMessage5961(telbeVik.data.reply5959.Response response) {}

    default void onMessage5962() {}

    default void onMessage5963(telbeVik.data.reply5963.Result result) {}

    default void onMessage5964() {}

    default void onMessage5967(telbeVik.data.reply5967.Result result) {}

    default void onMessage5968() {}

    default void onMessage5969(telbeVik.data.reply5969.Result result) {}

    default void onMessage5970() {}

    default void onMessage5971(telbeVik.data.reply5971.Result result) {}

    default void onMessage5972() {}

    default void onMessage5973(telbeVik.data.reply5973.Result result) {}

    default void onMessage5974() {}

    default void onMessage5975(telbeVik.data.reply5975.Result result) {}

    default void onMessage5976() {}

    /**
     * 5977/5978, 5981/5982 and 5983/5984 are Result and Response pairs from one package each, like
     * 5729 to 5734.
     */
    default void onMessage5977(telbeVik.data.reply5977.Result result) {}

    default void onMessage5978(telbeVik.data.reply5977.Response response) {}

    default void onMessage5981(telbeVik.data.reply5981.Result result) {}

    default void onMessage5982(telbeVik.data.reply5981.Response response) {}

    default void onMessage5983(telbeVik.data.reply5983.Result result) {}

    default void onMessage5984(telbeVik.data.reply5983.Response response) {}

    /**
     * From 5985 to 5990 the pattern returns to a Result followed by a payload-less code.
     */
    default void onMessage5985(telbeVik.data.reply5985.Result result) {}

    default void onMessage5986() {}

    default void onMessage5987(telbeVik.data.reply5987.Result result) {}

    default void onMessage5988() {}

    default void onMessage5989(telbeVik.data.reply5989.Result result) {}

    default void onMessage5990() {}

}
