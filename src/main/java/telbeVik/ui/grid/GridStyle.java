/*
 * Extends MessageBase; subclasses supply a grid key and a row gap, and build grid text from
 * AccountData plus a GridInfo.
 */
package telbeVik.ui.grid;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class GridStyle extends MessageBase
{
    public abstract String getGridKey();
    public abstract String buildGridText(AccountData accountData, GridInfo gridInfo);

    public abstract short getRowGap();
    public final int getColumns() { throw null; }
}
