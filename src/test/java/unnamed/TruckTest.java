package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the truck through GameCanvas on a Level whose path the test lays, as a race does once
 * the game has loaded it.
 */
public class TruckTest
{
	private static final int UP = -1;

	@BeforeClass
	public static void phone() throws Exception
	{
		Phone.start();
		// The top speeds a race of level 1 sets before it starts.
		GameCanvas.maxSpeed = 16384L * GameCanvas.speedSteps[0] / 5L;
		GameCanvas.topSpeed = 6144L * GameCanvas.speedSteps[0] / 5L;
	}

	/** Flat ground from x 8 to 1000 px at height 64, and a wall up to 300 at x 1000. */
	private static GameCanvas truck()
	{
		return truck(new int[] { 0, 8, 100, 200, 1000, 1001, 1400 }, new int[] { 200, 64, 64, 64, 64, 300, 300 }, 64);
	}

	/** A truck standing at x 150 px on ground at height y, on the path the test lays. */
	private static GameCanvas truck(int[] xs, int[] ys, int y)
	{
		Level level = new Level(null);
		level.pathX = new long[xs.length];
		level.pathY = new long[xs.length];
		for (int i = 0; i < xs.length; i++)
		{
			level.pathX[i] = (long) xs[i] << 10;
			level.pathY[i] = (long) ys[i] << 10;
		}
		level.coinPositions = level.gemPositions = level.starPositions = level.shellPositions = level.enemyPositions = new int[0];
		level.spawnPositions = level.birdPositions = level.crowPositions = level.turretPositions = new int[0];
		ResourceLoader loader = new ResourceLoader();
		return new GameCanvas(null, new AnimatedSprite(loader.loadAnimation("car1.lqa")),
				new AnimatedSprite(loader.loadAnimation("ruedas.lqa")), 150, y, 0, level);
	}

	private static void frames(GameCanvas truck, InputHandler keys, int n)
	{
		for (int i = 0; i < n; i++)
		{
			truck.handleInput(keys);
			truck.update();
		}
	}

	@Test
	public void gasSpeedsUpOnFlatGroundAndReleaseHalvesTheSpeed()
	{
		GameCanvas truck = truck();
		InputHandler keys = new InputHandler();
		frames(truck, keys, 5);
		long startX = truck.posX;
		long startSpeed = truck.velocity;
		keys.press(UP);
		frames(truck, keys, 10);
		assertTrue(truck.velocity > startSpeed);
		assertTrue(truck.velocity <= GameCanvas.topSpeed + 512);
		assertTrue(truck.posX > startX);
		assertEquals(0, truck.groundAngle);
		long speed = truck.velocity;
		keys.release(UP);
		truck.handleInput(keys);
		assertEquals(speed / 2, truck.velocity);
	}

	@Test
	public void aSteepWallStopsTheTruck()
	{
		GameCanvas truck = truck();
		InputHandler keys = new InputHandler();
		keys.press(UP);
		boolean bounced = false;
		for (int i = 0; i < 400; i++)
		{
			frames(truck, keys, 1);
			bounced |= truck.velocity < 0;
			assertTrue(truck.rearPoint[0] < 1000L << 10);
		}
		assertTrue(bounced);
	}

	/** Pixels from the point to the nearest segment of the truck's path. */
	private static double height(GameCanvas truck, long[] point)
	{
		long best = Long.MAX_VALUE;
		for (int i = 0; i + 1 < truck.level.pathX.length; i++)
			best = Math.min(best, Camera.segmentDistance(point[0], point[1], truck.level.pathX[i], truck.level.pathY[i],
					truck.level.pathX[i + 1], truck.level.pathY[i + 1]));
		return Math.sqrt(best) / 1024.0;
	}

	@Test
	public void overACrestOntoADescentBothWheelsKeepToTheGround()
	{
		// A plateau at 144 px, a crest at x 400 and a descent of about 22 degrees to 64 px.
		GameCanvas truck = truck(new int[] { 0, 8, 100, 400, 600, 1400, 1401, 1800 }, new int[] { 300, 144, 144, 144, 64, 64, 400, 400 }, 144);
		InputHandler keys = new InputHandler();
		frames(truck, keys, 5);
		keys.press(UP);
		double radius = truck.clearance / 1024.0;
		while (truck.rearPoint[0] < 700L << 10)
		{
			frames(truck, keys, 1);
			assertEquals(radius, height(truck, truck.frontPoint), radius / 4);
			assertEquals(radius, height(truck, truck.rearPoint), radius / 4);
		}
	}
}
