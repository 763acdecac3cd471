/*
 * Abstract message type that adds no members to MessageBase.
 */
package telbeVik.d.reportAlias;

import telbeVik.message.MessageBase;

public abstract class ReportAliasBase 
extends MessageBase
{

}
