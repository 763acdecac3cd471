/*
 * Extends MessageBase; subclasses supply a layout key and a form depth, and build layout text from
 * AccountData plus a FormDetail.
 */
package telbeVik.ui.form;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class FormLayout extends MessageBase
{
    public abstract String getLayoutKey();
    public abstract String buildLayoutText(AccountData accountData,
                                           FormDetail formDetail);

    public abstract short getFormDepth();
    public final int getFormHeight() { throw null; }
}
