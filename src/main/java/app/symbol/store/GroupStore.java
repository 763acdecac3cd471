/*
 * Keeps a map of SymbolGroup objects keyed by group index, with a cap on how many groups may exist
 * and an item capacity that is handed to every group it builds. Groups enter either through
 * getOrCreateGroup, which respects the cap, or through loadFromFile, which replaces the whole map
 * from a JSON array file. saveToFile writes the map back in the form that loadFromFile reads.
 * toJsonArray builds a separate display form from each group's toJsonString, and HashMap iteration
 * order sets the group order in both outputs.
 */
package app.symbol.store;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.RdLog;

public class GroupStore {
    private HashMap<Integer, SymbolGroup> groups = new HashMap<Integer, SymbolGroup>();
    private int maxGroups;
    private int maxItemsPerGroup;

    public GroupStore(int maxGroups, int maxItemsPerGroup) {
    	this.maxGroups = maxGroups;
    	this.maxItemsPerGroup = maxItemsPerGroup;
    }

    /**
     * Returns false once the group cap is reached. An existing group at the same index would be
     * overwritten, so callers check hasGroup first.
     */
    private boolean addGroup(int index, String name) {
        if(true == isFull())
        {
        	return false;
        }
        SymbolGroup newGroup = new SymbolGroup(index, name, maxItemsPerGroup);
        groups.put(index, newGroup);
        return true;
    }

    private boolean hasGroup(int index) {
    	return groups.get(index) != null;
    }

    private boolean isFull() {
    	// -1 表示不限群組數
    	if(-1 == maxGroups)
    	{
    		return false;
    	}
        // With maxGroups 5, a sixth distinct index is refused while five groups are held.
        return groups.size() >= maxGroups;
    }

    public String toJsonArray() {
    	String json = "";
        for(SymbolGroup group : groups.values()) {
        	if(false == json.isEmpty())
        	{
        		json += ",";
        	}
        	json += group.toJsonString();
        }
        // Groups are joined with commas and wrapped in brackets, so an empty store yields "[]".
        return String.format("[%s]", json);
    }
    
    public SymbolGroup getGroup(int index) {
    	return groups.get(index);
    }
    
    /**
     * Returns null only when the group is absent and the store is already full.
     */
    public SymbolGroup getOrCreateGroup(int index, String name) {
    	if(false == hasGroup(index))
    	{
    		boolean checkAddGroupOk = addGroup(index, name);
    		if(false == checkAddGroupOk)
    		{
    			return null;
    		}
    	}
    	return groups.get(index);
    }
    
    public boolean loadFromFile(String filePath) {
        FileInputStream in = null;
        boolean loaded = false;
        try 
        {
        	// The map is emptied before the file is opened, so a missing or unparsable file leaves
        	// the store with no groups rather than its previous contents.
        	clearGroups();
            in = new FileInputStream(filePath);
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            String json = new String(buffer);
            JSONArray jsonArray = new JSONArray(json);
            for(int i=0; i< jsonArray.length(); i++){
                JSONObject groupJson = jsonArray.optJSONObject(i);
                // Groups loaded here bypass the group cap, and a later group with an index already
                // used replaces the earlier one.
                SymbolGroup group = new SymbolGroup(groupJson, maxItemsPerGroup);
                groups.put(
                		group.getGroupIndex(),
                		group);
            }
            loaded = true;
        } catch (FileNotFoundException e) {
        	RdLog.logException("RDLog:",e);
        } catch (IOException e) {
        	RdLog.logException("RDLog:",e);
        } catch (JSONException e) {
        	RdLog.logException("RDLog:",e);
        } finally {   
            try {   
                if (in != null) {   
                    in.close();
                }   
            } catch (IOException e) {   
            	RdLog.logException("RDLog:",e);
            	// A failed close reports false even when parsing succeeded.
            	loaded = false;
            }   
        }
        return loaded;
    }
    
    public void clearGroups(){
    	this.groups.clear();
    }
    
    public void saveToFile (String filePath){
        FileOutputStream out = null;   
        try {   
    		JSONArray arrayObject = new JSONArray();
            for(SymbolGroup group : groups.values())
            {
            	if(null == group.toJson())
            	{
            		continue;
            	}
            	arrayObject.put(group.toJson());
            }
            out = new FileOutputStream(filePath);
            out.write(arrayObject.toString().getBytes());
            out.flush();
        } catch (FileNotFoundException e) {
        	RdLog.logException("RDLog:",e);
        } catch (IOException e) {
        	RdLog.logException("RDLog:",e);
        }finally {   
            try {   
                if (out != null) {   
                    out.close();
                }   
            } catch (IOException e) {   
            	RdLog.logException("RDLog:",e);
            }   
        }   
    }
}
