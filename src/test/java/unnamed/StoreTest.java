package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Saves in the phone's record stores, and the string table.
 */
public class StoreTest
{
	@BeforeClass
	public static void phone() throws Exception
	{
		Phone.start();
	}

	private static void save(String record) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new DataOutputStream(bytes).writeUTF(record);
		SaveStore.write("mjgame2", bytes);
	}

	@Test
	public void theCareerRecordIsStoredAndReplaced() throws Exception
	{
		// The fields GameScreen.saveProgress writes: levels, truck, trucks, nine stats, ten times,
		// ten scores and the race count, each ended by '#'.
		String record = "3#2#4#1#0#2#0#0#0#1#0#0#1:05#0:58#null#null#null#null#null#null#null#null#120#90#0#0#0#0#0#0#0#0#2#";
		save("1#1#3#");
		save(record);
		assertEquals(record, new DataInputStream(SaveStore.open("mjgame2")).readUTF());
	}

	@Test(expected = Exception.class)
	public void aStoreNeverWrittenCannotBeOpened() throws Exception
	{
		SaveStore.open("neverWritten");
	}

	@Test
	public void stringsKeepTheirNewlines() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF("one");
		out.writeUTF("two\nlines\n");
		out.writeUTF("");
		String[] strings = SaveStore.readStrings(new ByteArrayInputStream(bytes.toByteArray()), 3);
		assertEquals("one", strings[0]);
		assertEquals("two\nlines\n", strings[1]);
		assertEquals("", strings[2]);
	}

	@Test
	public void replacePutsTheNameInEveryPlace()
	{
		assertEquals("Max!/Go Max", SaveStore.replace("$NAME$!/Go $NAME$", "$NAME$", "Max"));
		assertEquals("none", SaveStore.replace("none", "$NAME$", "Max"));
	}

	@Test
	public void theGameTableHoldsEightyStringsWithinTheirBounds()
	{
		String[] strings = SaveStore.readStrings(new ResourceLoader().openStream("CN.dat"), 80);
		for (int i = 0; i < 80; i++)
			assertTrue(strings[i] != null);
		// drawScrollingText cuts 25 + 79 into 10-char lines and needs more than 10 of them.
		assertTrue((strings[25] + strings[79]).length() >= 110);
		// The help screen shows at most (320 - 50) / 8 lines of its smallest font.
		int lines = 0;
		for (int i = 0; i < strings[24].length(); i++)
			if (strings[24].charAt(i) == '\n')
				lines++;
		assertTrue(lines > 270 / 8);
		String name = SaveStore.replace(strings[39], "$NAME$", strings[59]);
		assertTrue(name.indexOf('/') > 0 && name.indexOf(strings[59]) != -1 && name.indexOf(strings[59], name.indexOf('/')) != -1);
		for (int i = 59; i <= 68; i++)
			assertTrue(strings[i].length() > 0);
	}
}
