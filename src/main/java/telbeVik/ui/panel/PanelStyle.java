/*
 * Extends MessageBase; subclasses supply a panel key and an index, and build panel text from
 * AccountData plus a PanelInfo.
 */
package telbeVik.ui.panel;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class PanelStyle extends MessageBase
{
    public abstract String getPanelKey();
    public abstract String buildPanelText(AccountData accountData,
                                          PanelInfo panelInfo);

    public abstract short getPanelIndex();
    public final int getPanelWidth() { throw null; }
}
