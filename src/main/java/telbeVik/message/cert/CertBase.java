/*
 * Empty abstract subclass of ColoredTextBase in the cert package.
 */
package telbeVik.message.cert;

import telbeVik.ui.color.ColoredTextBase;

public abstract class CertBase extends ColoredTextBase {
}
