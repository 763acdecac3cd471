package telbeVik.query.response;

import telbeVik.ui.color.ColoredTextBase;

/**
 * QueryResponseBase之類別 <br>
 */
public abstract class QueryResponseBase extends ColoredTextBase{

}
