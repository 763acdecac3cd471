/*
 * Behaves as the AndroidX CursorAdapter and is one, unlike the support-v4 class, which extends
 * BaseAdapter directly.
 */
package android.support.v4.widget;

import android.content.Context;
import android.database.Cursor;

/**
 * Library stand-in: the support-v4 CursorAdapter that drag-sort-listview 1.0's
 * com.mobeta.android.dslv.DragSortCursorAdapter extends. The AAR's support-v4 dependency is
 * excluded from the build, so this is the same class under its AndroidX name.
 */
public abstract class CursorAdapter extends androidx.cursoradapter.widget.CursorAdapter
{
    public CursorAdapter(Context context, Cursor c)
    {
        super(context, c);
    }

    public CursorAdapter(Context context, Cursor c, boolean autoRequery)
    {
        super(context, c, autoRequery);
    }

    public CursorAdapter(Context context, Cursor c, int flags)
    {
        super(context, c, flags);
    }
}
