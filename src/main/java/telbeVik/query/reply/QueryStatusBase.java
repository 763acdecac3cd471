package telbeVik.query.reply;

import telbeVik.ui.color.ColoredTextBase;

/**
 * QueryStatusBase之類別 <br>
 */
public abstract class QueryStatusBase extends ColoredTextBase{

}
