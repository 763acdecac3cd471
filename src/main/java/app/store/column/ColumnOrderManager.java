/*
 * Persists the user's column order in SingleFieldOrder.data under the user setting directory from
 * BaseAppInfo. Each read and each save reloads the file first. saveOrder therefore keeps the
 * stored column type and replaces only the item list before writing it back.
 */
package app.store.column;

import java.io.File;
import java.util.ArrayList;

import app.event.BaseAppInfo;

public class ColumnOrderManager {

    protected ColumnFileStore store;
    protected BaseAppInfo parent;

    public ColumnOrderManager(BaseAppInfo parent) {
        this.parent = parent;
        store = new ColumnFileStore();
    }

    protected String getFilePath() {
        return parent.getUserSettingDir() + File.separator + "SingleFieldOrder.data";
    }


    /**
     * 获取Order
     */
    public ColumnConfig getOrder() {
        // If this load fails, getConfig builds an empty default.
        store.load(getFilePath());
        ColumnConfig config = store.getConfig();
        if (config != null)
            return config;

        config = store.getConfig();
        if (config == null)
            return null;

        return config;
    }

    /**
     * 保存Order
     */
    public boolean saveOrder(ArrayList<ColumnItem> items) {
        ColumnConfig config = getOrder();

        if (config == null)
            return false;

        if (items == null)
            return false;

        config.setItems(items);
        store.save(getFilePath());
        return true;
    }
}
