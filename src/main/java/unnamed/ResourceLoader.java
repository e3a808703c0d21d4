/*
 * Loads named files either as images or as raw bytes for the sprite, font and MIDI readers.
 * openStream turns a bare name into one that begins with a slash, and loadImage and readAll both
 * read from that stream. Each loader prints a failure and returns null rather than throwing.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Opens files at the root of the class path through GameCanvas.openResource, as Level does.
 */
public final class ResourceLoader
{
	public final InputStream openStream(String name)
	{
		return GameCanvas.openResource(getClass(), "/" + name);
	}

	public final Image loadImage(String name)
	{
		try
		{
			return Image.createImage(openStream(name));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public final byte[] loadAnimation(String name)
	{
		return readAll(name);
	}

	public final byte[] loadMidi(String name)
	{
		return readAll(name);
	}

	private byte[] readAll(String name)
	{
		try
		{
			InputStream in = openStream(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			// read returns -1 at the end of the stream, which stops the loop; a read that throws
			// skips close, and the method returns null.
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			in.close();
			return out.toByteArray();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
