package unnamed;

/**
 * Queues key events from the canvas for the game loop. Keys come out as chars: 0 left soft key,
 * 1 right soft key, 2 fire, 3 left, 4 right, 5 up, 6 down, and '0' to '9', '*' and '#' as
 * themselves.
 */
public final class InputHandler
{
	public boolean hasKey = false;
	/** 0 when the event just taken is a press, 1 when it is a release. */
	public int keyState = 0;
	private char[] keys = new char[32];
	private int[] states = new int[32];
	private int head = 0;
	private int count = 0;

	public final void press(int keyCode)
	{
		queue(keyCode, 0);
	}

	public final void release(int keyCode)
	{
		queue(keyCode, 1);
	}

	private synchronized void queue(int keyCode, int state)
	{
		char key;
		switch (keyCode)
		{
		case -6: key = 0; break;
		case -7: key = 1; break;
		case -5: key = 2; break;
		case -3: key = 3; break;
		case -4: key = 4; break;
		case -1: key = 5; break;
		case -2: key = 6; break;
		default:
			if ((keyCode < '0' || keyCode > '9') && keyCode != '*' && keyCode != '#')
				return;
			key = (char) keyCode;
		}
		// A full queue drops the new event.
		if (count == keys.length)
			return;
		int tail = (head + count) % keys.length;
		keys[tail] = key;
		states[tail] = state;
		count++;
		hasKey = true;
	}

	public final synchronized char nextKey()
	{
		char key = keys[head];
		keyState = states[head];
		head = (head + 1) % keys.length;
		count--;
		hasKey = count > 0;
		return key;
	}

	public final synchronized void clear()
	{
		count = 0;
		hasKey = false;
	}
}
