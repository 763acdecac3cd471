/*
 * Shows the emergency messages taken from a SystemMessageList in a modal dialog as an expandable
 * list, where each group is one message and its single child row shows that message's URL. The
 * constructor fixes the message list and a parallel array of expanded flags, one per group
 * position. onCreate inflates the views and then scales them, and the adapter reads the flags to
 * decide how much text each group shows. The close button and an empty message list both report
 * through CloseListener.onClose, so the caller carries on by the same path either way.
 */
package evlanex.activity.Start;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;

import app.event.base.ScaleAdapter;
import telbeVik.format.SystemMessage.SystemMessageList;
import telbeVik.format.SystemMessage.SystemMessageOneRes_EvlaNex;

class SystemMessageDialog extends Dialog {

    private RelativeLayout rootLayout;
    private TextView titleView;
    private ExpandableListView listView;
    private SystemMessageAdapter adapter;
    private Button closeButton;
    private ArrayList<SystemMessageOneRes_EvlaNex> messages;


    /**
     * Indexed by group position and sized once in the constructor, so it starts all false, which
     * matches every group starting collapsed; the group click listener and onGroupExpanded keep it
     * in step with the list.
     */
    private boolean[] isExpandeds;
    private CloseListener closeListener = null;

    /**
     * 关闭按钮点击事件
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // With no listener the click returns early, so dismiss is not reached and the dialog
            // stays open.
            if (closeListener == null) {
                return;
            }

            // 点击关闭
            if (R.id.button_Close == v.getId()) {
                closeListener.onClose();
            }

            dismiss();
        }
    };

    /**
     * ExpandableListView 组点击，记录展开、收起状态
     */
    public ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

            // Flips the stored flag before the list acts on the click; returning false then lets
            // ExpandableListView run its default expand or collapse, so flag and list state change
            // together.
            if (parent.getId() == R.id.expandableListView) {
                // 刷新展开状态
                if (!isExpandeds[groupPosition]) {
                    isExpandeds[groupPosition] = true;
                } else {
                    isExpandeds[groupPosition] = false;
                }

            }

            return false;
        }
    };

    public boolean[] getExpandedStates() {

        return isExpandeds;
    }

    /**
     * messages must be non-null, since getEmergencyMessages is called on it directly.
     */
    public SystemMessageDialog(Context context, SystemMessageList messages, CloseListener closeListener) {
        super(context, R.style.dialog);

        // Neither back nor an outside touch cancels the dialog, so the close button is the only
        // way the user can dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Requested here, before onCreate calls setContentView, because a window feature has to be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.messages = messages.getEmergencyMessages();

        this.isExpandeds = new boolean[this.messages.size()];

        this.closeListener = closeListener;

    }


    private void initViews() {

        setContentView(R.layout.mbkapp_layout_activity_start_system_message);

        rootLayout = (RelativeLayout) this.findViewById(R.id.RelativeLayout_Root);
        titleView = (TextView) this.findViewById(R.id.textView_Title);
        listView = (ExpandableListView) this.findViewById(R.id.expandableListView);
        adapter = new SystemMessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(groupClickListener);
        closeButton = (Button) this.findViewById(R.id.button_Close);
        closeButton.setOnClickListener(closeClickListener);
    }

    private void setupLayout() {

        ScaleAdapter scaleAdapter = ScaleAdapter.getInstance(this.getContext());
        // Sizes the root layout through ScaleAdapter's clamped helpers, and must run after
        // initViews because it uses rootLayout and the other views found there.
        rootLayout.getLayoutParams().width = scaleAdapter.scaleHorizontalClamped(14.0, 18);
        rootLayout.getLayoutParams().height = scaleAdapter.scaleVerticalClamped(14.0, 25);
        scaleAdapter.applyScale(listView);
        scaleAdapter.scaleTextView(titleView);
        scaleAdapter.scaleButton(closeButton);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setupLayout();
    }

    @Override
    public void show() {

        // With no messages the dialog is never shown, and the listener is called at once so the
        // caller still gets its close callback.
        if (messages.isEmpty()) {
            closeListener.onClose();
            return;
        }

        super.show();
    }

    /**
     * Maps each message to one group and exactly one child, reusing rows through view holders
     * stored in each row's tag.
     */
    class SystemMessageAdapter extends BaseExpandableListAdapter {

        private void applyGroupStyle(GroupViewHolder viewHolder) {

            ScaleAdapter scaleAdapter = ScaleAdapter.getInstance(SystemMessageDialog.this.getContext());
            scaleAdapter.scaleTextView(viewHolder.noView);
            scaleAdapter.scaleTextView(viewHolder.contentView);
            scaleAdapter.scaleTextView(viewHolder.expandView);
        }

        private void applyChildStyle(ChildViewHolder viewHolder) {

            ScaleAdapter scaleAdapter = ScaleAdapter.getInstance(SystemMessageDialog.this.getContext());
            scaleAdapter.scaleTextView(viewHolder.urlView);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {

            // The single child of a group is the message itself, since the child row only shows
            // that message's URL, so childPosition is ignored.
            return (null == SystemMessageDialog.this.messages ? null : SystemMessageDialog.this.messages.get(groupPosition));
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {

            return childPosition;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            ChildViewHolder viewHolder;

            if (null == convertView) {
                convertView = LayoutInflater.from(SystemMessageDialog.this.getContext()).inflate(
                        R.layout.mbkapp_layout_activity_start_system_message_child, null);
                viewHolder = new ChildViewHolder();
                viewHolder.urlView = (TextView) convertView.findViewById(R.id.textView_Url);
                applyChildStyle(viewHolder);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ChildViewHolder) convertView.getTag();
            }

            // 赋予数据
            SystemMessageOneRes_EvlaNex message = (SystemMessageOneRes_EvlaNex) getChild(groupPosition, childPosition);
            viewHolder.urlView.setText(message.getUrl());
            // An empty URL hides the row with GONE, so it takes no space and the expanded group
            // shows only its text.
            if (TextUtils.isEmpty(viewHolder.urlView.getText())) {
                viewHolder.urlView.setVisibility(View.GONE);
            } else {
                viewHolder.urlView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {

            return (null == SystemMessageDialog.this.messages ? null : SystemMessageDialog.this.messages.get(groupPosition));
        }

        @Override
        public int getGroupCount() {

            return (null == SystemMessageDialog.this.messages ? 0 : SystemMessageDialog.this.messages.size());
        }

        @Override
        public long getGroupId(int groupPosition) {

            return groupPosition;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            GroupViewHolder viewHolder;

            if (null == convertView) {
                convertView = LayoutInflater.from(SystemMessageDialog.this.getContext()).inflate(
                        R.layout.mbkapp_layout_activity_start_system_message_group, null);
                viewHolder = new GroupViewHolder();
                viewHolder.noView = (TextView) convertView.findViewById(R.id.textView_No);
                viewHolder.contentView = (TextView) convertView.findViewById(R.id.textView_Content);
                viewHolder.expandView = (TextView) convertView.findViewById(R.id.textView_Expand);
                applyGroupStyle(viewHolder);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (GroupViewHolder) convertView.getTag();
            }

            // 赋予数据
            SystemMessageOneRes_EvlaNex message = (SystemMessageOneRes_EvlaNex) getGroup(groupPosition);

            // Reads the dialog's own flag array instead of the isExpanded argument. An expanded
            // group shows its full text on many lines with the hint invisible, which still keeps
            // its space; a collapsed group is cut to two lines with an ellipsis and shows the
            // hint.
            if (SystemMessageDialog.this.getExpandedStates()[groupPosition]) {
                viewHolder.contentView.setEllipsize(null);
                viewHolder.contentView.setSingleLine(false);
                viewHolder.expandView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.contentView.setEllipsize(TextUtils.TruncateAt.END);
                viewHolder.contentView.setMaxLines(2);
                viewHolder.expandView.setVisibility(View.VISIBLE);
            }

            // 去除换行如果有
            String msgcon = message.getMsgContent();
            // The pattern matches only line feeds, so "a\nb" becomes "ab", while carriage returns
            // are left as they are.
            msgcon = msgcon.replaceAll("\n", "");
            viewHolder.contentView.setText(msgcon);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {

            // Ids are bare positions, so they are not declared stable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {

            return false;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
            //这段代码可以实现自动收起其他展开项
            for (int i = 0; i < getGroupCount(); i++) {
                if (groupPosition != i) {
                    if (listView.isGroupExpanded(groupPosition)) {
                        listView.collapseGroup(i);
                        SystemMessageDialog.this.getExpandedStates()[i] = false;
                    }
                }
            }
        }

        /**
         * Holds a group row's views so reused rows skip findViewById and are not scaled a second
         * time.
         */
        class GroupViewHolder {


            TextView noView;

            TextView contentView;

            TextView expandView;

        }

        class ChildViewHolder {


            TextView urlView;

        }

    }

    /**
     * Called when the close button is pressed, or from show when there is no message to display.
     */
    public interface CloseListener {


        void onClose();
    }
}
