/*
 * Contract for a data source that hands out Views by row and column and lets DataSetObservers
 * register for change notices. The base class a_2 supplies the observer part.
 */
package com.inqbarna.tablefixheaders.f;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface b_2 {
    int a();

    int b();

    int c(int index);

    int d(int index);

    View e(int row, int column, View convertView, ViewGroup parent);

    int f(int row, int column);

    int getViewTypeCount();

    void registerDataSetObserver(DataSetObserver dataSetObserver);

    void unregisterDataSetObserver(DataSetObserver dataSetObserver);
}
