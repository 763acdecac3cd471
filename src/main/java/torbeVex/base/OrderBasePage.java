package torbeVex.base;

import java.util.ArrayList;

import jaltaNo.OrderServiceClient;
import jaltaNo.TradeListener;
import jaltaNo.TradeSession;

import melreRen.base.BaseQuoteFragment2;

import telbeVik.d.lotorder.LotOrderBase;
import telbeVik.query.reply.QueryStatusBase;
import telbeVik.format.PushSOrder.PushSOrderResBase;
import telbeVik.format.SBillTable.BillTableResult;
import telbeVik.format.SInventory.SInventoryResponse;
import telbeVik.format.SOrder.SOrderResponse;
import telbeVik.format.SRealized.RealizedResultBase;
import telbeVik.format.STransaction.STransactionResponse;
import telbeVik.format.SUnrealized.UnrealizedDetailBase;
import telbeVik.format.SUnrealized.UnrealizedResultBase;

/**
 * Base page for order screens. It gives an empty body for every OrderView callback, and every
 * TradeListener callback is a no-op default, so a subclass overrides only the events it handles
 * and ignores the rest. Subclasses must supply initData, initListeners and createPresenter.
 */
abstract class OrderBasePage extends BaseQuoteFragment2 implements OrderController.OrderView, TradeListener {



    /**
     * Holds whatever setOnMBkOrderServiceInterface last set. It stays null until that setter runs,
     * so code reading it before then must handle null.
     */
    protected jaltaNo.TradeSession orderServiceInterface;

    /**
     * Created at most once per instance, by onStart. A second onStart call keeps the existing client instead
     * of asking createPresenter for a new one.
     */
    protected OrderServiceClient presenter2 = null;


    public OrderBasePage() {}


    /**
     * An empty callback ignores the event. The same applies to every other empty override in this
     * class, until a subclass overrides it.
     */
    public void onConnectionLost() {

    }

    public void onHeartbeat() {

    }

    public void onUnrealizedPnl(UnrealizedDetailBase unrealizedDetail) {

    }

    public void onBillReceived(BillTableResult billTable) {

    }

    public void onNetworkLost() {

    }

    public void onIdle() {

    }

    /**
     * Runs the superclass step first, then makes sure a service client exists, then builds a new
     * OrderController around this page. The controller is rebuilt on every call, but it always
     * wraps the same presenter2, so service state carried by the client survives repeated calls.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The null check keeps the client created on the first call and skips createPresenter
        // afterwards. A subclass that needs a fresh client must clear presenter2 first.
        if (null == presenter2) {
            presenter2 = createPresenter();
        }
        // This page is passed three times, once for each role the controller takes. It can do this
        // because the class implements both OrderView and TradeListener. The client must already
        // be set at this point, which the check above ensures.
        presenter = new OrderController(this, this, this, presenter2);
    }


    public void onHoldingsUpdate(UnrealizedResultBase holdingModels) {

    }

    /**
     * Called from onServiceAttached. Implementations can load data on the assumption that the
     * service has just been attached.
     */
    protected abstract void initData();

    /**
     * Called from onServiceDetached, not from onServiceAttached. Implementations run when the
     * service goes away.
     */
    protected abstract void initListeners();


    public void onSuspended() {

    }

    /**
     * Called only when presenter2 is null at the time onStart runs, so it normally runs once per page
     * instance.
     */
    protected abstract OrderServiceClient createPresenter();

    /**
     * The service-attached event is the only trigger for initData in this class. A subclass that
     * overrides this without calling super skips initData.
     */
    @Override
    public void onServiceAttached() {
        initData();
    }


    public void onStarted() {

    }

    public void onStopped() {

    }

    public void onSessionStarted() {

    }

    public void onMarketClose() {

    }

    public void onEnd() {

    }

    public void onSnapshot() {

    }

    public void onPushOrder(PushSOrderResBase merchantData) {

    }

    public void onPushInventory(SInventoryResponse stockInfoModels) {

    }

    public void onConnected() {

    }

    public void onSwitch() {

    }

    @Override
    public void stop() {

    }

    public void onDataReady() {

    }

    public void onTransactionReport(STransactionResponse tradeModels) {

    }

    public void onGoodbye() {

    }

    public void onCheckpoint() {

    }


    /**
     * Stores the session without checking it. A null argument clears the stored session, and a
     * later call replaces the earlier one.
     */
    @Override
    public void setOnMBkOrderServiceInterface(TradeSession mbkInterface) {
        this.orderServiceInterface = mbkInterface;
    }

    public void onRealizedReport(RealizedResultBase realizedModels) {

    }

    public void onExerciseConfirm(QueryStatusBase confirmModels) {

    }

    public void onOrderList(SOrderResponse orderModels) {

    }

    public void onStatusPoll() {

    }

    /**
     * The service-detached event is the only trigger for initListeners in this class. A subclass
     * that overrides this without calling super skips initListeners.
     */
    @Override
    public void onServiceDetached() {
        initListeners();
    }

}
