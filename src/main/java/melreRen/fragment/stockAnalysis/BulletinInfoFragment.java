/*
 * Shows a grid of bulletin cells for one quoted symbol, each cell holding a code text from
 * EnumItemNoTradeCodeWarnMsgDefine that turns red when the code appears in the symbol's current
 * quote data. initViews supplies the views and bindData supplies the scale adapter. onQuoteUpdated
 * reads the symbol from a SymbolHost found in onAttach, registers it with quoteController, builds
 * the cell list once and repaints. Code and ranking updates for the same symbol repaint again.
 * onQuoteRefresh unregisters the symbol and clears the cell list so it is rebuilt on the next
 * update.
 */
package melreRen.fragment.stockAnalysis;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.event.base.ScaleAdapter;
import app.res.IdResources;
import app.res.LayoutRes;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.EnumItemNoTradeCodeWarnMsgDefine;
import com.midero.aBkManager.symbol.SymbolQuote;
import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.tools.TextFitHelper;
import renvaTra.e.TradeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 股票公告資訊
 */

public class BulletinInfoFragment extends BaseQuoteLayoutFragment {

    /**
     * Source of the symbol to show; it is set in onAttach and cleared in onDetach, so
     * onQuoteUpdated does nothing while detached.
     */
    private SymbolHost host = null;
    private RelativeLayout rootLayout = null;
    private LinearLayout rowOne = null;
    private LinearLayout rowTwo = null;
    private LinearLayout rowThree = null;
    private LinearLayout rowFour = null;
    private LinearLayout rowFourDouble = null;
    private LinearLayout rowFive = null;
    private LinearLayout rowFiveDouble = null;
    private LinearLayout rowSix = null;
    private TextView warnText1 = null;
    private TextView warnText2 = null;
    private TextView warnText3 = null;
    private TextView warnText4 = null;
    private TextView warnText5 = null;
    private TextView warnText6 = null;
    private TextView warnText7 = null;
    private TextView warnText8 = null;
    private TextView warnText8Second = null;
    private TextView warnText9 = null;
    private TextView warnText10 = null;
    private TextView warnText10Second = null;
    private TextView warnText11 = null;
    private TextView warnText12 = null;
    /**
     * Scale adapter kept from bindData; refreshWarnings uses it to fit text, so bindData must run
     * before any refresh that reaches the cell loop.
     */
    private ScaleAdapter binder = null;

    /**
     * Symbol last read from host in onQuoteUpdated; the update callbacks compare incoming symbol
     * ids against it, and onQuoteRefresh unregisters it.
     */
    private SymbolObj symbol = null;
    /**
     * Quote data for symbol; while it is null, refreshWarnings returns without touching any view.
     */
    private SymbolQuote symbolInfo = null;
    /**
     * Base width that binder.scaleHorizontal scales before TextFitHelper.fitTextSize uses it for
     * every cell.
     */
    private int sizeCode = 100;

    //存放12個公告資訊的Item
    private ArrayList<WarnItem> warnItems = new ArrayList<>();

    //公告資訊格子的model
    class WarnItem {
        //公告資訊內容所在的view
        TextView view = null;
        //公告資訊代號代表的文字內容
        String text = "";

        WarnItem(TextView view, String text) {
            this.view = view;
            this.text = text;
        }
    }

    /**
     * Implemented by the parent fragment or the activity to tell this fragment which symbol to
     * show.
     */
    public interface SymbolHost {
        SymbolObj getSymbol();
    }

    /**
     * Pairs each cell view with its code text and captures the views by reference, so it must run
     * after initViews. Several views appear twice: warnText6 for 145_Bit8 and 218_Bit4, warnText8
     * for 849 and 219, and warnText10 for 850 and 220, giving 15 entries over 12 cells.
     * onQuoteUpdated calls it only while the list is empty, so repeated updates add no duplicates.
     */
    private void buildWarnItems() {
        warnItems.add(new WarnItem(warnText1, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit0.toString()));
        warnItems.add(new WarnItem(warnText3, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit1.toString()));
        warnItems.add(new WarnItem(warnText5, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit4.toString()));
        warnItems.add(new WarnItem(warnText7, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit5.toString()));
        warnItems.add(new WarnItem(warnText6, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit8.toString()));
        warnItems.add(new WarnItem(warnText9, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit11.toString()));
        warnItems.add(new WarnItem(warnText11, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit12.toString()));
        warnItems.add(new WarnItem(warnText2, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode218_Bit5.toString()));
        warnItems.add(new WarnItem(warnText4, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode218_Bit6.toString()));
        warnItems.add(new WarnItem(warnText6, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode218_Bit4.toString()));
        warnItems.add(new WarnItem(warnText8, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode849.toString()));
        warnItems.add(new WarnItem(warnText10, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode850.toString()));
        warnItems.add(new WarnItem(warnText8, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode219.toString()));
        warnItems.add(new WarnItem(warnText10, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode220.toString()));
        warnItems.add(new WarnItem(warnText12, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode685.toString()));
    }

    /**
     * Repaints every cell from symbolInfo. It joins several quote fields into one code list,
     * resets each ordinary cell to its text in dark gray, and then turns a cell red when its code
     * is present.
     */
    private void refreshWarnings() {
        if (symbolInfo == null){
            return;
        }

        // Field 43 is always added with a trailing space; fields 96, 97, 98, 44 and 45 are added
        // only when non-empty, and field 99 comes last. Example: 43 = "A", 97 = "B" and the rest
        // empty gives "A B ", which split turns into ["A", "B"] because String.split drops
        // trailing empty strings.
        String warnMessage = "";
        warnMessage += symbolInfo.getDisplayValue(43) + " ";
        warnMessage += symbolInfo.getDisplayValue(96).isEmpty() ? "" : symbolInfo.getDisplayValue(96) + " ";
        warnMessage += symbolInfo.getDisplayValue(97).isEmpty() ? "" : symbolInfo.getDisplayValue(97) + " ";
        warnMessage += symbolInfo.getDisplayValue(98).isEmpty() ? "" : symbolInfo.getDisplayValue(98) + " ";
        warnMessage += symbolInfo.getDisplayValue(44).isEmpty() ? "" : symbolInfo.getDisplayValue(44) + " ";
        warnMessage += symbolInfo.getDisplayValue(45).isEmpty() ? "" : symbolInfo.getDisplayValue(45) + " ";
        warnMessage += symbolInfo.getDisplayValue(99);

        //使用空白分隔讓文字轉化為陣列
        List<String> warnCodes = new ArrayList<>(Arrays.asList(warnMessage.split(" ")));

        // Walks every entry, so a view listed twice is processed twice. For warnText6, the later
        // 218_Bit4 entry overwrites the text and gray reset set by the 145_Bit8 entry, so its
        // final colour depends only on 218_Bit4.
        for (int i = 0; i < warnItems.size(); i++) {
            final WarnItem warnItem = warnItems.get(i);
            // Cells 8 and 10 keep their last text and colour here, because their text depends on
            // which of two codes is present and is set in the inner loop instead.
            if (warnItem.view.getId() != warnText8.getId() && warnItem.view.getId() != warnText10.getId()) {
                warnItem.view.setText(warnItem.text);
                warnItem.view.setTextColor(TradeColors.DARK_GRAY);
            }
            // Fits the text after it is set, using the scaled sizeCode width and the sizes 16.0
            // and 14.0.
            TextFitHelper.fitTextSize(binder, warnItem.view, binder.scaleHorizontal(sizeCode), 16.0, 14.0);
            // Scans every code for each entry. The cell 8/10 and cell 3 checks below do not depend
            // on the entry, so they repeat once per entry with the same result.
            for (int j=0 ; j< warnCodes.size() ; j++) {
                // Exact, case-sensitive match between a quote code and the entry's code text.
                if(warnCodes.get(j).equals(warnItem.text)){
                    warnItem.view.setTextColor(TradeColors.RED);
                }

                //特別處理 第8格和第10格的公告資訊
                //判斷code
                if(warnCodes.get(j).equals(EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode219.toString())){
                    // Code 219 writes its text into cell 8 and the formatted field 97 beside it in
                    // white; 849 does the same with field 44. For cell 10, code 220 uses field 98
                    // and 850 uses field 45. When both codes of a pair are present, the one later
                    // in warnCodes wins.
                    warnText8.setText(EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode219.toString());
                    warnText8Second.setText(symbolInfo.formatField(97));
                    warnText8Second.setTextColor(Color.WHITE);
                }else if(warnCodes.get(j).equals(EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode220.toString())) {
                    warnText10.setText(EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode220.toString());
                    warnText10Second.setText(symbolInfo.formatField(98));
                    warnText10Second.setTextColor(Color.WHITE);
                }else if(warnCodes.get(j).equals(EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode849.toString())) {
                    warnText8.setText(EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode849.toString());
                    warnText8Second.setText(symbolInfo.formatField(44));
                    warnText8Second.setTextColor(Color.WHITE);
                }else if(warnCodes.get(j).equals(EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode850.toString())) {
                    warnText10.setText(EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode850.toString());
                    warnText10Second.setText(symbolInfo.formatField(45));
                    warnText10Second.setTextColor(Color.WHITE);
                }

                //特別處理 第3格：145_Bit1與145_Bit4同時出現時恢復預設顏色
                if (warnCodes.contains(EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit1.toString())
                        &&warnCodes.contains(EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit4.toString())) {
                    // Runs after the red check within each pass, so once both codes are present
                    // cell 3 ends dark gray even though 145_Bit1 matched.
                    warnText3.setTextColor(TradeColors.DARK_GRAY);
                }
            }
        }

        //若第8格沒有內容,顯示219的代號文字
        if (warnText8.getText().toString().isEmpty()) {
            // Reached only while cell 8 has never received text, for example on a first refresh
            // with neither 219 nor 849 present.
            warnText8.setTextColor(TradeColors.DARK_GRAY);
            warnText8.setText(EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode219.toString());
        }
        //若第10格沒有內容,依第8格是否為空顯示220或850的代號文字
        if (warnText10.getText().toString().isEmpty()) {
            // Fills cell 10 in dark gray when it has not received text yet.
            warnText10.setTextColor(TradeColors.DARK_GRAY);
            warnText10.setText(warnText8.getText().toString().isEmpty() ? EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode220.toString() : EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode850.toString());
        }

        //serviceId 122 時第12格標紅
        if(host != null) {
            // Overrides whatever colour the loop gave cell 12 when the host's current symbol has
            // service id 122; host.getSymbol() must return non-null here.
            if (host.getSymbol().getServiceId() == 122) {
                warnText12.setTextColor(TradeColors.RED);
            }
        }

    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkui_layout_fragment_stock_analysis_bulletin_info;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View root) {
        // Looks up every row and cell by id; all of them must exist in the layout, since bindData
        // and refreshWarnings use them without null checks.
        rootLayout = root.findViewById(IdResources.bulletin_info_relativelayout_root);
        rowOne = root.findViewById(IdResources.bulletin_info_linenearlayout_row_one);
        rowTwo = root.findViewById(IdResources.bulletin_info_linenearlayout_row_two);
        rowThree = root.findViewById(IdResources.bulletin_info_linenearlayout_row_three);
        rowFour = root.findViewById(IdResources.bulletin_info_linenearlayout_row_four);
        rowFourDouble = root.findViewById(IdResources.bulletin_info_linenearlayout_row_four_double_textview);
        rowFive = root.findViewById(IdResources.bulletin_info_linenearlayout_row_five);
        rowFiveDouble = root.findViewById(IdResources.bulletin_info_linenearlayout_row_five_double_text_view);
        rowSix = root.findViewById(IdResources.bulletin_info_linenearlayout_row_six);
        warnText1 = root.findViewById(IdResources.bulletin_info_textview_1);
        warnText2 = root.findViewById(IdResources.bulletin_info_textview_2);
        warnText3 = root.findViewById(IdResources.bulletin_info_textview_3);
        warnText4 = root.findViewById(IdResources.bulletin_info_textview_4);
        warnText5 = root.findViewById(IdResources.bulletin_info_textview_5);
        warnText6 = root.findViewById(IdResources.bulletin_info_textview_6);
        warnText7 = root.findViewById(IdResources.bulletin_info_textview_7);
        warnText8 = root.findViewById(IdResources.bulletin_info_textview_8);
        warnText8Second = root.findViewById(IdResources.bulletin_info_textview_8_2);
        warnText9 = root.findViewById(IdResources.bulletin_info_textview_9);
        warnText10 = root.findViewById(IdResources.bulletin_info_textview_10);
        warnText10Second = root.findViewById(IdResources.bulletin_info_textview_10_2);
        warnText11 = root.findViewById(IdResources.bulletin_info_textview_11);
        warnText12 = root.findViewById(IdResources.bulletin_info_textview_12);
    }

    @Override
    protected void initToolbar(androidx.fragment.app.FragmentManager fm, View root) {

    }

    @Override
    protected void initListeners(View root) {

    }

    @Override
    protected void bindData(View root, ScaleAdapter adapter) {
        // Keeps the adapter for later text fitting before scaling the rows and text views.
        binder = adapter;
        adapter.applyScale(rootLayout);
        adapter.applyScale(rowOne);
        adapter.applyScale(rowTwo);
        adapter.applyScale(rowThree);
        adapter.applyScale(rowFour);
        adapter.applyScale(rowFourDouble);
        adapter.applyScale(rowFive);
        adapter.applyScale(rowFiveDouble);
        adapter.applyScale(rowSix);
        adapter.scaleTextView(warnText1);
        adapter.scaleTextView(warnText2);
        adapter.scaleTextView(warnText3);
        adapter.scaleTextView(warnText4);
        adapter.scaleTextView(warnText5);
        adapter.scaleTextView(warnText6);
        adapter.scaleTextView(warnText7);
        adapter.scaleTextView(warnText8);
        adapter.scaleTextView(warnText8Second);
        adapter.scaleTextView(warnText9);
        adapter.scaleTextView(warnText10);
        adapter.scaleTextView(warnText10Second);
        adapter.scaleTextView(warnText11);
        adapter.scaleTextView(warnText12);
    }

    @Override
    public void onQuoteDataReady(){}

    @Override
    public void onCodesUpdate(byte function, String symbol, ArrayList<Integer> newItemCodes) {
        // Ignores updates until onQuoteUpdated has read a symbol, then repaints only when the
        // update is for that symbol's id.
        if (this.symbol == null) {
            return;
        }
        if (symbol.equals(this.symbol.getSymbolId())) {
            refreshWarnings();
        }
    }

    @Override
    public void onRankingUpdate(byte function, String symbol, ArrayList<Integer> newRankings) {
        // Same guard and id match as onCodesUpdate.
        if (this.symbol == null) {
            return;
        }

        if (symbol.equals(this.symbol.getSymbolId())) {
            refreshWarnings();
        }
    }

    @Override
    protected void onQuoteUpdated() {
        if (host == null) return;
        // Re-reads the symbol on each update so a change of host symbol is picked up, and
        // registers it before reading its data.
        symbol = host.getSymbol();
        if (symbol != null) {
            quoteController.regSymbol(symbol.getServiceId(), symbol.getSymbolId());
            symbolInfo = quoteController.getData(symbol.getServiceId(), symbol.getSymbolId());
        }

        // The list is empty on first use and after onQuoteRefresh, so it is rebuilt then against
        // the current views.
        if (warnItems.isEmpty()) {
            buildWarnItems();
        }
        // Runs even when symbol is null; refreshWarnings then uses the previous symbolInfo, or
        // returns if there is none.
        refreshWarnings();
    }

    @Override
    protected void onQuoteRefresh() {
        // Unregisters the current symbol and empties warnItems so the next onQuoteUpdated starts
        // from a fresh cell list.
        if (symbol != null) {
            quoteController.unRegSymbol(symbol.getServiceId(), symbol.getSymbolId());
        }
        warnItems.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Looks for a SymbolHost first in the parent fragment, then in the context; when both
        // qualify, the context is used.
        Fragment parent = getParentFragment();
        if (parent instanceof SymbolHost) {
            host = (SymbolHost) parent;
        }
        if (context instanceof SymbolHost) {
            host = (SymbolHost) context;
        }
    }
}
