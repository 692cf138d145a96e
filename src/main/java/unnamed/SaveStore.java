/*
 * Keeps four saved games in the record store named Games, one record per slot. Each record holds
 * level, lives and energy as single bytes and score and distance as ints, 11 bytes in all. Records
 * are written with a DataOutputStream and read back through a shared 200-byte buffer. openStore
 * creates the store and appends four default records whenever it does not hold exactly four. The
 * constructor deletes the store if the count is still not four after that. loadSlots and saveSlots
 * each open the store, handle all four slots as records 1 to 4, and close it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveStore {

	public static class Slot {
		/**
		 * These defaults match the ones readSlot restores before each read, so an unread slot and
		 * a failed read look the same.
		 */
		public byte level = 1,
					lives = 3,
					energy = 100;

		public int score,
				   distance;
	}
	
	private RecordStore store;
	
	/**
	 * The reader wraps the whole buffer and each record is copied in at offset 0, so every read
	 * starts at byte 0 only if the stream has been rewound.
	 */
	private byte[] buffer = new byte[200];
	private ByteArrayInputStream bufferStream = new ByteArrayInputStream(buffer);
	private DataInputStream bufferReader = new DataInputStream(bufferStream);

	public Slot[] slots = new Slot[4];

	public SaveStore(){

		for (int i = 0; i < 4; i++)
			slots[i] = new Slot();
		
		try {
			if (!openStore()) return;
			
			else if (store.getNumRecords() != 4) {
				closeStore();
				RecordStore.deleteRecordStore("Games");
			}
			
			else closeStore();
		}
		
		catch(Exception e){}
	}
	
	
	public final void loadSlots(){
		
		if (store == null) openStore();

		try {
			for (int i = 0; i < 4; i++)
				readSlot(i + 1, slots[i]);
		}
		
		catch (Exception e){}

		// Runs even if a read throws, so the store is never left open here.
		closeStore();
	}
	
	
	public final void saveSlots(){
		ByteArrayOutputStream bytesStream = new ByteArrayOutputStream();
		DataOutputStream bytesWriter = new DataOutputStream(bytesStream);

		if (store == null) openStore();
		
		// setRecord overwrites records 1 to 4, the IDs a fresh record store gives to the first
		// four added records.
		for (int i = 0; i < 4; i++)
			writeRecord(
				i + 1, 
				slots[i].level,
				slots[i].lives,
				slots[i].score,
				slots[i].energy,
				slots[i].distance,
				bytesStream, bytesWriter);

		closeStore();
	}
	
	
	private boolean openStore(){
		try {
			if (store != null) closeStore();

			store = RecordStore.openRecordStore("Games", true);
			
			// An empty store gets four default slot records. The constructor checks the count
			// again afterwards.
			if (store.getNumRecords() != 4){
				ByteArrayOutputStream bytesStream = new ByteArrayOutputStream();
				DataOutputStream bytesWriter = new DataOutputStream(bytesStream);
				
				for (int i = 0; i < 4; i++)
					appendRecord(
						slots[i].level,
						slots[i].lives,
						slots[i].score,
						slots[i].energy,
						slots[i].distance,
						bytesStream, bytesWriter);
			}
		}
		
		catch (RecordStoreException ex) { return false; }
		return true;
	}
	
	
	private void closeStore(){
		if (store != null){
			try { 
				store.closeRecordStore();
			}
			
			catch (RecordStoreException e) {}
			store = null;
		}
	}

	private boolean readSlot(int index, Slot slot){
		boolean loaded = false;

		slot.level = 1;
		slot.lives = 3;
		slot.score = 0;
		slot.energy = 100;
		slot.distance = 0;
		
		if (store != null) {
			try {
				store.getRecord(index, buffer, 0);

				slot.level = bufferReader.readByte();
				slot.lives = bufferReader.readByte();
				slot.score = bufferReader.readInt();
				slot.energy = bufferReader.readByte();
				slot.distance = bufferReader.readInt();

				// Rewinds the reader to the start of the buffer for the next slot.
				bufferReader.reset();
				loaded = true;
			}
			
			catch (Exception e) {}
		}
		
		return loaded;
	}
	
	
	private void appendRecord(byte level, byte lives, int score, byte energy, int distance, ByteArrayOutputStream bytesStream, DataOutputStream bytesWriter){
		try{
			bytesWriter.writeByte(level);
			bytesWriter.writeByte(lives);
			bytesWriter.writeInt(score);
			bytesWriter.writeByte(energy);
			bytesWriter.writeInt(distance);
			
			bytesWriter.flush();
			byte[] buffer = bytesStream.toByteArray();
			
			store.addRecord(buffer, 0, buffer.length);
			// Clearing the stream keeps each record to its own 11 bytes when the same stream is
			// reused for the next slot.
			bytesStream.reset();
		}
		
        catch(Exception e){
			System.out.println(e.getMessage());
		}
	}
	
	
	private void writeRecord(int index, byte level, byte lives, int score, byte energy, int distance, ByteArrayOutputStream bytesStream, DataOutputStream bytesWriter){
		try {
			bytesWriter.writeByte(level);
			bytesWriter.writeByte(lives);
			bytesWriter.writeInt(score);
			bytesWriter.writeByte(energy);
			bytesWriter.writeInt(distance);
			
			bytesWriter.flush();
			byte[] buffer = bytesStream.toByteArray();
			
			// Replaces the record's contents in place.
			store.setRecord(index, buffer, 0, buffer.length);
			bytesStream.reset();
		}
		
        catch (Exception e){
			System.out.println(e.getMessage());
		}
	}
}
