package unnamed;

import com.lemonquest.monsterjam.GameMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Canvas {
    public boolean cheatAUnlocked = false;
    public boolean cheatBUnlocked = false;
    public byte cheatAProgress = 0;
    public byte cheatBProgress = 0;
    public boolean bonusPending = false;
    public static int splashTicks = 0;
    public static int fontSize = 8;
    public static final int fontHeight;
    public static String[] textLines;
    public static int lineCount;
    public boolean textLoaded = false;
    private Image logo = null;
    private Image secondLogo = null;
    private int language = -1;
    private boolean loopRunning;
    public long elapsed;
    private long startTime;
    public Stopwatch timer;
    public int currentScore = 0;
    public int health = 100;
    public int[] raceStats;
    public int[] progressValues;
    public int racesFinished;
    public String[] bestTimes;
    public int[] bestScores;
    public int state;
    public int prevState;
    public InputHandler input;
    public SceneRenderer renderer;
    private GameMIDlet midlet;
    private long nextStateTime = 0L;
    public long waitStart = 0L;
    public long introStart;
    public long promptTime;
    public int[] flashX = new int[5];
    public int[] flashY = new int[5];
    public Random random = null;
    public Display display = null;
    public String szURL;
    public GameCanvas logic = null;
    public byte menuType = -1;
    public int selectedCar = -1;
    public String name = "";
    public boolean finished = false;
    public boolean raceWon = false;
    public int availableLevels = 0;
    public byte levelIndex = 1;
    public int cursor = 1;
    public int itemCount;
    public int scrollOffset = 0;
    public int visibleCount;
    public String leftLabel;
    public String rightLabel;
    private boolean upHeld = false;
    private boolean downHeld = false;
    public int scrollLine = 0;
    public long[] burstTimes;
    public int[] burstPositions;
    public String[] strings;
    public String[] menuItems;
    public byte carCount = 3;
    public boolean sound = false;
    public boolean vibration = false;
    private boolean saveExists = false;
    public byte[][] rankings = new byte[][]{{0, 1, 1, 1, 1, 4}, {1, 2, 2, 2, 2, 8}, {2, 3, 3, 3, 3, 12}, {3, 4, 4, 4, 4, 16}, {4, 5, 5, 5, 5, 20}, {5, 6, 6, 6, 6, 24}, {6, 7, 7, 7, 7, 28}, {7, 8, 8, 8, 8, 32}, {8, 9, 9, 9, 9, 36}, {9, 10, 10, 10, 10, 40}};
    public int tokenOffset;

    static {
        Font.getFont(0, 0, fontSize).stringWidth("\u811a");
        fontHeight = Font.getFont(0, 0, fontSize).getHeight();
        textLines = null;
        System.currentTimeMillis();
    }

    public GameScreen(GameMIDlet gameMIDlet) {
        this.setFullScreenMode(true);
        this.midlet = gameMIDlet;
        this.renderer = new SceneRenderer(this);
        this.input = new InputHandler();
        this.random = new Random(GameCanvas.now());
        this.renderer.loadAsset(32);
        this.renderer.loadAsset(8);
        this.initLoading();
        this.state = 1;
        this.renderer.setStepTotal(1);
        this.renderer.loadAsset(0);
        this.loadStrings();
        this.display = Display.getDisplay(gameMIDlet);
        this.state = -1;
        this.logo = this.renderer.resourceLoader.loadImage("net.png");
        this.secondLogo = this.renderer.resourceLoader.loadImage("sp.png");
    }

    private void loadStrings() {
        if (GameCanvas.isTamperedA()) {
            return;
        }
        this.strings = null;
        System.gc();
        this.strings = SaveStore.readStrings(this.renderer.resourceLoader.openStream("CN.dat"), 80);
        if (!this.textLoaded) {
            this.textLoaded = true;
            GameScreen.splitLines(strings[24]);
        }
        strings[25] = new StringBuffer().append(strings[25]).append(strings[79]).toString();
    }

    public final void setMenu(int menu) {
        String[] items;
        switch (menu) {
            case 0: {
                items = new String[5];
                items[0] = strings[2];
                items[1] = strings[3];
                items[2] = strings[4];
                items[3] = strings[6];
                items[4] = strings[7];
                break;
            }
            case 1: {
                items = new String[4];
                items[0] = new StringBuffer().append(strings[8]).append(" ").append(strings[this.sound ? 21 : 22]).toString();
                items[1] = new StringBuffer().append(strings[32]).append(" ").append(strings[this.vibration ? 21 : 22]).toString();
                items[2] = strings[23];
                items[3] = strings[11];
                break;
            }
            case 2: {
                items = new String[4];
                items[0] = strings[15];
                items[1] = strings[14];
                items[2] = strings[36];
                items[3] = strings[11];
                break;
            }
            case 4: {
                items = new String[6];
                items[0] = strings[15];
                items[1] = strings[78];
                items[2] = new StringBuffer().append(strings[8]).append(" ").append(strings[this.sound ? 21 : 22]).toString();
                items[3] = new StringBuffer().append(strings[32]).append(" ").append(strings[this.vibration ? 21 : 22]).toString();
                items[4] = strings[23];
                items[5] = strings[54];
                break;
            }
            default: {
                return;
            }
        }
        this.menuItems = items;
        this.setItemCount(this.menuItems.length);
        this.leftLabel = strings[10];
        this.rightLabel = null;
    }

    private void updateMusic() {
        if (this.state != 23) {
            this.syncMusic();
        } else if (this.renderer.soundPlayer.isPlaying(this.renderer.gameMusic)) {
            this.renderer.soundPlayer.stop(this.renderer.gameMusic);
        }
        this.processInput();
    }

    // Advances through the first cheat code; completing it sets cheatAUnlocked.
    private void matchCheatA(char c) {
        if (c == "080684".charAt(this.cheatAProgress)) {
            ++this.cheatAProgress;
        } else {
            this.cheatAProgress = 0;
        }
        if (this.cheatAProgress == "080684".length()) {
            this.cheatAUnlocked = true;
            this.cheatAProgress = 0;
        }
    }

    // Advances through the second cheat code; completing it unlocks all cars.
    private void matchCheatB(char c) {
        if (c == "8378464".charAt(this.cheatBProgress)) {
            ++this.cheatBProgress;
        } else {
            this.cheatBProgress = 0;
        }
        if (this.cheatBProgress == "8378464".length()) {
            this.cheatBUnlocked = true;
            this.cheatBProgress = 0;
            this.carCount = 10;
        }
    }

    private void processInput() {
        while (this.input.hasKey) {
            char c = this.input.nextKey();
            String item = null;
            if (this.state != 7 && this.state != 12 && this.state != 25) {
                item = this.menuItems[this.cursor];
            }
            if (this.input.keyState == 1) continue;
            if (this.state == 5) {
                this.matchCheatA(c);
                this.matchCheatB(c);
            }
            switch (c) {
                case '\u0000': 
                case '\u0002': 
                case '5': {
                    if (this.state == 5) {
                        if (item.equals(strings[2])) {
                            this.loadSave();
                            if (!this.saveExists) {
                                this.state = 1;
                                this.renderer.setStepTotal(7);
                                this.renderer.loadAsset(11);
                                this.renderer.loadAsset(12);
                                this.renderer.loadAsset(13);
                                this.renderer.loadAsset(34);
                                this.renderer.loadAsset(15);
                                this.renderer.loadAsset(14);
                                this.renderer.loadAsset(16);
                                this.renderer.loadAsset(31);
                                this.cursor = 0;
                                this.introStart = GameCanvas.now();
                                this.burstTimes = new long[80];
                                this.burstPositions = new int[80];
                                this.state = 24;
                                SceneRenderer.logoSlide = 0;
                                this.renderer.showResult = false;
                                int n2 = 0;
                                while (n2 < this.burstPositions.length) {
                                    this.burstTimes[n2] = GameCanvas.now();
                                    this.burstPositions[n2] = 96 - this.random.nextInt() % this.getWidth() / 2 + 15;
                                    this.burstPositions[n2 + 1] = 128 - this.random.nextInt() % this.getHeight() / 4 - 10;
                                    n2 += 2;
                                }
                                this.availableLevels = 1;
                                this.progressValues = new int[SceneRenderer.STAT_COUNT];
                                if (this.bestTimes == null) {
                                    this.bestTimes = new String[10];
                                    this.bestScores = new int[10];
                                }
                                this.racesFinished = 0;
                                this.menuType = 1;
                                continue;
                            }
                            this.setMenu(2);
                            this.state = 11;
                            continue;
                        }
                        if (item.equals(strings[3])) {
                            this.state = 1;
                            this.renderer.setStepTotal(6);
                            this.renderer.loadAsset(11);
                            this.renderer.loadAsset(12);
                            this.renderer.loadAsset(13);
                            this.renderer.loadAsset(34);
                            this.renderer.loadAsset(16);
                            this.renderer.loadAsset(31);
                            this.cursor = 0;
                            this.introStart = GameCanvas.now();
                            this.burstTimes = new long[80];
                            this.burstPositions = new int[80];
                            this.state = 24;
                            SceneRenderer.logoSlide = 0;
                            this.renderer.showResult = false;
                            int n3 = 0;
                            while (n3 < this.burstPositions.length) {
                                this.burstTimes[n3] = GameCanvas.now();
                                this.burstPositions[n3] = 96 - this.random.nextInt() % this.getWidth() / 2 + 15;
                                this.burstPositions[n3 + 1] = 128 - this.random.nextInt() % this.getHeight() / 4 - 10;
                                n3 += 2;
                            }
                            this.availableLevels = this.carCount > 1 ? Math.abs(this.random.nextInt() % (this.carCount - 1)) + 1 : 1;
                            this.menuType = 2;
                            continue;
                        }
                        if (item.equals(strings[4])) {
                            this.setMenu(1);
                            this.state = 6;
                            this.prevState = 5;
                            continue;
                        }
                        if (item.equals(strings[9])) {
                            this.loopRunning = false;
                            this.midlet.running = false;
                            try {
                                this.renderer.soundPlayer.stop(this.renderer.menuMusic);
                                this.sound = false;
                                this.midlet.platformRequest(this.szURL);
                                continue;
                            }
                            catch (Exception exception) {
                                continue;
                            }
                        }
                        if (item.equals(strings[6])) {
                            this.scrollOffset = 0;
                            this.state = 8;
                            this.leftLabel = null;
                            this.rightLabel = strings[11];
                            continue;
                        }
                        if (item.equals(strings[7])) {
                            this.prevState = 5;
                            this.state = 13;
                            this.leftLabel = strings[12];
                            this.rightLabel = strings[13];
                        }
                        continue;
                    }
                    if (this.state == 11) {
                        if (item.equals(strings[15])) {
                            this.state = 1;
                            this.renderer.setStepTotal(7);
                            this.renderer.loadAsset(11);
                            this.renderer.loadAsset(12);
                            this.renderer.loadAsset(13);
                            this.renderer.loadAsset(34);
                            this.renderer.loadAsset(15);
                            this.renderer.loadAsset(14);
                            this.renderer.loadAsset(16);
                            this.renderer.loadAsset(31);
                            this.cursor = 0;
                            this.introStart = GameCanvas.now();
                            this.burstTimes = new long[80];
                            this.burstPositions = new int[80];
                            this.state = 24;
                            SceneRenderer.logoSlide = 0;
                            this.renderer.showResult = false;
                            int n4 = 0;
                            while (n4 < this.burstPositions.length) {
                                this.burstTimes[n4] = GameCanvas.now();
                                this.burstPositions[n4] = 96 - this.random.nextInt() % this.getWidth() / 2 + 15;
                                this.burstPositions[n4 + 1] = 128 - this.random.nextInt() % this.getHeight() / 4 - 10;
                                n4 += 2;
                            }
                            if (this.bestTimes == null) {
                                this.bestTimes = new String[10];
                                this.bestScores = new int[10];
                            }
                            this.menuType = 1;
                            continue;
                        }
                        if (item.equals(strings[14])) {
                            if (!this.saveExists) {
                                this.state = 1;
                                this.renderer.setStepTotal(7);
                                this.renderer.loadAsset(11);
                                this.renderer.loadAsset(12);
                                this.renderer.loadAsset(13);
                                this.renderer.loadAsset(34);
                                this.renderer.loadAsset(15);
                                this.renderer.loadAsset(14);
                                this.renderer.loadAsset(16);
                                this.renderer.loadAsset(31);
                                this.cursor = 0;
                                this.introStart = GameCanvas.now();
                                this.burstTimes = new long[80];
                                this.burstPositions = new int[80];
                                this.state = 24;
                                SceneRenderer.logoSlide = 0;
                                this.renderer.showResult = false;
                                int n5 = 0;
                                while (n5 < this.burstPositions.length) {
                                    this.burstTimes[n5] = GameCanvas.now();
                                    this.burstPositions[n5] = 96 - this.random.nextInt() % this.getWidth() / 2 + 15;
                                    this.burstPositions[n5 + 1] = 128 - this.random.nextInt() % this.getHeight() / 4 - 10;
                                    n5 += 2;
                                }
                                this.availableLevels = 1;
                                this.menuType = 1;
                                this.progressValues = new int[SceneRenderer.STAT_COUNT];
                                if (this.bestTimes == null) {
                                    this.bestTimes = new String[10];
                                    this.bestScores = new int[10];
                                }
                                this.racesFinished = 0;
                                continue;
                            }
                            this.state = 27;
                            this.leftLabel = strings[12];
                            this.rightLabel = strings[13];
                            continue;
                        }
                        if (item.equals(strings[36])) {
                            if (this.progressValues == null) {
                                this.progressValues = new int[SceneRenderer.STAT_COUNT];
                                this.racesFinished = 0;
                            }
                            if (this.cheatBUnlocked) {
                                for (int i = 0; i < SceneRenderer.STAT_COUNT; ++i) {
                                    this.progressValues[i] = 999;
                                }
                            }
                            this.renderer.loadAsset(19);
                            this.state = 16;
                            this.leftLabel = strings[10];
                            this.rightLabel = null;
                            continue;
                        }
                        if (!item.equals(strings[11])) continue;
                        this.setMenu(0);
                        this.state = 5;
                        break;
                    }
                    if (this.state != 6 && this.state != 23) {
                        if (this.state == 22) {
                            if (this.prevState == 3) {
                                this.loadStrings();
                                this.language = this.cursor;
                                this.saveLanguage();
                                this.sound = false;
                                this.leftLabel = strings[12];
                                this.rightLabel = strings[13];
                                this.state = 14;
                                break;
                            }
                            if (!item.equals(strings[11])) {
                                this.loadStrings();
                                this.language = this.cursor;
                                this.saveLanguage();
                            }
                            this.setMenu(1);
                            this.state = 6;
                            break;
                        }
                        if (this.state == 12) {
                            this.state = 1;
                            this.renderer.setStepTotal(8);
                            this.renderer.unloadAsset(10);
                            this.renderer.unloadAsset(9);
                            this.renderer.unloadAsset(11);
                            this.renderer.unloadAsset(12);
                            this.renderer.unloadAsset(13);
                            this.renderer.unloadAsset(15);
                            this.renderer.unloadAsset(14);
                            this.renderer.unloadAsset(34);
                            this.renderer.startGame();
                            this.state = 20;
                            this.timer = new Stopwatch();
                            this.timer.elapsedMillis = 0L;
                            this.currentScore = 0;
                            this.health = GameCanvas.healthSteps[this.selectedCar - 1] * 100 / 7;
                            this.leftLabel = strings[10];
                            this.rightLabel = null;
                            GameCanvas.maxSpeed = 16384L * GameCanvas.speedSteps[this.selectedCar - 1] / 5L;
                            GameCanvas.topSpeed = 6144L * GameCanvas.speedSteps[this.selectedCar - 1] / 5L;
                            continue;
                        }
                        if (this.state == 7) {
                            this.state = 10;
                            this.waitStart = GameCanvas.now();
                            this.renderer.wipeOffset = 0;
                            this.renderer.flashCount = 0;
                            continue;
                        }
                        if (this.state == 25) {
                            byte car = (byte)this.selectedCar;
                            if (this.cheatAUnlocked && this.bonusPending && this.levelIndex < 10 || this.raceWon && this.levelIndex < 10 && (this.rankings[7][0] == car - 1 || this.rankings[8][0] == car - 1 || this.rankings[9][0] == car - 1) && this.menuType == 1) {
                                this.bonusPending = false;
                                this.state = 1;
                                this.renderer.loadAsset(34);
                                this.renderer.loadAsset(15);
                                this.renderer.loadAsset(14);
                                this.advanceStep();
                                if (this.bestTimes[this.levelIndex - 1] == null || Integer.parseInt(this.bestTimes[this.levelIndex - 1].replace(':', '0')) > Integer.parseInt(this.timer.format(4).replace(':', '0'))) {
                                    this.bestTimes[this.levelIndex - 1] = this.timer.format(4);
                                }
                                if (this.currentScore > this.bestScores[this.levelIndex - 1]) {
                                    this.bestScores[this.levelIndex - 1] = this.currentScore;
                                }
                                if (this.levelIndex == this.availableLevels) {
                                    ++this.availableLevels;
                                }
                                this.saveProgress();
                                this.leftLabel = strings[10];
                                this.rightLabel = strings[11];
                                this.cursor = this.availableLevels;
                                this.levelIndex = (byte)this.availableLevels;
                                this.state = 12;
                            } else if (this.cheatAUnlocked && this.bonusPending || this.levelIndex > 10 || this.menuType != 1 || this.raceWon && (this.rankings[7][0] == car - 1 || this.rankings[8][0] == car - 1 || this.rankings[9][0] == car - 1)) {
                                if (this.cheatAUnlocked && this.bonusPending || this.raceWon && this.levelIndex == 10 && (this.rankings[7][0] == car - 1 || this.rankings[8][0] == car - 1 || this.rankings[9][0] == car - 1) && this.menuType == 1) {
                                    this.bonusPending = false;
                                    this.advanceStep();
                                    if (this.bestTimes[this.levelIndex - 1] == null || Integer.parseInt(this.bestTimes[this.levelIndex - 1].replace(':', '0')) > Integer.parseInt(this.timer.format(4).replace(':', '0'))) {
                                        this.bestTimes[this.levelIndex - 1] = this.timer.format(4);
                                    }
                                    if (this.currentScore > this.bestScores[this.levelIndex - 1]) {
                                        this.bestScores[this.levelIndex - 1] = this.currentScore;
                                    }
                                    this.saveProgress();
                                    this.logic.reset();
                                    this.state = 18;
                                    this.renderer.unloadAsset(34);
                                    this.leftLabel = strings[10];
                                    this.rightLabel = null;
                                    continue;
                                }
                                this.state = 1;
                                this.renderer.unloadAsset(34);
                                this.renderer.setStepTotal(1);
                                this.renderer.loadAsset(10);
                                this.setMenu(0);
                                this.renderer.unloadGameAssets();
                                this.state = 5;
                            } else {
                                this.state = 1;
                                this.renderer.loadAsset(34);
                                this.renderer.loadAsset(15);
                                this.renderer.loadAsset(14);
                                this.leftLabel = strings[10];
                                this.rightLabel = strings[11];
                                this.cursor = this.availableLevels;
                                this.levelIndex = (byte)this.availableLevels;
                                this.state = 12;
                            }
                        }
                        continue;
                    }
                    if (item.indexOf(strings[8]) != -1) {
                        this.sound = !this.sound;
                        if (this.sound && !this.renderer.soundPlayer.isPlaying(this.renderer.menuMusic) && this.state != 23) {
                            this.renderer.soundPlayer.play(this.renderer.menuMusic);
                        } else if (!this.sound) {
                            this.renderer.soundPlayer.stop(this.renderer.menuMusic);
                        }
                        if (this.state == 6) {
                            this.setMenu(1);
                            this.cursor = this.findMenuIndex(this.menuItems, strings[8]);
                            continue;
                        }
                        this.setMenu(4);
                        this.cursor = this.findMenuIndex(this.menuItems, strings[8]);
                        continue;
                    }
                    if (item.indexOf(strings[32]) != -1) {
                        this.vibration = !this.vibration;
                        if (this.vibration) {
                            this.vibrate();
                        }
                        if (this.state == 6) {
                            this.setMenu(1);
                            this.cursor = this.findMenuIndex(this.menuItems, strings[32]);
                            continue;
                        }
                        this.setMenu(4);
                        this.cursor = this.findMenuIndex(this.menuItems, strings[32]);
                        continue;
                    }
                    if (item.equals(strings[47])) {
                        continue;
                    }
                    if (item.equals(strings[23])) {
                        this.scrollOffset = 0;
                        this.prevState = this.state;
                        this.state = 9;
                        this.leftLabel = null;
                        this.rightLabel = strings[11];
                        continue;
                    }
                    if (item.equals(strings[11])) {
                        this.setMenu(0);
                        this.state = 5;
                        break;
                    }
                    if (item.equals(strings[15])) {
                        this.state = 4;
                        this.renderer.unloadAsset(10);
                        this.renderer.unloadAsset(9);
                        this.leftLabel = null;
                        this.rightLabel = strings[1];
                        this.timer.start();
                        continue;
                    }
                    if (item.equals(strings[78])) {
                        this.name = SaveStore.replace(strings[39], "$NAME$", strings[59 + this.selectedCar - 1]);
                        this.name = Math.abs(this.random.nextInt() % 2) == 0 ? this.name.substring(0, this.name.indexOf("/")) : this.name.substring(this.name.indexOf("/") + 1, this.name.length());
                        this.state = 1;
                        this.renderer.setStepTotal(7);
                        this.renderer.unloadAsset(10);
                        this.renderer.unloadAsset(9);
                        this.renderer.unloadAsset(11);
                        this.renderer.unloadAsset(12);
                        this.renderer.unloadAsset(13);
                        this.renderer.startGame();
                        this.state = 20;
                        this.timer = new Stopwatch();
                        this.timer.elapsedMillis = 0L;
                        this.currentScore = 0;
                        this.health = GameCanvas.healthSteps[this.selectedCar - 1] * 100 / 7;
                        this.leftLabel = strings[10];
                        this.rightLabel = null;
                        GameCanvas.maxSpeed = 16384L * GameCanvas.speedSteps[this.selectedCar - 1] / 5L;
                        GameCanvas.topSpeed = 6144L * GameCanvas.speedSteps[this.selectedCar - 1] / 5L;
                        continue;
                    }
                    if (!item.equals(strings[54])) continue;
                    this.prevState = 23;
                    this.state = 13;
                    this.leftLabel = strings[12];
                    this.rightLabel = strings[13];
                    continue;
                }
                case '\u0001': {
                    if (this.state == 7) {
                        this.cursor = 0;
                        this.scrollOffset = 0;
                        this.setMenu(0);
                        this.state = 5;
                        this.renderer.unloadAsset(11);
                        this.renderer.unloadAsset(12);
                        this.renderer.unloadAsset(13);
                        this.renderer.unloadAsset(31);
                        this.renderer.unloadAsset(34);
                        continue;
                    }
                    if (this.state != 12) continue;
                    this.state = 1;
                    this.renderer.setStepTotal(5);
                    this.renderer.unloadAsset(7);
                    this.renderer.loadAsset(5);
                    this.renderer.loadAsset(6);
                    this.renderer.loadAsset(10);
                    this.renderer.loadAsset(9);
                    this.setMenu(0);
                    this.state = 5;
                    break;
                }
                case '\u0003': 
                case '4': {
                    if (this.state == 7) {
                        if (this.cursor <= 0) continue;
                        --this.cursor;
                        continue;
                    }
                    if (this.state != 12 || this.cursor <= 1) continue;
                    --this.cursor;
                    this.levelIndex = (byte)this.cursor;
                    continue;
                }
                case '\u0004': 
                case '6': {
                    if (this.state == 7) {
                        if (this.cursor >= this.carCount - 1) continue;
                        ++this.cursor;
                        continue;
                    }
                    if (this.state != 12 || this.cursor >= this.availableLevels) continue;
                    ++this.cursor;
                    this.levelIndex = (byte)this.cursor;
                    continue;
                }
                case '\u0005': 
                case '2': {
                    if (this.state == 7 || this.state == 12 || this.cursor <= 0) continue;
                    if (this.cursor == this.scrollOffset) {
                        --this.scrollOffset;
                    }
                    --this.cursor;
                    continue;
                }
                case '\u0006': 
                case '8': {
                    if (this.state == 7 || this.state == 12 || this.cursor >= this.itemCount - 1) continue;
                    if (this.cursor >= this.scrollOffset + this.visibleCount - 1) {
                        ++this.scrollOffset;
                    }
                    ++this.cursor;
                    continue;
                }
                default: {
                    continue;
                }
            }
        }
    }

    // Switches between menu music and race music depending on the current state.
    private void syncMusic() {
        if (this.sound) {
            if (this.prevState != 23 && (this.state == 5 || this.state == 8 || this.state == 9 || this.state == 6 || this.state == 7 || this.state == 22 || this.state == 10 || this.state == 13 || this.state == 12 || this.state == 11)) {
                if (this.renderer.soundPlayer.isPlaying(this.renderer.gameMusic)) {
                    this.renderer.soundPlayer.stop(this.renderer.gameMusic);
                }
                if (!this.renderer.soundPlayer.isPlaying(this.renderer.menuMusic)) {
                    this.renderer.soundPlayer.play(this.renderer.menuMusic);
                }
            }
            if (this.state == 4 || this.state == 20 || this.state == 18 || this.state == 15 || this.state == 25 || this.state == 21) {
                if (this.renderer.soundPlayer.isPlaying(this.renderer.menuMusic)) {
                    this.renderer.soundPlayer.stop(this.renderer.menuMusic);
                }
                if (!this.renderer.soundPlayer.isPlaying(this.renderer.gameMusic)) {
                    this.renderer.soundPlayer.play(this.renderer.gameMusic);
                }
            }
        }
    }

    private void initLoading() {
        this.state = 1;
        this.renderer.setStepTotal(2);
        this.renderer.loadAsset(24);
        this.renderer.loadAsset(25);
    }

    // Save record is a single UTF string of '#'-terminated fields.
    private void loadSave() {
        try {
            DataInputStream dataInputStream = new DataInputStream(SaveStore.open("mjgame2"));
            String record = dataInputStream.readUTF();
            this.tokenOffset = 0;
            this.availableLevels = Integer.parseInt(this.nextToken(record));
            this.selectedCar = Integer.parseInt(this.nextToken(record));
            this.carCount = (byte)Integer.parseInt(this.nextToken(record));
            if (this.cheatBUnlocked) {
                this.carCount = 10;
            }
            this.progressValues = new int[SceneRenderer.STAT_COUNT];
            int n = 0;
            while (n < SceneRenderer.STAT_COUNT) {
                this.progressValues[n] = Integer.parseInt(this.nextToken(record));
                ++n;
            }
            this.bestTimes = new String[10];
            n = 0;
            while (n < 10) {
                this.bestTimes[n] = this.nextToken(record);
                if (this.bestTimes[n].compareTo("null") == 0) {
                    this.bestTimes[n] = null;
                }
                ++n;
            }
            this.bestScores = new int[10];
            n = 0;
            while (n < 10) {
                this.bestScores[n] = Integer.parseInt(this.nextToken(record));
                ++n;
            }
            this.racesFinished = Integer.parseInt(this.nextToken(record));
            if (this.selectedCar == 0 && this.availableLevels == 0) {
                this.saveExists = false;
                return;
            }
            this.saveExists = true;
            return;
        }
        catch (Exception exception) {
            this.saveExists = false;
            return;
        }
    }

    private String nextToken(String record) {
        if (record == null) {
            return "0";
        }
        String token = "";
        while (record.charAt(this.tokenOffset) != '#') {
            token = new StringBuffer().append(token).append(record.charAt(this.tokenOffset)).toString();
            ++this.tokenOffset;
        }
        ++this.tokenOffset;
        return token;
    }

    private void saveProgress() {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            StringBuffer stringBuffer = new StringBuffer("");
            stringBuffer.append(this.availableLevels);
            stringBuffer.append("#");
            stringBuffer.append(this.selectedCar);
            stringBuffer.append("#");
            stringBuffer.append(this.carCount);
            stringBuffer.append("#");
            int n = 0;
            while (n < SceneRenderer.STAT_COUNT) {
                stringBuffer.append(this.progressValues[n]);
                stringBuffer.append("#");
                ++n;
            }
            n = 0;
            while (n < 10) {
                stringBuffer.append(this.bestTimes[n]);
                stringBuffer.append("#");
                ++n;
            }
            n = 0;
            while (n < 10) {
                stringBuffer.append(this.bestScores[n]);
                stringBuffer.append("#");
                ++n;
            }
            stringBuffer.append(this.racesFinished);
            stringBuffer.append("#");
            dataOutputStream.writeUTF(stringBuffer.toString());
            SaveStore.write("mjgame2", byteArrayOutputStream);
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    private void saveLanguage() {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            StringBuffer stringBuffer = new StringBuffer("");
            stringBuffer.append(this.language);
            stringBuffer.append("#");
            dataOutputStream.writeUTF(stringBuffer.toString());
            SaveStore.write("mjgameIdiom2", byteArrayOutputStream);
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    private int findMenuIndex(String[] items, String text) {
        int n = 0;
        while (n < this.itemCount) {
            if (items[n].indexOf(text) != -1) {
                return n;
            }
            ++n;
        }
        return -1;
    }

    private void setItemCount(int n) {
        this.cursor = 0;
        this.itemCount = n;
        this.scrollOffset = 0;
        this.visibleCount = this.itemCount < 8 ? this.itemCount : 8;
    }

    private void updateBoard() {
        this.syncMusic();
        if (this.logic.crashFrame == 0) {
            this.logic.handleInput(this.input);
            this.logic.update();
        } else {
            this.logic.updateDebris();
        }
        this.logic.collectPickup();
        this.checkFinished();
    }

    private void checkFinished() {
        if (this.finished) {
            this.logic.velocity = 0L;
            this.state = 19;
            this.timer.stop();
            this.computeRanking(this.raceWon);
            this.sortRankings();
            this.leftLabel = strings[10];
            this.rightLabel = null;
        }
    }

    private void updateSplash() {
        if (GameCanvas.isTamperedA()) {
            return;
        }
        if (this.nextStateTime < this.elapsed) {
            this.state = 1;
            this.renderer.setStepTotal(2);
            this.renderer.unloadAsset(0);
            this.renderer.loadAsset(7);
            this.nextStateTime = GameCanvas.now() + 3000L;
            this.state = 3;
        }
    }

    private void updateCover() {
        if (this.nextStateTime < this.elapsed) {
            this.state = 1;
            this.renderer.setStepTotal(5);
            this.renderer.unloadAsset(7);
            this.renderer.loadAsset(5);
            this.renderer.loadAsset(6);
            this.renderer.loadAsset(10);
            this.renderer.loadAsset(9);
            this.language = 1;
            if (this.language != -1) {
                this.cursor = this.language;
                this.loadStrings();
                this.sound = false;
                this.leftLabel = strings[12];
                this.rightLabel = strings[13];
                this.state = 14;
            } else {
                this.prevState = 3;
                this.setMenu(3);
                this.state = 22;
            }
        }
    }

    private void processSelect() {
        while (this.input.hasKey) {
            char c = this.input.nextKey();
            if (this.input.keyState == 1) continue;
            switch (c) {
                case '\u0000': 
                case '\u0002': 
                case '5': {
                    if (this.state == 13) {
                        if (this.prevState == 5) {
                            this.loopRunning = false;
                            this.midlet.running = false;
                            continue;
                        }
                        if (this.prevState != 23) continue;
                        this.renderer.unloadGameAssets();
                        this.setMenu(0);
                        this.prevState = 13;
                        this.state = 5;
                        break;
                    }
                    if (this.state == 14) {
                        this.sound = true;
                        this.setMenu(0);
                        this.state = 5;
                        break;
                    }
                    if (this.state == 20) {
                        this.state = 4;
                        this.leftLabel = null;
                        this.rightLabel = strings[1];
                        this.timer.start();
                        continue;
                    }
                    if (this.state == 19) {
                        this.state = 21;
                        this.leftLabel = strings[10];
                        this.rightLabel = null;
                        continue;
                    }
                    if (this.state == 21) {
                        this.state = 1;
                        this.renderer.setStepTotal(2);
                        this.renderer.loadAsset(9);
                        this.renderer.loadAsset(19);
                        this.renderer.countStage = 0;
                        this.renderer.countUp = 0;
                        this.state = 15;
                        this.leftLabel = strings[10];
                        this.rightLabel = null;
                        continue;
                    }
                    if (this.state == 15) {
                        this.renderer.loadAsset(34);
                        if (this.renderer.countStage == 10) {
                            this.cursor = 0;
                            this.state = 25;
                            this.leftLabel = strings[10];
                            this.rightLabel = null;
                            continue;
                        }
                        this.renderer.countStage = 10;
                        continue;
                    }
                    if (this.state == 18) {
                        if (this.raiseCarCount()) {
                            this.state = 1;
                            this.renderer.setStepTotal(3);
                            this.renderer.loadAsset(11);
                            this.renderer.loadAsset(34);
                            this.renderer.loadAsset(12);
                            this.state = 26;
                            this.leftLabel = strings[10];
                        } else {
                            this.state = 1;
                            this.renderer.setStepTotal(1);
                            this.renderer.loadAsset(10);
                            this.setMenu(0);
                            this.renderer.unloadGameAssets();
                            this.state = 5;
                        }
                        this.availableLevels = 0;
                        this.selectedCar = 0;
                        this.saveProgress();
                        continue;
                    }
                    if (this.state == 16) {
                        this.renderer.unloadAsset(19);
                        this.setMenu(2);
                        this.state = 11;
                        break;
                    }
                    if (this.state == 26) {
                        this.state = 1;
                        this.renderer.setStepTotal(1);
                        this.renderer.loadAsset(10);
                        this.setMenu(0);
                        this.renderer.unloadGameAssets();
                        this.state = 5;
                        break;
                    }
                    if (this.state != 27) continue;
                    this.state = 1;
                    this.renderer.setStepTotal(8);
                    this.renderer.loadAsset(11);
                    this.renderer.loadAsset(12);
                    this.renderer.loadAsset(13);
                    this.renderer.loadAsset(34);
                    this.renderer.loadAsset(15);
                    this.renderer.loadAsset(14);
                    this.renderer.loadAsset(16);
                    this.renderer.loadAsset(31);
                    this.cursor = 0;
                    this.introStart = GameCanvas.now();
                    this.burstTimes = new long[80];
                    this.burstPositions = new int[80];
                    this.state = 24;
                    SceneRenderer.logoSlide = 0;
                    this.renderer.showResult = false;
                    int n2 = 0;
                    while (n2 < this.burstPositions.length) {
                        this.burstTimes[n2] = GameCanvas.now();
                        this.burstPositions[n2] = 96 - this.random.nextInt() % this.getWidth() / 2 + 15;
                        this.burstPositions[n2 + 1] = 128 - this.random.nextInt() % this.getHeight() / 4 - 10;
                        n2 += 2;
                    }
                    this.availableLevels = 1;
                    this.menuType = 1;
                    this.progressValues = new int[SceneRenderer.STAT_COUNT];
                    if (this.bestTimes == null) {
                        this.bestTimes = new String[10];
                        this.bestScores = new int[10];
                    }
                    this.racesFinished = 0;
                    continue;
                }
                case '\u0001': {
                    if (this.state == 13) {
                        if (this.prevState == 5) {
                            this.state = 5;
                            this.leftLabel = strings[10];
                            this.rightLabel = null;
                            continue;
                        }
                        if (this.prevState != 23) continue;
                        this.state = 23;
                        this.leftLabel = strings[10];
                        this.rightLabel = null;
                        continue;
                    }
                    if (this.state == 14) {
                        this.sound = false;
                        this.setMenu(0);
                        this.state = 5;
                        break;
                    }
                    if (this.state != 27) continue;
                    this.setMenu(2);
                    this.state = 11;
                    break;
                }
                default: {
                    continue;
                }
            }
        }
    }

    private void advanceStep() {
        ++this.racesFinished;
        int n = 0;
        while (n < SceneRenderer.STAT_COUNT) {
            this.progressValues[n] += this.raceStats[n];
            ++n;
        }
    }

    private void updateScroll() {
        this.processScrollKeys();
        if (this.upHeld && this.scrollLine > 0) {
            --this.scrollLine;
        }
        if (this.downHeld) {
            ++this.scrollLine;
        }
    }

    private void processScrollKeys() {
        while (this.input.hasKey) {
            char c = this.input.nextKey();
            if (this.input.keyState == 0) {
                switch (c) {
                    case '\u0001': {
                        if (this.state == 9) {
                            this.scrollLine = 0;
                            this.leftLabel = strings[10];
                            this.rightLabel = null;
                            this.state = this.prevState;
                            continue;
                        }
                        if (this.state != 8) continue;
                        this.scrollLine = 0;
                        this.leftLabel = strings[10];
                        this.rightLabel = null;
                        this.state = 5;
                        continue;
                    }
                    case '\u0005': 
                    case '2': {
                        this.upHeld = true;
                        this.downHeld = false;
                        continue;
                    }
                    case '\u0006': 
                    case '8': {
                        this.upHeld = false;
                        this.downHeld = true;
                        continue;
                    }
                    default: {
                        continue;
                    }
                }
            }
            switch (c) {
                case '\u0005': 
                case '2': {
                    this.upHeld = false;
                    continue;
                }
                case '\u0006': 
                case '8': {
                    this.downHeld = false;
                    continue;
                }
                default: {
                    continue;
                }
            }
        }
    }

    private void updateIntro() {
        if (this.elapsed > this.introStart + 5000L) {
            this.input.clear();
            if (this.availableLevels == 1 || this.menuType == 2) {
                this.state = 7;
                this.leftLabel = strings[10];
                this.rightLabel = strings[11];
                return;
            }
            this.updateWait();
            if (this.state != 12) {
                this.leftLabel = strings[10];
                this.rightLabel = null;
                return;
            }
        } else {
            int n = 0;
            while (n < this.burstPositions.length) {
                if (GameCanvas.now() - this.burstTimes[n] > 500L && this.random.nextInt() % 240 % 3 == 0) {
                    this.burstTimes[n] = GameCanvas.now();
                    this.burstPositions[n] = 96 - this.random.nextInt() % this.getWidth() / 2 + 15;
                    this.burstPositions[n + 1] = 128 - this.random.nextInt() % this.getHeight() / 2 - 10;
                }
                n += 2;
            }
            if (this.elapsed >= 2500L + this.introStart && !this.renderer.showResult) {
                this.promptTime = GameCanvas.now();
                this.renderer.showResult = true;
            }
        }
    }

    private void updateWait() {
        if (GameCanvas.now() > this.waitStart + 2000L) {
            this.input.clear();
            if (this.menuType == 1) {
                if (this.availableLevels == 1) {
                    this.selectedCar = this.cursor + 1;
                }
                this.renderer.loadAsset(34);
                this.leftLabel = strings[10];
                this.rightLabel = strings[11];
                this.cursor = this.availableLevels;
                this.levelIndex = (byte)this.availableLevels;
                this.state = 12;
                this.name = SaveStore.replace(strings[39], "$NAME$", strings[59 + this.selectedCar - 1]);
                if (Math.abs(this.random.nextInt() % 2) == 0) {
                    this.name = this.name.substring(0, this.name.indexOf("/"));
                    return;
                }
                this.name = this.name.substring(this.name.indexOf("/") + 1, this.name.length());
                return;
            }
            if (this.menuType == 2) {
                this.selectedCar = this.cursor + 1;
                this.name = SaveStore.replace(strings[39], "$NAME$", strings[59 + this.selectedCar - 1]);
                this.name = Math.abs(this.random.nextInt() % 2) == 0 ? this.name.substring(0, this.name.indexOf("/")) : this.name.substring(this.name.indexOf("/") + 1, this.name.length());
                this.state = 1;
                this.renderer.setStepTotal(8);
                this.renderer.unloadAsset(10);
                this.renderer.unloadAsset(9);
                this.renderer.unloadAsset(11);
                this.renderer.unloadAsset(12);
                this.renderer.unloadAsset(13);
                this.renderer.unloadAsset(34);
                this.renderer.startGame();
                this.state = 20;
                this.timer = new Stopwatch();
                this.timer.elapsedMillis = 0L;
                this.currentScore = 0;
                this.health = GameCanvas.healthSteps[this.selectedCar - 1] * 100 / 7;
                this.leftLabel = strings[10];
                this.rightLabel = null;
                GameCanvas.maxSpeed = 16384L * GameCanvas.speedSteps[this.selectedCar - 1] / 5L;
                GameCanvas.topSpeed = 6144L * GameCanvas.speedSteps[this.selectedCar - 1] / 5L;
            }
        }
    }

    private void updateState() {
        try {
            switch (this.state) {
                case -2: {
                    if (splashTicks < 30) {
                        ++splashTicks;
                        break;
                    }
                    splashTicks = 0;
                    this.nextStateTime = GameCanvas.now() + 3000L;
                    this.waitStart = GameCanvas.now();
                    this.state = 2;
                    this.logo = null;
                    this.secondLogo = null;
                    break;
                }
                case -1: {
                    if (splashTicks < 30) {
                        ++splashTicks;
                        break;
                    }
                    splashTicks = 0;
                    this.state = -2;
                    break;
                }
                case 2: {
                    this.updateSplash();
                    break;
                }
                case 3: {
                    this.updateCover();
                    break;
                }
                case 4: {
                    this.updateBoard();
                    return;
                }
                case 5: 
                case 6: 
                case 7: 
                case 11: 
                case 12: 
                case 22: 
                case 23: 
                case 25: {
                    this.updateMusic();
                    break;
                }
                case 8: 
                case 9: {
                    this.syncMusic();
                    this.updateScroll();
                    break;
                }
                case 10: {
                    this.updateWait();
                    break;
                }
                case 13: 
                case 14: 
                case 15: 
                case 16: 
                case 19: 
                case 20: 
                case 21: 
                case 26: 
                case 27: {
                    this.syncMusic();
                    this.processSelect();
                    break;
                }
                case 18: {
                    this.syncMusic();
                    this.logic.emitCelebration();
                    this.logic.moveByVelocity();
                    this.processSelect();
                    break;
                }
                case 24: {
                    this.updateIntro();
                    break;
                }
                default: {
                    return;
                }
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void paint(Graphics graphics) {
        switch (this.state) {
            case -2: {
                graphics.setColor(0xFFFFFF);
                graphics.setClip(0, 0, 240, 320);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setClip(0, 0, 240, 320);
                graphics.drawImage(this.secondLogo, 120, 160, 3);
                return;
            }
            case -1: {
                graphics.setColor(0xFFFFFF);
                graphics.setClip(0, 0, 240, 320);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setClip(0, 0, 240, 320);
                graphics.drawImage(this.logo, 120, 160, 3);
                return;
            }
            case 1: {
                this.renderer.drawLoadingBar(graphics);
                return;
            }
            case 2: {
                this.renderer.drawSplash(graphics);
                return;
            }
            case 3: {
                this.renderer.drawCover(graphics);
                return;
            }
            case 4: {
                this.renderer.drawRace(graphics, this.logic);
                break;
            }
            case 5: 
            case 6: 
            case 11: 
            case 22: 
            case 23: {
                this.renderer.drawMenu(graphics);
                this.renderer.drawSideLabels(graphics, this.leftLabel, null);
                return;
            }
            case 7: {
                this.renderer.drawStatBars(graphics);
                break;
            }
            case 8: {
                this.renderer.drawTitle(graphics);
                break;
            }
            case 9: {
                this.renderer.drawScrollingText(graphics);
                break;
            }
            case 10: {
                this.renderer.drawWipe(graphics);
                return;
            }
            case 12: {
                this.renderer.drawResultScreen(graphics);
                break;
            }
            case 13: {
                this.renderer.drawChars(graphics, strings[30].toCharArray());
                break;
            }
            case 14: {
                this.renderer.drawChars(graphics, strings[31].toCharArray());
                break;
            }
            case 15: {
                this.renderer.drawUpgrades(graphics);
                break;
            }
            case 16: {
                this.renderer.drawTotals(graphics);
                break;
            }
            case 18: {
                this.renderer.drawRaceFinish(graphics, this.logic);
                break;
            }
            case 19: {
                this.renderer.drawRace(graphics, this.logic);
                this.renderer.drawMainMenu(graphics);
                break;
            }
            case 20: {
                this.renderer.drawRace(graphics, this.logic);
                this.renderer.drawOptionsMenu(graphics);
                break;
            }
            case 21: {
                this.renderer.drawRace(graphics, this.logic);
                this.renderer.drawRankings(graphics);
                break;
            }
            case 24: {
                this.renderer.drawIntro(graphics);
                return;
            }
            case 25: {
                this.renderer.drawLeaderboard(graphics);
                break;
            }
            case 26: {
                this.renderer.drawSlideEntry(graphics);
                break;
            }
            case 27: {
                this.renderer.drawChars(graphics, strings[77].toCharArray());
                break;
            }
            default: {
                return;
            }
        }
        this.renderer.drawSideLabels(graphics, this.leftLabel, this.rightLabel);
    }

    private static void sleepFor(int millis) {
        try {
            Thread.sleep(millis);
            return;
        }
        catch (InterruptedException interruptedException) {
            return;
        }
    }

    public final void keyPressed(int keyCode) {
        this.input.press(keyCode);
    }

    public final void keyReleased(int keyCode) {
        this.input.release(keyCode);
    }

    // Main loop: one update and repaint per frame, aiming at 40 ms per frame.
    public final void runLoop() {
        this.loopRunning = true;
        while (this.loopRunning) {
            this.elapsed = GameCanvas.now() - this.startTime;
            this.updateState();
            this.repaint();
            this.serviceRepaints();
            long frameEnd = GameCanvas.now() - this.startTime;
            if (frameEnd - this.elapsed < 40L) {
                GameScreen.sleepFor(40 - (int)(frameEnd - this.elapsed));
                continue;
            }
            GameScreen.sleepFor(5);
        }
    }

    public final void vibrate() {
        if (this.vibration) {
            try {
                this.display.vibrate(800);
                return;
            }
            catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
        }
    }

    public final int randomRange(int min, int max) {
        return Math.abs(this.random.nextInt()) % (max - min + 1) + min;
    }

    public static int interpolate(int from, int to, long time, long duration) {
        if (time <= 0L) {
            return from;
        }
        if (time >= duration) {
            return to;
        }
        return (int)(from + time * 100L / duration * (to - from) / 100L);
    }

    // Hue 0..360, saturation and value 0..100; returns 0xRRGGBB.
    public static final int hsvToRgb(int hue, int saturation, int value) {
        int[] rgb = new int[3];
        if (saturation == 0) {
            rgb[0] = value * 255 / 100;
            rgb[1] = value * 255 / 100;
            rgb[2] = value * 255 / 100;
        } else {
            if (hue == 360) {
                hue = 0;
            }
            int n4 = hue * 100 / 60;
            int n5 = hue / 60 * 100;
            int n6 = n4 - n5;
            int n7 = value * (100 - saturation) / 100;
            int n8 = (100 - saturation * n6 / 100) * value / 100;
            int n9 = (100 - saturation * (100 - n6) / 100) * value / 100;
            switch (n5 / 100) {
                case 0: {
                    rgb[0] = value * 255 / 100;
                    rgb[1] = n9 * 255 / 100;
                    rgb[2] = n7 * 255 / 100;
                    break;
                }
                case 1: {
                    rgb[0] = n8 * 255 / 100;
                    rgb[1] = value * 255 / 100;
                    rgb[2] = n7 * 255 / 100;
                    break;
                }
                case 2: {
                    rgb[0] = n7 * 255 / 100;
                    rgb[1] = value * 255 / 100;
                    rgb[2] = n9 * 255 / 100;
                    break;
                }
                case 3: {
                    rgb[0] = n7 * 255 / 100;
                    rgb[1] = n8 * 255 / 100;
                    rgb[2] = value * 255 / 100;
                    break;
                }
                case 4: {
                    rgb[0] = n9 * 255 / 100;
                    rgb[1] = n7 * 255 / 100;
                    rgb[2] = value * 255 / 100;
                    break;
                }
                case 5: {
                    rgb[0] = value * 255 / 100;
                    rgb[1] = n7 * 255 / 100;
                    rgb[2] = n8 * 255 / 100;
                    break;
                }
                default: {
                    break;
                }
            }
        }
        return rgb[0] << 16 | rgb[1] << 8 | rgb[2];
    }

    // Integer square root by setting one bit at a time.
    public static final int approxSqrt(int value) {
        int bit = 128;
        int root = 0;
        int step = 1;
        while (step <= 8) {
            if ((root += bit) * root > value) {
                root -= bit;
            }
            bit >>= 1;
            ++step;
        }
        return root;
    }

    public final void initRankings() {
        byte entry = 0;
        while (entry < this.rankings.length) {
            int column;
            byte remainder;
            this.rankings[entry][0] = entry;
            if (entry < 4) {
                this.rankings[entry][5] = (byte)(Math.abs(this.random.nextInt()) % 8 + 14);
                this.rankings[entry][1] = (byte)(this.rankings[entry][5] / 4);
                this.rankings[entry][2] = (byte)(this.rankings[entry][5] / 4);
                this.rankings[entry][3] = (byte)(this.rankings[entry][5] / 4);
                column = 4;
                remainder = (byte)(this.rankings[entry][5] - (this.rankings[entry][1] + this.rankings[entry][2] + this.rankings[entry][3]));
            } else if (entry < 7) {
                this.rankings[entry][5] = (byte)(Math.abs(this.random.nextInt()) % 7 + 23);
                this.rankings[entry][4] = (byte)(this.rankings[entry][5] / 4);
                this.rankings[entry][3] = (byte)(this.rankings[entry][5] / 4);
                this.rankings[entry][1] = (byte)(this.rankings[entry][5] / 4);
                column = 2;
                remainder = (byte)(this.rankings[entry][5] - (this.rankings[entry][1] + this.rankings[entry][3] + this.rankings[entry][4]));
            } else {
                this.rankings[entry][5] = (byte)(Math.abs(this.random.nextInt()) % 7 + 31);
                this.rankings[entry][4] = (byte)(this.rankings[entry][5] / 4);
                this.rankings[entry][3] = (byte)(this.rankings[entry][5] / 4);
                this.rankings[entry][2] = (byte)(this.rankings[entry][5] / 4);
                switch (this.rankings[entry][5] - (this.rankings[entry][4] + this.rankings[entry][2] + this.rankings[entry][3])) {
                    case 11: {
                        this.rankings[entry][3] = 10;
                        column = 1;
                        remainder = 10;
                        break;
                    }
                    default: {
                        column = 1;
                        remainder = (byte)(this.rankings[entry][5] - (this.rankings[entry][4] + this.rankings[entry][3] + this.rankings[entry][2]));
                        break;
                    }
                }
            }
            this.rankings[entry][column] = remainder;
            this.rankings[entry][5] = (byte)(this.rankings[entry][1] + this.rankings[entry][2] + this.rankings[entry][3] + this.rankings[entry][4]);
            ++entry;
        }
    }

    // Insertion sort of rankings by total score (column 5).
    private void sortRankings() {
        if (GameCanvas.isTamperedA()) {
            return;
        }
        byte entry = 1;
        while (entry < this.rankings.length) {
            byte[] moving = this.rankings[entry];
            byte slot = entry;
            while (slot - 1 >= 0 && this.rankings[slot - 1][5] > moving[5]) {
                this.rankings[slot] = this.rankings[slot - 1];
                --slot;
            }
            this.rankings[slot] = moving;
            ++entry;
        }
    }

    // Scores the finished race from the level's item and enemy arrays.
    private void computeRanking(boolean won) {
        byte pickupsTaken = 0;
        byte hazardsTaken = 0;
        byte crushed = 0;
        byte car = (byte)this.selectedCar;
        byte n = 0;
        while (n < this.logic.level.starPositions.length) {
            if (this.logic.level.starPositions[n] == -1) {
                ++pickupsTaken;
            }
            n += 2;
        }
        n = 0;
        while (n < this.logic.level.coinPositions.length) {
            if (this.logic.level.coinPositions[n] == -1) {
                ++pickupsTaken;
            }
            n += 2;
        }
        n = 0;
        while (n < this.logic.level.shellPositions.length) {
            if (this.logic.level.shellPositions[n] == -1) {
                ++hazardsTaken;
            }
            n += 2;
        }
        n = 0;
        while (n < this.logic.level.gemPositions.length) {
            if (this.logic.level.gemPositions[n] == -1) {
                ++hazardsTaken;
            }
            n += 2;
        }
        n = 0;
        while (n < this.logic.level.spawnTypes.length) {
            if (this.logic.level.spawnTypes[n] / 10 == 2) {
                ++crushed;
            }
            ++n;
        }
        n = 0;
        while (n < this.logic.level.birdTypes.length) {
            if (this.logic.level.birdTypes[n] / 10 == 2) {
                ++crushed;
            }
            ++n;
        }
        n = 0;
        while (n < this.logic.level.crowTypes.length) {
            if (this.logic.level.crowTypes[n] / 20 == 2) {
                ++crushed;
            }
            ++n;
        }
        n = 0;
        while (n < this.logic.level.turretTypes.length) {
            if (this.logic.level.turretTypes[n] / 20 == 2) {
                ++crushed;
            }
            ++n;
        }
        byte score;
        int hazardWeight;
        if (this.logic.level.spawnTypes.length + this.logic.level.birdTypes.length + this.logic.level.crowTypes.length + this.logic.level.turretTypes.length > 0) {
            score = (byte)((byte)(20 + pickupsTaken * 10 / ((this.logic.level.starPositions.length + this.logic.level.coinPositions.length) / 2)) + crushed * 10 / (this.logic.level.spawnTypes.length + this.logic.level.birdTypes.length + this.logic.level.crowTypes.length + this.logic.level.turretTypes.length));
            hazardWeight = 6;
        } else {
            score = (byte)(20 + pickupsTaken * 20 / ((this.logic.level.starPositions.length + this.logic.level.coinPositions.length) / 2));
            hazardWeight = 12;
        }
        score = (byte)(score - hazardsTaken * hazardWeight / (this.logic.level.shellPositions.length + this.logic.level.gemPositions.length));
        if (!won) {
            score = (byte)(score - 10);
        }
        if (score < 0) {
            this.rankings[car - 1][1] = 0;
            this.rankings[car - 1][2] = 0;
            this.rankings[car - 1][3] = 0;
            this.rankings[car - 1][4] = 0;
            this.rankings[car - 1][5] = 0;
        } else {
            this.rankings[car - 1][1] = (byte)(score / 4);
            this.rankings[car - 1][3] = (byte)(score / 4);
            this.rankings[car - 1][4] = (byte)(score / 4);
            switch (score - 3 * (score / 4)) {
                case 11: {
                    this.rankings[car - 1][2] = 10;
                    this.rankings[car - 1][3] = 10;
                    break;
                }
                case 12: {
                    this.rankings[car - 1][2] = 10;
                    this.rankings[car - 1][3] = 10;
                    this.rankings[car - 1][4] = 10;
                    break;
                }
                default: {
                    this.rankings[car - 1][2] = (byte)(score - 3 * (score / 4));
                    break;
                }
            }
            this.rankings[car - 1][5] = (byte)(this.rankings[car - 1][1] + this.rankings[car - 1][2] + this.rankings[car - 1][3] + this.rankings[car - 1][4]);
        }
    }

    // Unlocks the next car after the finished level; returns whether anything new was unlocked.
    private boolean raiseCarCount() {
        byte car = (byte)this.selectedCar;
        switch (car) {
            case 1: 
            case 2: 
            case 3: {
                if (this.carCount < 4) {
                    this.carCount = 4;
                    return true;
                }
                break;
            }
            case 4: {
                if (this.carCount < 5) {
                    this.carCount = 5;
                    return true;
                }
                break;
            }
            case 5: {
                if (this.carCount < 6) {
                    this.carCount = 6;
                    return true;
                }
                break;
            }
            case 6: {
                if (this.carCount < 7) {
                    this.carCount = 7;
                    return true;
                }
                break;
            }
            case 7: {
                if (this.carCount < 8) {
                    this.carCount = 8;
                    return true;
                }
                break;
            }
            case 8: {
                if (this.carCount < 9) {
                    this.carCount = 9;
                    return true;
                }
                break;
            }
            case 9: {
                if (this.carCount < 10) {
                    this.carCount = 10;
                    return true;
                }
                break;
            }
            default: {
                break;
            }
        }
        return false;
    }

    public final void hideNotify() {
        this.midlet.pauseApp();
    }

    private static void splitLines(String text) {
        int n;
        int lineTotal = 0;
        char[] chars = text.toCharArray();
        StringBuffer current = new StringBuffer();
        n = 0;
        while (n < chars.length) {
            if (chars[n] == '\n') {
                ++lineTotal;
            }
            ++n;
        }
        textLines = new String[lineTotal];
        int line = 0;
        n = 0;
        while (n < chars.length) {
            if (chars[n] == '\n') {
                GameScreen.textLines[line] = current.toString();
                current.delete(0, current.length());
                ++line;
            } else {
                current.append(chars[n]);
            }
            ++n;
        }
    }

}
