package telbeVik.query.request;

import telbeVik.ui.color.ColoredTextBase;

/**
 * QueryReplyBase之類別 <br>
 */
public abstract class QueryReplyBase extends ColoredTextBase{

}
