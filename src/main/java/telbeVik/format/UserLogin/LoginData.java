/*
 * Abstract holder for a parsed login response. It carries the user's ID number, status code and
 * message, server time, token, and four lists of AccountData for stock, futures, credit and option
 * accounts. Each list has its own selected index, starting at 0. The setSelected methods accept
 * only indexes inside the current list, and the getSelected methods return null when the stored
 * index does not fit, for example on an empty list. Subclasses supply copy and isValid; copyTo
 * deep-copies the shared fields into a given instance.
 */
package telbeVik.format.UserLogin;

import java.util.ArrayList;

public abstract class LoginData {
    ArrayList<AccountData> creditAccounts = new ArrayList<AccountData>();
    ArrayList<AccountData> futuresAccounts = new ArrayList<AccountData>();
    String idno = "";
    ArrayList<AccountData> optionAccounts = new ArrayList<AccountData>();
    ArrayList<AccountData> stockAccounts = new ArrayList<AccountData>();
    String statusCode = "";
    String statusMessage = "";
    String serverTime = "";
    String token;
    private int creditIndex = 0;
    private int futuresIndex = 0;
    private int optionIndex = 0;
    private int stockIndex = 0;


    public abstract LoginData copy();

    /**
     * Appends a uiClone of each account to the target's lists after whatever they already hold,
     * and returns the same target so a subclass's copy can return it directly.
     */
    final LoginData copyTo(LoginData result) {
        result.idno = this.idno;
        result.statusCode = this.statusCode;
        result.statusMessage = this.statusMessage;
        result.serverTime = this.serverTime;
        for (AccountData item : this.stockAccounts) result.stockAccounts.add(item.uiClone());
        for (AccountData item : this.futuresAccounts) result.futuresAccounts.add(item.uiClone());
        for (AccountData item : this.creditAccounts) result.creditAccounts.add(item.uiClone());
        for (AccountData item : this.optionAccounts) result.optionAccounts.add(item.uiClone());
        return result;
    }

    public final String getToken() {
        return this.token;
    }

    public final AccountData getSelectedOption() {
        // An index outside the list, for example 0 on an empty list, returns null instead of
        // throwing.
        if (this.optionIndex >= 0 && this.optionIndex < this.optionAccounts.size()) return this.optionAccounts.get(this.optionIndex);
        return null;
    }


    public final ArrayList<AccountData> getOptionAccounts(){
        // Returns the live list, so changes a caller makes alter this object's accounts; the other
        // list getters behave the same way.
        return optionAccounts;
    }

    public final AccountData getSelectedFutures() {
        if (this.futuresIndex >= 0 && this.futuresIndex < this.futuresAccounts.size()) return this.futuresAccounts.get(this.futuresIndex);
        return null;
    }

	public final ArrayList<AccountData> getFuturesAccounts(){
		return this.futuresAccounts;
	}

    public final String getIdno(){
        return this.idno;
    }

    public final AccountData getFirstIdnoAccount() {
        ArrayList<AccountData> accounts = getAccountsByIdno();
        // Null when no account in any list carries the login ID number. Otherwise it returns the
        // first match in stock, futures, credit, option order.
        if ((null == accounts) || (0 == accounts.size())) return null;
        return accounts.get(0);
    }

    public final ArrayList<AccountData> getAccountsByIdno() {
        // Collects matches in stock, futures, credit, then option order. An AccountData placed in
        // two lists appears twice.
        ArrayList<AccountData> accounts = new ArrayList<AccountData>();
        for (int index = 0; index < this.stockAccounts.size(); index++) {
            AccountData item = this.stockAccounts.get(index);
            if (true == item.uiGetIdno().equals(this.idno)) accounts.add(item);
        }
        for (int index = 0; index < this.futuresAccounts.size(); index++) {
            AccountData item = this.futuresAccounts.get(index);
            if (true == item.uiGetIdno().equals(this.idno)) accounts.add(item);
        }
        for (int index = 0; index < this.creditAccounts.size(); index++) {
            AccountData item = this.creditAccounts.get(index);
            if (true == item.uiGetIdno().equals(this.idno)) accounts.add(item);
        }
        for (int index = 0; index < this.optionAccounts.size(); index++) {

            AccountData item = this.optionAccounts.get(index);
            if (true == item.uiGetIdno().equals(this.idno)) accounts.add(item);
        }
        return accounts;
    }
    

    public final AccountData getSelectedCredit() {
        if (this.creditIndex >= 0 && this.creditIndex < this.creditAccounts.size()) return this.creditAccounts.get(this.creditIndex);
        return null;
    }

    public final ArrayList<AccountData> getCreditAccounts(){
        return creditAccounts;
    }

    public final AccountData getSelectedStock() {
        if (this.stockIndex >= 0 && this.stockIndex < this.stockAccounts.size()) return this.stockAccounts.get(this.stockIndex);
        return null;
    }

    public final ArrayList<AccountData> getStockAccounts(){
        return this.stockAccounts;
    }
    
    public final void setSelectedOption(int optionIndex) {
        // An out-of-range value is ignored and the previous selection is kept; for example, 3 on a
        // two-item list leaves the index unchanged. The other setSelected methods work the same
        // way.
        if (optionIndex >= 0 && optionIndex < this.optionAccounts.size()) this.optionIndex = optionIndex;
    }

    public final void setSelectedFutures(int futuresIndex) {
        if (futuresIndex >= 0 && futuresIndex < this.futuresAccounts.size()) this.futuresIndex = futuresIndex;
    }

    public final void setSelectedCredit(int creditIndex) {
        if (creditIndex >= 0 && creditIndex < this.creditAccounts.size()) this.creditIndex = creditIndex;
    }

    public final void setSelectedStock(int stockIndex) {
        if (stockIndex >= 0 && stockIndex < this.stockAccounts.size()) this.stockIndex = stockIndex;
    }
    public abstract boolean isValid();
}
