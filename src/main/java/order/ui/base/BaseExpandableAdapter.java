/*
 * Stores the context and list view given at construction, and fixes the id and selection behaviour
 * that its subclasses share.
 */
package order.ui.base;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Base of the order-query expandable adapters: keeps the context and the list view the adapter
 * serves; subclasses supply the groups, children and their views.
 */
public abstract class BaseExpandableAdapter extends BaseExpandableListAdapter {

    protected Context context = null;
    protected ExpandableListView expandableListView = null;

    public BaseExpandableAdapter(Context context, ExpandableListView expandableListView) {
        this.context = context;
        this.expandableListView = expandableListView;
    }

    public Context getContext() {
        return this.context;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, so child ids repeat from group to group: the first child of
        // every group has id 0. hasStableIds returns false to match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable unless a subclass overrides this.
        return true;
    }
}
