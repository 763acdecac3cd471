/*
 * Abstract pending-order base type that adds nothing to ColoredTextBase.
 */
package telbeVik.d.pendingorder;

import telbeVik.ui.color.ColoredTextBase;

public abstract class PendingOrderBase extends ColoredTextBase {
}
