/*
 * Extends MessageBase; subclasses test whether an item id is present, build list text from
 * AccountData plus a ListInfo, and derive a sort order from that same ListInfo.
 */
package telbeVik.ui.list;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class ListStyle extends MessageBase
{
    public abstract boolean containsItem(String itemId);
    public abstract String buildListText(AccountData accountData,
                                         ListInfo listInfo);

    public abstract short getSortOrder(ListInfo listInfo);
    public final int getItemSize() { throw null; }
}
