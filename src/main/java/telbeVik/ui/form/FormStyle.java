/*
 * Extends MessageBase; subclasses supply a form key and an index, and build form text from
 * AccountData plus a FormInfo.
 */
package telbeVik.ui.form;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class FormStyle extends MessageBase
{
    public abstract String getFormKey();
    public abstract String buildFormText(AccountData accountData,
                                         FormInfo formInfo);

    public abstract short getFormIndex();
    public final int getFormWidth() { throw null; }
}
