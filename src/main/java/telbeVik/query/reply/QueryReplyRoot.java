package telbeVik.query.reply;

import telbeVik.ui.color.ColoredTextBase;

/**
 * QueryReplyRoot之類別 <br>
 */
public abstract class QueryReplyRoot extends ColoredTextBase{

}
