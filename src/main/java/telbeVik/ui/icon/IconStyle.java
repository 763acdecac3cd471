/*
 * Extends MessageBase; subclasses supply an icon key and an index, and build icon text from
 * AccountData plus an IconInfo.
 */
package telbeVik.ui.icon;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class IconStyle extends MessageBase
{
    public abstract String getIconKey();
    public abstract String buildIconText(AccountData accountData, IconInfo iconInfo);

    public abstract short getIconIndex();
    public final int getIconSize() { throw null; }
}
