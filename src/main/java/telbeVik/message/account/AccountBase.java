/*
 * Empty abstract subclass of ColoredTextBase in the account package.
 */
package telbeVik.message.account;

import telbeVik.ui.color.ColoredTextBase;

public abstract class AccountBase extends ColoredTextBase {
}
