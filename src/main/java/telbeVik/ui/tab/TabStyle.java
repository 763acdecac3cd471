/*
 * Extends MessageBase; subclasses supply a tab key and an index, and build tab text from
 * AccountData plus a TabInfo.
 */
package telbeVik.ui.tab;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class TabStyle extends MessageBase
{
    public abstract String getTabKey();
    public abstract String buildTabText(AccountData accountData,
                                        TabInfo tabInfo);

    public abstract short getTabIndex();
    public final int getTabWidth() { throw null; }
}
