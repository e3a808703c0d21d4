package unnamed;

/**
 * Fixed-point geometry of the track: values carry 10 fractional bits, angles are whole degrees
 * and world y grows upward.
 */
public final class Camera
{
	private static final long[] COS = new long[360];

	static
	{
		for (int a = 0; a < 360; a++)
		{
			double c = Math.cos(Math.toRadians(a)) * 1024.0;
			COS[a] = (long) (c < 0 ? c - 0.5 : c + 0.5);
		}
	}

	public static long cosFixed(int angle)
	{
		return COS[(angle % 360 + 360) % 360];
	}

	public static long sinFixed(int angle)
	{
		return cosFixed(90 - angle);
	}

	public static int toInt(long v)
	{
		return (int) (v >> 10);
	}

	public static long square(long v)
	{
		return v * v;
	}

	public static long fixedSqrt(long v)
	{
		return v <= 0 ? 0 : (long) Math.sqrt(v);
	}

	/**
	 * Turns (x, y) counter-clockwise about (cx, cy) by angle degrees.
	 */
	public static long[] rotatePoint(long x, long y, int angle, long cx, long cy)
	{
		long dx = x - cx;
		long dy = y - cy;
		long c = cosFixed(angle);
		long s = sinFixed(angle);
		return new long[] { cx + ((dx * c - dy * s) >> 10), cy + ((dx * s + dy * c) >> 10) };
	}

	/**
	 * The slope of the line in -90..90, the same whichever end comes first.
	 */
	public static int segmentAngle(long x1, long y1, long x2, long y2)
	{
		long dx = x2 - x1;
		long dy = y2 - y1;
		if (dx < 0)
		{
			dx = -dx;
			dy = -dy;
		}
		if (dx == 0)
			return dy > 0 ? 90 : dy < 0 ? -90 : 0;
		long ady = Math.abs(dy);
		int a = 0;
		// Steps up while the slope lies beyond the halfway point to the next degree.
		while (a < 90 && ady * Math.cos(Math.toRadians(a + 0.5)) > dx * Math.sin(Math.toRadians(a + 0.5)))
			a++;
		return dy < 0 ? -a : a;
	}

	// Closest point of the segment to (px, py).
	private static long[] nearest(long px, long py, long x1, long y1, long x2, long y2)
	{
		long dx = x2 - x1;
		long dy = y2 - y1;
		double len2 = (double) dx * dx + (double) dy * dy;
		double t = len2 == 0 ? 0 : ((double) (px - x1) * dx + (double) (py - y1) * dy) / len2;
		if (t <= 0)
			return new long[] { x1, y1, 0 };
		if (t >= 1)
			return new long[] { x2, y2, 0 };
		return new long[] { x1 + (long) (dx * t), y1 + (long) (dy * t), 1 };
	}

	/**
	 * Squared distance from (px, py) to the segment.
	 */
	public static long segmentDistance(long px, long py, long x1, long y1, long x2, long y2)
	{
		long[] c = nearest(px, py, x1, y1, x2, y2);
		return square(px - c[0]) + square(py - c[1]);
	}

	/**
	 * Unit direction, 1024 long, from the segment's closest point toward (px, py).
	 */
	public static long[] closestPoint(long x1, long y1, long x2, long y2, long px, long py)
	{
		long[] c = nearest(px, py, x1, y1, x2, y2);
		long vx = px - c[0];
		long vy = py - c[1];
		if (c[2] == 1)
		{
			// Inside the segment the direction is the line's normal, on the point's side.
			vx = y1 - y2;
			vy = x2 - x1;
			if (sideOfLine(px, py, x1, y1, x2, y2) * (x2 >= x1 ? 1 : -1) < 0)
			{
				vx = -vx;
				vy = -vy;
			}
		}
		long len = fixedSqrt(square(vx) + square(vy));
		if (len == 0)
			return new long[2];
		return new long[] { (vx << 10) / len, (vy << 10) / len };
	}

	/**
	 * -1 when (px, py) lies below the line through the segment, 1 above it and 0 on it.
	 */
	public static int sideOfLine(long px, long py, long x1, long y1, long x2, long y2)
	{
		double cross = (double) (x2 - x1) * (py - y1) - (double) (y2 - y1) * (px - x1);
		if (x2 < x1)
			cross = -cross;
		return cross < 0 ? -1 : cross > 0 ? 1 : 0;
	}
}
