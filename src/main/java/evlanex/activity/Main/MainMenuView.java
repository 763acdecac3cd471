/*
 * Builds a navigation menu as an ExpandableListView: a header of four shortcut rows, then groups
 * of entries whose presence depends on RdDataManager auth codes and AppSettings flags. Every entry
 * has an integer id in itemMap, which registerItems fills before MenuAdapter builds its groups,
 * and clicks pass those ids on. Apart from two dialogs, clicks are forwarded to the MenuActions
 * listener set by attachListener. That listener gets back a MenuProvider that maps ids to titles,
 * Intents or Fragments and can rebuild the menu. The dialogs hold order-service callbacks only
 * while the service is bound, and the onMessage hooks forward replies to them.
 */
package evlanex.activity.Main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.midero.aBkManager.dataobj.market.RdDataManager;
import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;
import java.util.HashMap;

import analytics.AnalyticsTracker;
import app.dialog2.ChangePasswordDialog;
import torbeVex.object.AppSettings;
import jaltaNo.OrderServiceClient;
import ralveLio.OrderServiceConnection;
import torbeVex.base.MBkUIOView;

import melreRen.fragment.Category.FdcRegionFragment;
import melreRen.fragment.Category.FuturesCategoryFragment;
import melreRen.fragment.Category.IndexCategoryFragment;
import melreRen.fragment.Category.SixDCategoryFragment;
import melreRen.fragment.Category.StockCategoryFragment;
import melreRen.fragment.Category.BrokerCategoryFragment;
import melreRen.fragment.Category.BrokerFuturesCategoryFragment;
import melreRen.fragment.Category.TopRankCategoryFragment;
import melreRen.fragment.Category.WarrantBrokerCategoryFragment;
import melreRen.fragment.Category.WarrantCategoryRootFragment;
import melreRen.fragment.Category.WarrantRankCategoryFragment;
import melreRen.fragment.SystemInfo.SystemInfoFragment;
import melreRen.fragment.afterMarket.AfterMarketPagerFragment;
import melreRen.fragment.dailynews.DailyNewsFragment;
import melreRen.fragment.ipo.IpoFragment;
import melreRen.fragment.quote.GlobalQuoteFragment2;

import telbeVik.format.SInventory.SInventoryResponse;
import telbeVik.login.reply.BaseReply;

import app.event.base.ScaleAdapter;

import evlanex.activity.Main.MobileMessage.MobileMessageActivity;
import evlanex.activity.Main.Quote.PortfolioQuoteFragment;
import evlanex.activity.Main.Settings.QASettingsFragment;
import evlanex.activity.Main.Settings.RDSettingsFragment;
import evlanex.activity.Main.Settings.SettingsTabsFragment;
import evlanex.activity.OrderOperate.BaseOrderActivity;
import evlanex.activity.OrderRequest.StockOrderRequestActivity;
import evlanex.activity.ShareHolderVote.ShareHolderVoteFragment;
import evlanex.activity.Warrant.WarrantMerchandiseQuoteActivity;
import evlanex.activity.fingerprint.FingerprintSwitchFragment;
import evlanex.activity.scas.ScasFragment;

/**
 * Menu view whose entries are plain int ids, so the builder, click handler and provider must agree
 * on the same numbers. For example, 1025 has to appear in registerItems, in buildGroups, in the
 * openOrderPage cases and in createIntent to work end to end.
 */
public class MainMenuView extends MBkUIOView {
    /**
     * Lookup from menu id to title and icon, shared by the group builder, both click handlers and
     * the provider. Field initializers run after super returns, so this map exists before
     * initLayout is called in the constructor.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, MenuItem2> itemMap = new HashMap<Integer, MenuItem2>();

    /**
     * Header shortcut rows, looked up in initHeaderViews after the header is added.
     * menuClickListener tells them apart by comparing view ids.
     */
    private RelativeLayout portfolioLayout;
    private RelativeLayout topRankLayout;
    private RelativeLayout scasLayout;
    private RelativeLayout shareHolderVoteLayout;

    /**
     * The list showing the header plus the groups from MenuAdapter; the adapter also serves as its
     * group and child click listener.
     */
    private ExpandableListView menuListView;
    private MenuAdapter adapter;
    /**
     * Dialogs created in setupViews that only get callbacks between onOrderServiceBound and
     * onOrderServiceUnbound.
     */
    private AccountSelectDialog accountDialog;
    private ChangePasswordDialog passwordDialog;

    /**
     * Host callbacks set by attachListener; null until then, and click paths check it before the
     * menu-changed notice.
     */
    private MenuActions listener;

    /**
     * initLayout runs after the field initializers, so itemMap, provider and the click listeners
     * are ready when the layout is set up.
     */
    public MainMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayout();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.mbkapp_layout_activity_main_menu;
    }

    @Override
    protected void setupViews(LayoutInflater inflater) {
        // Must come before the adapter is built, since MenuGroup and addChild read titles and
        // icons from itemMap by id.
        registerItems();

        menuListView = (ExpandableListView) findViewById(R.id.expandableListView);

        // The header has to exist before setupListeners attaches menuClickListener to its four
        // rows.
        initHeaderViews(inflater);

        // Building the adapter builds the group list immediately, from the auth and settings state
        // at this moment.
        adapter = new MenuAdapter();
        menuListView.setAdapter(adapter);

        // the quote group opens only for quote logins, the system group always
        for (int i = 0; i < adapter.getGroupCount(); ++i) {
            // Group ids come from MenuGroup.groupId, so the expansion choice follows the id rather
            // than the position; a group left out by buildGroups is just skipped.
            long groupId = adapter.getGroupId(i);

            // Group 768 is expanded only when isTrialAccount is true; group 2304 is expanded in
            // every case.
            if (768L == groupId) {
                if (true == AppSettings.getInstance(getContext()).isTrialAccount())
                    menuListView.expandGroup(i);
            } else if (2304L == groupId) {
                menuListView.expandGroup(i);
            }
        }

        // Created here but unusable for server calls until onOrderServiceBound hands them the
        // service interface.
        accountDialog = new AccountSelectDialog(getContext());
        passwordDialog = new ChangePasswordDialog(getContext());
    }

    @Override
    public void onReady() {
    }

    @Override
    protected void onOrderServiceBound() {
        // Each dialog gets the bound service plus the listener field that relays its outcome to
        // the host.
        accountDialog.setCallbacks(orderServiceInterface, dialogListener);
        passwordDialog.setCallbacks(orderServiceInterface, passwordListener);
    }

    @Override
    protected void onOrderServiceUnbound() {
        // Clears the callbacks so the dialogs hold no service reference once unbound.
        accountDialog.clearCallbacks();
        passwordDialog.clearCallbacks();
    }


    @Override
    public OrderServiceClient createOrderServiceConnection() {
        // Supplies the order-service connection the base view binds; onOrderServiceBound and
        // onOrderServiceUnbound follow its bind state.
        return new OrderServiceConnection();
    }

    @Override
    protected void onQuoteReloaded() {
    }

    @Override
    protected void onDisconnected2() {

    }

    @Override
    protected void onNewsUpdated() {
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setTextSizeAndLayoutParams(ScaleAdapter scaleAdapter) {
        // Only the header needs scaling here; list rows scale themselves as they are inflated in
        // applyChildLayout and applyGroupLayout.
        setTextSizeAndLayoutParams_HeaderView(scaleAdapter);
    }

    @Override
    protected void setupListeners() {
        // All four header rows share one listener, which picks the page by comparing the clicked
        // view's id.
        portfolioLayout.setOnClickListener(menuClickListener);
        topRankLayout.setOnClickListener(menuClickListener);
        scasLayout.setOnClickListener(menuClickListener);
        shareHolderVoteLayout.setOnClickListener(menuClickListener);

        // The adapter decides which child and group clicks are consumed, through its return
        // values.
        menuListView.setOnChildClickListener(adapter);
        menuListView.setOnGroupClickListener(adapter);
    }

    @Override
    public void onMessage5606() {
        // Each message hook forwards a server event to the dialog that started the request.
        accountDialog.onStatusRefreshed();
    }

    @Override
    public void onMessage5513() {
        passwordDialog.onTimeout();
    }

    @Override
    public void onMessage5512(BaseReply baseReply) {
        passwordDialog.onResponse(baseReply);
    }

    @Override
    public void onMessage5605(SInventoryResponse res) {
        // The inventory reply goes to the account dialog for display.
        accountDialog.onInventoryReceived(res);
    }

    @SuppressLint("InflateParams")
    private void initHeaderViews(LayoutInflater inflater) {
        // Added with isSelectable true, so the header takes list position 0 and groups start after
        // it.
        menuListView.addHeaderView(inflater.inflate(R.layout.mbkapp_layout_activity_main_menu_header, null), null, true);

        // findViewById on this view finds these rows inside the header that was just added to the
        // list.
        portfolioLayout = (RelativeLayout) findViewById(R.id.relativeLayout_Portfolio);
        topRankLayout = (RelativeLayout) findViewById(R.id.relativeLayout_TopRank);
        scasLayout = (RelativeLayout) findViewById(R.id.relativeLayout_SCAS);
        shareHolderVoteLayout = (RelativeLayout) findViewById(R.id.relativeLayout_ShareHolderVote);
    }

    private void setTextSizeAndLayoutParams_HeaderView(ScaleAdapter scaleAdapter) {
        scaleAdapter.applyScale(portfolioLayout);
        scaleAdapter.applyScale(findViewById(R.id.imageView_Portfolio));
        scaleAdapter.scaleTextView((TextView) findViewById(R.id.textView_Portfolio));

        // Top-rank row visibility is decided here, during scaling, from auth code 16; without that
        // auth the row is GONE and is not scaled.
        if (true == RdDataManager.getInstance().hasAnyAuth((byte) 16)) {
            topRankLayout.setVisibility(View.VISIBLE);

            scaleAdapter.applyScale(topRankLayout);
            scaleAdapter.applyScale(findViewById(R.id.imageView_TopRank));
            scaleAdapter.scaleTextView((TextView) findViewById(R.id.textView_TopRank));
        } else {
            topRankLayout.setVisibility(View.GONE);
        }

        scaleAdapter.applyScale(scasLayout);
        scaleAdapter.applyScale(findViewById(R.id.imageView_SCAS));
        scaleAdapter.scaleTextView((TextView) findViewById(R.id.textView_SCAS));

        scaleAdapter.applyScale(shareHolderVoteLayout);
        scaleAdapter.applyScale(findViewById(R.id.imageView_ShareHolderVote));
        scaleAdapter.scaleTextView((TextView) findViewById(R.id.textView_ShareHolderVote));
    }


    /**
     * Adapter and click listener in one: it builds the groups from itemMap, renders rows with view
     * holders, and turns child clicks into MenuActions calls or dialogs.
     */
    class MenuAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
        /**
         * Rebuilt in place by buildGroups; list positions index into it, so it must only change
         * before notifyDataSetChanged reaches the list.
         */
        private ArrayList<MenuGroup> groups;

        public MenuAdapter() {
            groups = new ArrayList<MenuGroup>();

            buildGroups();
        }

        /**
         * Order of the add calls is the on-screen order, groups and children alike. Each block
         * checks its auth codes or settings when it runs, so calling it again can change the menu.
         */
        private void buildGroups() {
            // Cleared first so a rebuild from notifyDataSetChanged replaces the groups instead of
            // appending duplicates.
            groups.clear();

            MenuGroup group;

            // The group appears if any listed code is held, and its children are filtered further.
            // Example: code 16 alone gives 769, 770, 771, 772, 773, 774, 775 (seven children);
            // code 122 alone gives 769, 771, 774, 775.
            if (true == RdDataManager.getInstance().hasAnyAuth((byte) 16, (byte) 122, (byte) 65, (byte) 101, (byte) 30, (byte) 29)) {
                group = new MenuGroup(768);

                // 769, 774 and 775 are added whenever the group itself exists.
                group.addChild(769);

                if (true == RdDataManager.getInstance().hasAnyAuth((byte) 16))
                    group.addChild(770);

                // Needs code 16 or 122, a wider test than the 16-only entries around it.
                if (true == RdDataManager.getInstance().hasAnyAuth((byte) 16, (byte) 122))
                    group.addChild(771);

                if (true == RdDataManager.getInstance().hasAnyAuth((byte) 16)) {
                    group.addChild(772);
                    group.addChild(773);
                }

                group.addChild(774);
                group.addChild(775);

                groups.add(group);
            }

            // The 1104 and 5120 groups both depend only on auth code 16.
            if (true == RdDataManager.getInstance().hasAnyAuth((byte) 16)) {
                group = new MenuGroup(1104);
                group.addChild(1105);
                groups.add(group);
            }

            if (true == RdDataManager.getInstance().hasAnyAuth((byte) 16)) {
                group = new MenuGroup(5120);
                group.addChild(5121);
                group.addChild(5122);
                group.addChild(5124);
                group.addChild(5125);
                groups.add(group);
            }


            // The 1024 group with its six children is added only when isKeepAlive is false; the
            // same flag controls 1793 and 2308.
            if (false == AppSettings.getInstance(getContext()).isKeepAlive(getContext())) {
                group = new MenuGroup(1024);
                group.addChild(1025);
                group.addChild(1026);
                group.addChild(1027);
                group.addChild(1028);
                group.addChild(1029);
                group.addChild(1030);
                groups.add(group);
            }


            // Group 1280 appears with code 109 or 1: code 1 adds 1281 and 1282, code 109 adds
            // 1283, and holding both gives all three.
            if (true == RdDataManager.getInstance().hasAnyAuth((byte) 109, (byte) 1)) {
                group = new MenuGroup(1280);

                if (true == RdDataManager.getInstance().hasAnyAuth((byte) 1)) {
                    group.addChild(1281);
                    group.addChild(1282);
                }

                if (true == RdDataManager.getInstance().hasAnyAuth((byte) 109)) {
                    group.addChild(1283);
                }

                groups.add(group);
            }


            AppSettings.getInstance(getContext()).isAutoLogin(getContext());

            {
                // Group 1792 is added in every case, even when keep-alive leaves it with no
                // children, in which case only its header row shows.
                group = new MenuGroup(1792);
                if (false == AppSettings.getInstance(getContext()).isKeepAlive(getContext())) {
                    group.addChild(1793);
                }
                AppSettings.getInstance(getContext()).isAutoLogin(getContext());
                groups.add(group);
            }



            // Group 2304 is added in every case; 2305, 2322, 2312, 2313, 2320 and 2321 appear
            // unconditionally, the rest depend on flags.
            group = new MenuGroup(2304);


            group.addChild(2305);
            group.addChild(2322);

            if (AppSettings.getInstance(getContext()).isDebugQa()) {
                group.addChild(2306);
            }

            if (AppSettings.getInstance(getContext()).isDebugRd()) {
                group.addChild(2307);
            }

            // 2308 is shown when either auto-login or keep-alive is off, and hidden only when both
            // are on.
            if (false == AppSettings.getInstance(getContext()).isAutoLogin(getContext()) ||
                false == AppSettings.getInstance(getContext()).isKeepAlive(getContext())) {
                group.addChild(2308);
            }

            // 2309 is hidden for trial accounts.
            if (false == AppSettings.getInstance(getContext()).isTrialAccount()) {
                group.addChild(2309);
            }


            // 2323 is added only when the device reports fingerprint hardware.
            if (true == AppSettings.getInstance(getContext()).isHardwareFingerPrintSupported()) {
                group.addChild(2323);
            }

            group.addChild(2312);
            group.addChild(2313);

            group.addChild(2320);
            group.addChild(2321);
            groups.add(group);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the MenuGroupChild object, which getChildView casts back to read title and
            // icon.
            return groups.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // The child id is the menu id, and ExpandableListView passes it as the id argument of
            // onChildClick, which switches on it.
            return groups.get(groupPosition).children.get(childPosition).id;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;

            // Holder pattern: a row is inflated and scaled once, then reused through its tag, so
            // scaling is never applied twice to one view.
            if (null == convertView) {
                holder = new ChildViewHolder();

                convertView = inflater.inflate(R.layout.mbkapp_layout_activity_main_menu_child, null);

                holder.icon = (ImageView) convertView.findViewById(R.id.imageView_Child);
                holder.label = (TextView) convertView.findViewById(R.id.textView_Child);

                applyChildLayout(holder);

                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            // Only icon and label change per bind, so a recycled row shows the new entry without
            // re-inflating.
            MenuGroup.MenuGroupChild child = (MenuGroup.MenuGroupChild) getChild(groupPosition, childPosition);

            holder.icon.setImageResource(child.iconResId);
            holder.label.setText(child.title);

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).children.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // Counts groups only; the header view from initHeaderViews is not part of this
            // adapter.
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Used by setupViews to choose groups to expand by id instead of position.
            return groups.get(groupPosition).groupId;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;

            if (null == convertView) {
                holder = new GroupViewHolder();

                convertView = inflater.inflate(R.layout.mbkapp_layout_activity_main_menu_group, null);

                holder.label = (TextView) convertView.findViewById(R.id.textView_Group);
                holder.indicator = (ImageView) convertView.findViewById(R.id.checkedTextView_Group);

                applyGroupLayout(holder);

                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            MenuGroup group = (MenuGroup) getGroup(groupPosition);

            holder.label.setText(group.title);
            // The indicator's selected state follows isExpanded on every bind, so the drawable can
            // show open or closed.
            holder.indicator.setSelected(isExpanded);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // False because ids come from itemMap rather than list positions, and buildGroups can
            // change which entries exist.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public void notifyDataSetChanged() {
            // Rebuilds groups before notifying, so a call through MenuProvider.onDataChanged
            // re-reads auth codes and settings and the list shows the new set.
            buildGroups();

            super.notifyDataSetChanged();
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // The row id is the menu id from getChildId, so narrowing it to int gives back the
            // itemMap key.
            final int menuId = (int) id;
            // An analytics event is logged only for known ids with a non-empty title; the entry
            // title is the event label.
            MenuItem2 item = itemMap.get(menuId);
            if (item != null && !item.title.isEmpty()) {
                AnalyticsTracker.logEvent(MainMenuView.this.getContext(), AppSettings.getInstance(MainMenuView.this.getContext()).getAnalyticsId(), getContext().getString(R.string.mbroker_app_name), "\u4e3b\u9078\u55ae", item.title);
            }



            // Cases that return true consume the click and skip onMenuChanged. Cases that break,
            // and ids not listed, fall through to the onMenuChanged notice and return false.
            switch (menuId) {
                case 769:
                case 770:
                case 771:
                case 772:
                case 773:
                case 774:
                case 775:
                case 1105:
                case 1281:
                case 1282:
                case 1283:
                case 2305:
                case 2306:
                case 2307:
                case 2312:
                case 2323:
                case 5122:
                case 5123:
                case 5124:
                    // Ids the host shows as pages; MenuProvider.createFragment maps most of them
                    // to a Fragment.
                    listener.openPage(menuId);
                    return true;

                case 1025:
                case 1026:
                case 1027:
                case 1028:
                case 1029:
                case 1030:
                case 1793:
                case 5121:
                case 5125:
                    // Ids the host opens as order pages; MenuProvider.createIntent maps most of
                    // them to an Intent.
                    listener.openOrderPage(menuId);
                    return true;

                case 1796: {
                    // Both order entries open the same kind of dialog with their own title,
                    // message and phone text, and both pass type 1.
                    listener.showOrderDialog(
                            getResources().getString(R.string.mbkapp_string_dialog_order_voice_title),
                            getResources().getString(R.string.mbkapp_string_dialog_order_voice_message),
                            getResources().getString(R.string.mbkapp_string_dialog_order_voice_tel),
                            getResources().getString(R.string.mbkapp_string_dialog_confirmText_check),
                            getResources().getString(R.string.mbkapp_string_dialog_cancelText_cancel),
                            1
                    );
                    return true;
                }
                case 1797: {
                    listener.showOrderDialog(
                            getResources().getString(R.string.mbkapp_string_dialog_order_manual_title),
                            getResources().getString(R.string.mbkapp_string_dialog_order_manual_message),
                            getResources().getString(R.string.mbkapp_string_dialog_order_manual_tel),
                            getResources().getString(R.string.mbkapp_string_dialog_confirmText_check),
                            getResources().getString(R.string.mbkapp_string_dialog_cancelText_cancel),
                            1
                    );
                    return true;
                }

                // Both dialogs report their outcome through dialogListener or passwordListener,
                // not through this return value.
                case 2308:
                    accountDialog.show();
                    break;

                case 2309:
                    passwordDialog.show();
                    break;
                case 2310:
                    Toast.makeText(getContext(), "\u9ede\u642b\u300c\u6191\u8b49\u4e2d\u5fc3\u300d\u9078\u9805", Toast.LENGTH_SHORT).show();
                    break;
                case 2311:
                case 2322:
                    listener.openOrderPage(menuId);
                    break;
                case 2313:
                    // The address comes from a string resource, so it can be changed without
                    // touching code.
                    String websrc = getResources().getString(R.string.mbkapp_string_dialog_privacy_websrc);
                    listener.openWebPage(websrc);
                    break;
                case 2320:
                    // Logout and exit return at once, so onMenuChanged is not sent for them.
                    listener.logout();
                    return true;
                case 2321:
                    listener.exitApp();
                    return true;
            }


            // Only cases that broke out of the switch, or unlisted ids, get here.
            if (null != listener) {
                listener.onMenuChanged();
            }

            // Returning false leaves the click for ExpandableListView's default handling after the
            // listener has run.
            return false;
        }

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // v is a group row from getGroupView, so its tag is the GroupViewHolder.
            GroupViewHolder holder = (GroupViewHolder) v.getTag();
            // Runs before the list toggles the group, so this shows the state before the click;
            // getGroupView sets the indicator from isExpanded again when the row is redrawn.
            holder.indicator.setSelected(parent.isGroupExpanded(groupPosition));

            if (null != listener) {
                listener.onMenuChanged();
            }

            // False lets ExpandableListView expand or collapse the group as usual.
            return false;
        }

        private void applyChildLayout(ChildViewHolder holder) {
            // In the layout editor ScaleAdapter is skipped and rows keep their XML sizes.
            if (isInEditMode())
                return;

            ScaleAdapter scaleAdapter = ScaleAdapter.getInstance(getContext());

            scaleAdapter.applyScale(holder.icon);
            scaleAdapter.scaleTextView(holder.label);
        }

        private void applyGroupLayout(GroupViewHolder holder) {
            if (isInEditMode())
                return;

            ScaleAdapter scaleAdapter = ScaleAdapter.getInstance(getContext());

            scaleAdapter.scaleTextView(holder.label);
            scaleAdapter.applyScale(holder.indicator);
        }

        class ChildViewHolder {
            ImageView icon;
            TextView label;
        }

        class GroupViewHolder {
            TextView label;
            ImageView indicator;
        }
    }

    /**
     * Account dialog outcome: a confirmed choice becomes onAccountChanged on the host, and
     * dismissal does nothing.
     */
    private AccountSelectDialog.DialogCallback dialogListener = new AccountSelectDialog.DialogCallback() {
        @Override
        public void onConfirmed() {
            if (null != listener)
                listener.onAccountChanged();
        }

        @Override
        public void onDismissed() {
        }
    };

    /**
     * Password dialog outcome: success asks the host to refresh, and cancel does nothing.
     */
    private ChangePasswordDialog.Callback2 passwordListener = new ChangePasswordDialog.Callback2() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onSuccess() {
            if (null != listener) {
                listener.onRefresh();
            }
        }
    };

    /**
     * Header row clicks: each of the four rows opens its page id, then logs analytics under that
     * id as child clicks do.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null == listener)
                return;

            // Stays 0 when the view matches no row; itemMap has no key 0, so nothing is opened or
            // logged.
            int id = 0;

            if (portfolioLayout.getId() == v.getId()) {
                listener.openPage(256);
                id = 256;
            } else if (topRankLayout.getId() == v.getId()) {
                listener.openPage(512);
                id = 512;
            }
            else if (scasLayout.getId() == v.getId()) {
                listener.openPage(4096);
                id = 4096;
            } else if (shareHolderVoteLayout.getId() == v.getId()) {
                listener.openPage(4097);
                id = 4097;
            }

            // Same logging rule as onChildClick: known id with a non-empty title.
            MenuItem2 item = itemMap.get(id);
            if (item != null && !item.title.isEmpty()) {
                AnalyticsTracker.logEvent(MainMenuView.this.getContext(), AppSettings.getInstance(MainMenuView.this.getContext()).getAnalyticsId(), getContext().getString(R.string.mbroker_app_name), "\u4e3b\u9078\u55ae", item.title);
            }

        }
    };

    /**
     * One list group: its id and title come from itemMap, and addChild adds children in call
     * order.
     */
    class MenuGroup {
        public int groupId;
        public String title;
        public ArrayList<MenuGroupChild> children;

        public MenuGroup(int groupId) {
            // itemMap is assigned at field initialization, so this null guard does not trip once
            // the view has been constructed.
            if (null == itemMap) {
                return;
            }

            // The group id must be registered in itemMap, because item is read without a null
            // check.
            MenuItem2 item = itemMap.get(groupId);

            this.groupId = item.id;
            this.title = item.title;

            children = new ArrayList<MenuGroupChild>();
        }

        /**
         * Appends one child by id; the id must be registered in registerItems, and repeated ids
         * would give repeated rows.
         */
        public void addChild(int id) {
            if (null == itemMap) {
                return;
            }

            MenuItem2 item = itemMap.get(id);

            // Copies id, title and icon into a new child, so the row keeps them even if itemMap
            // changes later.
            children.add(new MenuGroupChild(item.id, item.title, item.iconResId));
        }

        /**
         * Row data for getChildView; the id is the one getChildId hands to onChildClick.
         */
        class MenuGroupChild {
            public int id;
            public String title;
            public int iconResId;

            public MenuGroupChild(int id, String title, int iconResId) {
                this.id = id;
                this.title = title;
                this.iconResId = iconResId;
            }
        }
    }

    /**
     * Registers every id used by buildGroups, the header rows and the provider's getTitle. A given
     * title comes either from a string resource or from an inline literal.
     */
    private void registerItems() {
        itemMap.put(256, new MenuItem2(256, getContext().getString(R.string.mbkapp_string_view_main_menu_portfolio), R.drawable.mbkui_icon_sidemenu_portfolio));

        itemMap.put(512, new MenuItem2(512, getContext().getString(R.string.mbkapp_string_view_main_menu_top_rank), R.drawable.mbkui_icon_sidemenu_hot_rank));

        itemMap.put(4096, new MenuItem2(4096, getContext().getString(R.string.mbkapp_string_view_main_menu_SCAS), R.drawable.mbkui_icon_settle_money));

        itemMap.put(4097, new MenuItem2(4097, getContext().getString(R.string.mbkapp_string_view_main_menu_share_holder_vote), R.drawable.mbkui_icon_share_holder_vote));

        // Group headers use the translucent icon, which getGroupView never displays since group
        // rows show only a label and indicator.
        itemMap.put(768, new MenuItem2(768, "\u8b49\u5238\u884c\u60c5", R.drawable.mbkui_icon_sidemenu_translucent));
        itemMap.put(769, new MenuItem2(769, getContext().getString(R.string.mbkapp_string_view_main_menu_global), R.drawable.mbkui_icon_sidemenu_global));
        itemMap.put(770, new MenuItem2(770, getContext().getString(R.string.mbkapp_string_view_main_menu_index), R.drawable.mbkui_icon_sidemenu_index));
        itemMap.put(771, new MenuItem2(771, getContext().getString(R.string.mbkapp_string_view_main_menu_stock_category), R.drawable.mbkui_icon_sidemenu_stock_category));
        itemMap.put(772, new MenuItem2(772, getContext().getString(R.string.mbkapp_string_view_main_menu_systex_category), R.drawable.mbkui_icon_sidemenu_systex_category));
        itemMap.put(773, new MenuItem2(773, getContext().getString(R.string.mbkapp_string_view_main_menu_after_market), R.drawable.mbkui_icon_sidemenu_after_market));
        itemMap.put(774, new MenuItem2(774, getContext().getString(R.string.mbkapp_string_view_main_menu_news), R.drawable.mbkui_icon_sidemenu_news));
        itemMap.put(775, new MenuItem2(775, getContext().getString(R.string.mbkapp_string_view_main_menu_CanendarIPO), R.drawable.mbkui_icon_sidemenu_ipo));
        itemMap.put(1104, new MenuItem2(1104, "ETF\u5c08\u5340", R.drawable.mbkui_icon_sidemenu_translucent));
        itemMap.put(1105, new MenuItem2(1105, getContext().getString(R.string.mbkapp_string_view_main_menu_EtfRegion), R.drawable.mbkui_icon_sidemenu_etfregion));
        itemMap.put(5120, new MenuItem2(5120, "\u6b0a\u8b49\u5c08\u5340", R.drawable.mbkui_icon_sidemenu_translucent));
        itemMap.put(5121, new MenuItem2(5121, getContext().getString(R.string.mbkapp_string_view_main_menu_merchandise), R.drawable.mbkui_icon_sidemenu_warrant_merchandise));
        itemMap.put(5122, new MenuItem2(5122, getContext().getString(R.string.mbkapp_string_view_main_menu_broker), R.drawable.mbkui_icon_sidemenu_warrant_broker));
        itemMap.put(5124, new MenuItem2(5124, getContext().getString(R.string.mbkapp_string_view_main_menu_rank), R.drawable.mbkui_icon_sidemenu_warrant_rank));
        itemMap.put(5125, new MenuItem2(5125, getContext().getString(R.string.mbkapp_string_view_main_menu_filterwarrant), R.drawable.mbkui_icon_sidemenu_warrant_filter));


        itemMap.put(1024, new MenuItem2(1024, getContext().getString(R.string.mbkapp_string_view_main_menu_StockOrderInfo), R.drawable.mbkui_icon_sidemenu_translucent));
        itemMap.put(1025, new MenuItem2(1025, getContext().getString(R.string.mbkapp_string_view_main_menu_SOrderRes), R.drawable.mbkui_icon_sidemenu_stock_order_res));
        itemMap.put(1026, new MenuItem2(1026, getContext().getString(R.string.mbkapp_string_view_main_menu_STransactionRes), R.drawable.mbkui_icon_sidemenu_stock_transaction_res));
        itemMap.put(1027, new MenuItem2(1027, getContext().getString(R.string.mbkapp_string_view_main_menu_SUnrealizedGainsRes), R.drawable.mbkui_icon_sidemenu_stock_realtime_inventory_res));
        itemMap.put(1028, new MenuItem2(1028, getContext().getString(R.string.mbkapp_string_view_main_menu_SSolmeFenRes), R.drawable.mbkui_icon_sidemenu_stock_realized_gains));
        itemMap.put(1029, new MenuItem2(1029, getContext().getString(R.string.mbkapp_string_view_main_menu_SBillTableRes), R.drawable.mbkui_icon_sidemenu_stock_bill_list_query_page));
        itemMap.put(1030, new MenuItem2(1030, getContext().getString(R.string.mbkapp_string_view_main_menu_SInventoryRes), R.drawable.mbkui_icon_sidemenu_stock_inventory_res));


        itemMap.put(1280, new MenuItem2(1280, "\u671f\u6b0a\u884c\u60c5", R.drawable.mbkui_icon_sidemenu_translucent));
        itemMap.put(1281, new MenuItem2(1281, getContext().getString(R.string.mbkapp_string_view_main_menu_futures), R.drawable.mbkui_icon_sidemenu_near_fut));
        itemMap.put(1282, new MenuItem2(1282, getContext().getString(R.string.mbkapp_string_view_main_menu_futures_category), R.drawable.mbkui_icon_sidemenu_futures_category));
        itemMap.put(1283, new MenuItem2(1283, getContext().getString(R.string.mbkapp_string_view_main_menu_option_category), R.drawable.mbkui_icon_sidemenu_futures_category));


        itemMap.put(1792, new MenuItem2(1792, "\u4ea4\u6613", R.drawable.mbkui_icon_sidemenu_translucent));
        itemMap.put(1793, new MenuItem2(1793, getContext().getString(R.string.mbkapp_string_view_main_menu_stock_order), R.drawable.mbkui_icon_sidemenu_trade));
        itemMap.put(1796, new MenuItem2(1796, getContext().getString(R.string.mbkapp_string_view_main_menu_voice_order), R.drawable.mbkui_icon_sidemenu_ipo));
        itemMap.put(1797, new MenuItem2(1797, getContext().getString(R.string.mbkapp_string_view_main_menu_manual_order), R.drawable.mbkui_icon_sidemenu_ipo));


        itemMap.put(2304, new MenuItem2(2304, "\u7cfb\u7d71\u8cc7\u8a0a", R.drawable.mbkui_icon_sidemenu_translucent));
        itemMap.put(2322, new MenuItem2(2322, getContext().getString(R.string.mbkapp_string_view_main_menu_SystemMessage), R.drawable.cathayg_icon_activity_systemmessage));
        itemMap.put(2311, new MenuItem2(2311, "\u7cfb\u7d71\u5c0e\u89bd", R.drawable.mbkui_icon_sidemenu_operating));
        itemMap.put(2305, new MenuItem2(2305, getContext().getString(R.string.mbkapp_string_view_main_menu_personal_settings), R.drawable.mbkui_icon_sidemenu_settings));
        itemMap.put(2306, new MenuItem2(2306, getContext().getString(R.string.mbkapp_string_view_main_menu_QASettings), R.drawable.mbkui_icon_sidemenu_settings));
        itemMap.put(2307, new MenuItem2(2307, getContext().getString(R.string.mbkapp_string_view_main_menu_RDSettings), R.drawable.mbkui_icon_sidemenu_settings));
        itemMap.put(2308, new MenuItem2(2308, "\u5e33\u865f\u7ba1\u7406", R.drawable.mbkui_icon_sidemenu_account));
        itemMap.put(2309, new MenuItem2(2309, "\u5bc6\u78bc\u7ba1\u7406", R.drawable.mbkui_icon_sidemenu_password));
        itemMap.put(2323, new MenuItem2(2323, "\u751f\u7269\u8fa8\u8b58", R.drawable.mbkui_icon_sidemenu_fingerprint));
        itemMap.put(2312, new MenuItem2(2312, getContext().getString(R.string.mbkapp_string_view_main_menu_SystemInfo), R.drawable.mbkui_icon_sidemenu_version));
        itemMap.put(2313, new MenuItem2(2313, getContext().getString(R.string.mbkapp_string_view_main_menu_Privacy), R.drawable.mbkui_icon_sidemenu_duty));
        itemMap.put(2320, new MenuItem2(2320, "\u7cfb\u7d71\u767b\u51fa", R.drawable.mbkui_icon_sidemenu_home));
        itemMap.put(2321, new MenuItem2(2321, "\u96e2\u958b", R.drawable.mbkui_icon_sidemenu_exit));


    }


    /**
     * Shared record behind every menu id: title for labels and analytics, icon resource for child
     * rows.
     */
    class MenuItem2 {
        public int id;
        public String title;
        public int iconResId;

        public MenuItem2(int id, String title, int iconResId) {
            this.id = id;
            this.title = title;
            this.iconResId = iconResId;
        }
    }


    /**
     * Returned from attachListener so the host can turn a menu id into a title, Intent or
     * Fragment, and ask the menu to rebuild.
     */
    public interface MenuProvider {
        public String getTitle(int menuId);

        public Intent createIntent(int menuId);

        public Fragment createFragment(int menuId);

        public void onDataChanged();
    }

    /**
     * Host side of the menu: the click handlers call these with menu ids or dialog texts.
     */
    public interface MenuActions {
        void showOrderDialog(String title, String message, String tel, String confirmText, String cancelText, int type);

        void onRefresh();

        void openOrderPage(int menuId);

        void onMenuChanged();

        void logout();

        void onAccountChanged();

        void openWebPage(String url);

        void exitApp();

        void openPage(int menuId);
    }

    /**
     * Stores the host and returns the provider. Until this is called, listener is null, and the
     * switch cases in onChildClick call it without a null check.
     */
    public MenuProvider attachListener(MenuActions listener) {
        this.listener = listener;

        return provider;
    }

    /**
     * Id-to-target mapping used by the host; createIntent and createFragment return null for ids
     * they do not handle.
     */
    private MenuProvider provider = new MenuProvider() {
        @Override
        public String getTitle(int menuId) {
            // Returns null for ids never registered in registerItems.
            MenuItem2 item = itemMap.get(menuId);
            if (null == item)
                return null;

            return item.title;
        }

        @Override
        public Intent createIntent(int menuId) {
            // Order-page ids map to Activities; extras tell the target which page or entry to open
            // first.
            switch (menuId) {
                // Opens BaseOrderActivity with service byte 16, an empty symbol id and a
                // placeholder symbol name as extras.
                case 1793: {
                    Intent intent = new Intent(getContext(), BaseOrderActivity.class);
                    intent.putExtra("\u5546\u54c1ServiceID", (byte) 16);
                    intent.putExtra("\u5546\u54c1SymbolID", "");
                    intent.putExtra("\u5546\u54c1SymbolName", "\u8acb\u8f38\u5165\u80a1\u7968\u8cc7\u8a0a");
                    return intent;
                }
                case 2322:
                    return new Intent(getContext(), MobileMessageActivity.class);
                // 1025 to 1030 open the same Activity, with the start-page extra running from 0
                // for 1025 to 5 for 1030.
                case 1025: {
                    Intent intent = new Intent(getContext(), StockOrderRequestActivity.class);
                    intent.putExtra("\u555f\u59cb\u986f\u793a\u9801", 0);
                    return intent;
                }
                case 1026: {
                    Intent intent = new Intent(getContext(), StockOrderRequestActivity.class);
                    intent.putExtra("\u555f\u59cb\u986f\u793a\u9801", 1);
                    return intent;
                }
                case 1027: {
                    Intent intent = new Intent(getContext(), StockOrderRequestActivity.class);
                    intent.putExtra("\u555f\u59cb\u986f\u793a\u9801", 2);
                    return intent;
                }
                case 1028: {
                    Intent intent = new Intent(getContext(), StockOrderRequestActivity.class);
                    intent.putExtra("\u555f\u59cb\u986f\u793a\u9801", 3);
                    return intent;
                }
                case 1029: {
                    Intent intent = new Intent(getContext(), StockOrderRequestActivity.class);
                    intent.putExtra("\u555f\u59cb\u986f\u793a\u9801", 4);
                    return intent;
                }
                case 1030: {
                    Intent intent = new Intent(getContext(), StockOrderRequestActivity.class);
                    intent.putExtra("\u555f\u59cb\u986f\u793a\u9801", 5);
                    return intent;
                }
                case 5121:
                    return new Intent(getContext(), WarrantMerchandiseQuoteActivity.class);
                // Same Activity as 5121, with an entry-point extra of 1 added.
                case 5125:
                    Intent intent2 = new Intent(getContext(), WarrantMerchandiseQuoteActivity.class);
                    intent2.putExtra("\u555f\u59cb\u9032\u5165\u9ede", 1);
                    return intent2;
                default:
                    return null;
            }
        }

        @Override
        public Fragment createFragment(int menuId) {

            // Page ids map to Fragments; most receive the menu id through newInstance, while 256,
            // 775, 2305 to 2307, 2312, 2323, 4096 and 4097 are built without it.
            switch (menuId) {
                case 4097: {
                    return ShareHolderVoteFragment.newInstance();
                }
                case 769: {
                    return GlobalQuoteFragment2.newInstance(menuId);
                }
                case 771: {
                    return StockCategoryFragment.newInstance(menuId);
                }
                case 770: {
                    return IndexCategoryFragment.newInstance(menuId);
                }
                case 772: {
                    return BrokerCategoryFragment.newInstance(menuId);
                }
                case 773:
                    return AfterMarketPagerFragment.newInstance(menuId);
                case 4096:
                    return ScasFragment.newInstance();
                case 774:
                    return DailyNewsFragment.newInstance(menuId);
                case 775:
                    return new IpoFragment();
                case 5122: {
                    return WarrantBrokerCategoryFragment.newInstance(menuId);
                }
                case 5124: {
                    return WarrantRankCategoryFragment.newInstance(menuId);
                }
                case 1281: {
                    return FuturesCategoryFragment.newInstance(menuId);
                }
                case 1282: {
                    return BrokerFuturesCategoryFragment.newInstance(menuId);
                }
                case 1283: {
                    return SixDCategoryFragment.newInstance(menuId);
                }
                case 1105: {
                    return FdcRegionFragment.newInstance(menuId);
                }
                case 5123: {
                    return WarrantCategoryRootFragment.newInstance(menuId);
                }
                case 256:
                    return new PortfolioQuoteFragment();
                case 2305:
                    return new SettingsTabsFragment();
                case 2306:
                    return new QASettingsFragment();
                case 2307:
                    return new RDSettingsFragment();
                case 2312:
                    return new SystemInfoFragment();
                case 512:
                    return TopRankCategoryFragment.newInstance(menuId);
                case 2323:
                    return new FingerprintSwitchFragment();
            }

            return null;
        }

        @Override
        public void onDataChanged() {
            // Goes through the adapter override, so buildGroups runs again before the list
            // redraws.
            adapter.notifyDataSetChanged();
        }


    };


}
