/*
 * Extends MessageBase; subclasses supply a menu key and an index, and build menu text from
 * AccountData plus a MenuInfo.
 */
package telbeVik.ui.menu;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class MenuStyle extends MessageBase
{
    public abstract String getMenuKey();
    public abstract String buildMenuText(AccountData accountData,
                                         MenuInfo menuInfo);

    public abstract short getMenuIndex();
    public final int getItemCount() { throw null; }
}
