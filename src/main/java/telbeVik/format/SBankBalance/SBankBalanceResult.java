/*
 * Balance-query result whose default text is the success value. It keeps an error code as its text
 * and an error message as its hint.
 */
package telbeVik.format.SBankBalance;

import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;

public class SBankBalanceResult extends SBankBalanceResBase {

    @Override
    protected String getDefaultText() {
        return UserDefine_EvlaNex.QueryResult.success.toString();
    }
    
    /**
     * Every key other than ErrorCode and ErrorMsg, such as bal or Account, is accepted and
     * dropped.
     */
    public void setField(SBankBalanceResEnumType_EvlaNex field, String text) {
        switch(field) {
        case ErrorCode: { this.text = text; } break;
        case ErrorMsg: { this.hint = text; } break;
        default: break;
        }
    }

}
