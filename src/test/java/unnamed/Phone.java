package unnamed;

import java.lang.reflect.Field;

import org.microemu.app.Headless;

/**
 * Starts MicroEmulator's headless phone for the tests, and marks the splash finished as the
 * splash itself does when it ends, so that the clock and resources open.
 */
final class Phone
{
	private static boolean started = false;

	static synchronized void start() throws Exception
	{
		if (!started)
		{
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] { "--rms", "memory" });
			Field count = GameCanvas.class.getDeclaredField("splashCount");
			count.setAccessible(true);
			count.setInt(null, 1);
			started = true;
		}
	}
}
