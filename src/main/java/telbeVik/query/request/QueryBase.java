package telbeVik.query.request;

import telbeVik.ui.color.ColoredTextBase;

/**
 * QueryBase之類別 <br>
 */
public abstract class QueryBase extends ColoredTextBase{

}
