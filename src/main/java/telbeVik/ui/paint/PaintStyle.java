/*
 * Extends MessageBase; subclasses supply a paint key and a weight, and build text from AccountData
 * plus a PaintPair.
 */
package telbeVik.ui.paint;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class PaintStyle extends MessageBase
{
    public abstract String getPaintKey();
    public abstract String buildPaintText(AccountData accountData, PaintPair paintPair);

    public abstract short getWeight();
    public final int getSize() { throw null; }
}
