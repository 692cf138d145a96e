/*
 * Keeps four high-score entries, each a level byte, a name and a score, in a record store named
 * HiScore under record IDs 1 to 4. The store is opened for each load or save and closed
 * afterwards. Opening a store that lacks exactly four records appends four default entries, and
 * the constructor deletes a store whose count is still wrong, so the next open starts fresh.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ScoreStore {

    public static final class ScoreEntry {
        public byte level;
        public String name = "empty";
        public int score;

        private ScoreEntry() {
        }
    }

    private RecordStore recordStore;
    /**
     * Receives each record in turn and is read through recordInput; a record over 200 bytes fails
     * to load and leaves the defaults.
     */
    private byte[] recordBuffer = new byte[200];
    private ByteArrayInputStream recordInput = new ByteArrayInputStream(recordBuffer);
    private DataInputStream recordReader = new DataInputStream(recordInput);
    /**
     * In-memory table filled by loadScores and written back by saveScores; index i matches record
     * ID i + 1.
     */
    public ScoreEntry[] scores = new ScoreEntry[4];

    public ScoreStore() {
        for(int i = 0; i < 4; i++) {
            scores[i] = new ScoreEntry();
        }

        try {
            openStore();
            // A fresh store holds four records after openStore, so only a store that began with a
            // nonzero count other than four is deleted here.
            if (this.recordStore.getNumRecords() != 4) {
                closeStore();
                RecordStore.deleteRecordStore("HiScore");
            }
            else {
                closeStore();
            }
        }
        catch(Exception e) {
            return;
        }
    }

    public final void loadScores() {
        if (recordStore == null) {
            openStore();
        }
        try {
            for(int i = 0; i < 4; i++) {
                readRecord(i + 1, this.scores[i]);
            }
        }
        catch(Exception e) {
        }
        closeStore();
    }

    public final void saveScores() {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(byteStream);
        if (recordStore == null) {
            openStore();
        }

        for(int i = 0; i < 4; i++) {
            writeRecord(i + 1, scores[i].level, scores[i].name, scores[i].score, byteStream, dataStream);
        }

        closeStore();
    }

    private boolean openStore() {
        try {
            if (recordStore != null) {
                closeStore();
            }

            // Passing true creates the store if missing; its first records get IDs 1 to 4 in
            // append order, which readRecord and writeRecord rely on.
            recordStore = RecordStore.openRecordStore("HiScore", true);

            if (recordStore.getNumRecords() != 4) {
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                DataOutputStream dataStream = new DataOutputStream(byteStream);

                for(int i = 0; i < 4; i++) {
                    appendRecord(scores[i].level, scores[i].name, scores[i].score, byteStream, dataStream);
                }
            }
        }
        catch (RecordStoreException e) {
            return false;
        }
        return true;
    }

    private void closeStore() {
        if (recordStore != null) {
            try {
                recordStore.closeRecordStore();
            }
            catch (RecordStoreException e) {
            }
            recordStore = null;
        }
    }

    /**
     * Resets the entry first, so any failure leaves "empty", 0, 0. After a read, reset rewinds
     * recordInput to offset 0 for the next record.
     */
    private boolean readRecord(final int id, final ScoreEntry scoreEntry) {
        scoreEntry.name = "empty";
        scoreEntry.score = 0;
        scoreEntry.level = 0;

        if (recordStore == null) {
            return false;
        }

        try {
            recordStore.getRecord(id, recordBuffer, 0);
            scoreEntry.level = recordReader.readByte();
            scoreEntry.name = recordReader.readUTF();
            scoreEntry.score = recordReader.readInt();
            recordReader.reset();
            return true;
        }
        catch(Exception e) {
        }
        return false;
    }

    private void appendRecord(final byte level, final String name, final int score, final ByteArrayOutputStream byteStream, final DataOutputStream dataStream) {
        try {
            dataStream.writeByte(level);
            dataStream.writeUTF(name);
            dataStream.writeInt(score);
            dataStream.flush();
            byte[] array = byteStream.toByteArray();
            recordStore.addRecord(array, 0, array.length);
            // Clears the shared stream so the next record holds only its own fields, not all
            // earlier ones too.
            byteStream.reset();
        }
        catch(Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Same encoding as appendRecord, but overwrites an existing record ID.
     */
    private void writeRecord(final int id, final byte level, final String name, final int score, final ByteArrayOutputStream byteStream, final DataOutputStream dataStream) {
        try {
            dataStream.writeByte(level);
            dataStream.writeUTF(name);
            dataStream.writeInt(score);
            dataStream.flush();
            byte[] array = byteStream.toByteArray();
            recordStore.setRecord(id, array, 0, array.length);
            byteStream.reset();
        }
        catch(Exception e) {
            System.out.println(e.getMessage());
        }
    }
}
