package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Glyphs cut from one image row. The .ssf file is big-endian: a byte line height, a byte line
 * gap, a short glyph count, then per glyph the char, the short x of its column and a byte width;
 * the rest of the file is the PNG image. A palette n above 0 draws every visible pixel in the
 * first colour of palettes[n - 1].
 */
public final class BitmapFont
{
	public int lineHeight;
	public int lineGap;
	/** The palette last set. */
	public int mode = 0;
	private Image[] images;
	private int[][] palettes;
	private char[] chars;
	private short[] columns;
	private byte[] widths;

	public BitmapFont(byte[] data, int[][] palettes)
	{
		this.palettes = palettes;
		try
		{
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
			lineHeight = dis.readUnsignedByte();
			lineGap = dis.readUnsignedByte();
			int n = dis.readShort();
			chars = new char[n];
			columns = new short[n];
			widths = new byte[n];
			for (int i = 0; i < n; i++)
			{
				chars[i] = dis.readChar();
				columns[i] = dis.readShort();
				widths[i] = dis.readByte();
			}
			int header = data.length - dis.available();
			images = new Image[palettes == null ? 1 : palettes.length + 1];
			images[0] = Image.createImage(data, header, data.length - header);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void setPalette(int p)
	{
		mode = p;
	}

	private Image image()
	{
		if (mode <= 0 || mode >= images.length)
			return images[0];
		if (images[mode] == null)
		{
			Image base = images[0];
			int[] rgb = new int[base.getWidth() * base.getHeight()];
			base.getRGB(rgb, 0, base.getWidth(), 0, 0, base.getWidth(), base.getHeight());
			for (int i = 0; i < rgb.length; i++)
				if ((rgb[i] & 0xff000000) != 0)
					rgb[i] = (rgb[i] & 0xff000000) | palettes[mode - 1][0];
			images[mode] = Image.createRGBImage(rgb, base.getWidth(), base.getHeight(), true);
		}
		return images[mode];
	}

	private int glyph(char c)
	{
		for (int i = 0; i < chars.length; i++)
			if (chars[i] == c)
				return i;
		return -1;
	}

	/**
	 * anchor takes the Graphics constants; BASELINE counts as BOTTOM. A char with no glyph is
	 * skipped.
	 */
	public final void drawText(Graphics g, char[] text, int x, int y, int anchor)
	{
		int width = 0;
		for (int i = 0; i < text.length; i++)
		{
			int k = glyph(text[i]);
			if (k != -1)
				width += widths[k];
		}
		if ((anchor & Graphics.HCENTER) != 0)
			x -= width / 2;
		else if ((anchor & Graphics.RIGHT) != 0)
			x -= width;
		if ((anchor & Graphics.VCENTER) != 0)
			y -= lineHeight / 2;
		else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0)
			y -= lineHeight;
		Image img = image();
		for (int i = 0; i < text.length; i++)
		{
			int k = glyph(text[i]);
			if (k == -1)
				continue;
			g.drawRegion(img, columns[k], 0, widths[k], lineHeight, 0, x, y, Graphics.TOP | Graphics.LEFT);
			x += widths[k];
		}
	}
}
