/*
 * Builds the XML request string for the four DS order actions: cancel, price change,
 * remaining-quantity change and full new order. Each public build method casts the generic
 * DsOrderBase to its own request type and then picks a payload builder. The stock builder takes
 * the price and pcond from the caller. The lot builder reads pcond from the stored order record
 * and always sends price 0. Every payload ends with a certificate block that signs a comma-joined
 * text of key pairs. The order is then wrapped in a root element that carries fixed envelope
 * values and the client IP.
 */
package telbeVik.d.dsorder;

import telbeVik.format.SOrder.SOrderRecord;
import telbeVik.format.SOrder.SOrderResDataEnumType_EvlaNex;
import telbeVik.format.UserCert.UserCertRes_EvlaNex;
import telbeVik.format.UserCert.UserCertResult;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex.MTypes;

public class DsOrderBuilder extends DsOrderHandler {
    /**
     * Builds the certificate block from the serial number, the login ID, the plain text and its
     * signature. certResult must be a UserCertRes_EvlaNex or the cast throws ClassCastException.
     */
    private String buildCertPayload(AccountData login, String exInfo, UserCertResult certResult) {
        UserCertRes_EvlaNex certRes = (UserCertRes_EvlaNex) certResult;
        // An empty plain text skips signing and sends an empty ciphertext element.
        String cipherText = exInfo.length() > 0 ? certRes.getPureSignature(exInfo, certRes.getRsaKey()) : "";
        return wrapXmlTag("cano", certRes.getSerialNumber()) + wrapXmlTag("idno", login.uiGetIdno()) + wrapXmlTag("plaintext", exInfo) + wrapXmlTag("ciphertext", cipherText);
    }

    /**
     * Payload for a change to an existing order. Stock, quantity, side, sequence and time values
     * come from the stored record, while price and pcond come from the caller. The XML idno comes
     * from order.idNo, but the signed idno comes from the login.
     */
    private String buildStockOrderPayload(SOrderRecord orderData, String price, String pCond, String orderType, AccountData login, UserCertResult certResult, DsOrderBase order) {
        String orderId = orderData.getCell(SOrderResDataEnumType_EvlaNex.Bhno).getName();
        String tType = orderData.getCell(SOrderResDataEnumType_EvlaNex.TType).getName();
        String eType = orderData.getCell(SOrderResDataEnumType_EvlaNex.EType).getName();
        String stockNo = orderData.getCell(SOrderResDataEnumType_EvlaNex.Stock).getName();
        String bsType = orderData.getCell(SOrderResDataEnumType_EvlaNex.BSType).getName();
        String qty = orderData.getCell(SOrderResDataEnumType_EvlaNex.TQtyData).getName();
        String netno = orderData.getCell(SOrderResDataEnumType_EvlaNex.NetSeq).getName();
        String dseq = orderData.getCell(SOrderResDataEnumType_EvlaNex.DSeq).getName();
        String tdate = orderData.getCell(SOrderResDataEnumType_EvlaNex.TDate).getName();
        String ttime = orderData.getCell(SOrderResDataEnumType_EvlaNex.TTime).getName();
        String mType = orderData.getCell(SOrderResDataEnumType_EvlaNex.MType).getName();
        String rifType = orderData.getCell(SOrderResDataEnumType_EvlaNex.RifType).getName();
        // The text that gets signed joins eleven key pairs with commas in a fixed order, from bhno
        // to bs. If the server checks the signature against the same fields, changing this order
        // or any value will make that check fail.
        String exInfo = formatPair("bhno", orderId) + "," + formatPair("idno", login.uiGetIdno()) + "," + formatPair("cseq", login.uiGetActno()) + "," + formatPair("sales", login.uiGetAeno()) + "," + formatPair("otype", orderType) + "," + formatPair("ttype", tType) + "," + formatPair("etype", eType) + "," + formatPair("stock", stockNo) + "," + formatPair("tqty", qty) + "," + formatPair("price", price) + "," + formatPair("bs", bsType);
        // the pcond pair is built but left out of the signed text
        String strPCond = passThrough(pCond);
        formatPair("pcond", strPCond);
        // The comkind value is taken from mType only when mType is S; any other mType sends T.
        // recmdbroker is always A, and netno is a new generateTransactionId() call, separate from
        // the record's netseq.
        String orderXml = wrapXmlTag("bhno", orderId) + wrapXmlTag("idno", order.idNo) + wrapXmlTag("cseq", login.uiGetActno()) + wrapXmlTag("sales", login.uiGetAeno()) + wrapXmlTag("currency", "NTD") + wrapXmlTag("otype", orderType) + wrapXmlTag("ttype", tType) + wrapXmlTag("etype", eType) + wrapXmlTag("stock", stockNo) + wrapXmlTag("tqty", qty) + wrapXmlTag("price", price) + wrapXmlTag("bs", bsType) + wrapXmlTag("pcond", passThrough(pCond)) + wrapXmlTag("netseq", netno) + wrapXmlTag("dseq", dseq) + wrapXmlTag("tdate", tdate) + wrapXmlTag("ttime", ttime) + wrapXmlTag("mtype", mType) + wrapXmlTag("netno", generateTransactionId()) + wrapXmlTag("recmdbroker", "A") + wrapXmlTag("ordknd", rifType) + (mType.equals("S") ? wrapXmlTag("comkind", mType) : wrapXmlTag("comkind", "T")) + buildCertPayload(login, exInfo, certResult);
        // Maps the flag to ltype: true gives 0 and false gives 1.
        String ltype = order.ltypeFlag ? "0" : "1";
        String root = wrapXmlTag("fcode", "1") + wrapXmlTag("ltype", ltype) + wrapXmlTag("orign", "8") + wrapXmlTag("version", "DSORDER") + wrapXmlTag("clientip", order.clientIp) + wrapXmlTag("ischaseorder", "N");
        return wrapXmlTag("root", root + wrapXmlTag("stockorder", orderXml));
    }

    /**
     * Payload for a change that carries a quantity but no price: price is always 0 in both the
     * signed text and the XML. Unlike the stock payload, pcond comes from the stored record, there
     * is no recmdbroker element, and idno comes from the login for both the signed text and the
     * XML.
     */
    private String buildLotOrderPayload(SOrderRecord orderData, String qty, String orderType, AccountData login, UserCertResult certResult, DsOrderBase order) {
        // The login ID is used here, not order.idNo, so the idno tag always matches the signed
        // text.
        String orderId = login.uiGetIdno();
        String brokerId = orderData.getCell(SOrderResDataEnumType_EvlaNex.Bhno).getName();
        String tType = orderData.getCell(SOrderResDataEnumType_EvlaNex.TType).getName();
        String eType = orderData.getCell(SOrderResDataEnumType_EvlaNex.EType).getName();
        String stockNo = orderData.getCell(SOrderResDataEnumType_EvlaNex.Stock).getName();
        String bsType = orderData.getCell(SOrderResDataEnumType_EvlaNex.BSType).getName();
        String pcond = orderData.getCell(SOrderResDataEnumType_EvlaNex.PCond).getName();
        String netno = orderData.getCell(SOrderResDataEnumType_EvlaNex.NetSeq).getName();
        String dseq = orderData.getCell(SOrderResDataEnumType_EvlaNex.DSeq).getName();
        String tdate = orderData.getCell(SOrderResDataEnumType_EvlaNex.TDate).getName();
        String ttime = orderData.getCell(SOrderResDataEnumType_EvlaNex.TTime).getName();
        String mType = orderData.getCell(SOrderResDataEnumType_EvlaNex.MType).getName();
        String rifType = orderData.getCell(SOrderResDataEnumType_EvlaNex.RifType).getName();
        // Same eleven signed pairs as the stock payload, but the price is fixed at 0.
        String exInfo = formatPair("bhno", brokerId) + "," + formatPair("idno", orderId) + "," + formatPair("cseq", login.uiGetActno()) + "," + formatPair("sales", login.uiGetAeno()) + "," + formatPair("otype", orderType) + "," + formatPair("ttype", tType) + "," + formatPair("etype", eType) + "," + formatPair("stock", stockNo) + "," + formatPair("tqty", qty) + "," + formatPair("price", "0") + "," + formatPair("bs", bsType);
        // the pcond pair is built but left out of the signed text
        String strPCond = passThrough(pcond);
        formatPair("pcond", strPCond);
        String orderXml = wrapXmlTag("bhno", brokerId) + wrapXmlTag("idno", orderId) + wrapXmlTag("cseq", login.uiGetActno()) + wrapXmlTag("sales", login.uiGetAeno()) + wrapXmlTag("currency", "NTD") + wrapXmlTag("otype", orderType) + wrapXmlTag("ttype", tType) + wrapXmlTag("etype", eType) + wrapXmlTag("stock", stockNo) + wrapXmlTag("tqty", qty) + wrapXmlTag("price", "0") + wrapXmlTag("bs", bsType) + wrapXmlTag("pcond", passThrough(pcond)) + wrapXmlTag("netseq", netno) + wrapXmlTag("dseq", dseq) + wrapXmlTag("tdate", tdate) + wrapXmlTag("ttime", ttime) + wrapXmlTag("mtype", mType) + wrapXmlTag("netno", generateTransactionId()) + wrapXmlTag("ordknd", rifType) + (mType.equals("S") ? wrapXmlTag("comkind", mType) : wrapXmlTag("comkind", "T")) + buildCertPayload(login, exInfo, certResult);
        // Gives the same result as the stock payload: true gives 0 and false gives 1.
        String ltype = !order.ltypeFlag ? "1" : "0";
        String root = wrapXmlTag("fcode", "1") + wrapXmlTag("ltype", ltype) + wrapXmlTag("orign", "8") + wrapXmlTag("version", "DSORDER") + wrapXmlTag("clientip", order.clientIp) + wrapXmlTag("ischaseorder", "N");
        return wrapXmlTag("root", root + wrapXmlTag("stockorder", orderXml));
    }

    /**
     * Returns its argument unchanged, so a null pcond is passed on as null.
     */
    private String passThrough(String s) {
        return s;
    }

    @Override // telbeVik.d.dsorder.DsOrderHandler
    public short getFlowVersion() {
        return (short) 1;
    }

    @Override // telbeVik.d.dsorder.DsOrderHandler
    public byte getOrderKind() {
        return (byte) 1;
    }

    @Override // telbeVik.d.dsorder.DsOrderHandler
    public short getRecordType() {
        return (short) 1;
    }

    /**
     * Returns 1 for every order. Passing anything other than a DsFullOrderRequest throws
     * ClassCastException at the cast.
     */
    @Override // telbeVik.d.dsorder.DsOrderHandler
    public short getOrderLevel(DsOrderBase order) {
        DsFullOrderRequest req = (DsFullOrderRequest) order;
        req.comKind.equals("S");
        return (short) 1;
    }

    @Override // telbeVik.d.dsorder.DsOrderHandler
    public String buildCancelOrder(AccountData login, UserCertResult certResult, DsOrderBase order) {
        DsCancelOrderRequest req = (DsCancelOrderRequest) order;
        return buildLotOrderPayload(req.orderData, req.price, "C", login, certResult, req);
    }

    @Override // telbeVik.d.dsorder.DsOrderHandler
    public String buildPriceOrder(AccountData login, UserCertResult certResult, DsOrderBase order) {
        DsPriceOrderRequest req = (DsPriceOrderRequest) order;
        String price = req.price;
        // pCond is an enum and toString is called on it, so a null pCond throws
        // NullPointerException before any XML is built.
        return buildStockOrderPayload(req.orderData, price, req.pCond.toString(), "P", login, certResult, req);
    }

    @Override // telbeVik.d.dsorder.DsOrderHandler
    public String buildRemainOrder(AccountData login, UserCertResult certResult, DsOrderBase order) {
        DsRemainOrderRequest req = (DsRemainOrderRequest) order;
        SOrderRecord orderData = req.orderData;
        String tQty = orderData.getCell(SOrderResDataEnumType_EvlaNex.TQtyData).getName();
        String mQty = orderData.getCell(SOrderResDataEnumType_EvlaNex.MQtyData).getName();
        String cQty = orderData.getCell(SOrderResDataEnumType_EvlaNex.CQtyData).getName();
        // The open quantity is the total minus the M quantity minus the C quantity, for example
        // 1000 − 200 − 300 = 500. parseInt throws NumberFormatException if any cell is not a plain
        // integer.
        int leaveQty = (Integer.parseInt(tQty) - Integer.parseInt(mQty)) - Integer.parseInt(cQty);
        return buildLotOrderPayload(req.orderData, (leaveQty + ""), "D", login, certResult, req);
    }

    @Override // telbeVik.d.dsorder.DsOrderHandler
    public String buildFullOrder(AccountData login, UserCertResult certResult, DsOrderBase order) {
        DsFullOrderRequest fullOrder = (DsFullOrderRequest) order;
        // The local variable names below do not match their contents; the key strings passed to
        // formatPair decide what each pair holds.
        String exInfo = formatPair("idno", login.uiGetIdno());
        String strUserCode = formatPair("cseq", login.uiGetActno());
        String strBrokerCode = formatPair("sales", login.uiGetAeno());
        String strTradeKind = formatPair("otype", fullOrder.orderType);
        String strSymbol = formatPair("ttype", fullOrder.symbol);
        String strStockNo = formatPair("etype", fullOrder.tradeKind);
        String strQty = formatPair("stock", fullOrder.stockNo);
        String strPrice = formatPair("tqty", fullOrder.qty);
        String strDirection = formatPair("price", fullOrder.price);
        String strOrderType = formatPair("bs", fullOrder.bsType);
        String strPCond = passThrough(fullOrder.pCond);
        String strComKind = formatPair("pcond", strPCond);
        String strRecmdBroker = formatPair("comkind", fullOrder.comKind);
        String strSetl = formatPair("recmdbroker", fullOrder.recmdBroker);
        // Fourteen signed pairs. Unlike the record-based payloads, this text starts at idno with
        // no bhno, and it includes pcond, comkind, recmdbroker and setl_mthd.
        String exInfo2 = exInfo + "," + strUserCode + "," + strBrokerCode + "," + strTradeKind + "," + strSymbol + "," + strStockNo + "," + strQty + "," + strPrice + "," + strDirection + "," + strOrderType + "," + strComKind + "," + strRecmdBroker + "," + strSetl + "," + formatPair("setl_mthd", fullOrder.setlMethod);
        String orderXml = wrapXmlTag("bhno", login.uiGetCompany()) + wrapXmlTag("idno", fullOrder.idNo) + wrapXmlTag("cseq", login.uiGetActno()) + wrapXmlTag("sales", login.uiGetAeno()) + wrapXmlTag("currency", "NTD") + wrapXmlTag("otype", fullOrder.orderType) + wrapXmlTag("ttype", fullOrder.symbol) + wrapXmlTag("etype", fullOrder.tradeKind) + wrapXmlTag("stock", fullOrder.stockNo) + wrapXmlTag("tqty", fullOrder.qty) + wrapXmlTag("price", fullOrder.price) + wrapXmlTag("bs", fullOrder.bsType);
        String strPCond2 = passThrough(fullOrder.pCond);
        // The certificate block comes before mtype here. mtype is EMBR or OTC when comKind equals
        // that constant's string, and TWSE for any other comKind. The operators element is always
        // empty.
        String orderXml2 = orderXml + wrapXmlTag("pcond", strPCond2) + wrapXmlTag("netno", generateTransactionId()) + wrapXmlTag("operators", "") + wrapXmlTag("comkind", fullOrder.comKind) + wrapXmlTag("recmdbroker", fullOrder.recmdBroker) + wrapXmlTag("setlmhd", fullOrder.setlMethod) + wrapXmlTag("ordknd", fullOrder.rifType.toString()) + buildCertPayload(login, exInfo2, certResult) + wrapXmlTag("mtype", fullOrder.comKind.equals(UserDefine_EvlaNex.MTypes.EMBR.toString()) ? UserDefine_EvlaNex.MTypes.EMBR.toString() : fullOrder.comKind.equals(UserDefine_EvlaNex.MTypes.OTC.toString()) ? UserDefine_EvlaNex.MTypes.OTC.toString() : UserDefine_EvlaNex.MTypes.TWSE.toString());
        String ltype = order.ltypeFlag ? "0" : "1";
        String root = wrapXmlTag("fcode", "1") + wrapXmlTag("ltype", ltype) + wrapXmlTag("orign", "8") + wrapXmlTag("version", "DSORDER") + wrapXmlTag("clientip", order.clientIp) + wrapXmlTag("ischaseorder", "N");
        return wrapXmlTag("root", root + wrapXmlTag("stockorder", orderXml2));
    }
}
