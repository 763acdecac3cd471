/*
 * Extends MessageBase with two abstract hooks that subclasses implement: a cell key, and text
 * built from AccountData plus a CellInfo.
 */
package telbeVik.ui.cell;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class CellStyle extends MessageBase
{
    public abstract String getCellKey();
    public abstract String buildCellText(AccountData accountData, CellInfo cellInfo);

    public final short getColSpan() { throw null; }
    public final int getRowSpan() { throw null; }
}
