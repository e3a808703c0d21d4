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
		GameCanvas.maxSpeed = 16384L * GameCanvas.widthSteps[0] / 5L;
		GameCanvas.timeStamp = 6144L * GameCanvas.widthSteps[0] / 5L;
	}

	/** Flat ground from x 8 to 1000 px at height 64, and a wall up to 300 at x 1000. */
	private static GameCanvas truck()
	{
		Level level = new Level(null);
		int[] xs = { 0, 8, 100, 200, 1000, 1001, 1400 };
		int[] ys = { 200, 64, 64, 64, 64, 300, 300 };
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
				new AnimatedSprite(loader.loadAnimation("ruedas.lqa")), 150, 64, 0, level);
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
		assertTrue(truck.velocity <= GameCanvas.timeStamp + 512);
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
}
