package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import com.lemonquest.monsterjam.GameMIDlet;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The MIDlet started as a user starts it, in MicroEmulator's headless phone. Without the
 * encrypted splash resource the splash refuses it.
 */
public class StartTest
{
	@Test
	public void theSplashRefusesTheGameWithoutItsResource() throws Exception
	{
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "com.lemonquest.monsterjam.GameMIDlet" });
		// Longer than the 2048 ms splash.
		Thread.sleep(3000);
		// The phone is back at its own launcher, and no GameScreen was ever shown.
		MIDlet current = MIDletBridge.getCurrentMIDlet();
		assertFalse(current instanceof GameMIDlet);
		Displayable shown = current == null ? null : MIDletBridge.getMIDletAccess(current).getDisplayAccess().getCurrent();
		assertFalse(shown instanceof GameScreen);
		assertEquals(0L, GameCanvas.now());
		assertNull(GameCanvas.openResource(GameCanvas.class, "/CN.dat"));
	}
}
