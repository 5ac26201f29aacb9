import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Save slots, one record store a slot ("save" and the slot number) holding the save in its first
 * record. The game proper writes the saves; the menu only reads and clears them.
 */
public class SaveManager {

    /**
     * Returns the first length bytes of the slot's save. Bytes the slot does not hold are -1, so
     * a slot without a save reads as all -1.
     */
    public static byte[] read(byte slot, int length) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = -1;
        }
        try {
            RecordStore store = RecordStore.openRecordStore(storeName(slot), false);
            try {
                byte[] saved = store.getRecord(1);
                System.arraycopy(saved, 0, data, 0, Math.min(length, saved.length));
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            // No store or no record: the slot holds no save.
        }
        return data;
    }

    /** Wipes the slot's save. */
    public static void clear(byte slot) {
        try {
            RecordStore.deleteRecordStore(storeName(slot));
        } catch (RecordStoreException e) {
            // Nothing saved there.
        }
    }

    private static String storeName(byte slot) {
        return "save" + slot;
    }
}
