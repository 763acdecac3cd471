/*
 * Pairs a field key with a type code that PayloadSizer turns into a size.
 */
package com.midero.aBkManager;

class FieldDescriptor {
    public int key = 0;
    public int type = 0;

    public FieldDescriptor(int i, int i2) {
        this.key = i;
        this.type = i2;
    }
}
