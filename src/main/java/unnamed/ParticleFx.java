package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Short-lived particles in screen coordinates. Angles are degrees counter-clockwise from the
 * right with 90 straight up, speeds are pixels per frame, and gravity pulls down by that many
 * pixels per frame each frame.
 */
public final class ParticleFx
{
	private static final int MAX = 256;
	private static int count = 0;
	private static int[] x = new int[MAX];
	private static int[] y = new int[MAX];
	private static int[] vx = new int[MAX];
	private static int[] vy = new int[MAX];
	private static int[] size = new int[MAX];
	private static int[] gravity = new int[MAX];
	private static int[] colour = new int[MAX];
	private static long[] endTime = new long[MAX];
	private static Random random = new Random();

	/**
	 * With spread false the count particles share the angle and speed range evenly, and with
	 * spread true each takes a random angle and speed in it. Particles past MAX are dropped.
	 */
	public static void emit(int px, int py, int angleFrom, int angleTo, int speedFrom, int speedTo, int n, int particleSize,
			int lifeMs, int fall, int rgb, boolean spread)
	{
		for (int i = 0; i < n && count < MAX; i++)
		{
			int angle;
			int speed;
			if (spread)
			{
				angle = angleFrom + Math.abs(random.nextInt() % (angleTo - angleFrom + 1));
				speed = speedFrom + Math.abs(random.nextInt() % (speedTo - speedFrom + 1));
			}
			else
			{
				angle = n > 1 ? angleFrom + (angleTo - angleFrom) * i / (n - 1) : angleFrom;
				speed = n > 1 ? speedFrom + (speedTo - speedFrom) * i / (n - 1) : speedFrom;
			}
			x[count] = px;
			y[count] = py;
			vx[count] = (int) (Camera.cosFixed(angle) * speed >> 10);
			vy[count] = -(int) (Camera.sinFixed(angle) * speed >> 10);
			size[count] = particleSize;
			gravity[count] = fall;
			colour[count] = rgb;
			endTime[count] = GameCanvas.now() + lifeMs;
			count++;
		}
	}

	/**
	 * Moves every particle one frame and drops those whose life has passed.
	 */
	public static void update()
	{
		long now = GameCanvas.now();
		for (int i = 0; i < count; i++)
		{
			if (now >= endTime[i])
			{
				count--;
				x[i] = x[count];
				y[i] = y[count];
				vx[i] = vx[count];
				vy[i] = vy[count];
				size[i] = size[count];
				gravity[i] = gravity[count];
				colour[i] = colour[count];
				endTime[i] = endTime[count];
				i--;
				continue;
			}
			x[i] += vx[i];
			y[i] += vy[i];
			vy[i] += gravity[i];
		}
	}

	public static void draw(Graphics g)
	{
		for (int i = 0; i < count; i++)
		{
			g.setColor(colour[i]);
			g.fillRect(x[i], y[i], size[i], size[i]);
		}
	}

	/**
	 * Draws every particle as frame 0 of the sprite.
	 */
	public static void drawHud(Graphics g, AnimatedSprite sprite)
	{
		for (int i = 0; i < count; i++)
			sprite.draw(g, 0, x[i], y[i], 0);
	}
}
