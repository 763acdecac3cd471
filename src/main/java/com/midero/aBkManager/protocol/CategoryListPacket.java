/*
 * Builds lists of category values from the TWSE_Symbol_Category enum, in declaration order, either
 * every value or all but two excluded ones.
 */
package com.midero.aBkManager.protocol;

import com.midero.aBkManager.aBkDefine;

import java.util.ArrayList;

public class CategoryListPacket extends BasePacket
    {
    public int categoryIndex = -1;

    public CategoryListPacket (int type)
        {
        super (type);
        }

    public ArrayList<String> getVisibleCategories ()
        {
        ArrayList<String> categories = new ArrayList<String> ();
        // Each call builds a new list of sgetValue strings, leaving out SYMBOL_CATE_10_S1_33 and
        // SYMBOL_CATE_10_S2_72, so it has two fewer entries than getAllCategories.
        for (aBkDefine.TWSE_Symbol_Category category : aBkDefine.TWSE_Symbol_Category.values ())
            if (category != aBkDefine.TWSE_Symbol_Category.SYMBOL_CATE_10_S1_33 &&
                category != aBkDefine.TWSE_Symbol_Category.SYMBOL_CATE_10_S2_72)
                categories.add (category.sgetValue ());
        
        return categories;
        }
    
    public ArrayList<String> getAllCategories ()
        {
        ArrayList<String> categories = new ArrayList<String> ();
        // This loop has no filter, so every enum constant is included, each once.
        for (aBkDefine.TWSE_Symbol_Category category : aBkDefine.TWSE_Symbol_Category.values ())
            categories.add (category.sgetValue ());
        
        return categories;
        }
  }
