/*
 * Maps the bill-table filter codes used in requests to integer indexes and back. Each enum
 * overrides toString to return its code, so dutp.today prints "T" rather than its constant name.
 * The _index and _int constants hold the matching index as a digit string. getIndexByName and
 * getNameByIndex each fill one reusable instance field for the chosen QueryType and return that
 * same object, so a later call of the same method empties and refills what an earlier call
 * returned.
 */
package telbeVik.format.SBillTable;

import android.util.SparseArray;

import java.util.HashMap;

public class SBillTableResFilterCond_EvlaNex {

    /***
     * 查詢條件值與其索引之間的對應
     */

    public enum QueryType{
        BSTypes,                    //買賣別
        TTypes,                     //交易別
        dukd,                       //日期
        dutp                        //自行輸入日期
    }

    /**
     * all, cn, cr and db are request codes, and all_int through db_int are their indexes: the
     * empty code for all pairs with index 0 and cn's "0" pairs with index 1.
     */
    public enum ttype{
        all("")                 ,
        cn  ("0"),
        cr("1"),
        db("2"),
        all_int("0"),
        cn_int  ("1"),
        cr_int("2"),
        db_int("3"),
        ;

        private final String value ;

        ttype(String value){
            this.value = value ;
        }

        public String toString(){
            return this.value ;
        }
    }

    /**
     * today sends "T" and spefic sends an empty code; their indexes are 0 and 1.
     */
    public enum dutp {
        today("T"),
        spefic (""),
        today_index("0"),
        spefic_index ("1"),
        ;

        private final String value ;

        dutp(String value){
            this.value = value ;
        }

        public String toString(){
            return this.value ;
        }
    }

    public enum dukd {
        custom("0"),
        normal ("1"),
        custom_index("0"),
        normal_index ("1"),
        ;

        private final String value ;

        dukd(String value){
            this.value = value ;
        }

        public String toString(){
            return this.value ;
        }
    }

    /**
     * Here codes and indexes are the same digits, so allType "0" maps to index 0.
     */
    public enum BSTypes {
        allType("0"),
        buyType("1"),
        sellType("2"),
        allType_index("0"),
        buyType_index("1"),
        sellType_index("2"),
        ;

        private final String value ;

        BSTypes(String value){
            this.value = value;
        }

        public String toString(){
            return this.value ;
        }
    }



    /**
     * Created on first use and reused afterwards; callers that need results for two QueryTypes at
     * once must copy the first before the second call.
     */
    private HashMap<String,Integer> indexByName = null ;
    private SparseArray<String> nameByIndex = null ;

    public HashMap<String,Integer> getIndexByName(QueryType qt)
    {
        if(indexByName == null){
            indexByName = new HashMap<>() ;
        }
        // Clearing first drops entries left by a previous QueryType, so only the requested type's
        // codes remain.
        indexByName.clear();
        switch (qt)
        {
            case BSTypes:
            {
                indexByName.put(BSTypes.allType.toString(),Integer.parseInt(BSTypes.allType_index.toString()));
                indexByName.put(BSTypes.buyType.toString(),Integer.parseInt(BSTypes.buyType_index.toString()));
                indexByName.put(BSTypes.sellType.toString(),Integer.parseInt(BSTypes.sellType_index.toString()));
            }
            break;

            case TTypes:
            {
                // Example: TTypes yields "" to 0, "0" to 1, "1" to 2 and "2" to 3, so each code's
                // index differs from its digit.
                indexByName.put(ttype.all.toString(),Integer.parseInt(ttype.all_int.toString()));
                indexByName.put(ttype.cn.toString(),Integer.parseInt(ttype.cn_int.toString()));
                indexByName.put(ttype.cr.toString(),Integer.parseInt(ttype.cr_int.toString()));
                indexByName.put(ttype.db.toString(),Integer.parseInt(ttype.db_int.toString()));
            }
            break;

            case dukd:
            {
                indexByName.put(dukd.custom.toString(),Integer.parseInt(dukd.custom_index.toString()));
                indexByName.put(dukd.normal.toString(),Integer.parseInt(dukd.normal_index.toString()));
            }
            break;

            case dutp:
            {
                // The default dateRangeType "T" maps to index 0 and the empty spefic code maps to
                // 1.
                indexByName.put(dutp.today.toString(),Integer.parseInt(dutp.today_index.toString()));
                indexByName.put(dutp.spefic.toString(),Integer.parseInt(dutp.spefic_index.toString()));

            }break;


            // Runs only if QueryType gains a constant with no case here; the cleared map is then
            // returned empty.
            default:

                break;
        }

        return indexByName ;
    }

    public SparseArray<String> getNameByIndex(QueryType qt){
        if (nameByIndex == null){
            nameByIndex = new SparseArray<>() ;
        }
        nameByIndex.clear();

        switch (qt)
        {
            case BSTypes:
            {
                // For BSTypes the key is parsed from the code and the value is the index string;
                // both are the same digits, so the result matches the index-to-code direction of
                // the other cases.
                nameByIndex.append(Integer.parseInt(BSTypes.allType.toString()),BSTypes.allType_index.toString());
                nameByIndex.append(Integer.parseInt(BSTypes.buyType.toString()),BSTypes.buyType_index.toString());
                nameByIndex.append(Integer.parseInt(BSTypes.sellType.toString()),BSTypes.sellType_index.toString());
            }
            break;

            case TTypes:
            {
                // Keys are appended in ascending order 0 to 3, which SparseArray.append handles
                // without reordering.
                nameByIndex.append(Integer.parseInt(ttype.all_int.toString()),ttype.all.toString());
                nameByIndex.append(Integer.parseInt(ttype.cn_int.toString()),ttype.cn.toString());
                nameByIndex.append(Integer.parseInt(ttype.cr_int.toString()),ttype.cr.toString());
                nameByIndex.append(Integer.parseInt(ttype.db_int.toString()),ttype.db.toString());
            }
            break;
            case dukd:
            {
                nameByIndex.append(Integer.parseInt(dukd.custom_index.toString()),dukd.custom.toString());
                nameByIndex.append(Integer.parseInt(dukd.normal_index.toString()),dukd.normal.toString());

            }break;

            case dutp:
            {
                nameByIndex.append(Integer.parseInt(dutp.today_index.toString()),dutp.today.toString());
                nameByIndex.append(Integer.parseInt(dutp.spefic_index.toString()),dutp.spefic.toString());
            }
            break;


            default:
                break;

        }



        return nameByIndex ;
    }


}
