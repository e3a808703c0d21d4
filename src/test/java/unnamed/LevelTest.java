/*
 * Loads levels 1 to 10 and every resource the game names through ResourceLoader, then checks their
 * shape. Each path has rising x, a level start and ground under every point, and the map is wide
 * enough for it. Every entity section is filled, and each sprite can draw its highest animation.
 * Phone.start runs once before the tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The levels and every resource that SceneRenderer and GameScreen load.
 */
public class LevelTest
{
	private static final ResourceLoader LOADER = new ResourceLoader();

	@BeforeClass
	public static void phone() throws Exception
	{
		Phone.start();
	}

	@Test
	public void everyLevelLoadsWithAllItsSections()
	{
		for (int n = 1; n <= 10; n++)
		{
			Level level = new Level(null);
			level.tileSheet = LOADER.loadImage("mockupterreno.png");
			level.backgroundSheet = LOADER.loadImage("mockupestadio.png");
			level.loadLevel(n);
			level.loadEntities(n);
			assertNotNull(level.tiles);
			assertTrue(level.backgroundColumns > 0 && level.backgroundRows > 0);
			int[][] sections = { level.spawnPositions, level.birdPositions, level.crowPositions, level.turretPositions,
					level.coinPositions, level.gemPositions, level.starPositions, level.shellPositions, level.enemyPositions };
			for (int i = 0; i < sections.length; i++)
				assertTrue(sections[i].length > 0);
			// The race starts between points 2 and 3, which must be level, and ends at the last.
			int last = level.pathX.length - 1;
			assertTrue(last >= 3);
			assertEquals(level.pathY[2], level.pathY[3]);
			for (int i = 0; i < last; i++)
				assertTrue(level.pathX[i] < level.pathX[i + 1]);
			// mapColumns * 32 is the map width in pixels and toInt drops the 10 fractional bits,
			// so a last point at x 3200 px needs at least 100 columns.
			assertTrue(level.mapColumns * 32 >= Camera.toInt(level.pathX[last]));
			// Row r of the tile map is drawn at screen y 32 r - 160, and world y is 320 - screen y, so
			// the tile just under a path point at height y lies in row 15 - y / 32.
			for (int i = 0; i <= last; i++)
				assertTrue(level.tiles[(15 - Camera.toInt(level.pathY[i]) / 32) * level.mapColumns
						+ Camera.toInt(level.pathX[i]) / 32] >= 0);
		}
	}

	@Test
	public void sectionsMarkedAbsentHoldNoEntitiesAndDraw()
	{
		Level level = new Level(null);
		// Level 1 is loaded first so that its sections are filled. The zero lengths below then
		// show that level 0's absent sections replace level 1's entities rather than keep them.
		level.loadEntities(1);
		// Level0.mjm, test data, has a path of four points and marks every other section -1.
		level.loadEntities(0);
		assertEquals(4, level.pathX.length);
		int[][] sections = { level.spawnPositions, level.birdPositions, level.crowPositions, level.turretPositions,
				level.coinPositions, level.gemPositions, level.starPositions, level.shellPositions, level.enemyPositions };
		for (int i = 0; i < sections.length; i++)
			assertEquals(0, sections[i].length);
		assertEquals(0, level.spawnTypes.length + level.birdTypes.length + level.crowTypes.length + level.turretTypes.length);
		// With every section empty, drawing onto a 240 x 320 image must finish without throwing.
		level.drawSprites(javax.microedition.lcdui.Image.createImage(240, 320).getGraphics(), 0);
	}

	@Test
	public void everyResourceThatTheGameLoadsOpens()
	{
		String[] images = { "net.png", "sp.png", "cover.png", "background_menu.png", "logo.png", "rollover.png", "car_bars.png",
				"matricula.png", "cieloancho.png", "mockupterreno.png", "mockupestadio.png", "tile_rojo.png", "tile_azul.png",
				"barra_menu.png", "barra_estrellas.png", "malla.png", "bandera.png", "barra_salud.png", "preloading.png", "flechas.png" };
		for (int i = 0; i < images.length; i++)
			assertNotNull(images[i], LOADER.loadImage(images[i]));
		for (int i = 1; i <= 10; i++)
		{
			assertNotNull(LOADER.loadImage("c" + i + ".png"));
			assertNotNull(LOADER.loadImage("l" + i + ".png"));
			// Each car sprite must hold 36 frames, as counted by the frames helper below.
			assertEquals(36, frames(new AnimatedSprite(LOADER.loadAnimation("car" + i + ".lqa"))));
		}
		assertTrue(LOADER.loadImage("mockupterreno.png").getWidth() >= 160);
		assertTrue(LOADER.loadImage("preloading.png").getHeight() >= 20);
		// Each sprite with the highest animation the code draws.
		String[] sprites = { "splash", "ruedas", "obj_colision", "camioneta", "coches", "iconos", "presentador", "explosion_inicio",
				"icono_distancia", "flash_photo", "flash_horizontal", "particula" };
		// An index past a sprite's animation count throws from animations[animation] in draw, so
		// each draw proves the file holds that animation; at time 0 it shows the first step.
		int[] animations = { 0, 1, 14, 2, 8, 8, 2, 0, 0, 0, 0, 0 };
		for (int i = 0; i < sprites.length; i++)
			new AnimatedSprite(LOADER.loadAnimation(sprites[i] + ".lqa")).draw(javax.microedition.lcdui.Image.createImage(1, 1)
					.getGraphics(), animations[i], 0, 0, 0, true, 0);
		assertEquals(9, frames(new AnimatedSprite(LOADER.loadAnimation("iconos.lqa"))));
		String[] fonts = { "font_menu", "font_small", "font_matricula" };
		for (int i = 0; i < fonts.length; i++)
			assertTrue(new BitmapFont(LOADER.loadAnimation(fonts[i] + ".ssf"), null).lineHeight > 0);
		assertNotNull(LOADER.loadMidi("main.mid"));
		assertNotNull(LOADER.loadMidi("game.mid"));
	}

	/**
	 * Asks for each frame's width in turn. Counting stops at the first width of 0 or less, or when
	 * the index passes the last frame and getWidth throws.
	 */
	private static int frames(AnimatedSprite sprite)
	{
		int n = 0;
		try
		{
			while (sprite.getWidth(n) > 0)
				n++;
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
		}
		return n;
	}
}
