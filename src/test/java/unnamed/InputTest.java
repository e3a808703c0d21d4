/*
 * Feeds key codes into InputHandler and checks three things: nextKey returns events first in,
 * first out with their mapped char and press or release state, unmapped codes are dropped, and
 * clear empties the queue.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InputTest
{
	@Test
	public void eventsComeOutInOrderWithTheirState()
	{
		InputHandler keys = new InputHandler();
		keys.press(-5);
		keys.press('7');
		keys.release(-5);
		// 1000 is not a soft key, an arrow, a digit, '*' or '#', so it is never queued and only
		// three events come out.
		keys.press(1000);
		assertTrue(keys.hasKey);
		assertEquals(2, keys.nextKey());
		assertEquals(0, keys.keyState);
		assertEquals('7', keys.nextKey());
		assertEquals(0, keys.keyState);
		assertEquals(2, keys.nextKey());
		assertEquals(1, keys.keyState);
		assertFalse(keys.hasKey);
	}

	@Test
	public void softKeysAndArrowsMapToTheirChars()
	{
		InputHandler keys = new InputHandler();
		int[] codes = { -6, -7, -3, -4, -1, -2, '*', '#' };
		char[] chars = { 0, 1, 3, 4, 5, 6, '*', '#' };
		for (int i = 0; i < codes.length; i++)
			keys.press(codes[i]);
		for (int i = 0; i < chars.length; i++)
			assertEquals(chars[i], keys.nextKey());
	}

	@Test
	public void clearEmptiesTheQueue()
	{
		InputHandler keys = new InputHandler();
		keys.press(-1);
		keys.release(-1);
		keys.clear();
		assertFalse(keys.hasKey);
		// clear leaves head where it was, and the next event is written at head + count, so the
		// queue keeps working.
		keys.press(-2);
		assertEquals(6, keys.nextKey());
		assertFalse(keys.hasKey);
	}
}
