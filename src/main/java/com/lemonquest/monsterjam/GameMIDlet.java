package com.lemonquest.monsterjam;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameScreen;

/**
 * Shows the splash canvas, which calls initGame and startGame once it has finished.
 */
public final class GameMIDlet extends MIDlet
{
	/** The game sets this false when the player exits, and the MIDlet then ends. */
	public boolean running = true;
	private GameCanvas splash;
	private GameScreen screen;

	protected void startApp()
	{
		if (splash == null)
		{
			splash = new GameCanvas(this, 0, 0, 0, 0, 0, 0, 0);
			splash.startSplash();
		}
	}

	/** A race (state 4) pauses as its Menu key, the right soft key, pauses it. */
	public void pauseApp()
	{
		if (screen != null && screen.state == 4)
		{
			screen.keyPressed(-7);
		}
	}

	protected void destroyApp(boolean unconditional)
	{
		running = false;
	}

	public void initGame()
	{
		screen = new GameScreen(this);
		Display.getDisplay(this).setCurrent(screen);
	}

	public void startGame()
	{
		screen.runLoop();
		if (!running)
		{
			notifyDestroyed();
		}
	}
}
