/*
 * Loads the game's images, animations, bitmap fonts and MIDI tunes by numeric id, and draws every
 * screen onto a fixed 240×320 area: loading bar, menus, car selection, intro effects, score
 * tallies, rankings, the race view and its HUD. Each loadAsset or unloadAsset call counts one step
 * and forces a repaint, so a caller sets the batch size with setStepTotal first and the loading
 * bar fills as the batch runs. The renderer holds the GameScreen and reads its state on every
 * draw, such as cursor, scroll position, strings, rankings, stats and timers. Some draw methods
 * write back into that state, such as the clamped scrollLine, waitStart and the flash positions.
 * startGame builds a new Level, runs the race batch and creates game.logic, which the race drawing
 * methods read. Most draw methods use their assets without a null check, so the ids a screen needs
 * must be loaded before it is painted.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Renderer de escenas.
 */
public final class SceneRenderer
{
  /**
   * Shared game state. Draw methods read input-driven values from it, and several write values
   * back into it.
   */
  private GameScreen game;
  /**
   * Loading bar batch size and progress. setStepTotal sets stepTotal and clears stepsDone, and
   * each loadAsset or unloadAsset call adds one to stepsDone.
   */
  private int stepTotal = 0;
  private int stepsDone = 0;
  /**
   * Each asset field below stays null until the loadAsset case for it runs, and goes back to null
   * on unloadAsset where that method has a case for it.
   */
  private AnimatedSprite splash = null;
  private Image cover = null;
  private AnimatedSprite wheels = null;
  private AnimatedSprite car = null;
  private Image sky = null;
  private Image menuBackground = null;
  public Image logo = null;
  private Image rollover = null;
  /**
   * Indexed by car from 0 to 9, filled by loadAsset id 11; labelImages follows the same layout
   * with id 12.
   */
  private Image[] carImages = null;
  private Image[] labelImages = null;
  private Image carBars = null;
  private Image plate = null;
  private AnimatedSprite presenter = null;
  public AnimatedSprite icons = null;
  private Image menuBar = null;
  private Image mesh = null;
  private Image healthBar = null;
  private Image preloading = null;
  private Image arrows = null;
  private Image flag = null;
  private Image starsBar = null;
  private Image redTile = null;
  private Image blueTile = null;
  public AnimatedSprite photoFlash = null;
  private BitmapFont menuFont = null;
  private BitmapFont smallFont = null;
  private BitmapFont plateFont = null;
  public AnimatedSprite collisionAnim = null;
  public AnimatedSprite van = null;
  public AnimatedSprite traffic = null;
  public AnimatedSprite startExplosion = null;
  public AnimatedSprite distanceIcon = null;
  public AnimatedSprite horizontalFlash = null;
  public AnimatedSprite particleSprite = null;
  /**
   * Created by startGame. loadAsset(3), unloadAsset(3) and the race drawing methods all
   * dereference it, so they need startGame to have run.
   */
  public Level level;
  /**
   * Blink phase for the selected car's row in drawLeaderboard, cycling 0 to 10.
   */
  public byte highlightCounter;
  public SoundPlayer soundPlayer = new SoundPlayer();
  /**
   * Tune ids returned by soundPlayer.load. The value −1 means the tune has not been loaded yet.
   */
  public int menuMusic = -1;
  public int gameMusic = -1;
  public ResourceLoader resourceLoader;
  /**
   * Number of race stats. It sizes raceStats in startGame and matches the nine indices on the next
   * line.
   */
  public static byte STAT_COUNT = 9;
  /**
   * Indices into raceStats, progressValues and statMultipliers. The same values are passed to
   * icons.draw as animation numbers and to icons.getHeight for row spacing.
   */
  public static byte spawnStat = 0, birdStat = 1, crowStat = 2, shellStat = 3, turretStat = 4, gemStat = 5, enemyStat = 6, coinStat = 7, starStat = 8;
  /**
   * Points per unit of each stat, in index order. shellStat (−10) and gemStat (−20) subtract. For
   * example, 4 units of coinStat score 4 × 20 = 80.
   */
  public static int[] statMultipliers = { 20, 30, 50, -10, 20, -20, 50, 20, 20 };
  /**
   * lineStep and textOffset are scratch values shared by several draw methods with different
   * meanings: row spacing, row counter, rows per page, characters per line or y shift. Each method
   * sets them before use.
   */
  private int lineStep = 15;
  private int textOffset = 10;
  private char[] textChars = null;
  /**
   * Height used to centre menu text within a row. It holds 21 until the rollover image is drawn,
   * then takes that image's real height.
   */
  private int rolloverHeight = 21;
  /**
   * Rows shown at once by drawScrollingText.
   */
  public int visibleLines = 10;
  /**
   * When set, drawIntro shows the horizontal flash and then the prompt text.
   */
  public boolean showResult = false;
  /**
   * x position of the two sliding logo halves in drawLogoSlide. It is static, so it keeps its
   * value across renderer instances, and nothing here resets it.
   */
  public static int logoSlide = 0;
  /**
   * wipeOffset and flashCount drive drawWipe. The offset grows 20 px per frame up to 80, then
   * three white frames follow.
   */
  public int wipeOffset = 0;
  public int flashCount = 0;
  /**
   * countUp and countStage drive the tally animation in drawUpgrades. Neither is reset in that
   * method.
   */
  public int countUp = 0;
  public int countStage = 0;
  /**
   * Screen-relative x of the finish explosions in drawRaceFinish. It moves 360 px further on each
   * time the camera passes it.
   */
  public int scrollX = 120;
  /**
   * Height of the scroll bar outline in drawScrollingText and drawTextList.
   */
  public int scrollBarHeight = 200;

  /**
   * Only stores the game and makes the resource loader. No asset is loaded until loadAsset is
   * called.
   */
  public SceneRenderer(GameScreen game)
  {
    this.game = game;
    this.resourceLoader = new ResourceLoader();
  }

  /**
   * Carga el recurso indicado y avanza la barra de carga.
   */
  public final void loadAsset(int id)
  {
    // Most ids load only while their field is null, so repeated calls reuse what is loaded. Ids 2,
    // 4 and 7 always reload. Id 3 always reloads the level data for game.levelIndex, even when
    // both sheets are kept. Unknown ids load nothing.
    switch (id)
    {
    case 0:
      if (this.splash == null)
        this.splash = new AnimatedSprite(this.resourceLoader.loadAnimation("splash.lqa"));
      break;
    case 1:
      if (this.wheels == null)
        this.wheels = new AnimatedSprite(this.resourceLoader.loadAnimation("ruedas.lqa")); break;
    case 2:
      // selectedCar 1 to 10 picks car1.lqa to car10.lqa. Any other value leaves car unchanged,
      // which may be a previous car or null.
      switch (this.game.selectedCar)
      {
      case 1:
        this.car = new AnimatedSprite(this.resourceLoader.loadAnimation("car1.lqa"));
        break;
      case 2:
        this.car = new AnimatedSprite(this.resourceLoader.loadAnimation("car2.lqa"));
        break;
      case 3:
        this.car = new AnimatedSprite(this.resourceLoader.loadAnimation("car3.lqa"));
        break;
      case 4:
        this.car = new AnimatedSprite(this.resourceLoader.loadAnimation("car4.lqa"));
        break;
      case 5:
        this.car = new AnimatedSprite(this.resourceLoader.loadAnimation("car5.lqa"));
        break;
      case 6:
        this.car = new AnimatedSprite(this.resourceLoader.loadAnimation("car6.lqa"));
        break;
      case 7:
        this.car = new AnimatedSprite(this.resourceLoader.loadAnimation("car7.lqa"));
        break;
      case 8:
        this.car = new AnimatedSprite(this.resourceLoader.loadAnimation("car8.lqa"));
        break;
      case 9:
        this.car = new AnimatedSprite(this.resourceLoader.loadAnimation("car9.lqa"));
        break;
      case 10:
        this.car = new AnimatedSprite(this.resourceLoader.loadAnimation("car10.lqa"));
      }
      break;
    // Needs the Level built by startGame, or this case dereferences null.
    case 3:
      if (this.level.tileSheet == null) {
        this.level.tileSheet = this.resourceLoader.loadImage("mockupterreno.png");
      }
      if (this.level.backgroundSheet == null) {
        this.level.backgroundSheet = this.resourceLoader.loadImage("mockupestadio.png");
      }
      // The layout is loaded before the entities, both for the same levelIndex.
      this.level.loadLevel(this.game.levelIndex);
      this.level.loadEntities(this.game.levelIndex);
      break;
    case 4:
      this.sky = this.resourceLoader.loadImage("cieloancho.png");
      break;
    case 5:
      if (this.menuFont == null)
        this.menuFont = new BitmapFont(this.resourceLoader.loadAnimation("font_menu.ssf"), 
          new int[][] { { 16758016 }, { 16734014 }, { 6655231 } });
      break;
    case 6:
      if (this.smallFont == null)
        this.smallFont = new BitmapFont(this.resourceLoader.loadAnimation("font_small.ssf"), null);
      break;
    case 7:
      this.cover = this.resourceLoader.loadImage("cover.png");
      break;
    case 8:
      if (this.menuBackground == null)
        this.menuBackground = this.resourceLoader.loadImage("background_menu.png");
      break;
    case 9:
      if (this.logo == null)
        this.logo = this.resourceLoader.loadImage("logo.png");
      break;
    case 10:
      if (this.rollover == null)
        this.rollover = this.resourceLoader.loadImage("rollover.png");
      break;
    case 11:
      if (this.carImages == null) {
        // Fixed at 10 entries. Index n − 1 holds cN.png, so callers index with cursor or
        // carCount − 1 in 0..9.
        this.carImages = new Image[10];
        for (int i = 1; i <= 10; i++) {
          this.carImages[(i - 1)] = this.resourceLoader.loadImage("c" + i + ".png");
        }
      }
      break;
    case 12:
      if (this.labelImages == null) {
        // Same layout as carImages: labelImages[n − 1] holds lN.png.
        this.labelImages = new Image[10];
        for (int i = 1; i <= 10; i++) {
          this.labelImages[(i - 1)] = this.resourceLoader.loadImage("l" + i + ".png");
        }
      }
      break;
    case 13:
      if (this.carBars == null) {
        this.carBars = this.resourceLoader.loadImage("car_bars.png");
      }
      break;
    case 14:
      if (this.plateFont == null)
        this.plateFont = new BitmapFont(this.resourceLoader.loadAnimation("font_matricula.ssf"), null);
      break;
    case 15:
      if (this.plate == null) {
        this.plate = this.resourceLoader.loadImage("matricula.png");
      }
      break;
    case 16:
      if (this.collisionAnim == null) {
        this.collisionAnim = new AnimatedSprite(this.resourceLoader.loadAnimation("obj_colision.lqa"));
      }
      break;
    case 17:
      if (this.van == null)
        this.van = new AnimatedSprite(this.resourceLoader.loadAnimation("camioneta.lqa"));
      break;
    case 18:
      if (this.traffic == null)
        this.traffic = new AnimatedSprite(this.resourceLoader.loadAnimation("coches.lqa"));
      break;
    case 19:
      if (this.icons == null)
        this.icons = new AnimatedSprite(this.resourceLoader.loadAnimation("iconos.lqa"));
      break;
    case 20:
      if (this.presenter == null)
        this.presenter = new AnimatedSprite(this.resourceLoader.loadAnimation("presentador.lqa"));
      break;
    case 21:
      // Both border tiles load together, because drawBorder picks red or blue by its flag.
      if (this.redTile == null) {
        this.redTile = this.resourceLoader.loadImage("tile_rojo.png");
      }
      if (this.blueTile == null) {
        this.blueTile = this.resourceLoader.loadImage("tile_azul.png");
      }
      break;
    case 22:
      // menuBar and starsBar load together. The menu screens draw fallback fills for either, but
      // their heading position reads starsBar.getHeight().
      if (this.menuBar == null) {
        this.menuBar = this.resourceLoader.loadImage("barra_menu.png");
      }
      if (this.starsBar == null) {
        this.starsBar = this.resourceLoader.loadImage("barra_estrellas.png");
      }
      break;
    case 23:
      if (this.mesh == null) {
        this.mesh = this.resourceLoader.loadImage("malla.png");
      }
      break;
    case 24:
      // The returned id is kept so the tune is loaded once. unloadAsset only stops tunes and
      // never resets these ids.
      if (this.menuMusic == -1) {
        this.menuMusic = this.soundPlayer.load(this.resourceLoader.loadMidi("main.mid"), 0);
      }
      break;
    case 25:
      if (this.gameMusic == -1) {
        this.gameMusic = this.soundPlayer.load(this.resourceLoader.loadMidi("game.mid"), 0);
      }
      break;
    case 27:
      // The start explosion and the flag are both drawn by drawRace and drawRaceFinish.
      if (this.startExplosion == null)
        this.startExplosion = new AnimatedSprite(this.resourceLoader.loadAnimation("explosion_inicio.lqa"));
      if (this.flag == null)
        this.flag = this.resourceLoader.loadImage("bandera.png");
      break;
    case 28:
      if (this.distanceIcon == null)
        this.distanceIcon = new AnimatedSprite(this.resourceLoader.loadAnimation("icono_distancia.lqa"));
      break;
    case 29:
      if (this.healthBar == null)
        this.healthBar = this.resourceLoader.loadImage("barra_salud.png");
      break;
    case 30:
      if (this.photoFlash == null)
        this.photoFlash = new AnimatedSprite(this.resourceLoader.loadAnimation("flash_photo.lqa"));
      break;
    case 31:
      if (this.horizontalFlash == null)
        this.horizontalFlash = new AnimatedSprite(this.resourceLoader.loadAnimation("flash_horizontal.lqa"));
      break;
    case 32:
      if (this.preloading == null)
        this.preloading = this.resourceLoader.loadImage("preloading.png");
      break;
    case 33:
      if (this.particleSprite == null)
        this.particleSprite = new AnimatedSprite(this.resourceLoader.loadAnimation("particula.lqa"));
      break;
    case 34:
      if (this.arrows == null) {
        this.arrows = this.resourceLoader.loadImage("flechas.png");
      }
      break;
    default:
      break;
    }
    // Every id, including ids with no case, counts one step. repaint followed by serviceRepaints
    // paints the loading bar at once, because serviceRepaints blocks until pending paints have
    // finished.
    this.stepsDone += 1;
    this.game.repaint();
    this.game.serviceRepaints();
  }

  /**
   * Resets the counter as well, so a new batch starts the loading bar empty. Call it before the
   * matching loadAsset or unloadAsset calls.
   */
  public final void setStepTotal(int total) {
    this.stepTotal = total;
    this.stepsDone = 0;
  }

  public final void drawLoadingBar(Graphics paramGraphics)
  {
    if (GameCanvas.isTamperedB()) {
      return;
    }
    drawBackground(paramGraphics);
    // The preloading image holds the empty frame in its top 14 rows. Clipping to those rows at y
    // 213 shows only the frame, centred on x 120.
    paramGraphics.setClip(120 - this.preloading.getWidth() / 2, 213, this.preloading.getWidth(), 14);
    paramGraphics.drawImage(this.preloading, 120 - this.preloading.getWidth() / 2, 213, 20);
    // The fill width is (image width − 8) / stepTotal × stepsDone, with the integer division done
    // first. A 108 px image and stepTotal 17 give 100 / 17 = 5 px per step, so a full batch fills
    // 85 px. stepTotal must be set to a nonzero value before this draws.
    paramGraphics.setClip(120 - this.preloading.getWidth() / 2 + 4, 217, (this.preloading.getWidth() - 8) / this.stepTotal * this.stepsDone, 6);
    // Drawing the image 10 px higher lines its rows 14 to 19 up with the 6 px window at y 217, so
    // the fill comes from the strip stored under the frame.
    paramGraphics.drawImage(this.preloading, 120 - this.preloading.getWidth() / 2, 203, 20);
  }

  public final void drawMenu(Graphics paramGraphics)
  {
    drawBackground(paramGraphics);

    if (this.logo != null) {
      paramGraphics.drawImage(this.logo, 120, 5, 17);
    }

    paramGraphics.setColor(16711680);

    // Draws rows scrollOffset up to scrollOffset + visibleCount − 1 from game.menuItems. That
    // range must lie inside menuItems.
    for (int i = this.game.scrollOffset; i < this.game.scrollOffset + this.game.visibleCount; i++)
    {
      resetClip(paramGraphics);
      // The cursor row gets the rollover strip and yellow text. All other rows are white.
      if (i == this.game.cursor)
      {
        this.menuFont.setPalette(1);

        paramGraphics.setFont(Font.getFont(0, 0, GameScreen.fontSize));
        this.lineStep = 15;
        if (this.rollover != null) {
          // Row y is logo height + 5 + (2i − scrollOffset) × 15. For example, with scrollOffset 0
          // row 2 sits 60 px below that base, and with scrollOffset 1 it sits 45 px below. The
          // rollover is centred vertically 10 px lower, flush left.
          paramGraphics.drawImage(this.rollover, 0, this.logo.getHeight() + 5 + (i + (i - this.game.scrollOffset)) * this.lineStep + 10, 6);
          this.rolloverHeight = this.rollover.getHeight();
        }
        paramGraphics.setColor(16776960);
        // Text is centred on x 120 and lowered by (rolloverHeight − fontHeight) / 2, so heights 21
        // and 15 give 3. The 150×75 clip starts at x 20 and 25 px above the text.
        paramGraphics.setClip(20, this.logo.getHeight() + 5 + (i + (i - this.game.scrollOffset)) * this.lineStep + (this.rolloverHeight - GameScreen.fontHeight >> 1) - 25, 150, 75);
        paramGraphics.drawString(this.game.menuItems[i], 
          120, this.logo.getHeight() + 5 + (i + (i - this.game.scrollOffset)) * this.lineStep + (this.rolloverHeight - GameScreen.fontHeight >> 1), 17);
        // The clip goes back to full screen so the next row starts unclipped.
        paramGraphics.setClip(0, 0, 240, 320);

        // Palette 1 is only on for the cursor row.
        this.menuFont.setPalette(0);
      }
      else {
        paramGraphics.setFont(Font.getFont(0, 0, GameScreen.fontSize));
        this.lineStep = 15;
        paramGraphics.setColor(16777215);
        // Same position formula as the cursor row. Every row reads logo.getHeight(), so this
        // screen needs id 9 loaded.
        paramGraphics.setClip(20, this.logo.getHeight() + 5 + (i + (i - this.game.scrollOffset)) * this.lineStep + (this.rolloverHeight - GameScreen.fontHeight >> 1) - 25, 150, 75);
        paramGraphics.drawString(this.game.menuItems[i], 
          120, this.logo.getHeight() + 5 + (i + (i - this.game.scrollOffset)) * this.lineStep + (this.rolloverHeight - GameScreen.fontHeight >> 1), 17);
        paramGraphics.setClip(0, 0, 240, 320);
      }
    }
  }

  public final void drawTitle(Graphics paramGraphics)
  {
    drawBackground(paramGraphics);

    paramGraphics.setColor(16711680);
    paramGraphics.setFont(Font.getFont(0, 0, GameScreen.fontSize));
    // The heading strings[6] is placed at menuFont.lineHeight, with its clip reaching 25 px above
    // it. menuFont must be loaded (id 5).
    paramGraphics.setClip(60, this.menuFont.lineHeight - 25, 120, 75);
    paramGraphics.drawString(this.game.strings[6], 120, this.menuFont.lineHeight, 17);
    paramGraphics.setColor(16777215);
    // The body list starts three font rows down, at 3 × (lineHeight + lineGap), and scrolls with
    // game.scrollLine.
    drawTextList(paramGraphics, GameScreen.textLines, (this.menuFont.lineHeight + this.menuFont.lineGap) * 3);
    paramGraphics.setClip(0, 0, 240, 320);
  }

  public final void drawScrollingText(Graphics paramGraphics)
  {
    drawBackground(paramGraphics);

    paramGraphics.setColor(16711680);

    paramGraphics.setFont(Font.getFont(0, 0, GameScreen.fontSize));
    paramGraphics.setClip(60, 0, 120, 50);
    // Heading strings[23] is centred at the top, and the body text comes from strings[25].
    paramGraphics.drawString(this.game.strings[23], 120, 5, 17);
    paramGraphics.setColor(16777215);

    this.textOffset = 10;
    // The text is cut into 10-character lines. It must yield more than visibleLines (10) lines,
    // that is at least 110 characters. Fewer would drive scrollLine negative, and exactly 10
    // makes the divisor below 0.
    GameScreen.lineCount = (this.game.strings[25].toCharArray().length / this.textOffset);
    // lineStep counts drawn rows here. Each row sits 24 px below the previous one, the first 18 px
    // above the body top of 3 × (lineHeight + lineGap).
    this.lineStep = 0;
    // Clamps scrollLine so the last page is always full, then appends the remainder past
    // lineCount × 10. For example, 123 characters give 12 full lines (0..119) plus "120..122".
    if (this.game.scrollLine + this.visibleLines >= GameScreen.lineCount) {
      this.game.scrollLine = (GameScreen.lineCount - this.visibleLines);
      for (int i = this.game.scrollLine; i < GameScreen.lineCount; i++) {
        // Each row's clip starts 12 px above the row's top and is 50 px tall.
        paramGraphics.setClip(0, (this.menuFont.lineHeight + this.menuFont.lineGap) * 3 + this.lineStep * 24 - 30, 240, 50);
        paramGraphics.drawString(this.game.strings[25].substring(i * this.textOffset, i * this.textOffset + this.textOffset), 10, 
          (this.menuFont.lineHeight + this.menuFont.lineGap) * 3 + this.lineStep * 24 - 18, 20);
        this.lineStep += 1;
      }
      paramGraphics.setClip(0, (this.menuFont.lineHeight + this.menuFont.lineGap) * 3 + this.lineStep * 24 - 30, 240, 50);
      // When the text length is a multiple of 10, this substring is empty and nothing shows.
      paramGraphics.drawString(this.game.strings[25].substring(GameScreen.lineCount * this.textOffset, this.game.strings[25].length()), 10, 
        (this.menuFont.lineHeight + this.menuFont.lineGap) * 3 + this.lineStep * 24 - 18, 20);
    }
    else {
      // Away from the end, exactly visibleLines rows are drawn, starting at scrollLine.
      for (int i = this.game.scrollLine; i < this.game.scrollLine + this.visibleLines; i++) {
        paramGraphics.setClip(0, (this.menuFont.lineHeight + this.menuFont.lineGap) * 3 + this.lineStep * 24 - 30, 240, 50);
        paramGraphics.drawString(this.game.strings[25].substring(i * this.textOffset, i * this.textOffset + this.textOffset), 10, 
          (this.menuFont.lineHeight + this.menuFont.lineGap) * 3 + this.lineStep * 24 - 18, 20);
        this.lineStep += 1;
      }
    }

    // Outline of the scroll bar at x 225, scrollBarHeight (200) px tall.
    paramGraphics.setClip(225, (this.menuFont.lineHeight + this.menuFont.lineGap) * 3, 11, this.scrollBarHeight + 1);
    paramGraphics.drawRect(225, (this.menuFont.lineHeight + this.menuFont.lineGap) * 3, 10, this.scrollBarHeight);
    // The thumb step is 50 / (lineCount − 10) with integer division, and the thumb height is 200
    // minus the full travel. For example, lineCount 15 gives step 10 and travel 50, so a 150 px
    // thumb moves from the top to top + 50. Above 60 lines the step is 0 and the thumb fills the
    // bar without moving.
    paramGraphics.setClip(225, (this.menuFont.lineHeight + this.menuFont.lineGap) * 3 + this.game.scrollLine * (50 / (GameScreen.lineCount - this.visibleLines)), 9, 
      this.scrollBarHeight - (GameScreen.lineCount - this.visibleLines) * (50 / (GameScreen.lineCount - this.visibleLines)) + 1);
    paramGraphics.fillRect(227, (this.menuFont.lineHeight + this.menuFont.lineGap) * 3 + this.game.scrollLine * (50 / (GameScreen.lineCount - this.visibleLines)), 7, 
      this.scrollBarHeight - (GameScreen.lineCount - this.visibleLines) * (50 / (GameScreen.lineCount - this.visibleLines)));

    paramGraphics.setClip(0, 0, 240, 320);
    // lineCount is rebuilt from the text on every call and cleared here after drawing.
    GameScreen.lineCount = 0;
  }

  public final void drawStatBars(Graphics paramGraphics)
  {
    drawBackground(paramGraphics);

    paramGraphics.setFont(Font.getFont(0, 0, GameScreen.fontSize));

    paramGraphics.drawImage(this.logo, 120, 2, 17);

    resetClip(paramGraphics);
    // Car and label images for game.cursor. cursor must be 0 to 9, since both arrays hold 10
    // entries, and ids 11 and 12 must be loaded.
    paramGraphics.drawImage(this.carImages[this.game.cursor], 
      120, 160 - GameScreen.fontHeight, 3);
    paramGraphics.drawImage(this.labelImages[this.game.cursor], 
      120, 213 - GameScreen.fontHeight, 3);

    paramGraphics.setColor(16777215);

    // Four label-and-bar rows follow. textOffset is set before each element, and its y is a
    // constant minus textOffset.
    this.textOffset = 5;
    paramGraphics.setClip(10, 243 - this.textOffset + 0 - 25, 120, 75);
    // Labels strings[26] to [29] end at x 100 on their baseline (anchor BASELINE | RIGHT).
    paramGraphics.drawString(this.game.strings[26], 100, 243 - this.textOffset + 0, 72);

    this.textOffset = 10;
    // The bar image is drawn twice. This first draw shows its top 7 rows as the full bar at x 120.
    paramGraphics.setClip(120, 240 - this.textOffset + 0, this.carBars.getWidth(), 7);
    paramGraphics.drawImage(this.carBars, 120, 240 - this.textOffset + 0, 20);
    // Then a 3 px window drawn with the image 5 px higher covers the segments past the stat with
    // image rows 7 to 9. The window starts at x 122 + (width − 4) / 10 × steps. For example, width
    // 64 and 7 steps start the cover at 122 + 6 × 7 = 164.
    paramGraphics.setClip(122 + (this.carBars.getWidth() - 4) / 10 * GameCanvas.speedSteps[this.game.cursor], 242 - this.textOffset + 0, 
      (10 - GameCanvas.speedSteps[this.game.cursor]) * (this.carBars.getWidth() - 4), 3);
    paramGraphics.drawImage(this.carBars, 120, 235 - this.textOffset + 0, 20);

    this.textOffset = -4;
    paramGraphics.setClip(10, 243 - this.textOffset + 0 - 25, 120, 75);
    paramGraphics.drawString(this.game.strings[27], 100, 256 - this.textOffset + 0, 72);

    this.textOffset = 2;
    paramGraphics.setClip(120, 254 - this.textOffset + 0, this.carBars.getWidth(), 7);
    paramGraphics.drawImage(this.carBars, 120, 254 - this.textOffset + 0, 20);
    // Same two-step bar for healthSteps of the car at cursor. Its window is placed 2 px lower than
    // its clip origin, to match the bar's y.
    paramGraphics.setClip(122 + (this.carBars.getWidth() - 4) / 10 * GameCanvas.healthSteps[this.game.cursor], 254 - this.textOffset + 2, 
      (10 - GameCanvas.healthSteps[this.game.cursor]) * (this.carBars.getWidth() - 4), 3);
    paramGraphics.drawImage(this.carBars, 120, 249 - this.textOffset + 0, 20);

    this.textOffset = -12;
    paramGraphics.setClip(10, 243 - this.textOffset + 0 - 25, 120, 75);
    paramGraphics.drawString(this.game.strings[28], 100, 269 - this.textOffset + 0, 72);

    this.textOffset = -5;
    paramGraphics.setClip(120, 268 - this.textOffset + 0, this.carBars.getWidth(), 7);
    paramGraphics.drawImage(this.carBars, 120, 268 - this.textOffset + 0, 20);
    paramGraphics.setClip(122 + (this.carBars.getWidth() - 4) / 10 * GameCanvas.speedSteps[this.game.cursor], 270 - this.textOffset + 0, 
      (10 - GameCanvas.speedSteps[this.game.cursor]) * (this.carBars.getWidth() - 4), 3);
    paramGraphics.drawImage(this.carBars, 120, 263 - this.textOffset + 0, 20);

    this.textOffset = -18;
    paramGraphics.setClip(10, 285 - this.textOffset + 0 - 25, 120, 75);
    paramGraphics.drawString(this.game.strings[29], 100, 285 - this.textOffset + 0, 72);

    this.textOffset = -12;
    paramGraphics.setClip(120, 282 - this.textOffset + 0, this.carBars.getWidth(), 7);
    paramGraphics.drawImage(this.carBars, 120, 282 - this.textOffset + 0, 20);
    paramGraphics.setClip(122 + (this.carBars.getWidth() - 4) / 10 * GameCanvas.accelSteps[this.game.cursor], 284 - this.textOffset + 0, 
      (10 - GameCanvas.accelSteps[this.game.cursor]) * (this.carBars.getWidth() - 4), 3);
    paramGraphics.drawImage(this.carBars, 120, 277 - this.textOffset + 0, 20);

    paramGraphics.setClip(0, 0, 240, 320);

    // The left arrow appears only when cursor > 0, and the right arrow only before the last entry
    // (carCount − 1).
    if (this.game.cursor != 0) {
      paramGraphics.setClip(0, 152, 17, 17);
      // The arrows image holds both arrows side by side. Drawn at x −32, the 17 px clip shows its
      // columns 32 to 48, the left arrow.
      paramGraphics.drawImage(this.arrows, 
        -32, 160, 6);
    }
    if (this.game.cursor != this.game.carCount - 1) {
      paramGraphics.setClip(224, 152, 17, 17);
      // Drawn at x 176, the clip at x 224 shows image columns 48 to 64, the right arrow.
      paramGraphics.drawImage(this.arrows, 
        176, 160, 6);
    }
  }

  public final void drawIntro(Graphics paramGraphics)
  {
    int i = 0;
    int j = 0;

    resetClip(paramGraphics);
    paramGraphics.setColor(0);
    paramGraphics.fillRect(0, 0, 240, 320);

    // Phase 1: while logoSlide + 4 × logoSlide / 3 is below 240 − half the logo width, only the
    // sliding halves are drawn. With a 120 px logo the limit is 180, so logoSlide runs 0, 1, 2, 3,
    // 5, 7, 10, 14, 19, 26, 35, 47, 63, 85. Phase 1 ends at 85 because 85 + 113 = 198. logoSlide
    // is never reset here, so later calls go straight to phase 2.
    if (logoSlide + 4 * logoSlide / 3 < 240 - this.logo.getWidth() / 2) {
      drawLogoSlide(paramGraphics);
      return;
    }
    // Phase 2: Random.nextInt can be negative, so the shake offsets run from −5 to 5 on x and from
    // −9 to 9 on y, picked fresh each frame.
    i = (this.game.random.nextInt() % 6);
    j = (this.game.random.nextInt() % 10);
    // burstPositions holds x, y pairs. burstTimes is read at the same even index k, and the age
    // since then drives animation 6.
    for (int k = 0; k < this.game.burstPositions.length; k += 2) {
      this.collisionAnim.draw(paramGraphics, 6, GameCanvas.now() - this.game.burstTimes[k], this.game.burstPositions[k], this.game.burstPositions[(k + 1)], false, 0);
    }

    resetClip(paramGraphics);
    // The logo is centred on (120 + i, 128 + j) and drawn over the bursts.
    paramGraphics.drawImage(this.logo, 120 + i, 128 + j, 3);

    // While showResult is set, the first 400 ms after introStart show the horizontal flash instead
    // of text. With showResult off, nothing is drawn here.
    if (this.game.introStart + 400L <= GameCanvas.now() || !this.showResult) {
      if (this.showResult) {
        // Palette 1 is set only around the prompt and restored to 0 after it.
        this.menuFont.setPalette(1);
        paramGraphics.setFont(Font.getFont(0, 0, GameScreen.fontSize));
        // menuType 2 shows strings[3] and menuType 1 strings[2]. Other values show no prompt text.
        if (this.game.menuType == 2) {
          paramGraphics.setColor(16776960);
          paramGraphics.setClip(0, 215, 240, 50);
          paramGraphics.drawString(this.game.strings[3], 
            120, 240, 65);
          paramGraphics.setClip(0, 0, 240, 320);
        }
        else if (this.game.menuType == 1) {
          paramGraphics.setColor(16776960);
          paramGraphics.setClip(0, 215, 240, 50);
          paramGraphics.drawString(this.game.strings[2], 
            120, 240, 65);
          paramGraphics.setClip(0, 0, 240, 320);
        }

        this.menuFont.setPalette(0);
      }
    }
    else
      this.horizontalFlash.draw(paramGraphics, 0, GameCanvas.now() - this.game.introStart, 120, 240, false, 0);
  }

  private void drawLogoSlide(Graphics g)
  {
    // Each frame sets logoSlide to 1 + 4/3 of its old value until it reaches 240 − half the logo
    // width. Past that point it stays where it is.
    if (logoSlide < 240 - this.logo.getWidth() / 2)
      logoSlide = (1 + 4 * logoSlide / 3);
    // Left half: the clip is half the logo width from x logoSlide − 120, and the logo is drawn
    // left-aligned there, so its left half slides in from off screen.
    g.setClip(logoSlide - 120, 128 - this.logo.getHeight() / 2, this.logo.getWidth() / 2, this.logo.getHeight());
    g.drawImage(this.logo, logoSlide - 120, 128, 6);
    // Right half: the logo is right-aligned at 360 − logoSlide and clipped to its last half-width.
    // At logoSlide = 240 − w/2 the two halves meet at x 120, forming the whole logo centred.
    g.setClip(240 - logoSlide - this.logo.getWidth() / 2 + 120, 128 - this.logo.getHeight() / 2, this.logo
      .getWidth() / 2, this.logo.getHeight());
    g.drawImage(this.logo, 240 - logoSlide + 120, 128, 10);
  }

  public final void drawWipe(Graphics paramGraphics)
  {
    resetClip(paramGraphics);
    paramGraphics.setColor(0);
    paramGraphics.fillRect(0, 0, 240, 320);

    // wipeOffset steps through 20, 40 and 60 on the first three calls and becomes 80 on the
    // fourth.
    if (this.wipeOffset + 20 < 80) {
      this.wipeOffset += 20;
    }
    else
    {
      this.wipeOffset = 80;
      // After that come three full white frames, then radial lines on every later call. Neither
      // counter is reset here.
      if (this.flashCount < 3) {
        paramGraphics.setColor(16777215);
        this.flashCount += 1;
        paramGraphics.fillRect(0, 0, 240, 320);
      }
      else drawRadialLines(paramGraphics, 0, 0, 240, 320);
    }

    resetClip(paramGraphics);
    // Needs carImages and labelImages loaded for game.cursor.
    paramGraphics.drawImage(this.carImages[this.game.cursor], 120, 160, 3);
    paramGraphics.drawImage(this.labelImages[this.game.cursor], 120, 213, 3);

    // The four bars slide down by wipeOffset and stop being drawn once it reaches 80.
    if (this.wipeOffset != 80) {
      // Each 7 px clip shows the top rows of the bar image, with the bars 14 px apart starting at
      // y 213.
      paramGraphics.setClip(120, 213 + this.wipeOffset, this.carBars.getWidth(), 7);
      paramGraphics.drawImage(this.carBars, 120, 213 + this.wipeOffset, 20);

      paramGraphics.setClip(120, 227 + this.wipeOffset, this.carBars.getWidth(), 7);
      paramGraphics.drawImage(this.carBars, 120, 227 + this.wipeOffset, 20);

      paramGraphics.setClip(120, 241 + this.wipeOffset, this.carBars.getWidth(), 7);
      paramGraphics.drawImage(this.carBars, 120, 241 + this.wipeOffset, 20);

      paramGraphics.setClip(120, 255 + this.wipeOffset, this.carBars.getWidth(), 7);
      paramGraphics.drawImage(this.carBars, 120, 255 + this.wipeOffset, 20);
    }
  }

  public final void drawResultScreen(Graphics paramGraphics)
  {
    drawBackground(paramGraphics);

    if (this.plate != null) this.plate.getHeight();

    if (this.logo != null) {
      paramGraphics.drawImage(this.logo, 120, 3, 17);
    }

    // Everything below is placed from the logo and plate heights, so ids 9 and 15 must be loaded.
    paramGraphics.drawImage(this.plate, 120, this.logo.getHeight() + 5, 17);

    // The left arrow is hidden on level 1. The right arrow shows only while levelIndex is below
    // availableLevels.
    if (this.game.levelIndex != 1) {
      // Same arrow clipping as drawStatBars, centred on the plate's middle.
      paramGraphics.setClip(0, this.logo.getHeight() + 5 + this.plate.getHeight() / 2 - 8, 17, 17);
      paramGraphics.drawImage(this.arrows, 
        -32, this.logo.getHeight() + 5 + this.plate.getHeight() / 2, 6);
    }

    if (this.game.levelIndex < this.game.availableLevels) {
      if (this.game.availableLevels > 1) {
        paramGraphics.setClip(224, this.logo.getHeight() + 5 + this.plate.getHeight() / 2 - 8, 17, 17);
        paramGraphics.drawImage(this.arrows, 
          176, this.logo.getHeight() + 5 + this.plate.getHeight() / 2, 6);
      }
    }

    paramGraphics.setFont(Font.getFont(0, 0, GameScreen.fontSize));
    paramGraphics.setColor(0);
    paramGraphics.setClip(70, this.logo.getHeight() + 5 + this.plate.getHeight() / 2 - 30, 150, 50);
    // strings[53] followed by levelIndex, in black, baseline-centred on the plate's middle.
    paramGraphics.drawString(this.game.strings[53] + this.game.levelIndex, 120, 
      this.logo.getHeight() + 5 + this.plate.getHeight() / 2, 65);
    paramGraphics.setClip(0, 0, 240, 320);

    String str2 = this.game.strings[37] + ": "; String str1 = this.game.strings[38] + ": ";
    // levelIndex counts from 1, so best times and scores are read at levelIndex − 1.
    if (this.game.bestTimes[(this.game.levelIndex - 1)] != null) {
      if (Integer.parseInt(this.game.bestTimes[(this.game.levelIndex - 1)].replace(':', '0')) > 0)
        str2.concat(this.game.bestTimes[(this.game.levelIndex - 1)]);
      else str2.concat(" - ");
    }

    // For the best time, ':' is replaced by '0' before parsing, so "01:23" reads as 1023 and is
    // shown. A null entry shows " - ". A non-null entry that parses to 0 or less shows the label
    // alone. An entry that is not a number throws NumberFormatException.
    str2 = this.game.strings[37] + ": "; str1 = this.game.strings[38] + ": ";
    if (this.game.bestTimes[(this.game.levelIndex - 1)] != null) {
      if (Integer.parseInt(this.game.bestTimes[(this.game.levelIndex - 1)].replace(':', '0')) > 0)
        str2 = str2.concat(this.game.bestTimes[(this.game.levelIndex - 1)]);
    }
    else str2 = str2.concat(" - ");

    paramGraphics.setFont(Font.getFont(0, 0, GameScreen.fontSize));
    paramGraphics.setColor(16777215);
    paramGraphics.setClip(0, this.logo.getHeight() + 5 + this.plate.getHeight() + 
      this.menuFont.lineHeight - 33, 240, 50);
    // The best time line sits one menuFont line below the plate.
    paramGraphics.drawString(str2, 120, this.logo.getHeight() + 5 + this.plate.getHeight() + 
      this.menuFont.lineHeight - 8, 17);
    paramGraphics.setClip(0, 0, 240, 320);

    // The best score shows only when it is above 0. Otherwise the label is followed by " - ".
    str2 = this.game.bestScores[(this.game.levelIndex - 1)] > 0 ? str1 + this.game.bestScores[(this.game.levelIndex - 1)] : str1.concat(" - ");

    paramGraphics.setFont(Font.getFont(0, 0, GameScreen.fontSize));
    paramGraphics.setColor(16777215);
    paramGraphics.setClip(0, this.logo.getHeight() + 5 + this.plate.getHeight() + 
      this.menuFont.lineHeight * 2, 240, 50);
    // The score line sits two menuFont lines below the plate, with its text 12 px below the clip
    // top.
    paramGraphics.drawString(str2, 120, this.logo.getHeight() + 5 + this.plate.getHeight() + 
      this.menuFont.lineHeight * 2 + 12, 17);
    paramGraphics.setClip(0, 0, 240, 320);
  }

  public final void drawMainMenu(Graphics paramGraphics)
  {
    resetClip(paramGraphics);

    // Tiles mesh over the whole screen, using its own width and height as steps.
    for (int i = 0; i < 320; i += this.mesh.getHeight()) {
      for (int j = 0; j < 240; j += this.mesh.getWidth()) {
        paramGraphics.drawImage(this.mesh, j, 
          i, 20);
      }
    }
    // starsBar and menuBar each have a flat fallback fill, but the heading below reads
    // starsBar.getHeight(), so this screen needs id 22.
    if (this.starsBar != null) {
      paramGraphics.drawImage(this.starsBar, 
        0, 10, 20);
    }
    else {
      paramGraphics.setColor(2899068);
      paramGraphics.fillRect(0, 10, 240, this.menuFont.lineHeight * 2);
    }

    if (this.menuBar != null) {
      // menuBar is anchored bottom-left at y 320, so it sits on the screen's bottom edge whatever
      // its height.
      paramGraphics.drawImage(this.menuBar, 
        0, 320, 36);
    }
    else {
      paramGraphics.setColor(2105626);
      paramGraphics.fillRect(0, 305, 240, 15);
    }

    paramGraphics.setFont(Font.getFont(0, 0, GameScreen.fontSize));
    paramGraphics.setColor(16777215);
    paramGraphics.setClip(0, 10 + this.starsBar.getHeight() / 2 - 15, 240, 40);
    // Heading strings[43] is baseline-centred 5 px below the middle of the stars bar.
    paramGraphics.drawString(this.game.strings[43], 120, 10 + this.starsBar.getHeight() / 2 + 5, 65);
    paramGraphics.setClip(0, 0, 240, 320);

    // Red frame around the message box, spanning x 30 to 210 and y 64 to 170.
    drawBorder(paramGraphics, 30, 64, 180, 106, (byte)0);

    // raceWon picks message strings[41]. Otherwise the message is strings[42].
    if (this.game.raceWon) {
      paramGraphics.setFont(Font.getFont(0, 0, GameScreen.fontSize));
      paramGraphics.setColor(16777215);
      this.textChars = this.game.strings[41].toCharArray();
      this.textOffset = 16;
      if (this.presenter != null) {
        // With presenter loaded, its animation 2 is drawn at (7, 45) timed by now, and the message
        // shifts right by presenter.getOffset(0).
        this.presenter.draw(paramGraphics, 2, GameCanvas.now(), 7, 45, true, 0);
        for (int i = 0; i < this.textChars.length; i++) {
          // Characters flow in a 7-column grid, 16 px across and 25 px down, and each one is
          // clipped on its own. For example, index 9 is column 2, row 1: x = 7 + offset + 32 + 10
          // and y = 64 + lineHeight + 25 − 2. smallFont must be loaded for its lineHeight.
          paramGraphics.setClip(7 + this.presenter.getOffset(0) + i % 7 * this.textOffset - 15, 64 + this.smallFont.lineHeight + i / 7 * 25 - 12, 50, 40);
          paramGraphics.drawChar(this.textChars[i], 7 + this.presenter.getOffset(0) + i % 7 * this.textOffset + 10, 64 + this.smallFont.lineHeight + i / 7 * 25 - 2, 17);
        }
      }
      else {
        // Without presenter the same grid starts at x 17, with no offset.
        for (int i = 0; i < this.textChars.length; i++) {
          paramGraphics.setClip(7 + i % 7 * this.textOffset - 15, 64 + this.smallFont.lineHeight + i / 7 * 25 - 12, 50, 40);
          paramGraphics.drawChar(this.textChars[i], 7 + i % 7 * this.textOffset + 10, 64 + this.smallFont.lineHeight + i / 7 * 25 - 2, 17);
        }
      }

    }
    else
    {
      paramGraphics.setFont(Font.getFont(0, 0, GameScreen.fontSize));
      paramGraphics.setColor(16777215);
      this.textChars = this.game.strings[42].toCharArray();
      this.textOffset = 16;
      if (this.presenter != null) {
        this.presenter.draw(paramGraphics, 2, GameCanvas.now(), 7, 45, true, 0);
        for (int i = 0; i < this.textChars.length; i++) {
          paramGraphics.setClip(7 + this.presenter.getOffset(0) + i % 7 * this.textOffset - 15, 64 + this.smallFont.lineHeight + i / 7 * 25 - 12, 50, 40);
          paramGraphics.drawChar(this.textChars[i], 7 + this.presenter.getOffset(0) + i % 7 * this.textOffset + 10, 64 + this.smallFont.lineHeight + i / 7 * 25 - 2, 17);
        }
      }
      else {
        for (int i = 0; i < this.textChars.length; i++) {
          paramGraphics.setClip(7 + i % 7 * this.textOffset - 15, 64 + this.smallFont.lineHeight + i / 7 * 25 - 12, 50, 40);
          paramGraphics.drawChar(this.textChars[i], 7 + i % 7 * this.textOffset + 10, 64 + this.smallFont.lineHeight + i / 7 * 25 - 2, 17);
        }
      }
    }

    paramGraphics.setClip(0, 0, 240, 320);
  }

  public final void drawOptionsMenu(Graphics paramGraphics)
  {
    resetClip(paramGraphics);

    // Unlike drawMainMenu, the mesh here is tiled in fixed 32 px steps, whatever the image size.
    for (int i = 0; i < 320; i += 32) {
      for (int j = 0; j < 240; j += 32) {
        paramGraphics.drawImage(this.mesh, j, i, 20);
      }
    }

    if (this.starsBar != null) {
      paramGraphics.drawImage(this.starsBar, 
        0, 10, 20);
    }
    else {
      paramGraphics.setColor(2899068);
      paramGraphics.fillRect(0, 10, 240, this.menuFont.lineHeight * 2);
    }

    if (this.menuBar != null) {
      paramGraphics.drawImage(this.menuBar, 
        0, 320, 36);
    }
    else {
      paramGraphics.setColor(2105626);
      paramGraphics.fillRect(0, 305, 240, 15);
    }

    paramGraphics.setFont(Font.getFont(0, 0, GameScreen.fontSize));
    paramGraphics.setColor(16777215);
    paramGraphics.setClip(0, 10 + this.starsBar.getHeight() / 2 - 15, 240, 40);
    // Heading strings[55] uses the same placement as the main menu heading.
    paramGraphics.drawString(this.game.strings[55], 120, 10 + this.starsBar.getHeight() / 2 + 5, 65);
    paramGraphics.setClip(0, 0, 240, 320);

    drawBorder(paramGraphics, 30, 64, 180, 106, (byte)0);

    paramGraphics.setFont(Font.getFont(0, 0, GameScreen.fontSize));
    paramGraphics.setColor(16777215);
    // The box shows game.name in the same 7-column character grid. The presenter plays animation 0
    // here rather than 2.
    this.textChars = this.game.name.toCharArray();
    this.textOffset = 16;
    if (this.presenter != null) {
      this.presenter.draw(paramGraphics, 0, GameCanvas.now(), 7, 45, true, 0);
      for (int i = 0; i < this.textChars.length; i++) {
        paramGraphics.setClip(7 + this.presenter.getOffset(0) + i % 7 * this.textOffset - 15, 64 + this.smallFont.lineHeight + i / 7 * 25 - 12, 50, 40);
        paramGraphics.drawChar(this.textChars[i], 7 + this.presenter.getOffset(0) + i % 7 * this.textOffset + 10, 64 + this.smallFont.lineHeight + i / 7 * 25 - 2, 17);
      }

    }
    else
    {
      for (int i = 0; i < this.textChars.length; i++) {
        paramGraphics.setClip(7 + i % 7 * this.textOffset - 15, 64 + this.smallFont.lineHeight + i / 7 * 25 - 12, 50, 40);
        paramGraphics.drawChar(this.textChars[i], 7 + i % 7 * this.textOffset + 10, 64 + this.smallFont.lineHeight + i / 7 * 25 - 2, 17);
      }
    }

    paramGraphics.setClip(0, 0, 240, 320);
  }

  public final void drawRankings(Graphics paramGraphics)
  {
    // The selected car number, read as a byte, is matched below against ranking ids as selectedCar
    // − 1.
    byte b = (byte)this.game.selectedCar;

    resetClip(paramGraphics);

    for (int i = 0; i < 320; i += 32) {
      for (int j = 0; j < 240; j += 32) {
        paramGraphics.drawImage(this.mesh, j, i, 20);
      }
    }

    if (this.starsBar != null) {
      paramGraphics.drawImage(this.starsBar, 
        0, 10, 20);
    }
    else {
      paramGraphics.setColor(2899068);
      paramGraphics.fillRect(0, 10, 240, this.menuFont.lineHeight * 2);
    }

    if (this.menuBar != null) {
      paramGraphics.drawImage(this.menuBar, 
        0, 320, 36);
    }
    else {
      paramGraphics.setColor(2105626);
      paramGraphics.fillRect(0, 305, 240, 15);
    }

    paramGraphics.setFont(Font.getFont(0, 0, GameScreen.fontSize));
    paramGraphics.setColor(16777215);
    paramGraphics.setClip(0, 10 + this.starsBar.getHeight() / 2 - 15, 240, 40);
    paramGraphics.drawString(this.game.strings[43], 120, 10 + this.starsBar.getHeight() / 2 + 5, 65);
    paramGraphics.setClip(0, 0, 240, 320);

    // The upper box repeats the drawMainMenu message chosen by raceWon.
    drawBorder(paramGraphics, 30, 64, 180, 106, (byte)0);

    if (this.game.raceWon) {
      paramGraphics.setFont(Font.getFont(0, 0, GameScreen.fontSize));
      paramGraphics.setColor(16777215);
      this.textChars = this.game.strings[41].toCharArray();
      this.textOffset = 16;
      if (this.presenter != null) {
        this.presenter.draw(paramGraphics, 2, GameCanvas.now(), 7, 45, true, 0);
        for (int i = 0; i < this.textChars.length; i++) {
          paramGraphics.setClip(7 + this.presenter.getOffset(0) + i % 7 * this.textOffset - 15, 64 + this.smallFont.lineHeight + i / 7 * 25 - 12, 50, 40);
          paramGraphics.drawChar(this.textChars[i], 7 + this.presenter.getOffset(0) + i % 7 * this.textOffset + 10, 64 + this.smallFont.lineHeight + i / 7 * 25 - 2, 17);
        }
      }
      else {
        for (int i = 0; i < this.textChars.length; i++) {
          paramGraphics.setClip(7 + i % 7 * this.textOffset - 15, 64 + this.smallFont.lineHeight + i / 7 * 25 - 12, 50, 40);
          paramGraphics.drawChar(this.textChars[i], 7 + i % 7 * this.textOffset + 10, 64 + this.smallFont.lineHeight + i / 7 * 25 - 2, 17);
        }
      }

    }
    else
    {
      paramGraphics.setFont(Font.getFont(0, 0, GameScreen.fontSize));
      paramGraphics.setColor(16777215);
      this.textChars = this.game.strings[42].toCharArray();
      this.textOffset = 16;
      if (this.presenter != null) {
        this.presenter.draw(paramGraphics, 2, GameCanvas.now(), 7, 45, true, 0);
        for (int i = 0; i < this.textChars.length; i++) {
          paramGraphics.setClip(7 + this.presenter.getOffset(0) + i % 7 * this.textOffset - 15, 64 + this.smallFont.lineHeight + i / 7 * 25 - 12, 50, 40);
          paramGraphics.drawChar(this.textChars[i], 7 + this.presenter.getOffset(0) + i % 7 * this.textOffset + 10, 64 + this.smallFont.lineHeight + i / 7 * 25 - 2, 17);
        }
      }
      else {
        for (int i = 0; i < this.textChars.length; i++) {
          paramGraphics.setClip(7 + i % 7 * this.textOffset - 15, 64 + this.smallFont.lineHeight + i / 7 * 25 - 12, 50, 40);
          paramGraphics.drawChar(this.textChars[i], 7 + i % 7 * this.textOffset + 10, 64 + this.smallFont.lineHeight + i / 7 * 25 - 2, 17);
        }
      }
    }

    paramGraphics.setClip(0, 0, 240, 320);

    // Blue frame from y 160 to 288 for the selected car's ranking values.
    drawBorder(paramGraphics, 30, 160, 180, 128, (byte)1);

    paramGraphics.setFont(Font.getFont(0, 0, GameScreen.fontSize));
    paramGraphics.setColor(16777215);
    paramGraphics.setClip(0, 160 + this.smallFont.lineHeight - 12, 240, 35);
    // Heading strings[76] sits near the top of the blue box.
    paramGraphics.drawString(this.game.strings[76], 120, 160 + this.smallFont.lineHeight - 2, 17);
    paramGraphics.setClip(0, 0, 240, 320);

    // Only the first table entry whose id equals selectedCar − 1 is shown. With no match, the
    // blue box stays empty.
    for (byte b1 = 0; b1 < this.game.rankings.length; b1++) {
      if (this.game.rankings[b1][0] == b - 1) {
        paramGraphics.setFont(Font.getFont(0, 0, GameScreen.fontSize));
        this.textOffset = GameScreen.fontHeight - 5;

        // Values 1 to 4 of the matched row are drawn with smallFont, centred at x 120, three font
        // lines apart and each lowered by fontHeight − 5.
        this.smallFont.drawText(paramGraphics, String.valueOf(this.game.rankings[b1][1]).toCharArray(), 120, 
          160 + this.smallFont.lineHeight * 3 + this.textOffset, 17);

        this.smallFont.drawText(paramGraphics, String.valueOf(this.game.rankings[b1][2]).toCharArray(), 120, 
          160 + this.smallFont.lineHeight * 6 + this.textOffset, 17);

        this.smallFont.drawText(paramGraphics, String.valueOf(this.game.rankings[b1][3]).toCharArray(), 120, 
          160 + this.smallFont.lineHeight * 9 + this.textOffset, 17);

        this.smallFont.drawText(paramGraphics, String.valueOf(this.game.rankings[b1][4]).toCharArray(), 120, 
          160 + this.smallFont.lineHeight * 12 + this.textOffset, 17);
        break;
      }
    }
  }

  /**
   * Dibuja un marco de teselas de 12 px: rojas con b == 0, azules con b == 1.
   */
  private void drawBorder(Graphics g, int x, int y, int w, int h, byte b)
  {
    // The tile image is cut into 12 px pieces by clipping each cell and shifting the image. Left
    // cells show its first 12 columns, and inner cells the next 12 because the image is drawn 12
    // px left of the cell. Right cells show its last 12 columns through a right anchor. Rows work
    // the same way with top, shifted and bottom placement.
    if (b == 0)
    {
      g.setClip(x, y, 12, 12);
      g.drawImage(this.redTile, x, y, 20);

      // The loop bound compares a position with the width w. For x 30 and w 180, cells land at 42
      // to 186, then the cell at x + w − 24 = 186 again, then the corner at 198, so the frame
      // spans x 30 to 210.
      for (int i = x; i < w; i += 12)
      {
        g.setClip(i + 12, y, 12, 12);
        g.drawImage(this.redTile, i, y, 20);
      }

      g.setClip(x + w - 24, y, 12, 12);
      g.drawImage(this.redTile, x + w - 36, y, 20);

      g.setClip(x + w - 12, y, 12, 12);
      g.drawImage(this.redTile, x + w, y, 24);

      // Inner rows run from y + 12 while they are below y + h − 12. For y 64 and h 106 they sit at
      // 76 to 148, and the bottom row at 158 overlaps the last one by 2 px.
      for (int i = y + 12; i < y + h - 12; i += 12)
      {
        g.setClip(x, i, 12, 12);
        g.drawImage(this.redTile, x, 
          i - 12, 20);

        for (int j = x; j < w; j += 12)
        {
          g.setClip(j + 12, i, 12, 12);
          g.drawImage(this.redTile, j, 
            i - 12, 20);
        }

        g.setClip(x + w - 24, i, 12, 12);
        g.drawImage(this.redTile, x + w - 36, 
          i - 12, 20);

        g.setClip(x + w - 12, i, 12, 12);
        g.drawImage(this.redTile, x + w, 
          i - 12, 24);
      }

      // Bottom row pieces are anchored by their bottom edge to y + h, so they show the image's
      // last 12 rows.
      g.setClip(x, y + h - 12, 12, 12);
      g.drawImage(this.redTile, x, 
        y + h, 36);

      for (int i = x; i < w; i += 12)
      {
        g.setClip(i + 12, y + h - 12, 12, 12);
        g.drawImage(this.redTile, i, 
          y + h, 36);
      }

      g.setClip(x + w - 24, y + h - 12, 12, 12);
      g.drawImage(this.redTile, x + w - 36, 
        y + h, 36);

      g.setClip(x + w - 12, y + h - 12, 12, 12);

      g.drawImage(this.redTile, x + w, 
        y + h, 40);

      return;
    }
    // Any b other than 0 or 1 draws nothing.
    if (b != 1) return;

    // Same layout as above, using the blue tile.
    g.setClip(x, y, 12, 12);
    g.drawImage(this.blueTile, x, y, 20);

    for (int i = x; i < w; i += 12)
    {
      g.setClip(i + 12, y, 12, 12);
      g.drawImage(this.blueTile, i, y, 20);
    }

    g.setClip(x + w - 24, y, 12, 12);
    g.drawImage(this.blueTile, x + w - 36, y, 20);

    g.setClip(x + w - 12, y, 12, 12);
    g.drawImage(this.blueTile, x + w, y, 24);

    for (int i = y + 12; i < y + h - 12; i += 12)
    {
      g.setClip(x, i, 12, 12);
      g.drawImage(this.blueTile, x, 
        i - 12, 20);

      for (int j = x; j < w; j += 12)
      {
        g.setClip(j + 12, i, 12, 12);
        g.drawImage(this.blueTile, j, 
          i - 12, 20);
      }

      g.setClip(x + w - 24, i, 12, 12);
      g.drawImage(this.blueTile, x + w - 36, 
        i - 12, 20);

      g.setClip(x + w - 12, i, 12, 12);
      g.drawImage(this.blueTile, x + w, 
        i - 12, 24);
    }

    g.setClip(x, y + h - 12, 12, 12);
    g.drawImage(this.blueTile, x, 
      y + h, 36);

    for (int i = x; i < w; i += 12)
    {
      g.setClip(i + 12, y + h - 12, 12, 12);
      g.drawImage(this.blueTile, i, 
        y + h, 36);
    }

    g.setClip(x + w - 24, y + h - 12, 12, 12);
    g.drawImage(this.blueTile, x + w - 36, 
      y + h, 36);

    g.setClip(x + w - 12, y + h - 12, 12, 12);

    g.drawImage(this.blueTile, x + w, 
      y + h, 40);
  }

  public final void drawUpgrades(Graphics paramGraphics)
  {
    // i is the running y offset of the current row. Each row adds its icon height plus one
    // smallFont line.
    int i = 0;
    drawBackground(paramGraphics);

    paramGraphics.setFont(Font.getFont(0, 0, GameScreen.fontSize));
    paramGraphics.setColor(16777215);
    paramGraphics.setClip(60, 20 + this.smallFont.lineHeight / 2 - 35, 120, 80);
    paramGraphics.drawString(this.game.strings[35], 120, 20 + this.smallFont.lineHeight / 2 - 10, 17);
    paramGraphics.setClip(0, 0, 240, 320);

    // Icons are drawn with time 0, so each shows a fixed frame, flush left at x 15 and centred on
    // its row.
    this.icons.draw(paramGraphics, spawnStat, 0L, 15, 40 + this.smallFont.lineHeight / 2 + i, true, 0);
    // Upgrade screen state machine. countStage selects the row being animated (0 to 8, in display
    // order). countUp counts that row up by one per frame, "x 0", "x 1", and so on. After
    // raceStats − 1 it moves to the next stage. For example, raceStats[spawnStat] = 3 shows x 0, x
    // 1, x 2, then "x 3 = 60" (3 × 20).
    if ((this.countUp < this.game.raceStats[spawnStat]) && (this.countStage == 0)) {
      // On every row the text starts at 30 + icons.getOffset(crowStat) and is centred on the
      // icon's middle.
      this.smallFont.drawText(paramGraphics, ("x " + this.countUp).toCharArray(), 
        30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(spawnStat) / 2, 6);
      if (this.countUp == this.game.raceStats[spawnStat] - 1) {
        this.countUp = 0;
        // Advancing here lets the next row start counting in this same frame, because its check
        // comes after this one.
        this.countStage += 1;
      } else {
        this.countUp += 1;
      }
    }
    else if (this.countStage == 0) {
      this.countStage += 1;
      this.smallFont.drawText(paramGraphics, ("x " + this.game.raceStats[spawnStat] + 
        " = " + this.game.raceStats[spawnStat] * statMultipliers[spawnStat]).toCharArray(), 
        30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(spawnStat) / 2, 6);
    }
    else if (this.countStage > 0) {
      this.smallFont.drawText(paramGraphics, ("x " + this.game.raceStats[spawnStat] + 
        " = " + this.game.raceStats[spawnStat] * statMultipliers[spawnStat]).toCharArray(), 
        30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(spawnStat) / 2, 6);
    }

    i += this.icons.getHeight(spawnStat) + this.smallFont.lineHeight;
    // Rows follow the order spawn, star, bird, crow, turret, shell, enemy, gem, coin, matching
    // countStage 0 to 8.
    this.icons.draw(paramGraphics, starStat, 0L, 15, 40 + this.smallFont.lineHeight / 2 + i, true, 0);
    if ((this.countUp < this.game.raceStats[starStat]) && (this.countStage == 1)) {
      this.smallFont.drawText(paramGraphics, ("x " + this.countUp).toCharArray(), 
        30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(starStat) / 2, 6);
      if (this.countUp == this.game.raceStats[starStat] - 1) {
        this.countUp = 0;
        this.countStage += 1;
      } else {
        this.countUp += 1;
      }
    }
    else if (this.countStage == 1) {
      this.countStage += 1;
      this.smallFont.drawText(paramGraphics, ("x " + this.game.raceStats[starStat] + 
        " = " + this.game.raceStats[starStat] * statMultipliers[starStat]).toCharArray(), 
        30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(starStat) / 2, 6);
    }
    else if (this.countStage > 1) {
      this.smallFont.drawText(paramGraphics, ("x " + this.game.raceStats[starStat] + 
        " = " + this.game.raceStats[starStat] * statMultipliers[starStat]).toCharArray(), 
        30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(starStat) / 2, 6);
    }

    i += this.icons.getHeight(starStat) + this.smallFont.lineHeight;
    this.icons.draw(paramGraphics, birdStat, 0L, 15, 40 + this.smallFont.lineHeight / 2 + i, true, 0);
    if ((this.countUp < this.game.raceStats[birdStat]) && (this.countStage == 2)) {
      this.smallFont.drawText(paramGraphics, ("x " + this.countUp).toCharArray(), 
        30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(birdStat) / 2, 6);
      if (this.countUp == this.game.raceStats[birdStat] - 1) {
        this.countUp = 0;
        this.countStage += 1;
      } else {
        this.countUp += 1;
      }
    }
    else if (this.countStage == 2) {
      this.countStage += 1;
      this.smallFont.drawText(paramGraphics, ("x " + this.game.raceStats[birdStat] + 
        " = " + this.game.raceStats[birdStat] * statMultipliers[birdStat]).toCharArray(), 
        30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(birdStat) / 2, 6);
    }
    else if (this.countStage > 2) {
      this.smallFont.drawText(paramGraphics, ("x " + this.game.raceStats[birdStat] + 
        " = " + this.game.raceStats[birdStat] * statMultipliers[birdStat]).toCharArray(), 
        30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(birdStat) / 2, 6);
    }

    i += this.icons.getHeight(birdStat) + this.smallFont.lineHeight;
    this.icons.draw(paramGraphics, crowStat, 0L, 15, 40 + this.smallFont.lineHeight / 2 + i, true, 0);
    if ((this.countUp < this.game.raceStats[crowStat]) && (this.countStage == 3)) {
      this.smallFont.drawText(paramGraphics, ("x " + this.countUp).toCharArray(), 
        30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(crowStat) / 2, 6);
      if (this.countUp == this.game.raceStats[crowStat] - 1) {
        this.countUp = 0;
        this.countStage += 1;
      } else {
        this.countUp += 1;
      }
    }
    else if (this.countStage == 3) {
      this.countStage += 1;
      this.smallFont.drawText(paramGraphics, ("x " + this.game.raceStats[crowStat] + 
        " = " + this.game.raceStats[crowStat] * statMultipliers[crowStat]).toCharArray(), 
        30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(crowStat) / 2, 6);
    }
    else if (this.countStage > 3) {
      this.smallFont.drawText(paramGraphics, ("x " + this.game.raceStats[crowStat] + 
        " = " + this.game.raceStats[crowStat] * statMultipliers[crowStat]).toCharArray(), 
        30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(crowStat) / 2, 6);
    }

    i += this.icons.getHeight(crowStat) + this.smallFont.lineHeight;
    this.icons.draw(paramGraphics, turretStat, 0L, 15, 40 + this.smallFont.lineHeight / 2 + i, true, 0);
    if ((this.countUp < this.game.raceStats[turretStat]) & (this.countStage == 4)) {
      this.smallFont.drawText(paramGraphics, ("x " + this.countUp).toCharArray(), 
        30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(turretStat) / 2, 6);
      if (this.countUp == this.game.raceStats[turretStat] - 1) {
        this.countUp = 0;
        this.countStage += 1;
      } else {
        this.countUp += 1;
      }
    }
    else if (this.countStage == 4) {
      this.countStage += 1;
      this.smallFont.drawText(paramGraphics, ("x " + this.game.raceStats[turretStat] + 
        " = " + this.game.raceStats[turretStat] * statMultipliers[turretStat]).toCharArray(), 
        30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(turretStat) / 2, 6);
    }
    else if (this.countStage > 4) {
      this.smallFont.drawText(paramGraphics, ("x " + this.game.raceStats[turretStat] + 
        " = " + this.game.raceStats[turretStat] * statMultipliers[turretStat]).toCharArray(), 
        30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(turretStat) / 2, 6);
    }

    i += this.icons.getHeight(turretStat) + this.smallFont.lineHeight;
    this.icons.draw(paramGraphics, shellStat, 0L, 15, 40 + this.smallFont.lineHeight / 2 + i, true, 0);
    if ((this.countUp < this.game.raceStats[shellStat]) && (this.countStage == 5)) {
      this.smallFont.drawText(paramGraphics, ("x " + this.countUp).toCharArray(), 
        30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(shellStat) / 2, 6);
      if (this.countUp == this.game.raceStats[shellStat] - 1) {
        this.countUp = 0;
        this.countStage += 1;
      } else {
        this.countUp += 1;
      }
    }
    else if (this.countStage == 5) {
      // shellStat has a negative multiplier, so 2 shells show "x 2 = -20".
      this.smallFont.drawText(paramGraphics, ("x " + this.game.raceStats[shellStat] + 
        " = " + this.game.raceStats[shellStat] * statMultipliers[shellStat]).toCharArray(), 
        30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(shellStat) / 2, 6);
      this.countStage += 1;
    } else if (this.countStage > 5) {
      this.smallFont.drawText(paramGraphics, ("x " + this.game.raceStats[shellStat] + 
        " = " + this.game.raceStats[shellStat] * statMultipliers[shellStat]).toCharArray(), 
        30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(shellStat) / 2, 6);
    }

    i += this.icons.getHeight(shellStat) + this.smallFont.lineHeight;
    this.icons.draw(paramGraphics, enemyStat, 0L, 15, 40 + this.smallFont.lineHeight / 2 + i, true, 0);
    if ((this.countUp < this.game.raceStats[enemyStat]) && (this.countStage == 6)) {
      this.smallFont.drawText(paramGraphics, ("x " + this.countUp).toCharArray(), 
        30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(enemyStat) / 2, 6);
      if (this.countUp == this.game.raceStats[enemyStat] - 1) {
        this.countUp = 0;
        this.countStage += 1;
      } else {
        this.countUp += 1;
      }
    }
    else if (this.countStage == 6) {
      this.countStage += 1;
      this.smallFont.drawText(paramGraphics, ("x " + this.game.raceStats[enemyStat] + 
        " = " + this.game.raceStats[enemyStat] * statMultipliers[enemyStat]).toCharArray(), 
        30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(enemyStat) / 2, 6);
    }
    else if (this.countStage > 6) {
      this.smallFont.drawText(paramGraphics, ("x " + this.game.raceStats[enemyStat] + 
        " = " + this.game.raceStats[enemyStat] * statMultipliers[enemyStat]).toCharArray(), 
        30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(enemyStat) / 2, 6);
    }

    i += this.icons.getHeight(enemyStat) + this.smallFont.lineHeight;
    this.icons.draw(paramGraphics, gemStat, 0L, 15, 40 + this.smallFont.lineHeight / 2 + i, true, 0);
    if ((this.countUp < this.game.raceStats[gemStat]) && (this.countStage == 7)) {
      this.smallFont.drawText(paramGraphics, ("x " + this.countUp).toCharArray(), 
        30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(gemStat) / 2, 6);
      if (this.countUp == this.game.raceStats[gemStat] - 1) {
        this.countUp = 0;
        this.countStage += 1;
      } else {
        this.countUp += 1;
      }
    }
    else if (this.countStage == 7) {
      this.countStage += 1;
      this.smallFont.drawText(paramGraphics, ("x " + this.game.raceStats[gemStat] + 
        " = " + this.game.raceStats[gemStat] * statMultipliers[gemStat]).toCharArray(), 
        30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(gemStat) / 2, 6);
    }
    else if (this.countStage > 7) {
      this.smallFont.drawText(paramGraphics, ("x " + this.game.raceStats[gemStat] + 
        " = " + this.game.raceStats[gemStat] * statMultipliers[gemStat]).toCharArray(), 
        30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(gemStat) / 2, 6);
    }

    i += this.icons.getHeight(gemStat) + this.smallFont.lineHeight;
    this.icons.draw(paramGraphics, coinStat, 0L, 15, 40 + this.smallFont.lineHeight / 2 + i, true, 0);
    if ((this.countUp < this.game.raceStats[coinStat]) && (this.countStage == 8)) {
      this.smallFont.drawText(paramGraphics, ("x " + this.countUp).toCharArray(), 
        30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(coinStat) / 2, 6);
      if (this.countUp == this.game.raceStats[coinStat] - 1) {
        this.countUp = 0;
        this.countStage += 1;
      } else {
        this.countUp += 1;
      }
    }
    else if (this.countStage == 8) {
      this.countStage += 1;
      this.smallFont.drawText(paramGraphics, ("x " + this.game.raceStats[coinStat] + 
        " = " + this.game.raceStats[coinStat] * statMultipliers[coinStat]).toCharArray(), 
        30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(coinStat) / 2, 6);
    }
    else if (this.countStage > 8) {
      this.smallFont.drawText(paramGraphics, ("x " + this.game.raceStats[coinStat] + 
        " = " + this.game.raceStats[coinStat] * statMultipliers[coinStat]).toCharArray(), 
        30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(coinStat) / 2, 6);
      // Stage 9 means the coin row has finished. On the next call this moves the stage to 10, and
      // the total below shows in that same call.
      if (this.countStage == 9) this.countStage += 1;

    }

    // The total prints game.currentScore as the game holds it, not a sum of the rows above.
    if (this.countStage > 9) {
      paramGraphics.setFont(Font.getFont(0, 0, GameScreen.fontSize));
      i += this.icons.getHeight(coinStat) + this.smallFont.lineHeight;
      paramGraphics.setColor(16777215);
      paramGraphics.setClip(30 + this.icons.getOffset(crowStat) - 20, 40 + this.smallFont.lineHeight / 2 + i + 
        this.icons.getHeight(gemStat) / 2 - 20, 120, 50);
      // The total is left-aligned on its baseline (anchor BASELINE | LEFT).
      paramGraphics.drawString(this.game.strings[46] + ": " + this.game.currentScore, 
        30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(gemStat) / 2 + 10, 68);
      paramGraphics.setClip(0, 0, 240, 320);
    }
  }

  public final void drawTotals(Graphics paramGraphics)
  {
    int i = 0;
    int j = 0;

    drawBackground(paramGraphics);
    paramGraphics.setFont(Font.getFont(0, 0, GameScreen.fontSize));

    paramGraphics.setColor(16777215);
    paramGraphics.setClip(45, 20 + this.smallFont.lineHeight / 2 - 35, 150, 60);
    paramGraphics.drawString(this.game.strings[36], 120, 20 + this.smallFont.lineHeight / 2 - 15, 17);

    // j places the races-finished line two small-font lines down. The stat rows start two more
    // lines below it.
    j += this.smallFont.lineHeight * 2;
    paramGraphics.setClip(-35, 40 + this.icons.getHeight(spawnStat) / 2 + j - 25, 150, 75);
    // strings[45] followed by game.racesFinished, left-aligned at x 15 on its baseline.
    paramGraphics.drawString(this.game.strings[45] + ": " + this.game.racesFinished, 15, 
      40 + this.icons.getHeight(spawnStat) / 2 + j - 5, 68);
    paramGraphics.setClip(0, 0, 240, 320);

    i = j + this.smallFont.lineHeight * 2;
    // Same row layout as drawUpgrades, but using progressValues, with every row drawn at once.
    this.icons.draw(paramGraphics, spawnStat, 0L, 15, 40 + this.smallFont.lineHeight / 2 + i, true, 0);
    this.smallFont.drawText(paramGraphics, ("x " + this.game.progressValues[spawnStat] + 
      " = " + this.game.progressValues[spawnStat] * statMultipliers[spawnStat]).toCharArray(), 
      30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(spawnStat) / 2, 6);
    // k sums each row's value × multiplier. For example, spawn 2 and coin 3 with every other value
    // 0 give 40 + 60 = 100.
    int k = 0 + this.game.progressValues[spawnStat] * statMultipliers[spawnStat];

    i += this.icons.getHeight(spawnStat) + this.smallFont.lineHeight;
    this.icons.draw(paramGraphics, starStat, 0L, 15, 40 + this.smallFont.lineHeight / 2 + i, true, 0);
    this.smallFont.drawText(paramGraphics, ("x " + this.game.progressValues[starStat] + 
      " = " + this.game.progressValues[starStat] * statMultipliers[starStat]).toCharArray(), 
      30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(starStat) / 2, 6);
    k += this.game.progressValues[starStat] * statMultipliers[starStat];

    i += this.icons.getHeight(starStat) + this.smallFont.lineHeight;
    this.icons.draw(paramGraphics, birdStat, 0L, 15, 40 + this.smallFont.lineHeight / 2 + i, true, 0);
    this.smallFont.drawText(paramGraphics, ("x " + this.game.progressValues[birdStat] + 
      " = " + this.game.progressValues[birdStat] * statMultipliers[birdStat]).toCharArray(), 
      30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(birdStat) / 2, 6);
    k += this.game.progressValues[birdStat] * statMultipliers[birdStat];

    i += this.icons.getHeight(birdStat) + this.smallFont.lineHeight;
    this.icons.draw(paramGraphics, crowStat, 0L, 15, 40 + this.smallFont.lineHeight / 2 + i, true, 0);
    this.smallFont.drawText(paramGraphics, ("x " + this.game.progressValues[crowStat] + 
      " = " + this.game.progressValues[crowStat] * statMultipliers[crowStat]).toCharArray(), 
      30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(crowStat) / 2, 6);
    k += this.game.progressValues[crowStat] * statMultipliers[crowStat];

    i += this.icons.getHeight(crowStat) + this.smallFont.lineHeight;
    this.icons.draw(paramGraphics, turretStat, 0L, 15, 40 + this.smallFont.lineHeight / 2 + i, true, 0);
    this.smallFont.drawText(paramGraphics, ("x " + this.game.progressValues[turretStat] + 
      " = " + this.game.progressValues[turretStat] * statMultipliers[turretStat]).toCharArray(), 
      30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(turretStat) / 2, 6);
    k += this.game.progressValues[turretStat] * statMultipliers[turretStat];

    i += this.icons.getHeight(turretStat) + this.smallFont.lineHeight;
    this.icons.draw(paramGraphics, shellStat, 0L, 15, 40 + this.smallFont.lineHeight / 2 + i, true, 0);
    this.smallFont.drawText(paramGraphics, ("x " + this.game.progressValues[shellStat] + 
      " = " + this.game.progressValues[shellStat] * statMultipliers[shellStat]).toCharArray(), 
      30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(shellStat) / 2, 6);
    k += this.game.progressValues[shellStat] * statMultipliers[shellStat];

    i += this.icons.getHeight(shellStat) + this.smallFont.lineHeight;
    this.icons.draw(paramGraphics, enemyStat, 0L, 15, 40 + this.smallFont.lineHeight / 2 + i, true, 0);
    this.smallFont.drawText(paramGraphics, ("x " + this.game.progressValues[enemyStat] + 
      " = " + this.game.progressValues[enemyStat] * statMultipliers[enemyStat]).toCharArray(), 
      30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(enemyStat) / 2, 6);
    k += this.game.progressValues[enemyStat] * statMultipliers[enemyStat];

    i += this.icons.getHeight(enemyStat) + this.smallFont.lineHeight;
    this.icons.draw(paramGraphics, gemStat, 0L, 15, 40 + this.smallFont.lineHeight / 2 + i, true, 0);
    this.smallFont.drawText(paramGraphics, ("x " + this.game.progressValues[gemStat] + 
      " = " + this.game.progressValues[gemStat] * statMultipliers[gemStat]).toCharArray(), 
      30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(gemStat) / 2, 6);
    k += this.game.progressValues[gemStat] * statMultipliers[gemStat];

    i += this.icons.getHeight(gemStat) + this.smallFont.lineHeight;
    this.icons.draw(paramGraphics, coinStat, 0L, 15, 40 + this.smallFont.lineHeight / 2 + i, true, 0);
    this.smallFont.drawText(paramGraphics, ("x " + this.game.progressValues[coinStat] + 
      " = " + this.game.progressValues[coinStat] * statMultipliers[coinStat]).toCharArray(), 
      30 + this.icons.getOffset(crowStat), 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(coinStat) / 2, 6);
    k += this.game.progressValues[coinStat] * statMultipliers[coinStat];

    paramGraphics.setColor(16777215);

    i += this.icons.getHeight(coinStat) + this.smallFont.lineHeight;
    paramGraphics.setClip(0, 40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(gemStat) / 2 - 15, 240, 75);
    // Total label strings[46] followed by k, centred at x 120.
    paramGraphics.drawString(this.game.strings[46] + ": " + k, 120, 
      40 + this.smallFont.lineHeight / 2 + i + this.icons.getHeight(gemStat) / 2 + 5, 65);
    paramGraphics.setClip(0, 0, 240, 320);
  }

  public final void drawLeaderboard(Graphics paramGraphics)
  {
    int i = 0;
    int j = 0;
    // The selected car number, as a byte, is matched against ranking ids as selectedCar − 1.
    byte b = (byte)this.game.selectedCar;

    drawBackground(paramGraphics);
    paramGraphics.setFont(Font.getFont(0, 0, GameScreen.fontSize));
    paramGraphics.setColor(16777215);
    paramGraphics.setClip(0, 20 + this.smallFont.lineHeight / 2 - 30, 240, 75);
    paramGraphics.drawString(this.game.strings[69], 120, 20 + this.smallFont.lineHeight / 2 - 20, 17);

    j += this.smallFont.lineHeight * 2;
    // k is the distance from the right edge, so a column's x is 240 − k.
    int k = this.smallFont.lineHeight * 12;

    paramGraphics.setClip(0, 40 + j - 40, 240, 75);
    // With lineHeight 10, k starts at 120. strings[70] is centred at 135, headers 1 to 4 are
    // centred at 115, 135, 155 and 175, and the score heading ends at 219.
    paramGraphics.drawString(this.game.strings[70], 240 - k + 15, 40 + j - 30, 17);

    paramGraphics.setClip(0, 40 + j - 14, 240, 35);
    // Each header call moves k left. The last gap of 4 lines leaves room for the score column.
    paramGraphics.drawString("1", 240 - k - 5, 40 + j - 4, 17);k -= this.smallFont.lineHeight * 2;
    paramGraphics.setClip(0, 40 + j - 14, 240, 35);
    paramGraphics.drawString("2", 240 - k - 5, 40 + j - 4, 17);k -= this.smallFont.lineHeight * 2;
    paramGraphics.setClip(0, 40 + j - 14, 240, 35);
    paramGraphics.drawString("3", 240 - k - 5, 40 + j - 4, 17);k -= this.smallFont.lineHeight * 2;
    paramGraphics.setClip(0, 40 + j - 14, 240, 35);
    paramGraphics.drawString("4", 240 - k - 5, 40 + j - 4, 17);k -= this.smallFont.lineHeight * 4;
    paramGraphics.setClip(0, 40 + j - 18, 240, 35);
    paramGraphics.drawString(this.game.strings[46], 240 - k - 1, 40 + j - 8, 24);

    // Rows are drawn from the last ranking entry to the first, each 2 lines + 4 px below the
    // previous one.
    for (int m = this.game.rankings.length - 1; 
      m >= 0; m--) {
      k = this.smallFont.lineHeight * 12;
      j = j + this.smallFont.lineHeight * 2 + 4;
      // Rows for other entries always draw. The row whose id equals selectedCar − 1 draws only
      // while highlightCounter is 5 to 10, so it blinks: 6 frames shown, 5 hidden.
      if ((this.game.rankings[m][0] != b - 1) || ((this.game.rankings[m][0] == b - 1) && (this.highlightCounter > 4)))
      {
        paramGraphics.setClip(0, 40 + j - 13, 240, 35);
        // The name is strings[59 + id], so ranking ids index a block of strings starting at 59.
        paramGraphics.drawString(this.game.strings[(59 + this.game.rankings[m][0])], 15, 40 + j - 3, 20);
        // Five values are right-aligned on the header columns. The first four end 5 px right of
        // their header centres, and the last ends 1 px right of the score heading.
        this.smallFont.drawText(paramGraphics, String.valueOf(this.game.rankings[m][1]).toCharArray(), 240 - k, 
          40 + j, 24);k -= this.smallFont.lineHeight * 2;

        this.smallFont.drawText(paramGraphics, String.valueOf(this.game.rankings[m][2]).toCharArray(), 240 - k, 
          40 + j, 24);k -= this.smallFont.lineHeight * 2;

        this.smallFont.drawText(paramGraphics, String.valueOf(this.game.rankings[m][3]).toCharArray(), 240 - k, 
          40 + j, 24);k -= this.smallFont.lineHeight * 2;

        this.smallFont.drawText(paramGraphics, String.valueOf(this.game.rankings[m][4]).toCharArray(), 240 - k, 
          40 + j, 24);k -= this.smallFont.lineHeight * 4;

        this.smallFont.drawText(paramGraphics, String.valueOf(this.game.rankings[m][5]).toCharArray(), 240 - k, 
          40 + j, 24);
      }
      if (this.game.rankings[m][0] == b - 1) {
        this.highlightCounter += 1;
        if (this.highlightCounter > 10)
          this.highlightCounter = 0;
      }
    }
    paramGraphics.setClip(0, 0, 240, 320);
  }

  public final void drawChars(Graphics paramGraphics, char[] text)
  {
    drawBackground(paramGraphics);
    paramGraphics.setFont(Font.getFont(0, 0, GameScreen.fontSize));
    paramGraphics.setColor(16777215);
    paramGraphics.setClip(0, 0, 240, 320);
    // The whole array is centred at x 120 on baseline 160, with no line breaking.
    paramGraphics.drawChars(text, 0, text.length, 120, 160, 65);
  }

  private void drawRadialLines(Graphics g, int x, int y, int w, int h)
  {
    // j starts as half the larger side: 160 for a 240×320 area, making n 320, around the centre
    // (k, m).
    int j = w / 2 > h / 2 ? w / 2 : h / 2;
    g.setColor(GameScreen.hsvToRgb(44, 0, 100));
    int k = x + w / 2;
    int m = y + h / 2;
    int n = 2 * j;

    g.setClip(x, y, w, h);

    for (int i1 = 0; i1 < 5; i1++) {
      int i2 = j;
      // Each of the five passes picks an inner radius with randomRange(15, n / 2) and one value i3
      // with randomRange(0, 100). The same i3 is used for both ends of the line.
      j = this.game.randomRange(15, n / 2);
      int i3 = this.game.randomRange(0, 100);

      int i4 = GameScreen.interpolate(n, 0, i3, 100);
      // With dx and dy at 0, circleOffset hands approxSqrt the value R² − x² for the radius given.
      int i5 = circleOffset(i4, n, 0, 0);

      int i6 = GameScreen.interpolate(j, 0, i3, 100);
      int i7 = circleOffset(i6, j, 0, 0);

      // Each line is mirrored into all four quadrants around the centre.
      g.drawLine(k - i4, m - i5, k - i6, m - i7);
      g.drawLine(k - i4, m + i5, k - i6, m + i7);
      g.drawLine(k + i4, m - i5, k + i6, m - i7);
      g.drawLine(k + i4, m + i5, k + i6, m + i7);

      j = i2;
    }
  }

  private int circleOffset(int x, int baseR, int dx, int dy) {
    // With dx = dy = 0, as every call in this class passes, the argument is baseR² − x².
    return GameScreen.approxSqrt(baseR * baseR + 2 * dx + 2 * dy - dy * dy - dx * dx - x * x);
  }

  private void drawBackground(Graphics paramGraphics) {
    resetClip(paramGraphics);
    // The flat fill comes first, so the screen still clears when menuBackground (id 8) is not
    // loaded. The image is then centred on the screen.
    paramGraphics.setColor(2105626);
    paramGraphics.fillRect(0, 0, 240, 320);

    if (this.menuBackground != null)
      paramGraphics.drawImage(this.menuBackground, 
        120, 160, 3);
  }

  public final void drawSideLabels(Graphics paramGraphics, String left, String right)
  {
    paramGraphics.setFont(Font.getFont(0, 0, GameScreen.fontSize));

    // A null label is skipped. The left text is anchored bottom-left at (2, 320) and the right
    // text bottom-right at (238, 320), each clipped to its 50 px corner box.
    if (left != null) {
      paramGraphics.setColor(16777215);
      paramGraphics.setClip(0, 270, 50, 50);
      paramGraphics.drawString(left, 
        2, 320, 36);
      paramGraphics.setClip(0, 0, 240, 320);
    }

    if (right != null) {
      paramGraphics.setColor(16777215);
      paramGraphics.setClip(188, 270, 50, 50);
      paramGraphics.drawString(right, 
        238, 320, 40);
      paramGraphics.setClip(0, 0, 240, 320);
    }
  }

  private void loadGameAssets()
  {
    // State 1 is set before loading, so the repaints done by each loadAsset happen in that state.
    this.game.state = 1;

    // 17 matches the number of loadAsset calls below. Id 26 has no case but still counts a
    // step.
    this.game.renderer.setStepTotal(17);
    // Order matters. Wheels and car (ids 1 and 2) and the level data (id 3) are handed to
    // GameCanvas below, and the car chosen follows game.selectedCar.
    loadAsset(1);
    loadAsset(2);
    loadAsset(4);
    loadAsset(3);
    loadAsset(26);
    loadAsset(17);
    loadAsset(18);
    loadAsset(27);
    loadAsset(30);
    loadAsset(33);
    loadAsset(21);
    loadAsset(22);
    loadAsset(20);
    loadAsset(23);
    loadAsset(28);
    loadAsset(29);
    loadAsset(16);
    // initRankings runs after all loads and before the GameCanvas is built.
    this.game.initRankings();

    // The car starts at the midpoint of path points 2 and 3, the same place drawRace draws the
    // start explosion. The level path must already be loaded by id 3.
    this.game.logic = new GameCanvas(this.game, this.car, this.wheels, Camera.toInt((this.level.pathX[3] + this.level.pathX[2]) / 2L), 
      Camera.toInt(this.level.pathY[3]), 0, this.level);
  }

  public final void unloadGameAssets()
  {
    this.game.state = 1;

    this.game.renderer.setStepTotal(17);
    // Same 17 ids as loadGameAssets, so the bar fills the same way. Ids 2, 20, 21, 22, 23, 26, 27,
    // 28 and 29 have no unload case, so car, presenter, tiles, bars, mesh, start explosion, flag,
    // distance icon and health bar stay loaded. Later null-checked loads reuse them.
    unloadAsset(1);
    unloadAsset(2);
    unloadAsset(4);
    unloadAsset(3);
    unloadAsset(26);
    unloadAsset(17);
    unloadAsset(18);
    unloadAsset(27);
    unloadAsset(30);
    unloadAsset(33);
    unloadAsset(21);
    unloadAsset(22);
    unloadAsset(20);
    unloadAsset(23);
    unloadAsset(28);
    unloadAsset(29);
    unloadAsset(16);

    // game.logic is dropped, so drawRace, drawProgressBar and drawParticles must not run until
    // startGame builds it again.
    this.game.logic = null;
    System.gc();
  }

  public final void unloadAsset(int id)
  {
    switch (id)
    {
    // Ids with no case, such as 2, 8 and 13, release nothing but still count a step.
    case 0:
      this.splash = null;
      break;
    case 1:
      this.wheels = null;
      break;
    case 3:
      // Clears the level's sheets and tiles but keeps the Level object, so a later loadAsset(3)
      // reloads both sheets.
      this.level.tileSheet = null;
      this.level.backgroundSheet = null;
      this.level.tiles = null;
      break;
    case 4:
      this.sky = null;
      break;
    case 5:
      this.menuFont = null;
      break;
    case 6:
      this.smallFont = null;
      break;
    case 7:
      this.cover = null;
      break;
    case 9:
      this.logo = null;
      break;
    case 10:
      this.rollover = null;
      break;
    case 11:
      // Elements are cleared before the array itself. The null check lets this case run twice in a
      // row.
      if (this.carImages != null) {
        for (int j = 0; j < this.carImages.length; j++) {
          this.carImages[j] = null;
        }
        this.carImages = null;
      }
      break;
    case 12:
      if (this.labelImages != null) {
        for (int j = 0; j < this.labelImages.length; j++) {
          this.labelImages[j] = null;
        }
        this.labelImages = null;
      }
      break;
    case 14:
      this.plateFont = null;
      break;
    case 15:
      this.plate = null;
      break;
    case 16:
      this.collisionAnim = null;
      break;
    case 17:
      this.van = null;
      break;
    case 18:
      this.traffic = null;
      break;
    case 25:
      // Only stops the tune. gameMusic is kept, so it is not reloaded later.
      this.soundPlayer.stop(this.gameMusic);
      break;
    case 30:
      this.photoFlash = null;
      break;
    case 33:
      this.particleSprite = null;
      break;
    case 34:
      this.arrows = null;
      break;
    default:
      break;
    }
    // The collector runs after every id, then the screen is repainted as in loadAsset.
    System.gc();
    this.stepsDone += 1; this.game.repaint();
    this.game.serviceRepaints();
  }

  public final void drawSplash(Graphics paramGraphics)
  {
    resetClip(paramGraphics);

    // Without splash nothing is drawn, not even the black fill. Animation 0 is timed from
    // game.waitStart.
    if (this.splash != null)
    {
      paramGraphics.setColor(0);
      paramGraphics.fillRect(0, 0, 240, 320);

      this.splash.draw(paramGraphics, 0, GameCanvas.now() - this.game.waitStart, 120, 160, false, 0);
    }
  }

  public final void drawCover(Graphics paramGraphics)
  {
    resetClip(paramGraphics);
    // cover (id 7) is centred on the screen with no null check.
    paramGraphics.drawImage(this.cover, 120, 160, 3);
  }

  public final void drawRace(Graphics paramGraphics, GameCanvas paramGameCanvas)
  {
    resetClip(paramGraphics);

    // Drawn back to front: sky and far tiles, flashes, level tiles, level sprites, flag, start
    // explosion, car scene, second explosion, second flag, progress bar, bottom bar, then HUD.
    drawTrack(paramGraphics, paramGameCanvas);
    drawParticles(paramGraphics);

    resetClip(paramGraphics);
    // Level tiles are offset by 120 − (posX >> 10).
    this.level.drawTiles(paramGraphics, 
      -(int)(paramGameCanvas.posX >> 10) + 120, 0);

    resetClip(paramGraphics);
    this.level.drawSprites(paramGraphics, paramGameCanvas.posX);

    resetClip(paramGraphics);
    // i is the screen x of world x 0, so adding i turns a world x into a screen x.
    int i = -Camera.toInt(paramGameCanvas.posX) + 120;

    // The flag stands 2 × bodyLength before the last path point, bottom-centred. World y grows
    // upward, so screen y is 320 − y.
    paramGraphics.drawImage(this.flag, 
      Camera.toInt(this.level.pathX[(this.level.pathX.length - 1)] - 2L * paramGameCanvas.bodyLength) + i, 320 - 
      Camera.toInt(this.level.pathY[(this.level.pathX.length - 1)]) + 1, 33);

    // The start explosion is drawn 24 px to the left behind the car, and again at the midpoint in
    // front of it.
    this.startExplosion.draw(paramGraphics, 0, GameCanvas.now(), 
      Camera.toInt((this.level.pathX[3] + this.level.pathX[2]) / 2L) - 24 + i, 320 - 
      Camera.toInt(this.level.pathY[3]), true, 0);
    // Until now passes blinkUntil, the car scene is painted only on even blinkCounter values, so
    // it flickers every other frame.
    if ((GameCanvas.now() > paramGameCanvas.blinkUntil) || (paramGameCanvas.blinkCounter % 2 == 0)) {
      paramGameCanvas.paintScene(paramGraphics);
    }
    paramGameCanvas.blinkCounter += 1;
    this.startExplosion.draw(paramGraphics, 0, GameCanvas.now(), 
      Camera.toInt((this.level.pathX[3] + this.level.pathX[2]) / 2L) + i, 320 - 
      Camera.toInt(this.level.pathY[3]), true, 0);

    resetClip(paramGraphics);

    // A second copy of the flag is drawn 32 px to the right, over the car.
    paramGraphics.drawImage(this.flag, 
      Camera.toInt(this.level.pathX[(this.level.pathX.length - 1)] - 2L * paramGameCanvas.bodyLength) + i + 32, 320 - 
      Camera.toInt(this.level.pathY[(this.level.pathX.length - 1)]) + 1, 33);
    drawProgressBar(paramGraphics);

    resetClip(paramGraphics);
    if (this.menuBar != null)
    {
      paramGraphics.drawImage(this.menuBar, 
        0, 320, 36);
    } else {
      paramGraphics.setColor(2105626);
      paramGraphics.fillRect(0, 305, 240, 15);
    }
    drawRaceHud(paramGraphics);
  }

  public final void drawRaceFinish(Graphics paramGraphics, GameCanvas paramGameCanvas)
  {
    resetClip(paramGraphics);

    drawTrack(paramGraphics, paramGameCanvas);
    drawParticles(paramGraphics);
    resetClip(paramGraphics);

    // Uses level.drawBackground in place of drawTiles and drawSprites.
    this.level.drawBackground(paramGraphics, 
      -(int)(paramGameCanvas.posX >> 10) + 120);

    resetClip(paramGraphics);
    int i = -Camera.toInt(paramGameCanvas.posX) + 120;

    // The explosion pair sits at scrollX plus the camera offset, lifted to the car's rear point
    // plus half of spriteWidth.
    this.startExplosion.draw(paramGraphics, 0, GameCanvas.now(), this.scrollX - 
      24 + i, 320 - 
      Camera.toInt(paramGameCanvas.rearPoint[1]) + paramGameCanvas.spriteWidth / 2, true, 0);
    paramGameCanvas.paintScene(paramGraphics);
    this.startExplosion.draw(paramGraphics, 0, GameCanvas.now(), this.scrollX + 
      i, 320 - 
      Camera.toInt(paramGameCanvas.rearPoint[1]) + paramGameCanvas.spriteWidth / 2, true, 0);

    // Once the camera offset i passes scrollX, the pair jumps 360 px on. For example, with scrollX
    // 120, i = −121 moves it to 480.
    if (Math.abs(i) > this.scrollX) {
      this.scrollX += 360;
    }

    resetClip(paramGraphics);
    if (this.menuBar != null)
    {
      paramGraphics.drawImage(this.menuBar, 
        0, 320, 36);
    } else {
      paramGraphics.setColor(2105626);
      paramGraphics.fillRect(0, 305, 240, 15);
    }

    // Once per second of game.elapsed the menuFont palette steps 3 → 0 → 2 → 3. Only one step
    // happens per call, because each branch pushes waitStart 1000 ms on. A mode outside 0, 2 and 3
    // is never changed here.
    if ((this.menuFont.mode == 3) && (this.game.elapsed > this.game.waitStart)) {
      this.menuFont.setPalette(0);
      this.game.waitStart = (this.game.elapsed + 1000L);
    } else if ((this.menuFont.mode == 0) && (this.game.elapsed > this.game.waitStart)) {
      this.menuFont.setPalette(2);
      this.game.waitStart = (this.game.elapsed + 1000L);
    } else if ((this.menuFont.mode == 2) && (this.game.elapsed > this.game.waitStart)) {
      this.menuFont.setPalette(3);
      this.game.waitStart = (this.game.elapsed + 1000L);
    }

    paramGraphics.setFont(Font.getFont(0, 0, GameScreen.fontSize));
    paramGraphics.setColor(16777215);
    paramGraphics.setClip(0, 86, 240, 50);
    // strings[74] is centred on baseline 106.
    paramGraphics.drawString(this.game.strings[74], 120, 106, 65);
    resetClip(paramGraphics);
  }

  private void drawRaceHud(Graphics paramGraphics)
  {
    resetClip(paramGraphics);

    paramGraphics.setFont(Font.getFont(0, 0, GameScreen.fontSize));

    paramGraphics.setColor(16777215);
    paramGraphics.setClip(0, this.menuFont.lineHeight / 2 - 10, 240, 40);
    // Three label columns: strings[56] at x 90 over the timer, strings[57] right-aligned at 235
    // over the score, and strings[58] at x 15 over the health bar.
    paramGraphics.drawString(this.game.strings[56], 90, this.menuFont.lineHeight / 2, 20);

    paramGraphics.setClip(0, 2 * this.menuFont.lineHeight - 10, 240, 40);
    paramGraphics.drawString(this.game.timer.format(4), 90, 2 * this.menuFont.lineHeight, 20);

    paramGraphics.setClip(0, this.menuFont.lineHeight / 2 - 10, 240, 40);
    paramGraphics.drawString(this.game.strings[57], 235, this.menuFont.lineHeight / 2, 24);

    paramGraphics.setClip(0, 2 * this.menuFont.lineHeight - 10, 240, 40);
    paramGraphics.drawString(String.valueOf(this.game.currentScore), 235, 2 * this.menuFont.lineHeight, 24);

    paramGraphics.setClip(0, this.menuFont.lineHeight / 2 - 10, 240, 40);
    paramGraphics.drawString(this.game.strings[58], 15, this.menuFont.lineHeight / 2, 20);

    resetClip(paramGraphics);
    paramGraphics.drawImage(this.healthBar, 
      15, 5 * this.menuFont.lineHeight / 2, 20);
    // Covers the right part of the 32 px bar in the current colour (white from the text). The
    // divisor is healthSteps × 100 / 7. For example, healthSteps 7 gives 100, and health 50
    // gives x 32 and width 16. healthSteps[selectedCar − 1] must be at least 1, or the divisor is
    // 0.
    paramGraphics.fillRect(16 + this.game.health * 32 / (GameCanvas.healthSteps[(this.game.selectedCar - 1)] * 100 / 7), 5 * this.menuFont.lineHeight / 2 + 1, 
      32 - this.game.health * 32 / (GameCanvas.healthSteps[(this.game.selectedCar - 1)] * 100 / 7), 2);
  }

  private void drawProgressBar(Graphics paramGraphics)
  {
    // The bar's centre y is 26 px below the health bar row.
    int i = 5 * this.menuFont.lineHeight / 2 + 26;
    resetClip(paramGraphics);

    paramGraphics.setColor(16711680);
    paramGraphics.fillRect(48, i - 2, 144, 4);
    paramGraphics.setColor(0);
    paramGraphics.drawRect(47, i - 2, 145, 4);

    // The icon x scales the car's pixel x over the map width at 32 px per column. For example, 100
    // columns (3200 px) and x 1600 give 72, so the icon sits at 120.
    int j = Camera.toInt(this.game.logic.posX) * 144 / (this.level.mapColumns * 32);
    this.distanceIcon.draw(paramGraphics, 0, GameCanvas.now(), 48 + j, i, true, 0);
  }

  private void drawParticles(Graphics paramGraphics)
  {
    if (GameCanvas.isTamperedA()) {
      return;
    }

    // Runs only while the car is airborne or the game is in state 18.
    if ((this.game.logic.airborne) || (this.game.state == 18)) {
      // Each frame picks i from 0 to 4 and places flashes 0 to i at random x 0 to 239 and y 106 to
      // 185. The remaining slots go to (−10, −10).
      int i = Math.abs(this.game.random.nextInt()) % 5;
      for (int j = 0; j < this.game.flashX.length; j++)
      {
        if (j <= i) {
          this.game.flashX[j] = (Math.abs(this.game.random.nextInt()) % 240);
          this.game.flashY[j] = (106 + Math.abs(this.game.random.nextInt()) % 80);
        } else {
          this.game.flashX[j] = -10;
          this.game.flashY[j] = -10;
        }
      }

      for (int j = 0; j < this.game.flashX.length; j++)
      {
        this.photoFlash.draw(paramGraphics, 0, GameCanvas.now(), this.game.flashX[j], this.game.flashY[j], true, 0);
      }
    }
  }

  public final void drawSlideEntry(Graphics paramGraphics)
  {
    drawBackground(paramGraphics);
    if (this.logo != null)
      paramGraphics.drawImage(this.logo, 
        120, 3, 17);
    resetClip(paramGraphics);

    this.menuFont.setPalette(1);
    paramGraphics.setFont(Font.getFont(0, 0, GameScreen.fontSize));
    paramGraphics.setColor(16777215);
    // strings[75] is left-aligned at the logo's bottom edge. The logo must be loaded for its
    // height.
    paramGraphics.setClip(0, this.logo.getHeight() - 10, 240, 40);
    paramGraphics.drawString(this.game.strings[75], 0, this.logo.getHeight(), 20);
    resetClip(paramGraphics);

    // Shows the last car, index carCount − 1, with its label stacked below the car image.
    paramGraphics.drawImage(this.carImages[(this.game.carCount - 1)], 
      120, this.logo.getHeight() + this.menuFont.lineGap + this.menuFont.lineHeight * 2, 17);

    // The label's y adds the car image height plus one more font line, so the label stays under
    // the car whatever the car image's size.
    paramGraphics.drawImage(this.labelImages[(this.game.carCount - 1)], 120, 
      this.logo.getHeight() + this.menuFont.lineGap + this.menuFont.lineHeight * 3 + this.carImages[(this.game.carCount - 1)].getHeight(), 17);
  }

  private void drawTrack(Graphics g, GameCanvas paramGameCanvas)
  {
    // Draws the sky image, or a flat fill over the top 160 px when it is not loaded.
    if (this.sky != null)
    {
      g.drawImage(this.sky, 
        0, 0, 20);
    } else {
      g.setColor(4874381);
      g.fillRect(0, 0, 240, 160);
    }

    // Far tiles move at a quarter of the foreground scroll, and their top row sits (backgroundRows
    // − 1) × 32 px above the bottom edge.
    this.level.drawBackgroundTiles(g, (-(int)(paramGameCanvas.posX >> 10) + 120) / 4, 320 - (this.level.backgroundRows - 1) * 32);
  }

  public static void resetClip(Graphics paramGraphics)
  {
    // setClip replaces the clip rather than intersecting it, so this restores the full screen
    // whatever clip came before.
    paramGraphics.setClip(0, 0, 240, 320);
  }

  public final void startGame()
  {
    // The old Level is dropped and collected before a new one is built, so its sheets are freed
    // first.
    this.level = null;
    System.gc();

    if (this.level == null) {
      this.level = new Level(this);
    }

    // loadGameAssets needs level and creates game.logic. The lines after it rely on logic
    // existing.
    loadGameAssets();

    // Fresh zeroed race stats, one per stat index, which drawUpgrades counts up.
    this.game.raceStats = new int[STAT_COUNT];

    for (int i = 0; i < STAT_COUNT; i++) this.game.raceStats[i] = 0;

    this.game.finished = false;
    this.game.raceWon = false;
    this.game.logic.facing = -1;
  }

  private void drawTextList(Graphics g, String[] lines, int top)
  {
    // lineStep becomes the number of rows that fit between top and 50 px above the bottom. For
    // example, top 60 and fontHeight 15 give 210 / 15 = 14 rows.
    this.lineStep = ((320 - top - 50) / GameScreen.fontHeight);
    this.textOffset = 0;
    // Clamps scrollLine so the last page is full. The list must hold more entries than visible
    // rows: fewer makes the start index negative, and an equal count divides by zero at the scroll
    // bar.
    if (this.game.scrollLine + this.lineStep > lines.length) {
      this.game.scrollLine = (lines.length - this.lineStep);
      for (int i = this.game.scrollLine; i < lines.length; i++) {
        g.setClip(0, top + this.textOffset * GameScreen.fontHeight - 15, 240, 45);
        g.drawString(lines[i], 120, top + this.textOffset * GameScreen.fontHeight, 17);
        this.textOffset += 1;
      }
    }
    else {
      // Otherwise lineStep rows are drawn, starting at scrollLine.
      int i = this.game.scrollLine; for (int j = this.game.scrollLine + this.lineStep; i < j; i++) {
        g.setClip(0, top + this.textOffset * GameScreen.fontHeight - 15, 240, 45);
        g.drawString(lines[i], 120, top + this.textOffset * GameScreen.fontHeight, 17);
        this.textOffset += 1;
      }
    }

    g.setClip(225, top, 11, this.scrollBarHeight + 1);
    g.drawRect(225, top, 10, this.scrollBarHeight);
    // The thumb step is 200 / (length − rows). For 20 lines and 14 rows that is 33, so the thumb
    // is 200 − 6 × 33 = 2 px tall and moves from the top to top + 198.
    g.setClip(225, top + this.game.scrollLine * (this.scrollBarHeight / (lines.length - this.lineStep)), 9, 
      this.scrollBarHeight - (lines.length - this.lineStep) * (this.scrollBarHeight / (lines.length - this.lineStep)) + 1);
    g.fillRect(227, top + this.game.scrollLine * (this.scrollBarHeight / (lines.length - this.lineStep)), 7, 
      this.scrollBarHeight - (lines.length - this.lineStep) * (this.scrollBarHeight / (lines.length - this.lineStep)));
  }
}
