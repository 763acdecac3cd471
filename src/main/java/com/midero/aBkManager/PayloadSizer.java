/*
 * Adds up one size per FieldDescriptor type, once, in the constructor. Type 0 adds 1, type 1 adds
 * 2, types 2 to 4 add 4 and type 5 adds 8; any other type adds nothing. For example, types [0, 1,
 * 5] give 1+2+8 = 11.
 */
package com.midero.aBkManager;

import java.util.ArrayList;

class PayloadSizer {
    public ArrayList<FieldDescriptor> items = null;
    public int count = 0;
    public int totalSize = 0;

    /**
     * The list is stored by reference and count is read once, so later changes to the list do not
     * update count or totalSize.
     */
    public PayloadSizer(ArrayList<FieldDescriptor> arrayList) {
        this.items = arrayList;
        this.count = arrayList.size();
        this.totalSize = 0;
        for (int i = 0; i < this.count; i++) {
            int type = this.items.get(i).type;
            if (type == 0) {
                this.totalSize++;
            } else if (type == 1) {
                this.totalSize += 2;
            } else if (type == 2 || type == 3 || type == 4) {
                this.totalSize += 4;
            } else if (type == 5) {
                this.totalSize += 8;
            }
        }
    }
}
