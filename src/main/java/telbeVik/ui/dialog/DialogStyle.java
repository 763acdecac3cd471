/*
 * Extends MessageBase with abstract hooks that subclasses implement: a dialog key, text from
 * AccountData plus a DialogInfo, a DialogBase opened for a result id, and a height and width.
 */
package telbeVik.ui.dialog;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class DialogStyle extends MessageBase
{
    public abstract String getDialogKey();
    public abstract DialogBase openDialog(String resultId);
    public abstract String buildDialogText(AccountData accountData,
                                           DialogInfo dialogInfo);

    public abstract short getDialogHeight();
    public abstract int getDialogWidth();
}
