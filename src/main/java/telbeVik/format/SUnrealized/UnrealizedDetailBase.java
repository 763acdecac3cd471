/*
 * Empty abstract ColoredTextBase subtype that UnrealizedByteServiceBase.createResult returns.
 */
package telbeVik.format.SUnrealized;

import telbeVik.ui.color.ColoredTextBase;

public abstract class UnrealizedDetailBase extends ColoredTextBase {

}
