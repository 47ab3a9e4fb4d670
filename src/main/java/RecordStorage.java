/*
 * Keeps an int array in memory and saves it as the first record of a named record store. Each
 * value is written as a 4-byte big-endian int, in array order. setValue marks the array dirty when
 * a value changes, save writes only when it is dirty, and load overwrites the array from the
 * stored record. The array is the caller's own, held by reference, so changes made to it directly
 * do not set the dirty flag.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** Persistent storage wrapper.
 */
public final class RecordStorage {

    private boolean dirty;
    private int[] values;
    private RecordStore store;
    
    public RecordStorage(int[] values, String recordName) {
        try {
            // Open (and create if necessary) the record store.
            store = RecordStore.openRecordStore(recordName, true);
            // This is assigned only after the store opens. If opening fails, values stays null, so
            // getValue returns 0 and setValue does nothing. load and save then fail inside their
            // try blocks and return false.
            this.values = values;
        } catch (Exception e) {
            System.out.println("DataStore create failed");
        }
    }
    
    public final int getValue(int index) {
        return (values != null && index >= 0 && index < values.length ? values[index] : 0);
    }
    
    public final void setValue(int index, int usageCount) {
        // Writing the value already stored leaves the dirty flag unchanged, so no save is
        // triggered.
        if (values != null && index >= 0 && index < values.length && values[index] != usageCount) {
            values[index] = usageCount;
            dirty = true;
        }
    }
    
    public final boolean load() {
        try {
            DataInputStream inStream;
            RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
            // Reads whichever record the enumeration yields first; an empty store throws here and
            // load returns false.
            ByteArrayInputStream byteStream = new ByteArrayInputStream(store.getRecord(enumeration.nextRecordId()));
            enumeration.destroy();
            inStream = new DataInputStream(byteStream);
            // A record shorter than the array throws partway through, leaving the values read so
            // far already overwritten.
            for (int i=0; i<values.length; ++i)
                values[i] = inStream.readInt();
            dirty = false;
            return true;
        } catch (Exception e) {
            System.out.println("Record read failed");
        }
        return false;
    }
    
    public final boolean save() {
        if (!dirty)
            return true;
        try {
            RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
            int recordId;
            
            try {
                recordId = enumeration.nextRecordId();
            } catch (RecordStoreException rse) {
                // With no record yet, the write below adds one instead of replacing an existing
                // one.
                recordId = -1;
            }
            enumeration.destroy();
            
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream outStream = new DataOutputStream(byteStream);
            
            for (int i=0; i<values.length; ++i)
                outStream.writeInt(values[i]);
            if (recordId >= 0)
                store.setRecord(recordId, byteStream.toByteArray(), 0, byteStream.size());
            else
                store.addRecord(byteStream.toByteArray(), 0, byteStream.size());

            dirty = false;
            return true;
        } catch (Exception e) {
            System.out.println("Record write failed");
        }
        return false;
    }
}
