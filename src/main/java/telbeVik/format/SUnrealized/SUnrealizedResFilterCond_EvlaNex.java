/*
 * Maps between the one-character codes of the ETypes constants and their display labels, in either
 * direction. Each build method clears and refills one map kept per instance and returns that same
 * object. A map returned earlier therefore changes when the method is called again.
 */
package telbeVik.format.SUnrealized;

import java.util.HashMap;

public class SUnrealizedResFilterCond_EvlaNex {

	public enum QueryType {
		ETypes,
		;
	}
	
	/**
	 * toString returns the stored string, not the constant name: ETypes.cr prints "1", and
	 * ETypes.cr_str prints its label.
	 */
	public enum ETypes{
		all("A"),
		cn("0"),
		cr("1"),
		db("2"),
		all_str("全部"),
		cn_str("現股"),
		cr_str("融資"),
		db_str("融券"),
		;
		
		private final String value;
		private ETypes(String value){
			this.value = value;
		}
		
		@Override
		public String toString(){
			return this.value;
		}
	}

	private HashMap<String, String> codeToLabel = null;
	public HashMap<String, String> buildCodeToLabelMap(final QueryType type){
		if(codeToLabel == null){
			codeToLabel = new HashMap<String,String>();
		}
		// Clearing leaves only the entries for the requested type. With the single ETypes type,
		// the map always ends with four pairs, for example "A" to "全部".
		codeToLabel.clear();
		
		switch(type){
			case ETypes:
				codeToLabel.put(ETypes.all.toString(), ETypes.all_str.toString());
				codeToLabel.put(ETypes.cn.toString(), ETypes.cn_str.toString());
				codeToLabel.put(ETypes.cr.toString(), ETypes.cr_str.toString());
				codeToLabel.put(ETypes.db.toString(), ETypes.db_str.toString());
				break;
			default:
				break;
		}
		
		return codeToLabel;
	}
	
	private HashMap<String, String> labelToCode = null;
	public HashMap<String, String> buildLabelToCodeMap(final QueryType type){
		if(labelToCode == null){
			labelToCode = new HashMap<String,String>();
		}
		labelToCode.clear();
		
		switch(type){
			case ETypes:
				labelToCode.put(ETypes.all_str.toString(), ETypes.all.toString());
				labelToCode.put(ETypes.cn_str.toString(), ETypes.cn.toString());
				labelToCode.put(ETypes.cr_str.toString(), ETypes.cr.toString());
				labelToCode.put(ETypes.db_str.toString(), ETypes.db.toString());
				break;
			default:
				break;
		}
		
		return labelToCode;
	}
}
