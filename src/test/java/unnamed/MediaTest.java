/*
 * Builds sprite and font files in memory in the .lqa and .ssf layouts, decodes them and draws them
 * onto small black images under the headless phone. It then reads back single pixels to check
 * which frame, glyph or colour landed where. The particle test steps ParticleFx's shared static
 * arrays and waits out a particle's life.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sprites, fonts and particles drawn on the phone's screen images.
 */
public class MediaTest
{
	private static final int RED = 0xff0000, GREEN = 0x00ff00, BLUE = 0x0000ff;

	@BeforeClass
	public static void phone() throws Exception
	{
		Phone.start();
	}

	/** A PNG of 4x4 cells in the given colours, side by side. */
	private static byte[] png(int[] colours) throws Exception
	{
		// Each colour fills a cell 4 px wide, so frame or glyph i starts at x 4 i. Alpha is forced
		// opaque so that every pixel counts as visible to BitmapFont's palette pass.
		BufferedImage image = new BufferedImage(4 * colours.length, 4, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < 4; y++)
				image.setRGB(x, y, 0xff000000 | colours[x / 4]);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** Three 4x4 frames drawn 2 px up and left of the point; animation 0 shows each for 100 ms. */
	private static AnimatedSprite sprite() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(3);
		for (int i = 0; i < 3; i++)
		{
			short[] frame = { (short) (4 * i), 0, 4, 4, -2, -2 };
			for (int j = 0; j < frame.length; j++)
				out.writeShort(frame[j]);
		}
		out.writeShort(1);
		out.writeShort(3);
		for (int i = 0; i < 3; i++)
		{
			out.writeShort(i);
			out.writeShort(100);
		}
		out.write(png(new int[] { RED, GREEN, BLUE }));
		return new AnimatedSprite(bytes.toByteArray());
	}

	private static Image screen()
	{
		Image screen = Image.createImage(40, 20);
		Graphics g = screen.getGraphics();
		g.setColor(0);
		// The black fill makes any pixel that nothing drew on read 0.
		g.fillRect(0, 0, 40, 20);
		return screen;
	}

	private static int pixel(Image image, int x, int y)
	{
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Alpha is masked off so that results compare with the plain RGB constants.
		return rgb[0] & 0xffffff;
	}

	private static int frameAt(AnimatedSprite sprite, long time, boolean loop)
	{
		Image screen = screen();
		sprite.draw(screen.getGraphics(), 0, time, 10, 10, loop, 0);
		// With the -2 offset the frame covers 8..11 on both axes, so (10, 10) shows its colour.
		return pixel(screen, 10, 10);
	}

	@Test
	public void animationsLoopOrHoldTheirLastFrame() throws Exception
	{
		AnimatedSprite sprite = sprite();
		assertEquals(RED, frameAt(sprite, 50, true));
		// 250 ms passes two 100 ms steps and leaves 50 ms in the third step, which is blue.
		assertEquals(BLUE, frameAt(sprite, 250, true));
		// When looping, 450 % 300 is 150, which falls in the second step, green.
		assertEquals(GREEN, frameAt(sprite, 450, true));
		// Without looping, the walk stops at the last step however much time is left.
		assertEquals(BLUE, frameAt(sprite, 450, false));
		// A negative time is clamped to 0, which shows the first frame.
		assertEquals(RED, frameAt(sprite, -5, false));
	}

	@Test
	public void aFrameIsDrawnAtItsOffset() throws Exception
	{
		Image screen = screen();
		sprite().draw(screen.getGraphics(), 1, 10, 10, 0);
		assertEquals(GREEN, pixel(screen, 8, 8));
		assertEquals(GREEN, pixel(screen, 11, 11));
		// The frame covers only 8..11, so (12, 12) and (7, 8) keep the black fill.
		assertEquals(0, pixel(screen, 12, 12));
		assertEquals(0, pixel(screen, 7, 8));
	}

	@Test
	public void aFontDrawsAStringAtItsAnchor() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(4);
		out.writeByte(1);
		out.writeShort(2);
		out.writeChar('1');
		out.writeShort(0);
		out.writeByte(4);
		out.writeChar('2');
		out.writeShort(4);
		out.writeByte(4);
		out.write(png(new int[] { RED, GREEN }));
		BitmapFont font = new BitmapFont(bytes.toByteArray(), new int[][] { { BLUE } });
		assertEquals(4, font.lineHeight);
		Image screen = screen();
		// "12" is 8 px wide, so centred on x 20 with its bottom at y 10 it covers 16..23 and 6..9.
		font.drawText(screen.getGraphics(), "12?".toCharArray(), 20, 10, Graphics.HCENTER | Graphics.BOTTOM);
		// '?' has no glyph, so it neither draws nor counts toward the 8 px width.
		assertEquals(RED, pixel(screen, 16, 6));
		assertEquals(GREEN, pixel(screen, 23, 9));
		assertEquals(0, pixel(screen, 24, 9));
		assertEquals(0, pixel(screen, 16, 10));
		font.setPalette(1);
		assertEquals(1, font.mode);
		// Palette 1 recolours every visible pixel to BLUE, so glyph '2', green in the base image,
		// reads blue.
		font.drawText(screen.getGraphics(), "2".toCharArray(), 0, 0, Graphics.TOP | Graphics.LEFT);
		assertEquals(BLUE, pixel(screen, 0, 0));
	}

	@Test
	public void particlesMoveFallAndExpire() throws Exception
	{
		// One particle straight right at 4 px a frame, pulled down 2 px a frame each frame.
		ParticleFx.emit(10, 5, 0, 0, 4, 4, 1, 1, 200, 2, RED, false);
		// cosFixed(0) * 4 >> 10 gives vx 4 and vy 0, so the first update moves the particle to
		// (14, 5) and then raises vy to 2.
		ParticleFx.update();
		Image screen = screen();
		ParticleFx.draw(screen.getGraphics());
		assertEquals(RED, pixel(screen, 14, 5));
		// The second update moves the particle by (4, 2) to (18, 7).
		ParticleFx.update();
		screen = screen();
		ParticleFx.draw(screen.getGraphics());
		assertEquals(RED, pixel(screen, 18, 7));
		// 250 ms passes the 200 ms life, so the next update removes the particle and nothing is
		// drawn.
		Thread.sleep(250);
		ParticleFx.update();
		screen = screen();
		ParticleFx.draw(screen.getGraphics());
		for (int x = 0; x < 40; x++)
			for (int y = 0; y < 20; y++)
				assertTrue(pixel(screen, x, y) == 0);
	}
}
