/*
 * Checks Camera's fixed-point geometry with coordinates scaled by PX, where 1024 is one pixel. The
 * tests cover rotation direction, slope angles, which side of a slope a point lies on, squared
 * distances and the direction from the ground to the wheel.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CameraTest
{
	private static final long PX = 1024;

	@Test
	public void aQuarterTurnIsCounterClockwiseWithYUp()
	{
		// About (10, 10), dx 10 and dy 0 turn to (10 - 0, 0 + 10), so a point 10 px to the right
		// ends 10 px above the centre.
		assertArrayEquals(new long[] { 10 * PX, 20 * PX }, Camera.rotatePoint(20 * PX, 10 * PX, 90, 10 * PX, 10 * PX));
		assertArrayEquals(new long[] { 0, -10 * PX }, Camera.rotatePoint(10 * PX, 0, -90, 0, 0));
		assertEquals(1024, Camera.cosFixed(360));
		assertEquals(-1024, Camera.sinFixed(-90));
		assertEquals(512, Camera.sinFixed(30));
	}

	@Test
	public void slopesAreTheSameInEitherDirection()
	{
		// Falling 30 degrees to the right: about 577 down for 1000 along.
		assertEquals(-30, Camera.segmentAngle(0, 0, 1000 * PX, -577 * PX));
		// With the ends reversed dx is negative, so both deltas are negated before the angle is
		// found, and the answer is the same.
		assertEquals(-30, Camera.segmentAngle(1000 * PX, -577 * PX, 0, 0));
		assertEquals(45, Camera.segmentAngle(0, 0, 10 * PX, 10 * PX));
		assertEquals(90, Camera.segmentAngle(5 * PX, 0, 5 * PX, 300 * PX));
		assertEquals(0, Camera.segmentAngle(0, 64 * PX, 800 * PX, 64 * PX));
	}

	@Test
	public void pointsBelowAndAboveASlope()
	{
		// The slope rises from (0, 0) to (100, 100).
		assertEquals(-1, Camera.sideOfLine(50 * PX, 40 * PX, 0, 0, 100 * PX, 100 * PX));
		assertEquals(1, Camera.sideOfLine(50 * PX, 60 * PX, 0, 0, 100 * PX, 100 * PX));
		assertEquals(-1, Camera.sideOfLine(50 * PX, 40 * PX, 100 * PX, 100 * PX, 0, 0));
	}

	@Test
	public void squaredDistanceToTheMiddleAndToAnEnd()
	{
		assertEquals(Camera.square(8 * PX), Camera.segmentDistance(50 * PX, 8 * PX, 0, 0, 100 * PX, 0));
		assertEquals(Camera.square(3 * PX) + Camera.square(4 * PX), Camera.segmentDistance(103 * PX, 4 * PX, 0, 0, 100 * PX, 0));
		assertEquals(5 * PX, Camera.fixedSqrt(Camera.square(3 * PX) + Camera.square(4 * PX)));
	}

	@Test
	public void closestPointPointsFromTheGroundToTheWheel()
	{
		// Inside the segment the normal (0, 100 px) points up toward (50, 20). For y -2, just
		// under the line, sideOfLine gives -1 and the normal flips to (0, -1024).
		assertArrayEquals(new long[] { 0, 1024 }, Camera.closestPoint(0, 0, 100 * PX, 0, 50 * PX, 20 * PX));
		assertArrayEquals(new long[] { 0, -1024 }, Camera.closestPoint(0, 0, 100 * PX, 0, 50 * PX, -2));
		// Past the end, the direction runs from (100, 0) to the point: (10 px, 0) divided by its
		// length 10 px gives 1024.
		assertArrayEquals(new long[] { 1024, 0 }, Camera.closestPoint(0, 0, 100 * PX, 0, 110 * PX, 0));
	}
}
