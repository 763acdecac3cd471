package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evlanex.securities.mBroker.R;
import com.inqbarna.tablefixheaders.f.b_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the TableFixHeaders library (a fork of inqbarna's table with a fixed title row and a
 * fixed first column), which no registry serves. It keeps only what StockGridQuoteFragment and
 * GlobalQuoteFragment call: setAdapter, G(listener), p() first visible row, H(row) the row's data
 * cells, I(row, col) one cell (col -1 = fixed column), J() column widths, N() rebuild, scrolling with
 * getActualScrollX/Y. Row -1 is the title row and column -1 the fixed column, as in the adapter
 * (com.inqbarna.tablefixheaders.f.b_2). Every cell is created once per rebuild; no recycling. Each
 * cell carries its row, column and view type under the tags R.id.tag_row, tag_column and
 * tag_type_view, as the library's cells do.
 */
public class TableFixHeaders extends ViewGroup {
    private b_2 adapter;
    private a_2 listener;
    private View[][] cells = new View[0][0];
    private int[] widths = new int[0];
    private int[] heights = new int[0];
    private int scrollX, scrollY, lastColumn = -1;
    private float touchX, touchY;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            N();
        }
    };

    public TableFixHeaders(Context context) {
        super(context);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(b_2 adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        scrollX = scrollY = 0;
        N();
    }

    /** Sets the listener told of the first visible column. */
    public void G(a_2 listener) {
        this.listener = listener;
    }

    /** Rebuilds every cell from the adapter. */
    public void N() {
        removeAllViews();
        if (adapter == null) {
            cells = new View[0][0];
            widths = heights = new int[0];
            return;
        }
        int rows = adapter.a(), cols = adapter.b();
        cells = new View[rows + 1][cols + 1];
        widths = new int[cols + 1];
        heights = new int[rows + 1];
        for (int c = -1; c < cols; c++) widths[c + 1] = adapter.d(c);
        for (int r = -1; r < rows; r++) {
            heights[r + 1] = adapter.c(r);
            for (int c = -1; c < cols; c++) {
                View v = adapter.e(r, c, null, this);
                // the cell's place under the tag keys the library sets and the adapter's listeners read
                v.setTag(R.id.tag_type_view, adapter.f(r, c));
                v.setTag(R.id.tag_row, r);
                v.setTag(R.id.tag_column, c);
                cells[r + 1][c + 1] = v;
                addView(v);
            }
        }
        requestLayout();
    }

    /** First data row shown below the title row. */
    public int p() {
        int y = 0;
        for (int r = 1; r < heights.length; r++) {
            if (y + heights[r] > scrollY) return r - 1;
            y += heights[r];
        }
        return 0;
    }

    /** The data cells (columns 0..) of a row, or null when the row does not exist. */
    public List<View> H(int row) {
        if (row < -1 || row + 1 >= cells.length) return null;
        List<View> list = new ArrayList<View>();
        for (int c = 1; c < cells[row + 1].length; c++) list.add(cells[row + 1][c]);
        return list;
    }

    /** One cell; col -1 is the fixed column. */
    public View I(int row, int col) {
        if (row < -1 || row + 1 >= cells.length || col < -1 || col + 1 >= cells[row + 1].length) return null;
        return cells[row + 1][col + 1];
    }

    /** Column widths, the fixed column first. */
    public int[] J() {
        return widths;
    }

    public int getActualScrollX() {
        return scrollX;
    }

    public int getActualScrollY() {
        return scrollY;
    }

    @Override
    public void scrollTo(int x, int y) {
        int maxX = Math.max(0, sum(widths) - getWidth()), maxY = Math.max(0, sum(heights) - getHeight());
        scrollX = Math.max(0, Math.min(x, maxX));
        scrollY = Math.max(0, Math.min(y, maxY));
        requestLayout();
        int column = 0;
        for (int c = 1, w = 0; c < widths.length; c++) {
            if (w + widths[c] > scrollX) { column = c - 1; break; }
            w += widths[c];
        }
        if (listener != null && column != lastColumn) {
            lastColumn = column;
            listener.q(column);
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollTo(scrollX + x, scrollY + y);
    }

    private static int sum(int[] values) {
        int s = 0;
        for (int v : values) s += v;
        return s;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Any move of more than 10 pixels on either axis takes over the gesture, whereas the
            // inqbarna library compares the move against the system's scaled touch slop.
            return Math.abs(event.getX() - touchX) > 10 || Math.abs(event.getY() - touchY) > 10;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The table moves only by the finger's offset between events, and lifting the finger
            // stops it at once, unlike the inqbarna library, which flings on with the lift-off
            // velocity.
            scrollBy((int) (touchX - event.getX()), (int) (touchY - event.getY()));
        }
        touchX = event.getX();
        touchY = event.getY();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int r = 0; r < cells.length; r++)
            for (int c = 0; c < cells[r].length; c++)
                if (cells[r][c] != null)
                    cells[r][c].measure(MeasureSpec.makeMeasureSpec(widths[c], MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(heights[r], MeasureSpec.EXACTLY));
        setMeasuredDimension(resolveSize(sum(widths), widthMeasureSpec), resolveSize(sum(heights), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The title row and the fixed column stay in place; the other cells move with the scroll
        // and are drawn under them.
        int y = 0;
        for (int row = 0; row < cells.length; row++) {
            int top = row == 0 ? 0 : y - scrollY;
            int x = 0;
            for (int col = 0; col < cells[row].length; col++) {
                int left = col == 0 ? 0 : x - scrollX;
                View v = cells[row][col];
                if (v != null) {
                    v.layout(left, top, left + widths[col], top + heights[row]);
                    // No edge shadows are drawn where scrolled cells pass under the fixed row and
                    // column, unlike the inqbarna library, which adds shadow views there.
                    v.setZ(row == 0 || col == 0 ? (row == 0 && col == 0 ? 2 : 1) : 0);
                }
                x += widths[col];
            }
            y += heights[row];
        }
    }
}
