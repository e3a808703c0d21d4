/*
 * Keeps each save as record 1 of its own RMS record store. write creates the store if needed and
 * adds or overwrites that record, and open reads it back as a stream. readStrings decodes a string
 * table from such a stream, and replace fills tokens into the decoded strings.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;

/**
 * Record stores that hold one record each, and the string table. A string table is count
 * entries, each written by DataOutputStream.writeUTF.
 */
public final class SaveStore
{
	public static InputStream open(String name) throws Exception
	{
		// false means a missing store throws to the caller instead of being created.
		RecordStore store = RecordStore.openRecordStore(name, false);
		try
		{
			return new ByteArrayInputStream(store.getRecord(1));
		}
		finally
		{
			store.closeRecordStore();
		}
	}

	public static void write(String name, ByteArrayOutputStream data) throws Exception
	{
		RecordStore store = RecordStore.openRecordStore(name, true);
		try
		{
			byte[] bytes = data.toByteArray();
			// An empty store gets its first record from addRecord, which RMS numbers 1, so every
			// later write overwrites that same record.
			if (store.getNumRecords() == 0)
				store.addRecord(bytes, 0, bytes.length);
			else
				store.setRecord(1, bytes, 0, bytes.length);
		}
		finally
		{
			store.closeRecordStore();
		}
	}

	public static String[] readStrings(InputStream in, int count)
	{
		String[] strings = new String[count];
		try
		{
			DataInputStream dis = new DataInputStream(in);
			for (int i = 0; i < count; i++)
				strings[i] = dis.readUTF();
			dis.close();
		}
		catch (Exception e)
		{
			// A read that fails partway leaves the remaining entries null, and the array still has
			// count slots.
			e.printStackTrace();
		}
		return strings;
	}

	public static String replace(String text, String token, String value)
	{
		StringBuffer sb = new StringBuffer();
		int from = 0;
		int at;
		// Matches are found left to right without overlap, so replace("%d of %d", "%d", "3") gives
		// "3 of 3".
		while ((at = text.indexOf(token, from)) != -1)
		{
			sb.append(text.substring(from, at)).append(value);
			from = at + token.length();
		}
		return sb.append(text.substring(from)).toString();
	}
}
