/*
 * Base data source that keeps its own DataSetObservable. After a subclass changes its data, it
 * calls g. Calling g notifies every observer registered through registerDataSetObserver and not
 * yet unregistered.
 */
package com.inqbarna.tablefixheaders.f;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class a_2 implements b_2 {
    private final DataSetObservable a = new DataSetObservable();

    public void g() {
        this.a.notifyChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        this.a.registerObserver(dataSetObserver);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        this.a.unregisterObserver(dataSetObserver);
    }
}
