/*
 * Shows system announcements in an ExpandableListView with two fixed groups: the emergency list is
 * group 0 and the general list is group 1, and both stay expanded. requestSystemMessages posts a
 * SystemMessageRequest through orderService. The reply arrives in onMessage5550, which takes the
 * two lists from the SystemMessageList and refreshes the inner MessageListAdapter. The adapter
 * reads mEmergency_list and mNormal_list directly on every call, so replacing those fields and
 * calling notifyDataSetChanged is all a refresh needs. An empty group still shows one placeholder
 * row, and groupCollapseListener undoes any collapse.
 */
package evlanex.activity.Main.MobileMessage;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;

import app.event.base.ScaleAdapter;

import telbeVik.format.SystemMessage.SystemMessageResult;
import telbeVik.format.SystemMessage.SystemMessageOneRes_EvlaNex;
import telbeVik.format.SystemMessage.SystemMessageRequest;
import telbeVik.format.SystemMessage.SystemMessageList;

import evlanex.activity.BaseActivity;

public class MobileMessageActivity extends BaseActivity {
    /**
     * Holds the latest request object; requestSystemMessages builds a new one each time it posts.
     */
    private SystemMessageRequest systemMessageRequest = null;
    /**
     * Last reply received; its two lists replace the fields below.
     */
    private SystemMessageList systemMessageResult = null;

    /**
     * Rows for group 0. The list starts empty, so the adapter shows its placeholder row until a
     * reply arrives. onMessage5550 replaces the list object rather than filling it.
     */
    private ArrayList<SystemMessageOneRes_EvlaNex> mEmergency_list = new ArrayList<>();
    /**
     * Rows for group 1. It starts empty and is replaced in the same way as the emergency list.
     */
    private ArrayList<SystemMessageOneRes_EvlaNex> mNormal_list = new ArrayList<>();
    private ExpandableListView mMessageExpandableListView;
    private MessageListAdapter mMessageListAdapter;

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(getString(R.string.mbkapp_string_view_main_menu_SystemMessage));
        mMessageExpandableListView = findViewById(R.id.expandableListView);

        // Registered so that every collapse is reversed.
        mMessageExpandableListView.setOnGroupCollapseListener(groupCollapseListener);
    }

    @Override
    protected void onResumeView() {
    }

    @Override
    public void onMessage5550(SystemMessageResult result) {
        // A null result leaves both lists unchanged, so the screen keeps showing the previous
        // data.
        systemMessageResult = (SystemMessageList)result;
        if (null != systemMessageResult) {
            mEmergency_list = systemMessageResult.getEmergencyMessages();
            mNormal_list = systemMessageResult.getGeneralMessages();
        }
        // Uses the adapter created in onStart. After the refresh, each of the two groups is
        // expanded again so that the new rows are shown.
        mMessageListAdapter.notifyDataSetChanged();
        for (int i = 0; i < mMessageListAdapter.getGroupCount(); i++)
            mMessageExpandableListView.expandGroup(i);
    }

    @Override
    protected void requestSystemMessages() {
        // Without orderService no request is posted, but the base class request still runs
        // afterwards.
        if (orderService != null) {
            systemMessageRequest = new SystemMessageRequest();
            orderService.postSystemMessage(systemMessageRequest);
        }
        super.requestSystemMessages();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkapp_layout_activity_mobilemessage;
    }


    @Override
    protected void onFragmentAttached(FragmentManager fragmentManager) {

    }

    @Override
    protected void onFragmentReady() {

    }

    @Override
    protected void onApplyTheme(ScaleAdapter scaleAdapter) {
        super.onApplyTheme(scaleAdapter);
    }

    @Override
    protected boolean handleMessage(Message message) {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new adapter is built on each onStart and also serves as the child click listener.
        // Expanding right after setAdapter opens both groups, which show placeholder rows unless
        // the lists are already filled.
        mMessageListAdapter = new MessageListAdapter();
        mMessageExpandableListView.setAdapter(mMessageListAdapter);
        mMessageExpandableListView.setOnChildClickListener(mMessageListAdapter);
        for (int i = 0; i < mMessageListAdapter.getGroupCount(); i++)
            mMessageExpandableListView.expandGroup(i);
    }

    @Override
    protected void onClearData() {
    }

    /**
     * Maps the two message lists onto a fixed two-group list, using only positions as keys. Group
     * 0 reads mEmergency_list and group 1 reads mNormal_list; any other group position yields no
     * children and no text.
     */
    class MessageListAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            if (groupPosition == 0) {
                return null;
            } else if (1 == groupPosition) {
                return mNormal_list.get(childPosition);
            }
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain child positions. Because hasStableIds returns false, the list does not
            // rely on them across data changes.
            return childPosition;
        }

        @Override
        public View getChildView(
                int groupPosition,
                int childPosition,
                boolean isLastChild,
                View convertView,
                ViewGroup parent
        ) {
            ChildViewHolder holder;
            // Rows are inflated and scaled only once. Recycled rows reuse the holder stored in the
            // tag, so scaling is never applied twice to the same view.
            if (convertView == null) {
                convertView = LayoutInflater.from(
                        MobileMessageActivity.this
                ).inflate(R.layout.mbkapp_layout_dialog_account_select_child_evlanex, parent, false);

                holder = new ChildViewHolder();
                holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_Child);
                holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.ll_LinearLayout);
                holder.contentText = (TextView) convertView.findViewById(R.id.textView_Child);
                holder.urlText = (TextView) convertView.findViewById(R.id.textView_URL);
                holder.dividerView = convertView.findViewById(R.id.div_view);

                applyChildTextSize(holder);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            bindChildView(groupPosition, childPosition, holder);
            return convertView;
        }

        /**
         * Scales the row containers, both text views and the divider through the shared
         * ScaleAdapter instance.
         */
        private void applyChildTextSize(ChildViewHolder holder) {
            ScaleAdapter adapter = ScaleAdapter.getInstance(MobileMessageActivity.this);
            adapter.applyScale(holder.relativeLayout);
            adapter.applyScale(holder.linearLayout);
            adapter.scaleTextView(holder.contentText);
            adapter.scaleTextView(holder.urlText);
            adapter.applyScale(holder.dividerView);
        }

        private void applyGroupTextSize(GroupViewHolder holder) {
            ScaleAdapter adapter = ScaleAdapter.getInstance(MobileMessageActivity.this);
            adapter.scaleTextView(holder.titleText);
        }

        /**
         * Fills one row. For a non-empty list, the text is the 1-based index plus the message:
         * child 0 with content "Market closed" gives "1. Market closed". The URL line is hidden
         * when its text is empty. For an empty list, strTemp stays empty and the row gets the
         * group's placeholder text instead.
         */
        private void bindChildView(int groupPosition, int childPosition, ChildViewHolder holder) {
            String strTemp = "";
            String s_Temp = "";
            if (groupPosition == 0) {
                if (mEmergency_list.size() != 0) {
                    strTemp = String.format("%s. %s", childPosition + 1, mEmergency_list.get(childPosition).getMsgContent());
                    s_Temp = mEmergency_list.get(childPosition).getUrl();
                }
                // The divider is hidden after the last row and on the placeholder row. With 3
                // messages, child 2 gives 2 + 1 == 3, so only rows 0 and 1 show a divider.
                if (childPosition + 1 == mEmergency_list.size() || mEmergency_list.isEmpty()) {
                    holder.dividerView.setVisibility(View.GONE);
                } else {
                    holder.dividerView.setVisibility(View.VISIBLE);
                }

                // An empty strTemp means the list was empty, because a filled list always yields
                // at least the index prefix.
                if (strTemp.isEmpty()) {
                    holder.contentText.setText("\n無緊急公告訊息 !\n");
                    holder.urlText.setText("");
                } else {
                    if (s_Temp.equals("")) {
                        holder.urlText.setVisibility(View.GONE);
                    } else {
                        holder.urlText.setVisibility(View.VISIBLE);
                    }
                    holder.contentText.setText(strTemp);
                    holder.urlText.setText(s_Temp);
                }
            } else if (1 == groupPosition) {
                // Same steps as group 0, applied to the general list.
                if (mNormal_list.size() != 0) {
                    strTemp = String.format("%s. %s", childPosition + 1, mNormal_list.get(childPosition).getMsgContent());
                    s_Temp = mNormal_list.get(childPosition).getUrl();
                }
                if (childPosition + 1 == mNormal_list.size() || mNormal_list.isEmpty()) {
                    holder.dividerView.setVisibility(View.GONE);
                } else {
                    holder.dividerView.setVisibility(View.VISIBLE);
                }

                if (strTemp.isEmpty()) {
                    holder.contentText.setText("\n無一般公告訊息 !\n");
                    holder.urlText.setText("");
                } else {
                    if (s_Temp.equals("")) {
                        holder.urlText.setVisibility(View.GONE);
                    } else {
                        holder.urlText.setVisibility(View.VISIBLE);
                    }
                    holder.contentText.setText(strTemp);
                    holder.urlText.setText(s_Temp);
                }
            }
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if (groupPosition == 0) {
                // An empty list still reports one child so the placeholder row is drawn: 0
                // messages gives 1 row, and 4 messages gives 4.
                return mEmergency_list.size() == 0 ? 1 : mEmergency_list.size();
            } else if (1 == groupPosition) {
                return mNormal_list.size() == 0 ? 1 : mNormal_list.size();
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            // There are always two groups, emergency then general, even when both lists are empty.
            return 2;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(
                int groupPosition,
                boolean isExpanded,
                View convertView,
                ViewGroup parent
        ) {
            GroupViewHolder holder;
            // Group headers are inflated and scaled once, then reused through the view tag, like
            // the child rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(
                        MobileMessageActivity.this
                ).inflate(
                        R.layout.mbkapp_layout_activity_mobilemessage_group,
                        parent,
                        false
                );

                holder = new GroupViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.textView_Group);

                applyGroupTextSize(holder);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            // The title is chosen purely by position: 0 is the emergency header and 1 is the
            // general header.
            if (groupPosition == 0)
                holder.titleText.setText("緊急公告訊息");
            else if (1 == groupPosition)
                holder.titleText.setText("一般公告訊息");
            else
                return convertView;

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows must be selectable for onChildClick to be called.
            return true;
        }

        @Override
        public boolean onChildClick(
                ExpandableListView expandableListView,
                View view,
                int i,
                int i1,
                long l
        ) {
            // Returning true marks every child click as handled, so tapping a row does nothing
            // further.
            return true;
        }

        private class GroupViewHolder {
            TextView titleText;
        }
        private class ChildViewHolder {
            RelativeLayout relativeLayout;
            LinearLayout linearLayout;
            TextView contentText;
            TextView urlText;
            View dividerView;
        }
    }

    // Groups are kept expanded: a collapsed group is expanded again
    private ExpandableListView.OnGroupCollapseListener groupCollapseListener = new ExpandableListView.OnGroupCollapseListener(){
        @Override
        public void onGroupCollapse(int groupPosition) {
            mMessageExpandableListView.expandGroup(groupPosition);
        }
    };
}
