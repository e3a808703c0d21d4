package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames cut from one image, and animations that show frames for set times. The .lqa file is
 * big-endian: a short frame count, then per frame the shorts x, y, width, height of its region
 * and the offset x, y at which it is drawn from the given point; a short animation count, then
 * per animation a short step count and per step the shorts frame and milliseconds; the rest of
 * the file is the PNG image.
 */
public final class AnimatedSprite
{
	private Image image;
	private short[][] frames;
	private short[][] animations;

	public AnimatedSprite(byte[] data)
	{
		try
		{
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
			frames = new short[dis.readShort()][6];
			for (int i = 0; i < frames.length; i++)
				for (int j = 0; j < 6; j++)
					frames[i][j] = dis.readShort();
			animations = new short[dis.readShort()][];
			for (int i = 0; i < animations.length; i++)
			{
				animations[i] = new short[dis.readShort() * 2];
				for (int j = 0; j < animations[i].length; j++)
					animations[i][j] = dis.readShort();
			}
			int header = data.length - dis.available();
			image = Image.createImage(data, header, data.length - header);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Draws the frame that animation shows at timeMs. A looping animation repeats, and one that
	 * does not holds its last frame.
	 */
	public final void draw(Graphics g, int animation, long timeMs, int x, int y, boolean loop, int flags)
	{
		short[] steps = animations[animation];
		long total = 0;
		for (int i = 1; i < steps.length; i += 2)
			total += steps[i];
		long t = timeMs < 0 ? 0 : timeMs;
		if (loop && total > 0)
			t %= total;
		int i = 0;
		while (i + 2 < steps.length && t >= steps[i + 1])
		{
			t -= steps[i + 1];
			i += 2;
		}
		draw(g, steps[i], x, y, flags);
	}

	/**
	 * flags is the Sprite transform of the region.
	 */
	public final void draw(Graphics g, int frame, int x, int y, int flags)
	{
		short[] f = frames[frame];
		g.drawRegion(image, f[0], f[1], f[2], f[3], flags, x + f[4], y + f[5], Graphics.TOP | Graphics.LEFT);
	}

	public final int getWidth(int frame)
	{
		return frames[frame][2];
	}

	public final int getHeight(int frame)
	{
		return frames[frame][3];
	}

	public final int getOffset(int frame)
	{
		return frames[frame][4];
	}
}
