/*
 * Shows a stock's news as an expandable list. When quotes update, the fragment registers the
 * provider's symbol and asks quoteListener for two news lists. The two result callbacks each store
 * their list and call rebuildNewsList, which merges them without duplicates into groupData and
 * childData and installs a new NewsListAdapter. Clicking a title toggles its entry in
 * expandedStates, records selectedGroup and requests the article body, which onTextLoaded writes
 * into that group's single child row. onQuoteRefresh unregisters the symbol, clears the stored
 * lists, resets the failure countdown and cancels all three requests.
 */
package melreRen.fragment.stockAnalysis;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.event.base.ScaleAdapter;
import app.res.IdResources;
import app.res.LayoutRes;

import com.midero.aBkManager.dataobj.SymbolObj;

import httpRequester.FDC.item.FDCNewsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.ui.component.WrapContentExpandableListView;

/**
 * 個股分析功能_新聞列表 顯示介面
 *
 */
public class StockNewsFragment extends BaseQuoteLayoutFragment {
    /**
     * Implemented by the parent fragment or host activity and picked up in onAttach; supplies the
     * symbol to load and the list mode for this fragment's function index.
     */
    public interface SymbolProvider {
        SymbolObj getSymbol();

        int getListMode(int functionIndex);
    }

    private SymbolProvider symbolProvider;
    private WrapContentExpandableListView newsListView = null;
    private TextView emptyView = null;
    /**
     * Index of the group whose body was last requested; setNewsContent writes the loaded text into
     * this group's child, so a reply lands on whichever group was clicked last.
     */
    private int selectedGroup;
    /**
     * One flag per news title, true while that title is shown in full; rebuilt by rebuildNewsList
     * and toggled on each group click.
     */
    private boolean[] expandedStates;
    private byte serviceId;
    private String symbolId = "";
    /**
     * Parallel to childData: entry i holds the title item under key newstitle, and childData entry
     * i holds its single body row under key newscontent.
     */
    private List<Map<String, FDCNewsItem>> groupData = new ArrayList<>();
    private List<List<Map<String, String>>> childData = new ArrayList<>();
    private List<FDCNewsItem> newsList = null;
    private List<FDCNewsItem> otherNewsList = null;
    /**
     * sn_date keys already added during the current rebuild, used to skip an item that appears in
     * both lists or twice in one.
     */
    private ArrayList<String> seenKeys = new ArrayList<>();
    private TextView statusText = null;
    private NewsListAdapter adapter = null;
    // Number of news requests still outstanding before "no data" is shown
    private int pendingRequests = 2;

    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkui_layout_fragment_stock_analysis_news;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View view) {
        newsListView = view.findViewById(IdResources.expandable_list_view_stock_news);
        emptyView = view.findViewById(IdResources.stock_news_list_empty);
        statusText = view.findViewById(IdResources.textview_renew);
        // The list shows emptyView by itself while the adapter has no groups.
        newsListView.setEmptyView(emptyView);
        newsListView.setOnGroupClickListener(groupClickListener);
        newsListView.setGroupIndicator(null);

        // Without a provider the list keeps its default mode.
        if (symbolProvider != null) {
            newsListView.setMode(symbolProvider.getListMode(getFunctionIndex()));
        }
    }

    @Override
    protected void initToolbar(FragmentManager fragmentManager, View view) {

    }

    @Override
    protected void initListeners(View view) {

    }

    @Override
    protected void bindData(View view, ScaleAdapter scaler) {
    }

    @Override
    public void onListChanged(List news) {
        // Stored by reference, so onQuoteRefresh later clears this same list object; the same
        // holds for otherNewsList below.
        newsList = news;
        rebuildNewsList();
    }

    @Override
    public void onDataChanged(List news) {
        otherNewsList = news;
        rebuildNewsList();
    }

    @Override
    public void onTextLoaded(String error) {
        // The loaded article body arrives here as the string argument.
        setNewsContent(error);
    }

    @Override
    public void onListChangeFailed() {
        // Two requests are started per symbol, and each ends with either onListChangeFailed or onDataChangeFailed. Only
        // when both have ended without data is the empty message shown.
        pendingRequests--;
        if (pendingRequests == 0) {
            statusText.setText("查無資料！");
        }
    }

    @Override
    public void onTextFailed() {

    }

    @Override
    public void onDataChangeFailed() {
        // Shares the same countdown as onListChangeFailed, so one failure of each also reaches zero.
        pendingRequests--;
        if (pendingRequests == 0) {
            statusText.setText("查無資料！");
        }
    }

    @Override
    public void onQuoteDataReady() {
        saveSymbolState();
    }

    @Override
    public void onStatusChange(byte serviceId, String symbolId, int status, byte period) {
        if (serviceId == this.serviceId && symbolId.equalsIgnoreCase(this.symbolId)) {
        }
    }

    @Override
    protected void onQuoteUpdated() {
        // Nothing is registered or requested until the provider has a symbol.
        if (symbolProvider != null) {
            if (symbolProvider.getSymbol() == null) {
                return;
            }
            serviceId = symbolProvider.getSymbol().getServiceId();
            symbolId = symbolProvider.getSymbol().getSymbolId();
            quoteController.regSymbol(serviceId, symbolId);
            // Each of these two requests ends in one of the list/data callbacks, success or
            // failure, which is what pendingRequests counts down.
            quoteListener.requestNewsList(getActivity(), symbolId);
            quoteListener.requestRelatedNews(getActivity(), symbolId);
            statusText.setText("資料回補中...");
        }
    }

    @Override
    protected void onQuoteRefresh() {
        // symbolId starts as an empty string, not null, so this unregister also runs before any
        // symbol was loaded.
        if (symbolId != null) {
            quoteController.unRegSymbol(serviceId, symbolId);
        }
        if (newsList != null) {
            newsList.clear();
        }
        if (otherNewsList != null) {
            otherNewsList.clear();
        }
        // Reset so the next pair of requests again needs two failures before the no-data message.
        pendingRequests = 2;
        quoteListener.cancelNewsListRequest();
        quoteListener.cancelRelatedNewsRequest();
        quoteListener.cancelNewsContentRequest();
    }

    /**
     * Reads the function index from the arguments, 0 when there are no arguments or no such key;
     * it selects the list mode.
     */
    private int getFunctionIndex() {
        Bundle args = getArguments();
        if (args == null) {
            return 0;
        }
        return args.getInt("INPUT_ARG_INT_FunctionIndex", 0);
    }

    /**
     * Item limit from the arguments; 0, including when arguments are absent, means no limit in
     * getGroupCount.
     */
    private int getShowItemCount() {
        Bundle args = getArguments();
        if (args == null) {
            return 0;
        }
        return args.getInt("INPUT_ARG_INT_ShowItemCount", 0);
    }

    /**
     * Runs when quote data is ready: drops the old registration, then registers the provider's
     * current symbol without starting any news requests.
     */
    private void saveSymbolState() {
        if (symbolId != null) {
            quoteController.unRegSymbol(serviceId, symbolId);
        }
        if (symbolProvider != null) {
            // Like onQuoteUpdated, this path skips registering when no symbol is selected.
            if (symbolProvider.getSymbol() == null) {
                return;
            }
            serviceId = symbolProvider.getSymbol().getServiceId();
            symbolId = symbolProvider.getSymbol().getSymbolId();
            quoteController.regSymbol(serviceId, symbolId);
        }
    }

    /**
     * 取得狀態陣列
     *
     * @return boolean[] 陣列
     */
    public boolean[] getExpandedStates() {
        return expandedStates;
    }

    /**
     * 清單項目取得內容時設定內容至清單上
     *
     * @param text 新聞內容
     */
    public void setNewsContent(String text) {
        Map<String, String> content = new HashMap<>();

        // Null and bodies of seven characters or fewer leave the loading placeholder in place.
        // Example: abc\r\ndefgh (10 chars) loses its line break to become abcdefgh, then its last
        // character to become abcdefg.
        if (text != null && text.length() > 7) {
            String newText = text.replaceAll("(\r\n|\n\r|\r|\n)", "");
            content.put("newscontent", newText.substring(0, newText.length() - 1));
            // Replaces the placeholder row; selectedGroup must index an existing group, which
            // holds after a click on the current adapter.
            childData.get(selectedGroup).set(0, content);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds both parallel lists from scratch whenever either news list arrives, taking newsList
     * items first, then otherNewsList items whose sn_date key is new.
     */
    public void rebuildNewsList() {
        int oldSize = 0;
        int newSize = 0;
        seenKeys.clear();
        groupData.clear();
        childData.clear();

        if (newsList != null) {
            oldSize = newsList.size();
            for (int i = 0; i < oldSize; i++) {
                String key = newsList.get(i).sn + "_" + newsList.get(i).date;
                if (!seenKeys.contains(key)) {
                    Map<String, FDCNewsItem> curGroupMap = new HashMap<>();
                    curGroupMap.put("newstitle", newsList.get(i));
                    groupData.add(curGroupMap);

                    List<Map<String, String>> children = new ArrayList<>();
                    Map<String, String> curChildMap = new HashMap<>();
                    // Placeholder body shown until a click loads the real text.
                    curChildMap.put("newscontent", "載入中,請稍候....");
                    children.add(curChildMap);
                    childData.add(children);
                    seenKeys.add(key);
                }
            }
        }

        if (otherNewsList != null) {
            newSize = otherNewsList.size();
            for (int i = 0; i < newSize; i++) {
                String key = otherNewsList.get(i).sn + "_" + otherNewsList.get(i).date;
                if (!seenKeys.contains(key)) {
                    Map<String, FDCNewsItem> curGroupMap = new HashMap<>();
                    curGroupMap.put("newstitle", otherNewsList.get(i));
                    groupData.add(curGroupMap);

                    List<Map<String, String>> children = new ArrayList<>();
                    Map<String, String> curChildMap = new HashMap<>();
                    curChildMap.put("newscontent", "載入中,請稍候....");
                    children.add(curChildMap);
                    childData.add(children);
                    seenKeys.add(key);
                }
            }
        }
        // Sized from the raw list lengths, duplicates included, so there is at least one flag per
        // group. Example: 3 items plus 2, one of which repeats an sn and date from the first list,
        // give 4 groups and 5 flags.
        expandedStates = new boolean[oldSize + newSize];
        // The status line is hidden once either list has items; otherwise it shows the no-data
        // message.
        if (oldSize == 0 && newSize == 0) {
            statusText.setText("查無資料！");
        } else {
            statusText.setVisibility(View.GONE);
        }
        adapter = new NewsListAdapter(this, groupData, childData);
        newsListView.setAdapter(adapter);
    }

    /**
     * 點去清單項目顯示新聞內容
     */
    public ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Only clicks coming from the news list are handled.
            int clickId = parent.getId();

            if (clickId == IdResources.expandable_list_view_stock_news) {
                // expandedStates is normally set by rebuildNewsList; this path sizes it from both
                // lists when a click comes first.
                if (expandedStates == null) {
                    if (newsList.size() == 0 && otherNewsList.size() == 0) {
                        return false;
                    }
                    expandedStates = new boolean[newsList.size() + otherNewsList.size()];
                }
                if (!expandedStates[groupPosition]) {
                    expandedStates[groupPosition] = true;
                } else {
                    expandedStates[groupPosition] = false;
                }

                selectedGroup = groupPosition;
                FDCNewsItem title = groupData.get(groupPosition).get("newstitle");
                // The body is requested by the item's ymd, src and sn, and comes back through
                // onTextLoaded.
                if (quoteListener != null) {
                    quoteListener.requestNewsContent(getActivity(), title.ymd, title.src, title.sn);
                }
            }
            // Returning false lets the list view expand or collapse the group itself.
            return false;
        }
    };

    /**
     * 自定Adapter,設定每個清單項目的資料
     *
     */
    public class NewsListAdapter extends BaseExpandableListAdapter {
        /**
         * The adapter keeps the fragment's own groupData and childData lists, so setNewsContent's
         * row change shows after notifyDataSetChanged.
         */
        private StockNewsFragment fragment = null;
        private List<Map<String, FDCNewsItem>> groups;
        private List<List<Map<String, String>>> children;

        public NewsListAdapter(StockNewsFragment cls, List<Map<String, FDCNewsItem>> group,
                               List<List<Map<String, String>>> child) {
            this.groups = group;
            this.children = child;
            this.fragment = cls;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return children.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;

            // Inflates and scales a child row only when no recycled view is given; a recycled view
            // carries its holder in its tag.
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = inflater.inflate(LayoutRes.mbkui_layout_fragment_stock_analysis_news_child, null);
                holder.contentView = convertView.findViewById(IdResources.text_view_extanable_list_format_news_content);
                registerChildViews(holder);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            Map<String, String> item = (Map<String, String>) getChild(groupPosition, childPosition);
            String newscontent = item.get("newscontent");
            NewsText realNewscontent = new NewsText();
            realNewscontent.text = newscontent;
            // The body is rendered as HTML, so markup in it appears formatted rather than as tags.
            Spanned spanned = Html.fromHtml(realNewscontent.text);
            holder.contentView.setText(spanned);
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return children.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            int count = 0;

            if (groups != null) {
                count = groups.size();
            }
            // Example: 12 groups with ShowItemCount 5 show 5; with 0 or no arguments all 12 show.
            if (symbolProvider != null) {
                int size = getShowItemCount();
                if (size > 0 && count > size) {
                    count = size;
                }
            }
            return count;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            View view = convertView;

            if (view == null) {
                holder = new GroupViewHolder();
                view = inflater.inflate(LayoutRes.mbkui_layout_fragment_stock_analysis_news_group, null);
                holder.dateView = view.findViewById(IdResources.text_view_extanable_list_format_news_date);
                holder.titleView = view.findViewById(IdResources.text_view_extanable_list_format_news_title);
                registerGroupViews(holder);
                view.setTag(holder);
            } else {
                holder = (GroupViewHolder) view.getTag();
            }

            // Expanded titles wrap without limit; others are cut to two lines ending in an
            // ellipsis. Both branches set the style because rows are recycled.
            if (fragment.getExpandedStates()[groupPosition]) {
                holder.titleView.setEllipsize(null);
                holder.titleView.setSingleLine(false);
            } else {
                holder.titleView.setEllipsize(TextUtils.TruncateAt.END);
                holder.titleView.setMaxLines(2);
            }

            String title = groups.get(groupPosition).get("newstitle").getTitle();
            String date = groups.get(groupPosition).get("newstitle").getDate();
            String time = groups.get(groupPosition).get("newstitle").getStringTime();
            NewsText realNewscontent = new NewsText();
            realNewscontent.text = title;
            holder.dateView.setText(date+" "+time);
            holder.titleView.setText(toHalfWidth(realNewscontent.text));
            return view;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, which change on every rebuild.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows cannot be selected; clicks are handled only at group level.
            return false;
        }

        private class ChildViewHolder {
            TextView contentView;
        }

        private class GroupViewHolder {
            TextView dateView;
            TextView titleView;
        }

        private void registerGroupViews(GroupViewHolder holder) {
            ScaleAdapter scaler = ScaleAdapter.getInstance(getActivity());
            scaler.scaleTextView(holder.dateView);
            scaler.scaleTextView(holder.titleView);
        }

        private void registerChildViews(ChildViewHolder holder) {
            ScaleAdapter.getInstance(getActivity()).scaleTextView(holder.contentView);
        }


        /**
         * Maps the ideographic space to an ASCII space and each character from U+FF01 to U+FF5E
         * down by 65248 into U+0021 to U+007E; for example U+FF21 (65313) becomes 65, the letter
         * A. Other characters stay unchanged. input must not be null.
         */
        public String toHalfWidth(String input) {
            char[] chars = input.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] == '\u3000') {
                    chars[i] = ' ';
                } else if (chars[i] > '\uFF00' && chars[i] < '\uFF5F') {
                    chars[i] -= 65248;
                }
            }
            return new String(chars);
        }

        public class NewsText {
            String text = "";
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so the list-mode and item-count paths fall back to defaults until
        // the next attach.
        symbolProvider = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity implementing SymbolProvider takes precedence over a parent fragment that
        // does, since it is checked second.
        Fragment parent = getParentFragment();
        if (parent instanceof SymbolProvider) {
            symbolProvider = (SymbolProvider) parent;
        }
        if (context instanceof SymbolProvider) {
            symbolProvider = (SymbolProvider) context;
        }
    }
}
