/*
 * Abstract odd-lot message that derives its flags and order numbers from inherited state.
 */
package telbeVik.d.oddlotorder;

import android.annotation.SuppressLint;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class OddLotOrderHandler extends MessageBase {
    public abstract String buildOrderRequest(AccountData accountData, OddLotOrderFields oddLotOrderFields);

    /**
     * Returns 1 only when ordFlag is false and cfmFlag is true; otherwise it returns 0.
     */
    public final short getOrderFlags() {
        return (this.flagStruct.ordFlag || !this.flagStruct.cfmFlag) ? (short) 0 : (short) 1;
    }

    /**
     * The number is the keyMap size plus one, followed by nine zeros; for example, a size of 4
     * gives "5000000000".
     */
    @SuppressLint({"DefaultLocale"})
    public final String getOrderNo() {
        return String.format("%d000000000", Integer.valueOf(this.anchorSet.keyMap.size() + 1));
    }
}
