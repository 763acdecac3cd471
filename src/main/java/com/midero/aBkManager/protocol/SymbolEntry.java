/*
 * Plain holder of one symbol's flag, kind, code, name and price; they default to zero or null.
 */
package com.midero.aBkManager.protocol;

// 一筆商品基本資訊
public class SymbolEntry
    {
    public byte flag   = 0;
    public byte kind   = 0;
    public short code  = 0;
    public String name = null;
    public float price = 0;
    }
