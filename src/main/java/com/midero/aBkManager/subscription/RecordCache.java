/*
 * Lazily builds one SymbolManager per record byte id in a 256-slot table, held by a single static
 * instance. getRecord creates a record the first time an id is requested, using SymbolNameCache
 * for id 122, and returns the same object on later calls. The bulk methods walk the table in slot
 * order and call into every record created so far.
 */
package com.midero.aBkManager.subscription;

import java.util.ArrayList;

public class RecordCache
    {
    /**
     * Created on the first getInstance call; release drops it, so the next getInstance starts with
     * an empty table.
     */
    private static RecordCache instance = null;
    
    /**
     * Indexed by the record id masked to the range 0 to 255; a null slot means no record has been
     * requested for that id yet.
     */
    private SymbolManager[] records = null;


//---------------------------------------------------------------------------------------------------------------------------
        
    public RecordCache ()
        {
        records = new SymbolManager[0x100];
        for (int index=0; index < 0x100; index++)
            records[index] = null;
        }
    
    public static void ensureInstance ()
        {
        if (null == instance)
            instance = new RecordCache ();
        }
    
    public static void release ()
        {
        if (null != instance)
            instance = null;
        }
    
    public static RecordCache getInstance ()
        {
        ensureInstance ();
        return instance;
        }

//---------------------------------------------------------------------------------------------------------------------------

    public SymbolManager getRecord (byte recordId)
        {
        SymbolManager record = null;
        // Id -1 returns null, and since -1 masks to 255, slot 255 is never filled through this
        // method.
        if (recordId != -1)
            {
            // A byte is signed, so it is masked to an unsigned index from 0 to 255 before it picks
            // a slot.
            int index = recordId & 0xFF;
            if (null != records[index])
                record = records[index];
            else
            if (recordId == 122)
                {
                record = new SymbolNameCache (recordId);
                records[index] = record;
                }
            else
                {
                record = new SymbolManager (recordId);
                records[index] = record;
                }
            }
        
        return record;
        }
    
    
//---------------------------------------------------------------------------------------------------------------------------

    public void stopAll ()
        {
        // Calls refreshAll on each record created so far; slots that were never requested are
        // skipped.
        for (int index = 0; index < 0x100; index++)
            if (null != records[index])
                records[index].refreshAll ();
        }
    
    public void startAll ()
        {
           // Calls requestFirstKey on each existing record, in slot order.
           for (int index=0; index < 0x100; index++)
            if (null != records[index])
                records[index].requestFirstKey ();
        }

    public void refreshAll ()
        {
           // Calls reloadAll on each existing record, in slot order.
           for (int index=0; index < 0x100; index++)
            if (null != records[index])
                records[index].reloadAll ();        
        }

    public ArrayList<Byte> getRecordBytes ()
        {
        ArrayList<Byte> bytes = new ArrayList<Byte> ();
        SymbolManager record = null;
        // Adds one byte per created record, taken from getMarket, in slot order rather than
        // creation order; the list is empty if no record exists.
        for (int index=0; index < 0x100; index++)
            {
            record = records[index];
            if (null != record)
                bytes.add (record.getMarket ());
            }
        
        return bytes;
        }

    public void setInterval (long MsTimeInterval)
        {
        }
    }
