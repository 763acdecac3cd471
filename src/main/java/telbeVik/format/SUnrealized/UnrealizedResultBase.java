/*
 * Empty abstract ColoredTextBase subtype returned by UnrealizedServiceBase.createResult and
 * extended by UnrealizedResult.
 */
package telbeVik.format.SUnrealized;

import telbeVik.ui.color.ColoredTextBase;

public abstract class UnrealizedResultBase extends ColoredTextBase {

}
