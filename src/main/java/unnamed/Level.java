/*
 * Holds one level's tile map, a wrapping background map, and the positions and animation state of
 * its items and moving objects, and draws them onto a 240 by 320 screen. loadLevel reads both tile
 * maps. It must run after tileSheet and backgroundSheet are assigned, because it measures their
 * sizes. loadEntities fills the entity arrays from a separate stream, in a fixed section order.
 * Each frame, the draw methods place things at world x plus a camera offset, and at screen y = 320
 * minus world y, so larger world y sits higher on screen. drawSprites also advances per-frame
 * state while it draws.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Level
{

	/**
	 * Path points are stored scaled by 1024 (the loaded shorts are shifted left 10 bits), so a
	 * file value of 5 becomes 5120.
	 */
	public long[]	pathX;
	public long[]	pathY;

	/**
	 * Type arrays hold one entry per entity, so the entity whose x is at position index i uses
	 * entry i/2.
	 */
	public byte[] spawnTypes;
	public byte[] birdTypes;
	public byte[]	crowTypes;
	public byte[]	turretTypes;
	public long[] turretTimers;
	
	/**
	 * Flat x,y pairs, two ints per entity; y is measured upward from the bottom of the screen. An
	 * x of -1 is treated by drawSprites as removed, but loadEntities never stores -1 there.
	 */
	public int[] spawnPositions;
	public int[] birdPositions;
	public int[] crowPositions;
	public int[] turretPositions;
	public int[] coinPositions;
	public int[] gemPositions;
	public int[] starPositions;
	public int[] shellPositions;
	public int[] enemyPositions;
			
	public byte pickupKind = 0;
	public int pickupIndex = -1;
	
	public long[] gemTimers;
	public int[] gemBase;
	
	public long[] starTimers;
	public int[] starBase;

	public long[] shellTimers;
	public int[] shellBase;
	
	/**
	 * Indexed by the even position index of a coin. A timer of -1 means no collect animation is
	 * playing. Otherwise it is the animation's start time, and the matching coinBase pair is where
	 * the animation is drawn.
	 */
	public long[] coinTimers;
	public int[] coinBase;
	
	public long[] enemyTimers;
	/**
	 * For each removed enemy, these arrays hold the x,y pairs of its two animated pieces.
	 * enemyRange has one entry per enemy, while enemyReversed is indexed by the even position
	 * index.
	 */
	public int[] enemyRisePieces;
	public int[] enemyArcPieces;
	public int[] enemyRange;
	public boolean[] enemyReversed;
	
	public boolean[] spawnFlags;
	public boolean[] birdFlags;
	public boolean[] crowFlags;
	public boolean[] turretFlags;

	public Image tileSheet = null;
	public Image backgroundSheet = null;

	public int mapColumns;
	private int mapRows;

	public int backgroundColumns;
	public int backgroundRows;

	/**
	 * Row-major grid of mapColumns by mapRows sheet indices; a negative value leaves that cell
	 * undrawn.
	 */
	public int[] tiles = null;
	private int[] backgroundTiles = null;

	/**
	 * Number of 32-pixel cells across each sheet, used to split a tile index into a sheet row and
	 * column.
	 */
	private byte tileSheetColumns;
	private byte backgroundSheetColumns;

	/**
	 * Recomputed by each of the three tile-drawing methods, so these public fields hold whatever
	 * the most recently called one produced.
	 */
	public int visibleColumns;

	public int startRow;
	public int startColumn;
	
	/**
	 * Supplies the collisionAnim, traffic and van animations that drawSprites draws with.
	 */
	private SceneRenderer renderer;

	public Level(SceneRenderer renderer)
	{
		this.renderer = renderer;
	}

	/**
	 * Edges use strict comparisons, so touching rectangles don't count. For example, a 24-wide box
	 * at x 240 against the screen 0..240 fails 0 + 240 > 240 and is skipped.
	 */
	private static boolean overlaps(long x1, long y1, long w1, long h1, long x2, long y2, long w2, long h2)
	{
		if(x1 + w1 > x2 && y1 + h1 > y2 && x2 + w2 > x1 && y2 + h2 > y1)
			return true;
		else 
			return false;
	}
	
	public final void drawSprites(Graphics g, long cameraX) 
	{
		// Puts the camera at the horizontal centre of the 240-pixel screen. For example, camera
		// 500 and coin x 560 give screen x 120 - 500 + 560 = 180.
		int offsetX = 0 + (120 - Camera.toInt(cameraX));
		//draw coins		
		for(int i = 0; i < coinPositions.length; i+=2)
		{							
			// An on-screen coin loops animation 3 on the clock. Otherwise, a running timer plays
			// animation 10 from coinBase for 425 ms and then resets to -1, so the effect shows
			// only once.
			if(coinPositions[i] != -1 && overlaps(coinPositions[i]+offsetX,320-coinPositions[i+1],24,21,0,0,240,320))
				renderer.collisionAnim.draw(g,3,GameCanvas.now(),coinPositions[i]+offsetX,320-coinPositions[i+1],true,0);
			else if(coinTimers[i] != -1) {
				if(425 > GameCanvas.now() - coinTimers[i])
					renderer.collisionAnim.draw(g,10,GameCanvas.now() - coinTimers[i],coinBase[i]+offsetX,320-coinBase[i+1],false,0);
				else
					coinTimers[i] = -1;
			}			   
		}

		//draw gems		
		for(int i = 0; i < gemPositions.length; i+=2)
		{							
			// Gems show animation 14 frozen at time 0, and their collect animation 6 lasts 500 ms
			// rather than 425.
			if(gemPositions[i] != -1 && overlaps(gemPositions[i]+offsetX,320-gemPositions[i+1],16,18,0,0,240,320))
				renderer.collisionAnim.draw(g,14,0,gemPositions[i]+offsetX,320-gemPositions[i+1],false,0);
			else if(gemTimers[i] != -1) {
				if(500 > GameCanvas.now() - gemTimers[i])
					renderer.collisionAnim.draw(g,6,GameCanvas.now() - gemTimers[i],gemBase[i]+offsetX,320-gemBase[i+1],false,0);
				else
					gemTimers[i] = -1;
			}			   
		}

		//draw stars		
		for(int i = 0; i < starPositions.length; i+=2)
		{							
			if(starPositions[i] != -1 && overlaps(starPositions[i]+offsetX,320-starPositions[i+1],18,18,0,0,240,320))
				renderer.collisionAnim.draw(g,5,GameCanvas.now(),starPositions[i]+offsetX,320-starPositions[i+1],true,0);
			else if(starTimers[i] != -1) {
				if(425 > GameCanvas.now() - starTimers[i])
					renderer.collisionAnim.draw(g,10,GameCanvas.now() - starTimers[i],starBase[i]+offsetX,320-starBase[i+1],false,0);
				else
					starTimers[i] = -1;
			}			   
		}
		
		//draw shells
		for(int i = 0; i < shellPositions.length; i+=2)
		{							
			if(shellPositions[i] != -1 && overlaps(shellPositions[i]+offsetX,320-shellPositions[i+1],18,18,0,0,240,320))
				renderer.collisionAnim.draw(g,4,GameCanvas.now(),shellPositions[i]+offsetX,320-shellPositions[i+1],true,0);
			else if(shellTimers[i] != -1) {
				if(425 > GameCanvas.now() - shellTimers[i])
					renderer.collisionAnim.draw(g,10,GameCanvas.now() - shellTimers[i],shellBase[i]+offsetX,320-shellBase[i+1],false,0);
				else
					shellTimers[i] = -1;
			}			   
		}

		//draw enemies		
		for(int i = 0; i < enemyPositions.length; i+=2)
		{							
			// An x of -1 marks a removed enemy. Its two pieces then animate from enemyArcPieces and
			// enemyRisePieces instead of the stored position.
			if(enemyPositions[i] != -1) {
				if(overlaps(enemyPositions[i]+offsetX,320-enemyPositions[i+1],16,18,0,0,240,320))
					renderer.collisionAnim.draw(g,0,GameCanvas.now(),enemyPositions[i]+offsetX,320-enemyPositions[i+1],true,0);
			}
			else 
			{
				// Pieces move one step per draw call rather than per elapsed time, so their speed
				// follows the frame rate. The arc piece drifts 2 pixels right while it is left of
				// the screen's right edge.
				if(enemyArcPieces[i]+offsetX < 240) 
				{
					renderer.collisionAnim.draw(g,1,GameCanvas.now(),enemyArcPieces[i]+offsetX,320-enemyArcPieces[i+1],true,0);
					
					enemyArcPieces[i] += 2;
				}
				
				// The arc piece climbs 3 per frame until its y reaches its enemy's range plus 64.
				// Once enemyReversed is set, it stays set, so from then on the piece only falls.
				if(enemyArcPieces[i+1] < enemyRange[i/2]+64 && enemyReversed[i] == false)
					enemyArcPieces[i+1] += 3;
				else {
					enemyReversed[i] = true;
					enemyArcPieces[i+1] -= 3;
				}
								
				
				// The rising piece climbs 3 per frame until y reaches 356, where its screen y is
				// 320 - 356 = -36, above the screen top. After that it is no longer drawn.
				if(enemyRisePieces[i+1] < 356)
				{
					renderer.collisionAnim.draw(g,2,GameCanvas.now(),enemyRisePieces[i]+offsetX,320-enemyRisePieces[i+1],true,0);				
					enemyRisePieces[i+1] += 3;
				}
			}			   
		}

		for(int i = 0; i < spawnPositions.length; i+=2)
		{							
			// The type divided by 10 offsets the animation index; for example, type 15 selects
			// traffic animation 3 + 1 = 4.
			if(overlaps(spawnPositions[i]+offsetX,320-spawnPositions[i+1],32,32,0,0,240,320))
				this.renderer.traffic.draw(g,3+(spawnTypes[i/2]/10),GameCanvas.now(),spawnPositions[i]+offsetX,320-spawnPositions[i+1],true,0);
		}
		
		for(int i = 0; i < birdPositions.length; i+=2)
		{							
			if(overlaps(birdPositions[i]+offsetX,320-birdPositions[i+1],32,22,0,0,240,320))
				this.renderer.traffic.draw(g,6+(birdTypes[i/2]/10),GameCanvas.now(),birdPositions[i]+offsetX,320-birdPositions[i+1],true,0);				
		}
		
		for(int i = 0; i < crowPositions.length; i+=2)
		{					
			// Crows divide their type by 20 instead of 10, so types 0 to 19 share animation 0.
			if(overlaps(crowPositions[i]+offsetX,320-crowPositions[i+1],32,39,0,0,240,320))
				this.renderer.traffic.draw(g,0+(crowTypes[i/2]/20),GameCanvas.now(),crowPositions[i]+offsetX,320-crowPositions[i+1],true,0);				
		}

		for(int i = 0; i < turretPositions.length; i+=2)
		{					
			if(overlaps(turretPositions[i]+offsetX,320-turretPositions[i+1],79,42,0,0,240,320))
			{
				// Any quotient other than 0, 1 or 2 draws nothing.
				switch(turretTypes[i/2]/20) {
					case 1:					
						// A timer of 0 means this state's animation has not started. The first
						// visible frame records the start time, so van animation 0 plays from its
						// beginning. Case 0 sets the timer back to 0, so the next switch to state
						// 1 restarts it.
						if(turretTimers[i/2] == 0)
							turretTimers[i/2] = GameCanvas.now();
						
						renderer.van.draw(g,0,GameCanvas.now() - turretTimers[i/2] ,turretPositions[i]+offsetX,320-turretPositions[i+1],false,0);				
						break;
					case 0:
						renderer.van.draw(g,1,GameCanvas.now(),turretPositions[i]+offsetX,320-turretPositions[i+1],false,0);		
						turretTimers[i/2] = 0;
						break;
					case 2:
						renderer.van.draw(g,2,GameCanvas.now(),turretPositions[i]+offsetX,320-turretPositions[i+1],false,0);				
						break;
				}
			}
		}
	}
	
	public final void drawTiles(Graphics g, int vx, int vy)
	{				
		int curTileRow = 0;
		int curTileCol = 0;

		// vx is the screen x of map column 0, usually zero or negative as the map scrolls. For vx
		// = -320, this gives 560/32 + 1 = 18.
		visibleColumns = (240 - vx) / 32 + 1;

		if(visibleColumns > mapColumns)
			visibleColumns = mapColumns;

		// Map rows 0 to 3 are never drawn; row 4 is placed at vy - 32.
		startRow = 4;

		// The loop draws columns startColumn through visibleColumns + 1, which is 11 columns (352
		// px) and covers the 240-pixel screen with margin. For vx = -320, columns 9..19 span
		// screen x -32..288.
		startColumn = (visibleColumns-7)-2;
		
		if(startColumn < 0)
			startColumn = 0;

		int ix = 0;
		int iy = -32 + (vy - 0);

		for(int i = startRow; i < mapRows; i++)
		{
			int ny = iy;
			int nx = (vx + (startColumn * 32)) + 0;

			for(int j = startColumn; j < visibleColumns + 2; j++)						
			{
				// nx advances only for in-range cells. The bounds check is on the flat index, not
				// on the column alone.
				if ((i * mapColumns + j) < tiles.length)
				{
					int tile = tiles[i * mapColumns + j];

					if (tile >= 0)
					{
						// Each cell is drawn by clipping to 32 by 32 and offsetting the whole
						// sheet. For example, with 8 sheet columns, tile 19 is sheet row 2, column
						// 3, so the sheet is drawn at nx - 96, ny - 64.
						int tileRow = tile / tileSheetColumns;
						int tileCol = tile % tileSheetColumns;

						g.setClip(nx, ny, 32, 32);
						g.drawImage(tileSheet,nx - 32*tileCol, ny - 32*tileRow, Graphics.TOP|Graphics.LEFT);
					}

					nx += 32;
				}
			}

			iy += 32;
		}
	}

	public final void drawBackground(Graphics g, int vx)
	{
		// Draws a fixed strip at screen y 256, 64 pixels tall, built from nine 32-pixel cells that
		// all copy the same tileSheet column.
		int ny = 8 * 32;
				
		visibleColumns = (240 - vx) / 32 + 1;

		if(visibleColumns > mapColumns)
			visibleColumns = mapColumns;


		startColumn = (visibleColumns-7)-2;
		
		if(startColumn < 0)
			startColumn = 0;
		
		for(int i = 0; i < 9; i++) 
		{
			int x = (vx + (startColumn * 32)) + 0;

			// startColumn * 32 is a multiple of 32, so the strip shifts by vx % 32 and repeats
			// every 32 pixels. Java keeps the sign here, so vx = -45 gives -13.
			int nx = i * 32 + x % 32;
			
			g.setClip(nx, ny, 32, 32*2);
		
			// The 128-pixel shift places tileSheet's fifth cell column (sheet x 128..159) in each
			// clip, using its top two rows.
			g.drawImage(tileSheet,nx-(32*4), ny, Graphics.TOP|Graphics.LEFT);
		}
	}

	public final void drawBackgroundTiles(Graphics g,int vx, int vy)
	{ 
		int ix = 0;
		
		int curTileRow = 0;
		int curTileCol = 0;
				
		visibleColumns = (240 - vx) / 32 + 2;
		// Here startColumn is computed before visibleColumns is clamped and is not raised to 0, so
		// it can be negative.
		startColumn = (visibleColumns - 7)-3;
		
		if(visibleColumns> backgroundColumns)
			visibleColumns = backgroundColumns;
		
		

		// Background row 0 lands at vy - 64, one row higher than the layer drawn by drawTiles.
		int iy = -32 + (vy - 32);
		
		for(int i = 0; i < backgroundRows; i++)
		{
			int ny = iy;
			int nx = vx + (startColumn * 32);

			// columns wrap around so the background repeats horizontally
			for(int j = startColumn; j < startColumn + visibleColumns + 1 +2; j++)						
			{
				// Adding backgroundColumns before the modulo maps columns back into range. With 20
				// columns, j = -3 reads column 17 and j = 25 reads column 5. j below
				// -backgroundColumns would still give a negative column.
				if ((i *backgroundColumns+((j+backgroundColumns)%backgroundColumns)) < backgroundTiles.length)
				{
					int tile = backgroundTiles[i * backgroundColumns+((j+backgroundColumns)%backgroundColumns)];

					if (tile >= 0)
					{
						int tileRow = tile / backgroundSheetColumns;
						int tileCol = tile % backgroundSheetColumns;

						g.setClip(nx, ny, 32, 32);

						g.drawImage(backgroundSheet,nx - 32*tileCol, ny - 32*tileRow, Graphics.TOP|Graphics.LEFT);
					}

					nx += 32;
				}
			}

			iy += 32;
		}
	}

	public final void  loadLevel(int i){

		try
		{
			// The level map and the shared background map come from two separate resources.
			DataInputStream dis = new DataInputStream(GameCanvas.openResource(getClass(), "/Level" + i + ".bin"));
			DataInputStream mapdis = new DataInputStream(GameCanvas.openResource(getClass(), "/estadio1.bin"));
			
			// Each map header is one unsigned byte of columns, then one of rows. The tiles follow
			// row-major, one signed byte each, so tile indices range from -128 to 127.
			mapColumns = dis.read();
			mapRows = dis.read();
			tiles = new int[mapColumns*mapRows];

			for (int j=0; j<tiles.length; j++)
			{
				byte tiny = dis.readByte();
				tiles[j] = tiny != -1 ?  tiny : -1;
			}
			backgroundColumns = mapdis.read();
			backgroundRows = mapdis.read();
			backgroundTiles = new int[backgroundColumns*backgroundRows];
			
			for (int j=0; j<backgroundTiles.length; j++)
			{
				byte tiny = mapdis.readByte();
				backgroundTiles[j] = tiny != -1 ?  tiny : -1;
			}

			// If either sheet is still null here, the exception is only printed. The sheet column
			// counts then keep their old values, even though the new tiles are already in place.
			backgroundSheetColumns = (byte) (backgroundSheet.getWidth() /32);
			int backgroundSheetRows = (byte) (backgroundSheet.getHeight() /32);
			tileSheetColumns = (byte) (tileSheet.getWidth() /32);
			int tileSheetRows = (byte) (tileSheet.getHeight() /32);

			// Any exception before this point skips the close calls and leaves the maps partly
			// loaded.
			dis.close();
			mapdis.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	public final void loadEntities(int i) 
	{
		// Resetting first lets sections marked absent show up as empty arrays rather than the
		// previous level's entities.
		clearEntities();
		int sx,sy;
		sx=  sy=0;
		
		try
		{
			
			DataInputStream dis = new DataInputStream(GameCanvas.openResource(getClass(), "/Level"+i+".mjm")); 
			// Each count is a number of shorts, two per entity. A count of -1 means the section is
			// absent, and clearEntities has left its positions and types empty (the path null).
			// Sections must be read in this exact order.
			short N_PATH =(short)  dis.readShort();
			
			if(N_PATH != -1) {
				pathX = new long[N_PATH/2];
				pathY = new long[N_PATH/2];
				
				for(int k=0;k<N_PATH;k+=2)
				{
					sx = dis.readShort();
					// A coordinate of -1 in the file is skipped, leaving the array default of 0.
					if(sx != -1)
						pathX[k/2] = sx <<10;
					sy = dis.readShort();
					if(sy != -1)
						pathY[k/2] = sy <<10;
				}
			}
		
			short N_SPAWNS = (short)dis.readShort();
			if(N_SPAWNS!= -1) {
				spawnPositions = new int[N_SPAWNS];
				spawnTypes = new byte[N_SPAWNS/2];
				spawnFlags = new boolean[N_SPAWNS/2];

				for(int k=0;k<N_SPAWNS;k+=2)
				{
					sx = dis.readShort();
					if(sx != -1)
						spawnPositions[k] = sx;
					sy = dis.readShort();
					if(sy != -1)
						spawnPositions[k+1] = sy;
				}
			}
				
			short N_BIRDS = (short)dis.readShort();
			if(N_BIRDS!= -1) {
				birdPositions = new int[N_BIRDS];
				birdTypes = new byte[N_BIRDS/2];
				birdFlags = new boolean[N_BIRDS/2];
				
				for(int k=0;k<N_BIRDS;k+=2)
				{
					sx = dis.readShort();
					if(sx != -1)
						birdPositions[k] = sx;
					sy = dis.readShort();
					if(sy != -1)
						birdPositions[k+1] = sy;
				}
			}

			
						
			short N_CROWS = (short)dis.readShort();
			if(N_CROWS!= -1) {
				crowPositions = new int[N_CROWS];
				crowTypes = new byte[N_CROWS/2];
				crowFlags = new boolean[N_CROWS/2];
				
				for(int k=0;k<N_CROWS;k+=2)
				{
					sx = dis.readShort();
					if(sx != -1)
						crowPositions[k] = sx;
					sy = dis.readShort();
					if(sy != -1)
						crowPositions[k+1] = sy;
				}
			}
			
			short N_TRUCKS = (short)dis.readShort();
			if(N_TRUCKS!= -1) {
				turretPositions = new int[N_TRUCKS];
				turretTypes = new byte[N_TRUCKS/2];
				turretTimers = new long[N_TRUCKS/2];
				turretFlags = new boolean[N_TRUCKS/2];
				
				for(int k=0;k<N_TRUCKS;k+=2)
				{
					sx = dis.readShort();
					if(sx != -1)
						turretPositions[k] = sx;
					sy = dis.readShort();
					if(sy != -1)
						turretPositions[k+1] = sy;
				}
			}


			short N_COINS = (short)dis.readShort();
			if(N_COINS!= -1) {
				coinPositions = new int[N_COINS];
				// Timers are sized like positions so they can be indexed by the same even index.
				// Both slots start at -1, so no collect animation plays until a timer is set.
				coinTimers = new long[N_COINS];
				coinBase = new int[N_COINS];
				
				for(int k=0;k<N_COINS;k+=2)
				{
					sx = dis.readShort();
					if(sx != -1)
						coinPositions[k] = sx;
					sy = dis.readShort();
					if(sy != -1)
						coinPositions[k+1] = sy;
					
					coinTimers[k] = -1;
					coinTimers[k+1] = -1;
					
				}
			}

			short N_GEMS = (short)dis.readShort();
			if(N_GEMS!= -1) {
				gemPositions = new int[N_GEMS];
				gemTimers = new long[N_GEMS];
				gemBase = new int[N_GEMS];
				
				for(int k=0;k<N_GEMS;k+=2)
				{
					sx = dis.readShort();
					if(sx != -1)
						gemPositions[k] = sx;
					sy = dis.readShort();
					if(sy != -1)
						gemPositions[k+1] = sy;

					gemTimers[k] = -1;
					gemTimers[k+1] = -1;
				}
			}

			short N_STARS = (short)dis.readShort();
			if(N_STARS!= -1) {
				starPositions = new int[N_STARS];
				starTimers = new long[N_STARS];
				starBase = new int[N_STARS];
				
				for(int k=0;k<N_STARS;k+=2)
				{
					sx = dis.readShort();
					if(sx != -1)
						starPositions[k] = sx;
					sy = dis.readShort();
					if(sy != -1)
						starPositions[k+1] = sy;

					starTimers[k] = -1;
					starTimers[k+1] = -1;
				}
			}

			
			short N_SHELLS = (short)dis.readShort();
			if(N_SHELLS!= -1) {
				shellPositions = new int[N_SHELLS];
				shellTimers = new long[N_SHELLS];
				shellBase = new int[N_SHELLS];
				
				for(int k=0;k<N_SHELLS;k+=2)
				{
					sx = dis.readShort();
					if(sx != -1)
						shellPositions[k] = sx;
					sy = dis.readShort();
					if(sy != -1)
						shellPositions[k+1] = sy;

					shellTimers[k] = -1;
					shellTimers[k+1] = -1;
				}
			}

			short N_ENEMIES = (short)dis.readShort();
			if(N_ENEMIES!= -1) {
				enemyPositions = new int[N_ENEMIES];
				enemyTimers = new long[N_ENEMIES];
				
				enemyArcPieces = new int[N_ENEMIES];
				enemyRisePieces = new int[N_ENEMIES];
				// enemyRange has one slot per enemy, but enemyReversed is sized by shorts and
				// indexed by the even position index. The loop that follows sets every slot to
				// false, which is also its default.
				enemyRange = new int[N_ENEMIES/2];
				enemyReversed = new boolean[N_ENEMIES];
				
				for(int i2 = 0; i2 < N_ENEMIES; i2++)
				{
					enemyReversed[i2] = false;
				}
				
				for(int k=0;k<N_ENEMIES;k+=2)
				{
					sx = dis.readShort();
					if(sx != -1)
						enemyPositions[k] = sx;
					sy = dis.readShort();
					if(sy != -1)
						enemyPositions[k+1] = sy;
				}
			}

			dis.close();
		   
		}
		catch(Exception e){
			e.printStackTrace();
	    } 
	}
	
	
	/**
	 * The path is reset to null, and the position and type arrays to empty ones, so that a section
	 * marked absent holds no entities. Timers and flags are replaced only when their section is
	 * present.
	 */
	private void clearEntities() 
	{
		pathX = null;
		pathY = null;
		spawnPositions = new int[0];
		birdPositions = new int[0];
		crowPositions = new int[0];
		turretPositions = new int[0];
		coinPositions = new int[0];
		gemPositions = new int[0];
		starPositions = new int[0];
		shellPositions = new int[0];
		enemyPositions = new int[0];
		// All four type fields share one empty array. Each present section later assigns its own
		// new array, so this sharing never links two sections.
		spawnTypes = birdTypes = crowTypes = turretTypes = new byte[0];
	}	
}
