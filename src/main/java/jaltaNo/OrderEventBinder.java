/*
 * Carries numbered events from the order service to registered TradeListener objects through an
 * Android Handler, so callbacks run on the thread whose Looper the Handler was bound to at
 * construction. A sender calls sendMessage with an event code and an optional payload.
 * handleMessage later matches the code, casts the payload to the class that code expects, and
 * calls the matching onMessageNNNN method on each listener in registration order. registerListener
 * and unregisterListener edit the shared listener list and notify the service: resumeWorker after
 * an add, touch after a removal. clearMessages drops events that were queued but not yet
 * delivered.
 */
package jaltaNo;

import android.annotation.SuppressLint;
import android.os.Binder;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import telbeVik.format.UserPasswordCenter.OtpResult;
import telbeVik.format.UserPasswordCenter.UserResult;

/**
 * Binder subclass that holds one service and its listeners. Two kinds of caller meet here: the
 * service pushes events in through sendMessage, and clients attach through registerListener and
 * get the service back as a TradeSession.
 */
public class OrderEventBinder extends Binder {
	/**
	 * Listeners in registration order, which is also the order in which they are called for each
	 * event. registerListener keeps at most one equal entry, so each listener is called once per
	 * event. handleMessage reads the list when a message is delivered, not when it is sent.
	 */
	private final ArrayList<TradeListener> listeners = new ArrayList<>();
	
	/**
	 * Fixed at construction. registerListener returns it, calls resumeWorker on it after a new
	 * listener is added, and unregisterListener calls touch on it after a removal.
	 */
	private final MBkOrderService service;
		
	/**
	 * Field initializers run before this body, so the no-argument Handler is created here and
	 * bound to the Looper of the constructing thread. On a thread without a Looper, that Handler
	 * constructor throws a RuntimeException, and construction fails.
	 */
	public OrderEventBinder(MBkOrderService service){
		
		// A null service is stored without complaint, but the first successful registerListener
		// call would then fail when it calls resumeWorker.
		this.service=service;
		
	}
	
	// Dispatches every message posted by the service to all registered listeners on the handler's thread.
	private final @SuppressLint("HandlerLeak") Handler handler=new Handler(){

		// Runs on the Handler's Looper thread, once per queued message. A null msg.obj passes as
		// null, because casting null succeeds. A non-null payload of the wrong class raises
		// ClassCastException out of this method onto the Looper thread.
		@Override
		public void handleMessage(Message msg) {
			// Cases match by value, so their order in the source does not matter. Codes without a
			// case fall to default and reach no listener.
			switch(msg.what){
				// No-payload events ignore msg.obj entirely. Example: with A registered before B,
				// sendMessage(5501, null) results in A.onMessage5501() and then B.onMessage5501().
				case 5501:
					// The loop walks the live ArrayList. A callback that calls registerListener or
					// unregisterListener on this binder changes the list mid-iteration, and the
					// ArrayList iterator then reports a ConcurrentModificationException. List
					// edits therefore belong outside these callbacks.
					for (TradeListener listener:listeners){
						listener.onMessage5501();
					}
					break;
				case 5502:
					for (TradeListener listener:listeners){
						listener.onMessage5502();
					}
					break;
				case 5503:
					for (TradeListener listener:listeners){
						listener.onMessage5503();
					}
					break;
				case 5510: {
					// The cast happens once, before the loop. A wrong payload class therefore
					// fails even when no listener is registered. The one object is handed to every
					// listener in turn, so a change a listener makes to it is seen by the
					// listeners after it.
					telbeVik.format.UserLogin.LoginResult obj=(telbeVik.format.UserLogin.LoginResult)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5510(obj);
					}
					break;
				}
				case 5511:
					for (TradeListener listener:listeners){
						listener.onMessage5511();
					}
					break;
				case 5512: {
					// Same pattern as 5510: a single cast to the code's payload class, then one
					// call per listener with that shared instance.
					telbeVik.login.reply.BaseReply obj=(telbeVik.login.reply.BaseReply)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5512(obj);
					}
					break;
				}
				case 5513:
					for (TradeListener listener:listeners){
						listener.onMessage5513();
					}
					break;
				case 5514: {
					// This Response2 comes from the pstnLogin package. Case 5553 uses a class with
					// the same simple name from the voipLogin package, so a sender must pick the
					// package that matches the code.
					telbeVik.protocol.pstnLogin.Response2 obj=(telbeVik.protocol.pstnLogin.Response2)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5514(obj);
					}
					break;
				}
				case 5515:
					for (TradeListener listener:listeners){
						listener.onMessage5515();
					}
					break;
				case 5516:
					for (TradeListener listener:listeners){
						listener.onMessage5516();
					}
					break;
				case 5517:
					for (TradeListener listener:listeners){
						listener.onMessage5517();
					}
					break;
				case 5518: {
					// UserResult and OtpResult are imported at the top of the file. The other
					// payload classes in this switch are written out fully qualified.
					UserResult obj=(UserResult)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5518(obj);
					}
					break;
				}
				case 5519:
					for (TradeListener listener:listeners){
						listener.onMessage5519();
					}
					break;
				case 5520: {
					telbeVik.format.UserPasswordCenter.SecureResult obj=(telbeVik.format.UserPasswordCenter.SecureResult)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5520(obj);
					}
					break;
				}
				case 5521:
					for (TradeListener listener:listeners){
						listener.onMessage5521();
					}
					break;
				case 5522: {
					telbeVik.format.UserPasswordCenter.CertResult obj=(telbeVik.format.UserPasswordCenter.CertResult)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5522(obj);
					}
					break;
				}
				case 5523:
					for (TradeListener listener:listeners){
						listener.onMessage5523();
					}
					break;
				case 5524: {
					OtpResult obj=(OtpResult)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5524(obj);
					}
					break;
				}
				case 5525:
					for (TradeListener listener:listeners){
						listener.onMessage5525();
					}
					break;
				case 5526: {
					telbeVik.data.reply5526.Result obj=(telbeVik.data.reply5526.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5526(obj);
					}
					break;
				}
				case 5527:
					for (TradeListener listener:listeners){
						listener.onMessage5527();
					}
					break;
				case 5528: {
					telbeVik.data.reply5528.Result obj=(telbeVik.data.reply5528.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5528(obj);
					}
					break;
				}
				case 5529:
					for (TradeListener listener:listeners){
						listener.onMessage5529();
					}
					break;
				case 5530: {
					telbeVik.message.inquiry.InquiryBase obj=(telbeVik.message.inquiry.InquiryBase)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5530(obj);
					}
					break;
				}
				case 5531:
					for (TradeListener listener:listeners){
						listener.onMessage5531();
					}
					break;
				case 5532:
					for (TradeListener listener:listeners){
						listener.onMessage5532();
					}
					break;
				case 5533:
					for (TradeListener listener:listeners){
						listener.onMessage5533();
					}
					break;
				case 5534: {
					telbeVik.data.reply5534.Result obj=(telbeVik.data.reply5534.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5534(obj);
					}
					break;
				}
				// The next case is 5550. Codes 5536 through 5549 have no case, so they go to
				// default and are dropped.
				case 5535:
					for (TradeListener listener:listeners){
						listener.onMessage5535();
					}
					break;
				case 5550: {
					telbeVik.format.SystemMessage.SystemMessageResult obj=(telbeVik.format.SystemMessage.SystemMessageResult)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5550(obj);
					}
					break;
				}
				case 5551:
					for (TradeListener listener:listeners){
						listener.onMessage5551();
					}
					break;
				case 5552: {
					telbeVik.format.SystemPushMessage.PushMessageResult obj=(telbeVik.format.SystemPushMessage.PushMessageResult)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5552(obj);
					}
					break;
				}
				case 5553: {
					// Casts to voipLogin.Response2. A pstnLogin.Response2 sent with code 5553
					// fails this cast even though the simple names match.
					telbeVik.protocol.voipLogin.Response2 obj=(telbeVik.protocol.voipLogin.Response2)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5553(obj);
					}
					break;
				}
				case 5554:
					for (TradeListener listener:listeners){
						listener.onMessage5554();
					}
					break;
				case 5555: {
					// 5555 carries a Record, while 5557 carries a Result from the same reply5555
					// package. Swapping the two payloads between the codes makes the cast throw.
					telbeVik.data.reply5555.Record obj=(telbeVik.data.reply5555.Record)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5555(obj);
					}
					break;
				}
				case 5556:
					for (TradeListener listener:listeners){
						listener.onMessage5556();
					}
					break;
				case 5557: {
					telbeVik.data.reply5555.Result obj=(telbeVik.data.reply5555.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5557(obj);
					}
					break;
				}
				case 5558:
					for (TradeListener listener:listeners){
						listener.onMessage5558();
					}
					break;
				case 5559: {
					telbeVik.data.reply5559.Result obj=(telbeVik.data.reply5559.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5559(obj);
					}
					break;
				}
				case 5560:
					for (TradeListener listener:listeners){
						listener.onMessage5560();
					}
					break;
				case 5561: {
					telbeVik.data.reply5561.Result obj=(telbeVik.data.reply5561.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5561(obj);
					}
					break;
				}
				case 5562:
					for (TradeListener listener:listeners){
						listener.onMessage5562();
					}
					break;
				case 5563: {
					telbeVik.data.reply5563.Result obj=(telbeVik.data.reply5563.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5563(obj);
					}
					break;
				}
				case 5564:
					for (TradeListener listener:listeners){
						listener.onMessage5564();
					}
					break;
				case 5565: {
					// 5565 expects the Response class and 5567 the Result class, both from
					// reply5565.
					telbeVik.data.reply5565.Response obj=(telbeVik.data.reply5565.Response)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5565(obj);
					}
					break;
				}
				case 5566:
					for (TradeListener listener:listeners){
						listener.onMessage5566();
					}
					break;
				case 5567: {
					telbeVik.data.reply5565.Result obj=(telbeVik.data.reply5565.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5567(obj);
					}
					break;
				}
				case 5568:
					for (TradeListener listener:listeners){
						listener.onMessage5568();
					}
					break;
				case 5569: {
					telbeVik.data.reply5569.Result obj=(telbeVik.data.reply5569.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5569(obj);
					}
					break;
				}
				case 5570:
					for (TradeListener listener:listeners){
						listener.onMessage5570();
					}
					break;
				case 5571: {
					telbeVik.data.reply5571.Result obj=(telbeVik.data.reply5571.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5571(obj);
					}
					break;
				}
				case 5572:
					for (TradeListener listener:listeners){
						listener.onMessage5572();
					}
					break;
				case 5600: {
					// 5600 and 5601 both carry payloads, of different classes, with no
					// payload-free code between them.
					telbeVik.format.PushSOrder.PushSOrderResBase obj=(telbeVik.format.PushSOrder.PushSOrderResBase)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5600(obj);
					}
					break;
				}
				case 5601: {
					telbeVik.format.SOrder.SOrderResponse obj=(telbeVik.format.SOrder.SOrderResponse)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5601(obj);
					}
					break;
				}
				case 5602:
					for (TradeListener listener:listeners){
						listener.onMessage5602();
					}
					break;
				case 5603: {
					telbeVik.format.STransaction.STransactionResponse obj=(telbeVik.format.STransaction.STransactionResponse)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5603(obj);
					}
					break;
				}
				case 5604:
					for (TradeListener listener:listeners){
						listener.onMessage5604();
					}
					break;
				case 5605: {
					// The same SInventoryResponse class is also accepted by 5905. Listeners tell
					// the two events apart only by which callback is invoked, not by the payload
					// type.
					telbeVik.format.SInventory.SInventoryResponse obj=(telbeVik.format.SInventory.SInventoryResponse)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5605(obj);
					}
					break;
				}
				case 5606:
					for (TradeListener listener:listeners){
						listener.onMessage5606();
					}
					break;
				case 5607: {
					// StockDetailResult is shared with 5907, and the same pairing holds for
					// StockInfoResult in 5621 and 5921.
					telbeVik.format.StockBasicInfomation.StockDetailResult obj=(telbeVik.format.StockBasicInfomation.StockDetailResult)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5607(obj);
					}
					break;
				}
				case 5608: {
					// detail starts as null and is assigned only when a payload is present. A
					// message without obj therefore calls onMessage5608(null), while a non-null
					// object of another class still fails the cast.
					telbeVik.format.StockBasicInfomation.DetailRequestContext detail=null;
					Object obj=msg.obj;
					if (obj!=null){
						detail=(telbeVik.format.StockBasicInfomation.DetailRequestContext)obj;
					}
					for (TradeListener listener:listeners){
						listener.onMessage5608(detail);
					}
					break;
				}
				case 5609: {
					telbeVik.format.SBillTable.BillTableResult obj=(telbeVik.format.SBillTable.BillTableResult)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5609(obj);
					}
					break;
				}
				case 5610:
					for (TradeListener listener:listeners){
						listener.onMessage5610();
					}
					break;
				case 5611: {
					// A raw ArrayList, so nothing here checks the element type. Listeners receive
					// the sender's list instance as-is and must cast its elements themselves. The
					// same holds for 5713 and 5911.
					ArrayList obj=(ArrayList)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5611(obj);
					}
					break;
				}
				case 5612:
					for (TradeListener listener:listeners){
						listener.onMessage5612();
					}
					break;
				case 5613: {
					telbeVik.format.SUnrealized.UnrealizedResultBase obj=(telbeVik.format.SUnrealized.UnrealizedResultBase)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5613(obj);
					}
					break;
				}
				case 5614:
					for (TradeListener listener:listeners){
						listener.onMessage5614();
					}
					break;
				case 5615: {
					telbeVik.format.SUnrealized.UnrealizedDetailBase obj=(telbeVik.format.SUnrealized.UnrealizedDetailBase)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5615(obj);
					}
					break;
				}
				case 5616:
					for (TradeListener listener:listeners){
						listener.onMessage5616();
					}
					break;
				case 5617: {
					// Realized results use their own SRealized package, separate from the
					// SUnrealized types used by 5613 and 5615.
					telbeVik.format.SRealized.RealizedResultBase obj=(telbeVik.format.SRealized.RealizedResultBase)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5617(obj);
					}
					break;
				}
				case 5618:
					for (TradeListener listener:listeners){
						listener.onMessage5618();
					}
					break;
				case 5619: {
					telbeVik.format.SBankBalance.SBankBalanceResBase obj=(telbeVik.format.SBankBalance.SBankBalanceResBase)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5619(obj);
					}
					break;
				}
				case 5620:
					for (TradeListener listener:listeners){
						listener.onMessage5620();
					}
					break;
				case 5621: {
					telbeVik.format.StockBasicInfomation.StockInfoResult obj=(telbeVik.format.StockBasicInfomation.StockInfoResult)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5621(obj);
					}
					break;
				}
				case 5622:
					for (TradeListener listener:listeners){
						listener.onMessage5622();
					}
					break;
				case 5623: {
					// Delivery responses follow the same pattern: one cast, then each listener in
					// registration order.
					telbeVik.format.SDelivery.SDeliveryResponse obj=(telbeVik.format.SDelivery.SDeliveryResponse)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5623(obj);
					}
					break;
				}
				case 5624:
					for (TradeListener listener:listeners){
						listener.onMessage5624();
					}
					break;
				case 5625: {
					telbeVik.data.reply5625.Result obj=(telbeVik.data.reply5625.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5625(obj);
					}
					break;
				}
				case 5626:
					for (TradeListener listener:listeners){
						listener.onMessage5626();
					}
					break;
				case 5627: {
					telbeVik.data.reply5627.Result obj=(telbeVik.data.reply5627.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5627(obj);
					}
					break;
				}
				case 5628:
					for (TradeListener listener:listeners){
						listener.onMessage5628();
					}
					break;
				case 5629: {
					telbeVik.data.reply5629.Result obj=(telbeVik.data.reply5629.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5629(obj);
					}
					break;
				}
				case 5630:
					for (TradeListener listener:listeners){
						listener.onMessage5630();
					}
					break;
				case 5631: {
					telbeVik.data.reply5631.Result obj=(telbeVik.data.reply5631.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5631(obj);
					}
					break;
				}
				case 5632:
					for (TradeListener listener:listeners){
						listener.onMessage5632();
					}
					break;
				case 5633: {
					telbeVik.data.reply5633.Result obj=(telbeVik.data.reply5633.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5633(obj);
					}
					break;
				}
				case 5634:
					for (TradeListener listener:listeners){
						listener.onMessage5634();
					}
					break;
				case 5635: {
					telbeVik.data.reply5635.Result obj=(telbeVik.data.reply5635.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5635(obj);
					}
					break;
				}
				case 5636:
					for (TradeListener listener:listeners){
						listener.onMessage5636();
					}
					break;
				case 5637: {
					telbeVik.data.reply5637.Result obj=(telbeVik.data.reply5637.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5637(obj);
					}
					break;
				}
				case 5638:
					for (TradeListener listener:listeners){
						listener.onMessage5638();
					}
					break;
				case 5639: {
					telbeVik.data.reply5639.Result obj=(telbeVik.data.reply5639.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5639(obj);
					}
					break;
				}
				case 5640:
					for (TradeListener listener:listeners){
						listener.onMessage5640();
					}
					break;
				case 5641: {
					telbeVik.data.reply5641.Result obj=(telbeVik.data.reply5641.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5641(obj);
					}
					break;
				}
				case 5642:
					for (TradeListener listener:listeners){
						listener.onMessage5642();
					}
					break;
				case 5643: {
					telbeVik.data.reply5643.Result obj=(telbeVik.data.reply5643.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5643(obj);
					}
					break;
				}
				case 5644:
					for (TradeListener listener:listeners){
						listener.onMessage5644();
					}
					break;
				// 6000 and 6214 are placed between 5644 and 5700 in the source. Matching is by
				// value, so this placement changes nothing at run time.
				case 6000: {
					telbeVik.data.reply6000.Result obj=(telbeVik.data.reply6000.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage6000(obj);
					}
					break;
				}
				case 6214: {
					// The payload here is a plain String. A sender passing null produces
					// onMessage6214(null).
					String obj=(String)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage6214(obj);
					}
					break;
				}
				case 5700: {
					telbeVik.data.reply5700.Result obj=(telbeVik.data.reply5700.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5700(obj);
					}
					break;
				}
				case 5701: {
					telbeVik.data.reply5701.Result obj=(telbeVik.data.reply5701.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5701(obj);
					}
					break;
				}
				case 5702:
					for (TradeListener listener:listeners){
						listener.onMessage5702();
					}
					break;
				case 5703: {
					telbeVik.data.reply5703.Result obj=(telbeVik.data.reply5703.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5703(obj);
					}
					break;
				}
				case 5704:
					for (TradeListener listener:listeners){
						listener.onMessage5704();
					}
					break;
				case 5705: {
					telbeVik.data.reply5705.Result obj=(telbeVik.data.reply5705.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5705(obj);
					}
					break;
				}
				case 5706:
					for (TradeListener listener:listeners){
						listener.onMessage5706();
					}
					break;
				case 5707: {
					// 5707 carries a Record from the reply5705 package, while 5705 carries that
					// package's Result.
					telbeVik.data.reply5705.Record obj=(telbeVik.data.reply5705.Record)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5707(obj);
					}
					break;
				}
				case 5708:
					for (TradeListener listener:listeners){
						listener.onMessage5708();
					}
					break;
				case 5709: {
					telbeVik.data.reply5709.Result obj=(telbeVik.data.reply5709.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5709(obj);
					}
					break;
				}
				case 5710:
					for (TradeListener listener:listeners){
						listener.onMessage5710();
					}
					break;
				case 5711: {
					// Mirrors 5707: 5711 carries a Record from reply5709, alongside 5709's Result.
					telbeVik.data.reply5709.Record obj=(telbeVik.data.reply5709.Record)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5711(obj);
					}
					break;
				}
				case 5712:
					for (TradeListener listener:listeners){
						listener.onMessage5712();
					}
					break;
				case 5713: {
					ArrayList obj=(ArrayList)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5713(obj);
					}
					break;
				}
				case 5714:
					for (TradeListener listener:listeners){
						listener.onMessage5714();
					}
					break;
				case 5715: {
					telbeVik.data.reply5715.Result obj=(telbeVik.data.reply5715.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5715(obj);
					}
					break;
				}
				case 5716:
					for (TradeListener listener:listeners){
						listener.onMessage5716();
					}
					break;
				case 5717: {
					telbeVik.data.reply5717.Result obj=(telbeVik.data.reply5717.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5717(obj);
					}
					break;
				}
				case 5718:
					for (TradeListener listener:listeners){
						listener.onMessage5718();
					}
					break;
				case 5719: {
					telbeVik.data.reply5719.Result obj=(telbeVik.data.reply5719.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5719(obj);
					}
					break;
				}
				case 5720:
					for (TradeListener listener:listeners){
						listener.onMessage5720();
					}
					break;
				case 5721: {
					telbeVik.data.reply5721.Result obj=(telbeVik.data.reply5721.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5721(obj);
					}
					break;
				}
				case 5722:
					for (TradeListener listener:listeners){
						listener.onMessage5722();
					}
					break;
				// Here the cast sits inside the call, so it runs once per listener. With no
				// listeners registered, the cast never runs and a wrong payload class passes
				// silently. With listeners, it throws at the first call. The same applies to 5725,
				// 5727, 5729, 5731 and 5733.
				case 5723:
					for (TradeListener listener:listeners){
						listener.onMessage5723((telbeVik.data.reply5723.Result)msg.obj);
					}
					break;
				case 5724:
					for (TradeListener listener:listeners){
						listener.onMessage5724();
					}
					break;
				case 5725:
					for (TradeListener listener:listeners){
						listener.onMessage5725((telbeVik.data.reply5725.Record)msg.obj);
					}
					break;
				case 5726:
					for (TradeListener listener:listeners){
						listener.onMessage5726();
					}
					break;
				case 5727:
					for (TradeListener listener:listeners){
						listener.onMessage5727((telbeVik.data.reply5725.Result)msg.obj);
					}
					break;
				case 5728: {
					// 5728 casts to Response from the reply5725 package, which also supplies the
					// Record for 5725 and the Result for 5727.
					telbeVik.data.reply5725.Response obj=(telbeVik.data.reply5725.Response)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5728(obj);
					}
					break;
				}
				case 5729:
					for (TradeListener listener:listeners){
						listener.onMessage5729((telbeVik.data.reply5729.Result)msg.obj);
					}
					break;
				case 5730: {
					telbeVik.data.reply5729.Response obj=(telbeVik.data.reply5729.Response)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5730(obj);
					}
					break;
				}
				case 5731:
					for (TradeListener listener:listeners){
						listener.onMessage5731((telbeVik.data.reply5731.Result)msg.obj);
					}
					break;
				case 5732: {
					telbeVik.data.reply5731.Response obj=(telbeVik.data.reply5731.Response)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5732(obj);
					}
					break;
				}
				case 5733:
					for (TradeListener listener:listeners){
						listener.onMessage5733((telbeVik.data.reply5733.Result)msg.obj);
					}
					break;
				case 5734: {
					telbeVik.data.reply5733.Response obj=(telbeVik.data.reply5733.Response)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5734(obj);
					}
					break;
				}
				case 5800: {
					// This payload comes from the extension.base package, not from
					// telbeVik.data. Event 5802 reuses that package for its Reply type.
					telbeVik.extension.base.reply5800.Result obj=(telbeVik.extension.base.reply5800.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5800(obj);
					}
					break;
				}
				case 5801:
					for (TradeListener listener:listeners){
						listener.onMessage5801();
					}
					break;
				case 5802: {
					telbeVik.extension.base.reply5800.Reply obj=(telbeVik.extension.base.reply5800.Reply)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5802(obj);
					}
					break;
				}
				case 5803:
					for (TradeListener listener:listeners){
						listener.onMessage5803();
					}
					break;
				case 5804: {
					// From 5804 on, payloads are again cast once before the loop.
					telbeVik.data.reply5804.Result obj=(telbeVik.data.reply5804.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5804(obj);
					}
					break;
				}
				case 5805:
					for (TradeListener listener:listeners){
						listener.onMessage5805();
					}
					break;
				case 5900: {
					// 5900 and 5901 both carry payloads, from separate reply packages.
					telbeVik.data.reply5900.Result obj=(telbeVik.data.reply5900.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5900(obj);
					}
					break;
				}
				case 5901: {
					telbeVik.data.reply5901.Result obj=(telbeVik.data.reply5901.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5901(obj);
					}
					break;
				}
				case 5902:
					for (TradeListener listener:listeners){
						listener.onMessage5902();
					}
					break;
				case 5903: {
					telbeVik.data.reply5903.Result obj=(telbeVik.data.reply5903.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5903(obj);
					}
					break;
				}
				case 5904:
					for (TradeListener listener:listeners){
						listener.onMessage5904();
					}
					break;
				case 5905: {
					telbeVik.format.SInventory.SInventoryResponse obj=(telbeVik.format.SInventory.SInventoryResponse)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5905(obj);
					}
					break;
				}
				case 5906:
					for (TradeListener listener:listeners){
						listener.onMessage5906();
					}
					break;
				case 5907: {
					telbeVik.format.StockBasicInfomation.StockDetailResult obj=(telbeVik.format.StockBasicInfomation.StockDetailResult)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5907(obj);
					}
					break;
				}
				case 5908:
					for (TradeListener listener:listeners){
						listener.onMessage5908();
					}
					break;
				case 5909: {
					telbeVik.data.reply5909.Result obj=(telbeVik.data.reply5909.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5909(obj);
					}
					break;
				}
				case 5910:
					for (TradeListener listener:listeners){
						listener.onMessage5910();
					}
					break;
				case 5911: {
					// Raw list again: the sender decides the element types, and listeners share
					// the one list instance.
					ArrayList obj=(ArrayList)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5911(obj);
					}
					break;
				}
				case 5912:
					for (TradeListener listener:listeners){
						listener.onMessage5912();
					}
					break;
				case 5913: {
					telbeVik.data.reply5913.Result obj=(telbeVik.data.reply5913.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5913(obj);
					}
					break;
				}
				case 5914:
					for (TradeListener listener:listeners){
						listener.onMessage5914();
					}
					break;
				case 5915: {
					// 5915 carries the Record from reply5913, while 5913 carries that package's
					// Result.
					telbeVik.data.reply5913.Record obj=(telbeVik.data.reply5913.Record)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5915(obj);
					}
					break;
				}
				case 5916:
					for (TradeListener listener:listeners){
						listener.onMessage5916();
					}
					break;
				case 5917: {
					telbeVik.data.reply5917.Result obj=(telbeVik.data.reply5917.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5917(obj);
					}
					break;
				}
				case 5918:
					for (TradeListener listener:listeners){
						listener.onMessage5918();
					}
					break;
				case 5919: {
					telbeVik.data.reply5919.Result obj=(telbeVik.data.reply5919.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5919(obj);
					}
					break;
				}
				case 5920:
					for (TradeListener listener:listeners){
						listener.onMessage5920();
					}
					break;
				case 5921: {
					telbeVik.format.StockBasicInfomation.StockInfoResult obj=(telbeVik.format.StockBasicInfomation.StockInfoResult)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5921(obj);
					}
					break;
				}
				case 5922:
					for (TradeListener listener:listeners){
						listener.onMessage5922();
					}
					break;
				case 5923: {
					telbeVik.data.reply5923.Result obj=(telbeVik.data.reply5923.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5923(obj);
					}
					break;
				}
				case 5924:
					for (TradeListener listener:listeners){
						listener.onMessage5924();
					}
					break;
				case 5925: {
					telbeVik.data.reply5925.Result obj=(telbeVik.data.reply5925.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5925(obj);
					}
					break;
				}
				case 5926:
					for (TradeListener listener:listeners){
						listener.onMessage5926();
					}
					break;
				case 5927: {
					telbeVik.data.reply5927.Result obj=(telbeVik.data.reply5927.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5927(obj);
					}
					break;
				}
				// The next case is 5931. Codes 5929 and 5930 have no case, so they reach default.
				case 5928:
					for (TradeListener listener:listeners){
						listener.onMessage5928();
					}
					break;
				case 5931: {
					telbeVik.data.reply5931.Result obj=(telbeVik.data.reply5931.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5931(obj);
					}
					break;
				}
				case 5932:
					for (TradeListener listener:listeners){
						listener.onMessage5932();
					}
					break;
				case 5933: {
					telbeVik.data.reply5933.Result obj=(telbeVik.data.reply5933.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5933(obj);
					}
					break;
				}
				case 5934:
					for (TradeListener listener:listeners){
						listener.onMessage5934();
					}
					break;
				case 5935: {
					telbeVik.data.reply5935.Result obj=(telbeVik.data.reply5935.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5935(obj);
					}
					break;
				}
				case 5936:
					for (TradeListener listener:listeners){
						listener.onMessage5936();
					}
					break;
				case 5937: {
					telbeVik.data.reply5937.Result obj=(telbeVik.data.reply5937.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5937(obj);
					}
					break;
				}
				case 5938:
					for (TradeListener listener:listeners){
						listener.onMessage5938();
					}
					break;
				case 5939: {
					telbeVik.data.reply5939.Result obj=(telbeVik.data.reply5939.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5939(obj);
					}
					break;
				}
				case 5940:
					for (TradeListener listener:listeners){
						listener.onMessage5940();
					}
					break;
				case 5941: {
					telbeVik.data.reply5941.Result obj=(telbeVik.data.reply5941.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5941(obj);
					}
					break;
				}
				case 5942:
					for (TradeListener listener:listeners){
						listener.onMessage5942();
					}
					break;
				case 5943: {
					telbeVik.data.reply5943.Result obj=(telbeVik.data.reply5943.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5943(obj);
					}
					break;
				}
				case 5944:
					for (TradeListener listener:listeners){
						listener.onMessage5944();
					}
					break;
				case 5945: {
					telbeVik.data.reply5945.Result obj=(telbeVik.data.reply5945.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5945(obj);
					}
					break;
				}
				case 5946:
					for (TradeListener listener:listeners){
						listener.onMessage5946();
					}
					break;
				case 5947: {
					telbeVik.data.reply5947.Result obj=(telbeVik.data.reply5947.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5947(obj);
					}
					break;
				}
				case 5948:
					for (TradeListener listener:listeners){
						listener.onMessage5948();
					}
					break;
				case 5949: {
					telbeVik.data.reply5949.Result obj=(telbeVik.data.reply5949.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5949(obj);
					}
					break;
				}
				case 5950:
					for (TradeListener listener:listeners){
						listener.onMessage5950();
					}
					break;
				case 5951: {
					telbeVik.data.reply5951.Result obj=(telbeVik.data.reply5951.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5951(obj);
					}
					break;
				}
				case 5952:
					for (TradeListener listener:listeners){
						listener.onMessage5952();
					}
					break;
				case 5953: {
					telbeVik.data.reply5953.Result obj=(telbeVik.data.reply5953.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5953(obj);
					}
					break;
				}
				case 5954:
					for (TradeListener listener:listeners){
						listener.onMessage5954();
					}
					break;
				case 5955: {
					telbeVik.data.reply5955.Result obj=(telbeVik.data.reply5955.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5955(obj);
					}
					break;
				}
				case 5956:
					for (TradeListener listener:listeners){
						listener.onMessage5956();
					}
					break;
				case 5957: {
					telbeVik.data.reply5957.Result obj=(telbeVik.data.reply5957.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5957(obj);
					}
					break;
				}
				case 5958:
					for (TradeListener listener:listeners){
						listener.onMessage5958();
					}
					break;
				case 5959: {
					// 5961 casts to this same reply5959.Response class, so one Response object can
					// be sent under either code.
					telbeVik.data.reply5959.Response obj=(telbeVik.data.reply5959.Response)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5959(obj);
					}
					break;
				}
				case 5960:
					for (TradeListener listener:listeners){
						listener.onMessage5960();
					}
					break;
				case 5961: {
					telbeVik.data.reply5959.Response obj=(telbeVik.data.reply5959.Response)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5961(obj);
					}
					break;
				}
				case 5962:
					for (TradeListener listener:listeners){
						listener.onMessage5962();
					}
					break;
				case 5963: {
					telbeVik.data.reply5963.Result obj=(telbeVik.data.reply5963.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5963(obj);
					}
					break;
				}
				// The next case is 5967. Codes 5965 and 5966 have no case and reach default.
				case 5964:
					for (TradeListener listener:listeners){
						listener.onMessage5964();
					}
					break;
				case 5967: {
					telbeVik.data.reply5967.Result obj=(telbeVik.data.reply5967.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5967(obj);
					}
					break;
				}
				case 5968:
					for (TradeListener listener:listeners){
						listener.onMessage5968();
					}
					break;
				case 5969: {
					telbeVik.data.reply5969.Result obj=(telbeVik.data.reply5969.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5969(obj);
					}
					break;
				}
				case 5970:
					for (TradeListener listener:listeners){
						listener.onMessage5970();
					}
					break;
				case 5971: {
					telbeVik.data.reply5971.Result obj=(telbeVik.data.reply5971.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5971(obj);
					}
					break;
				}
				case 5972:
					for (TradeListener listener:listeners){
						listener.onMessage5972();
					}
					break;
				case 5973: {
					telbeVik.data.reply5973.Result obj=(telbeVik.data.reply5973.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5973(obj);
					}
					break;
				}
				case 5974:
					for (TradeListener listener:listeners){
						listener.onMessage5974();
					}
					break;
				case 5975: {
					telbeVik.data.reply5975.Result obj=(telbeVik.data.reply5975.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5975(obj);
					}
					break;
				}
				case 5976:
					for (TradeListener listener:listeners){
						listener.onMessage5976();
					}
					break;
				case 5977: {
					telbeVik.data.reply5977.Result obj=(telbeVik.data.reply5977.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5977(obj);
					}
					break;
				}
				case 5978: {
					// 5977 and 5978 carry the Result and the Response of reply5977. The same
					// Result-then-Response pairing repeats for 5981/5982 and 5983/5984.
					telbeVik.data.reply5977.Response obj=(telbeVik.data.reply5977.Response)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5978(obj);
					}
					break;
				}
				case 5981: {
					telbeVik.data.reply5981.Result obj=(telbeVik.data.reply5981.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5981(obj);
					}
					break;
				}
				case 5982: {
					telbeVik.data.reply5981.Response obj=(telbeVik.data.reply5981.Response)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5982(obj);
					}
					break;
				}
				case 5983: {
					telbeVik.data.reply5983.Result obj=(telbeVik.data.reply5983.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5983(obj);
					}
					break;
				}
				case 5984: {
					telbeVik.data.reply5983.Response obj=(telbeVik.data.reply5983.Response)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5984(obj);
					}
					break;
				}
				case 5985: {
					telbeVik.data.reply5985.Result obj=(telbeVik.data.reply5985.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5985(obj);
					}
					break;
				}
				case 5986:
					for (TradeListener listener:listeners){
						listener.onMessage5986();
					}
					break;
				case 5987: {
					telbeVik.data.reply5987.Result obj=(telbeVik.data.reply5987.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5987(obj);
					}
					break;
				}
				case 5988:
					for (TradeListener listener:listeners){
						listener.onMessage5988();
					}
					break;
				case 5989: {
					telbeVik.data.reply5989.Result obj=(telbeVik.data.reply5989.Result)msg.obj;
					for (TradeListener listener:listeners){
						listener.onMessage5989(obj);
					}
					break;
				}
				// 5990 is the highest code in this block; 6000 and 6214 are handled above.
				case 5990:
					for (TradeListener listener:listeners){
						listener.onMessage5990();
					}
					break;
				// Handler's own handleMessage does nothing. An unknown code, such as 5929, is
				// therefore discarded without reaching a listener.
				default:
					super.handleMessage(msg);
					break;
			}
		}
	};

	/**
	 * Adds a listener and returns the service as its TradeSession. Duplicates are detected with
	 * equals. Example: registering A twice leaves the list as [A], calls resumeWorker once, and
	 * returns the same service both times.
	 */
	TradeSession registerListener(TradeListener listener){
		
		// The early return skips both the add and resumeWorker, which keeps at most one equal
		// entry in the list.
		if (true==listeners.contains(listener)) return service;
		
		// The list is read at delivery time, so a listener added here also receives messages that
		// were sent earlier but are still queued.
		listeners.add(listener);
		
		// Called after the add, so the new listener is already in the list when the service's
		// resumeWorker runs.
		service.resumeWorker();
		
		// The return type is TradeSession, so MBkOrderService must be assignable to it.
		return service;
	}
	
	/**
	 * Clears the Handler's queue; the listener list is untouched.
	 */
	void clearMessages(){
		
		// A null token makes removeCallbacksAndMessages drop every pending message and callback of
		// this Handler. Events sent before this call but not yet delivered are lost for every
		// listener. Later sendMessage calls are delivered normally.
		handler.removeCallbacksAndMessages(null);

	}
	
	/**
	 * Queues an event for asynchronous delivery on the Handler's Looper thread, so it may be
	 * called from another thread. obtainMessage reuses pooled Message objects. With a null obj,
	 * obtainMessage(event) leaves msg.obj null, and handleMessage hands listeners null. Example:
	 * sendMessage(5510, result) later calls onMessage5510(result) on each listener.
	 */
	void sendMessage(int event,Object obj){
		
		(null==obj?

			handler.obtainMessage(event):
			
			handler.obtainMessage(event,obj)).sendToTarget();

	}
	
	/**
	 * Removes a listener. A listener that is not present, including one already removed, causes no
	 * change and no call to touch.
	 */
	void unregisterListener(TradeListener listener){
		
		// contains and remove both compare with equals, matching the duplicate check in
		// registerListener.
		if (true==listeners.contains(listener)){
			
			// Because the list is read at delivery time, a listener removed here misses messages
			// that are still queued. remove deletes the first equal entry, and registerListener
			// allows at most one.
			listeners.remove(listener);
			
			// touch is called only after an actual removal, never for a listener that was not
			// registered.
			service.touch();
			
		}
	}
	
}
