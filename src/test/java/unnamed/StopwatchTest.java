package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;

/**
 * The race clock's text, on a phone set to a zone half an hour off the hour.
 */
public class StopwatchTest
{
	@Test
	public void elapsedTimeReadsTheSameInEveryTimeZone()
	{
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		Stopwatch watch = new Stopwatch();
		watch.elapsedMillis = 3723400;
		assertEquals("1:02:03:4", watch.format(0));
	}
}
