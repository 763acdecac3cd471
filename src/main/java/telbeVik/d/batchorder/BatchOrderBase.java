/*
 * Abstract batch-order base type that adds nothing to ColoredTextBase.
 */
package telbeVik.d.batchorder;

import telbeVik.ui.color.ColoredTextBase;

public abstract class BatchOrderBase extends ColoredTextBase {
}
