/*
 * Builds an array of empty PriceLevel objects plus one spare level, sized by getLevelCount from
 * the service id and the option flag. The count depends on the base service that RdDataManager
 * maps an alias id back to.
 */
package com.midero.aBkManager.dataobj;

import com.midero.aBkManager.dataobj.market.RdDataManager;

public class LevelSet {
    public PriceLevel[] levels = null;
    public PriceLevel spare = null;

    public LevelSet(byte serviceId, boolean isStrategy) {
        int count = LevelSet.getLevelCount(serviceId, isStrategy);
        this.levels = new PriceLevel[count];
        int i = 0;
        while (i < count) {
            this.levels[i] = new PriceLevel();
            ++i;
        }
        this.spare = new PriceLevel();
    }

    /**
     * Option layouts get 4 levels for base 21 or 31, else 6. Other layouts get 8 for 1, 4 for 101,
     * and 7 for 16 or 22 unless the id is an alias, in which case 6. Everything else gets 6.
     */
    public static int getLevelCount(byte serviceId, boolean isOption) {
        boolean isDerivative = RdDataManager.getInstance().isAliasValue(serviceId);
        byte baseService = RdDataManager.getInstance().reverseAlias(serviceId);
        if (true == isOption) {
            if (baseService == 21 || baseService == 31) {
                return 4;
            }
            return 6;
        }
        switch (baseService) {
            case 16: 
            case 22: {
                if (!isDerivative) return 7;
                return 6;
            }
            case 1: {
                return 8;
            }
            case 101: {
                return 4;
            }
        }
        return 6;
    }

}
