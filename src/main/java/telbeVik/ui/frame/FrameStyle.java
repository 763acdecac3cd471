/*
 * Extends MessageBase with one member that subclasses must implement: a frame title built from
 * AccountData, a UserCertResult and a FrameInfo, so login data and certificate results arrive
 * together.
 */
package telbeVik.ui.frame;

import telbeVik.format.UserCert.UserCertResult;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class FrameStyle extends MessageBase
{
    public final String getFrameId() { throw null; }
    public abstract String buildFrameTitle(AccountData accountData,
                                           UserCertResult certResult,
                                           FrameInfo frameInfo);

    public final short getLayer() { throw null; }
}
