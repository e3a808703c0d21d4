package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * MIDI tunes by id. A tune that cannot be played keeps its id and stays silent.
 */
public final class SoundPlayer
{
	private Vector players = new Vector();

	/**
	 * loops is the number of times the tune plays, and 0 repeats it until it is stopped.
	 */
	public final int load(byte[] midi, int loops)
	{
		Player player = null;
		try
		{
			player = Manager.createPlayer(new ByteArrayInputStream(midi), "audio/midi");
			player.realize();
			player.setLoopCount(loops > 0 ? loops : -1);
		}
		catch (Exception e)
		{
			player = null;
		}
		players.addElement(player);
		return players.size() - 1;
	}

	private Player get(int id)
	{
		return id >= 0 && id < players.size() ? (Player) players.elementAt(id) : null;
	}

	public final void play(int id)
	{
		try
		{
			get(id).start();
		}
		catch (Exception e)
		{
		}
	}

	public final void stop(int id)
	{
		try
		{
			get(id).stop();
		}
		catch (Exception e)
		{
		}
	}

	public final boolean isPlaying(int id)
	{
		Player player = get(id);
		return player != null && player.getState() == Player.STARTED;
	}
}
