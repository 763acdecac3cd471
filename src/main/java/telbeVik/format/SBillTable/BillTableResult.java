package telbeVik.format.SBillTable;

import telbeVik.ui.color.ColoredTextBase;

/**
 * BillTableResult — SBillTable 查詢結果的抽象基類
 */
public abstract class BillTableResult extends ColoredTextBase {}
