package renvaTra.trade;

/**
 * Combined broker service interface.
 */
public interface BrokerFacade extends BrokerApi, TradeActions {
}
