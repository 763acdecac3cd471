/*
 * Maps filter options for a realized-gains query between their request codes and list positions.
 * The period and ETypes enums each hold code constants and matching index constants; buildIndexMap
 * builds a code-to-index HashMap and buildLabelMap the reverse SparseArray for the chosen
 * QueryType. Each method reuses one map field and clears it on every call, so a map returned
 * earlier changes when the same method is called again.
 */
package telbeVik.format.SRealized;

import android.util.SparseArray;

import java.util.HashMap;

public class SSolmeFenFilterCond_EvlaNex
{
	//==================================================
	public enum QueryType
	{
		ETypes,
		period
	}
	//==================================================
	public enum period
	{
		/**
		 * A code and its index differ: today has code "1" but index "0", and spefic has code "0"
		 * but index "1", so buildIndexMap(period) gives {"1"=0, "0"=1}.
		 */
		today("1"),
		spefic("0"),
		spefic_index("1"),
		today_index("0");
		
		private final String value;
		period(String value)
		{
			this.value = value;
		}
		public String toString()
		{
			return value;
		}
	}
	//==================================================
	public enum ETypes
	{
		/**
		 * The codes are paired with the *_int constants by position: all "A" goes to 0, cn "0" to
		 * 1 and so on up to dtrade_current "4" to 5, so apart from all each code is one below its
		 * index.
		 */
		all("A"),
		cn("0"),
		cr("1"),
		db("2"),
		dtrade_cr_db("3"),
		dtrade_current("4"),
		
		all_int("0"),
		cn_int("1"),
		cr_int("2"),
		db_int("3"),
		dtrade_cr_db_int("4"),
		dtrade_current_int("5");
		
		private final String value;
		
		ETypes(String text)
		{
			value = text;
		}
		@Override
		public String toString()
		{
			return value;
		}
	}

	//==================================================
	//==================================================
	private HashMap<String,Integer> labelIndexMap = null;
	private SparseArray<String> indexLabelMap = null;
	
	//==================================================
	public HashMap<String,Integer> buildIndexMap(QueryType type)
	{
		if(null == labelIndexMap)
		{
			labelIndexMap = new HashMap<String,Integer>();
		}
		labelIndexMap.clear();
		switch(type)
		{
		case ETypes:
			// Integer.parseInt always succeeds here because every *_int and *_index constant is a
			// digit string.
			labelIndexMap.put(ETypes.all.toString(), Integer.parseInt(ETypes.all_int.toString()));
			labelIndexMap.put(ETypes.cn.toString(), Integer.parseInt(ETypes.cn_int.toString()));
			labelIndexMap.put(ETypes.cr.toString(), Integer.parseInt(ETypes.cr_int.toString()));		
			labelIndexMap.put(ETypes.db.toString(), Integer.parseInt(ETypes.db_int.toString()));
			labelIndexMap.put(ETypes.dtrade_cr_db.toString(), Integer.parseInt(ETypes.dtrade_cr_db_int.toString()));
			labelIndexMap.put(ETypes.dtrade_current.toString(), Integer.parseInt(ETypes.dtrade_current_int.toString()));
			break;
		case period:
			labelIndexMap.put(period.today.toString(), Integer.parseInt(period.today_index.toString()));
			labelIndexMap.put(period.spefic.toString(), Integer.parseInt(period.spefic_index.toString()));
			break;
		// A QueryType without a case leaves the map empty, since it was cleared above.
		default:
			break;
		}
		return labelIndexMap;
	}
	//==================================================
	public SparseArray<String> buildLabelMap(QueryType type)
	{
		if(null == indexLabelMap)
		{
			indexLabelMap = new SparseArray<String>();
		}
		indexLabelMap.clear();
		switch(type)
		{
		case ETypes:
			// Keys are appended in increasing order, 0 to 5 here and 0 then 1 for period, which
			// SparseArray.append handles by adding at the end.
			indexLabelMap.append(Integer.parseInt(ETypes.all_int.toString()), ETypes.all.toString());
			indexLabelMap.append(Integer.parseInt(ETypes.cn_int.toString()), ETypes.cn.toString());
			indexLabelMap.append(Integer.parseInt(ETypes.cr_int.toString()), ETypes.cr.toString());
			indexLabelMap.append(Integer.parseInt(ETypes.db_int.toString()), ETypes.db.toString());
			indexLabelMap.append(Integer.parseInt(ETypes.dtrade_cr_db_int.toString()), ETypes.dtrade_cr_db.toString());
			indexLabelMap.append(Integer.parseInt(ETypes.dtrade_current_int.toString()), ETypes.dtrade_current.toString());
			break;
		case period:
			indexLabelMap.append(Integer.parseInt(period.today_index.toString()), period.today.toString());
			indexLabelMap.append(Integer.parseInt(period.spefic_index.toString()), period.spefic.toString());
			break;
		default:
			break;
		}
		return indexLabelMap;
	}
}
