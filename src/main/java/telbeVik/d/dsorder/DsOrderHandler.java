/*
 * Abstract DS order message. One build method per order action turns login data, certificate
 * result and a DsOrderBase into a request string. Each implementation casts the base to the
 * request type it expects, so callers must pass the matching subclass.
 */
package telbeVik.d.dsorder;

import telbeVik.format.UserCert.UserCertResult;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class DsOrderHandler extends MessageBase {
    public abstract String buildCancelOrder(AccountData accountData, UserCertResult userCertResult, DsOrderBase dsOrderBase);

    public abstract String buildFullOrder(AccountData accountData, UserCertResult userCertResult, DsOrderBase dsOrderBase);

    public abstract String buildPriceOrder(AccountData accountData, UserCertResult userCertResult, DsOrderBase dsOrderBase);

    public abstract String buildRemainOrder(AccountData accountData, UserCertResult userCertResult, DsOrderBase dsOrderBase);

    public abstract short getFlowVersion();

    /**
     * Takes the order so an implementation can vary the level for each request.
     */
    public abstract short getOrderLevel(DsOrderBase dsOrderBase);

    public abstract byte getOrderKind();

    public abstract short getRecordType();
}
