package telbeVik.d.notice;

import telbeVik.ui.color.ColoredTextBase;

/**
 * Notice base.
 */
public abstract class NoticeBase 
extends ColoredTextBase
{

}
