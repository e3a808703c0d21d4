/*
 * Simulates a truck driving over a polyline track, and through a second constructor shows a
 * decrypted splash image before the game starts. Positions are world units times 1024 with y
 * growing upward, and angles are whole degrees kept in 0..360. Each frame handleInput turns key
 * events into held flags, then update tilts the body, tests walls, moves the points, follows
 * either the ballistic air path or the ground fitting, collision and object-contact steps, and
 * ends with the pickup and finish checks; collectPickup, updateDebris and paintScene read the
 * resulting points. Wheel points follow groundAngle and body points follow bodyAngle, and most
 * steps rebuild posX, posY, the axles, center and roof from them, so these must change together.
 * On the splash side, startSplash runs a thread that repaints for splashDuration and then
 * increments splashCount, which switches now, openResource and currentDisplayable from placeholder
 * results to real ones before the game is launched.
 */
package unnamed;

import com.lemonquest.monsterjam.GameMIDlet;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable {
    // Physics and game logic.
    public long posX;
    /**
     * Vertical part of the middle. World y grows upward, since paintScene draws at 320 minus the
     * whole-unit y.
     */
    public long posY;
    /**
     * Rear wheel contact point as {x, y}. It sits at posX plus half of bodyLength, so at ground
     * angle 0 the rear is the end with the larger x. Wheel points are rotated with groundAngle,
     * not bodyAngle.
     */
    public long[] rearPoint;
    /**
     * Front wheel contact point, at posX minus half of bodyLength. isBlocked, resolveSlope and the
     * finish test in update read its x, and the bounds clamp in update keeps that x above 20000.
     */
    public long[] frontPoint;
    /**
     * Rear axle, a quarter of bodyLength from the middle and three axleOffsets (45 units) along y
     * before rotation with bodyAngle. checkTerrain and checkCollisions treat it sinking under a
     * segment as a crash.
     */
    public long[] rearAxle;
    /**
     * Front axle, placed like rearAxle on the other side of the middle; the same crash tests apply
     * to it.
     */
    public long[] frontAxle;
    /**
     * Point the body sprite is drawn at, rebuilt from posX and posY with bodyAngle whenever the
     * body moves.
     */
    public long[] centerPoint;
    /**
     * Corner of the outline that drawShadowLines draws from the front to the rear body point; it
     * is placed from centerPoint and rotated with bodyAngle.
     */
    public long[] roofPoint;
    /**
     * Direction that moveByVelocity and isBlocked(0) use, set to {cosFixed, sinFixed} of
     * groundAngle while driving and zeroed at the track ends so the truck stops moving.
     */
    public long[] forwardDir;
    /**
     * Direction used for the front-side points; every assignment in this class gives it the same
     * value as forwardDir.
     */
    public long[] backDir;
    /**
     * Wheel base: 46080 is 45 units, so each wheel point sits 22.5 units from the middle.
     */
    public long bodyLength;
    /**
     * 10240 is 10 units. Some rebuilds place centerPoint this far from the middle, others add
     * axleOffset on top.
     */
    public long centerOffset;
    /**
     * 15360 is 15 units. It is added once to wheel and body y offsets, three times for the axles,
     * and compared with track heights in the launch test of resolveSlope.
     */
    public long axleOffset;
    /**
     * Countdown for the landing bounce. Landings set it to 15 only when it is 0, and paintScene
     * draws one bounce step and decrements it per painted frame.
     */
    public int effectTimer;
    public long[] frontBodyPoint;
    public long[] rearBodyPoint;
    /**
     * Signed speed along the ground per frame in fixed point; positive moves along forwardDir,
     * negative moves back. Releasing gas or reverse on the ground halves it, and paintScene clamps
     * it at -6144.
     */
    public long velocity;
    /**
     * Downward pull, 1024 being one unit per frame squared. applyFriction sets it to 0 while a
     * drive key is held or a wheel has landed, and the air methods restore it from savedGravity
     * each frame.
     */
    public long gravity;
    /**
     * Landing flags set by checkCollisions when a wheel comes within clearance of the track.
     * checkCollisions and checkTerrain clear both before returning, and update clears them when
     * gas and reverse are held together.
     */
    public boolean rearLanded;
    public boolean frontLanded;
    /**
     * Extra lift in whole units added to the rear points' y before rotation. Gas raises it by one
     * per frame to at most 3, and with no drive key it steps back toward 0.
     */
    public byte rearHeight;
    /**
     * Same lift for the front points, raised by reverse.
     */
    public byte frontHeight;
    /**
     * Angle of the surface under the wheels in degrees; wheel points, forwardDir and the slope
     * drag all use it.
     */
    public int groundAngle;
    /**
     * Angle of the body. It differs from groundAngle by climbSpeed or slideSpeed while the truck
     * tilts, and it chooses the sprite frame.
     */
    public int bodyAngle;
    /**
     * Flight angles of the two body ends after a crash, set by randomizeAngles and read by
     * updateDebris.
     */
    public int rearDebrisAngle;
    public int frontDebrisAngle;
    /**
     * Launch speeds of the two debris ends, starting at topSpeed and changed by updateDebris every
     * frame.
     */
    public long rearDebrisSpeed;
    public long frontDebrisSpeed;
    /**
     * Start points of the two debris paths; randomizeAngles may swap which body end feeds which
     * path.
     */
    public long rearDebrisX;
    public long rearDebrisY;
    public long frontDebrisX;
    public long frontDebrisY;
    /**
     * 0 while the truck is whole. randomizeAngles sets it to 1 and updateDebris advances it, and
     * any nonzero value stops paintScene from drawing the bounce and the outline.
     */
    public int crashFrame;
    /**
     * Track and objects. Segment lookups here find a wheel by x range, so pathX must grow from
     * vertex to vertex; the object lists hold whole-unit x, y pairs.
     */
    public Level level;
    /**
     * Shared state: health, score, statistics, selected car, finish flags, renderer and random
     * source are read and written through it.
     */
    public GameScreen gameState;
    public AnimatedSprite sprite;
    public AnimatedSprite wheelSprite;
    /**
     * Width in pixels of frame 0 of the wheel sprite, fixed at construction; it sets clearance and
     * the pickup reach.
     */
    public byte spriteWidth;
    /**
     * Half the wheel width in fixed point (spriteWidth << 9): a 16-pixel wheel gives 8192, i.e. 8
     * units. Wheel points are kept this far from the track line.
     */
    public long clearance;
    /**
     * Animation index passed to wheelSprite.draw; it starts at 1.
     */
    public byte wheelAnimation;
    /**
     * Key flags set and cleared by handleInput and read by update and its helpers each frame.
     */
    public boolean leftHeld;
    public boolean rightHeld;
    public boolean gasHeld;
    public boolean reverseHeld;
    /**
     * True while the truck follows the ballistic path from launchX and launchY. The launch tests
     * set it, and landings and crashes clear it.
     */
    public boolean airborne;
    /**
     * Launch speed for the ballistic formula; the air methods copy it back into velocity each
     * frame.
     */
    private long savedVelocity;
    /**
     * Freeze toggle. While set, update skips ground steering, the wall test and the terrain steps,
     * and at the end of each frame lines the body up with the ground and clears both tilts.
     */
    private boolean paused;
    public int blinkCounter;
    /**
     * Time in milliseconds one second past the last damage that left health above 0, set by
     * penalize.
     */
    public long blinkUntil;
    /**
     * Gravity for the air path; every launch sets it to 1024.
     */
    private long savedGravity;
    /**
     * Launch direction in degrees; its cos and sin scale the horizontal and vertical launch terms.
     */
    private int launchAngle;
    /**
     * Start of the current flight. Every air frame is computed afresh from this point and
     * airFrames, not by adding steps.
     */
    private long launchX;
    private long launchY;
    /**
     * Gas and reverse states copied at launch and tracked by air key events. When gas and reverse
     * are both held on the ground, update restores gasHeld and reverseHeld from them.
     */
    private boolean queuedForward;
    private boolean queuedBack;
    /**
     * Frames since launch, the t of the ballistic formula; it starts at 0, or at -3 for the step
     * launch in resolveSlope.
     */
    private byte airFrames;
    /**
     * Set when an axle goes under the track or hits an object. On the ground it keeps update out
     * of the wall, slope and collision steps.
     */
    public boolean crashed;
    /**
     * Push-outs done after crashes; at most 3 are done, and the third starts the debris.
     */
    private byte bumps;
    /**
     * Track segment under the rear wheel, updated by resolveSlope only when the wheel is more than
     * distance 10 from the line; resolveCollision reads it without searching.
     */
    private int rearSegment;
    /**
     * Track segment under the front wheel, kept the same way.
     */
    private int frontSegment;
    /**
     * Segment of the last crash, or the object's pair index when checkAllObjects causes it.
     */
    private int hitSegment;
    /**
     * Body sprite frame, 0 to 35, from updateHeadingIndex.
     */
    private byte spriteFrame;
    /**
     * Pivot for rotate: -1 pivots on the front wheel, 1 on the rear wheel. resolveSlope also reads
     * it so the pivoting end's opposite body point is not pushed with its wheel.
     */
    public byte facing;
    /**
     * Per-car tables indexed by selectedCar - 1, so selectedCar must be between 1 and 10.
     */
    public static final int[] speedSteps;
    /**
     * Health ceiling per car: a coin cannot raise health above healthSteps × 100 / 7.
     */
    public static final int[] healthSteps;
    /**
     * Tilt rate per car in degrees per frame, used in full in the air and halved on the ground.
     */
    public static final int[] accelSteps;
    /**
     * Forward speed limit. Acceleration stops at it, and many thresholds are fractions of it: half
     * for the landing speed, a third for launches, three quarters for the object bounce.
     */
    public static long topSpeed;
    /**
     * Reverse limit: reverse only accelerates while velocity is above -maxSpeed.
     */
    public static long maxSpeed;
    /**
     * Forward tilt in degrees. setHeading(climbSpeed) puts bodyAngle that far past groundAngle,
     * and the body swings about the front wheel.
     */
    private short climbSpeed;
    /**
     * Backward tilt in degrees, applied as setHeading(-slideSpeed) about the rear wheel. Ground
     * steering changes it only while climbSpeed is 0, and changes climbSpeed only while this is 0.
     */
    private short slideSpeed;
    /**
     * Set during the frame when the forward-tilt decay ran, so the forward-tilt block is skipped
     * in that frame.
     */
    private boolean reversing;
    /**
     * Surface heights, 32 columns per row, for the objects in spawnPositions. The row is
     * spawnTypes / 10, and later rows are lower, so crushing an object flattens its profile.
     */
    private static final byte[][] frontOffsets;
    /**
     * Profiles for birdPositions, 32 columns, row birdTypes / 10.
     */
    private static final byte[][] midOffsets;
    /**
     * Profiles for crowPositions, 32 columns, row crowTypes / 20.
     */
    private static final byte[][] rearOffsets;
    /**
     * Profiles for turretPositions, 73 columns, row turretTypes / 20.
     */
    private static final byte[][] groundOffsets;
    /**
     * Set by the spawnItems methods when a wheel rests on an object this frame; updateTurnState
     * consumes and clears it.
     */
    private boolean itemHit;
    /**
     * Set only for contact by the front body point; the high-speed bounce needs it clear.
     */
    private boolean itemHitNew;
    /**
     * Set by the high-speed bounce. Each air frame then turns the truck 3 degrees, and left or
     * right input in the air clears it.
     */
    private boolean spinning;
    // Splash screen and resource decryption state.
    private static String[] splashValues;
    /**
     * Holds the raw packed resource, then the decrypted result, and is set to null once the image
     * is built.
     */
    private static byte[] splashData;
    /**
     * Next splashValues entry for paint to decode; paint handles one entry per call.
     */
    private int decodeIndex = 0;
    /**
     * Milliseconds per splash frame; run sleeps out whatever part of it drawing did not use.
     */
    private int frameDelay;
    /**
     * Total splash time in milliseconds; with 64-millisecond frames, 2048 gives 32 shown frames.
     */
    private long splashDuration;
    /**
     * Splash time counted in frameDelay steps. It is static so the check methods can subtract its
     * final value.
     */
    private static long elapsed;
    /**
     * Owner MIDlet from the splash constructor; display, launch and shutdown calls go through it.
     */
    private static MIDlet midlet;
    private Image splashImage;
    /**
     * Value the first byte of a packed resource must have for decrypt to accept it.
     */
    private byte formatVersion = 2;
    /**
     * RC4 permutation; rc4I and rc4J carry the keystream position from one rc4Crypt call to the
     * next.
     */
    private final byte[] rc4State = new byte[256];
    private int rc4I;
    private int rc4J;
    /**
     * SHA-1 chaining values. shaReset must run before each hash, because shaFinish drops the
     * buffer and word schedule.
     */
    private int shaH0;
    private int shaH1;
    private int shaH2;
    private int shaH3;
    private int shaH4;
    private long shaBitCount;
    private int shaBufferLength;
    private byte[] shaBuffer;
    private int[] shaWords;
    /**
     * 0 during the splash and 1 or more after markSplashDone; now, openResource,
     * currentDisplayable and paint branch on it.
     */
    private static int splashCount;
    /**
     * Expected values for the check methods at the end of the class; each check compares one of
     * them with hashString of a decoded splashValues entry minus elapsed.
     */
    private static int checksum0 = -380046988;
    private static long checksum1 = 1610905478;
    private static int checksum2 = -746064438;
    private static long checksum3 = -380046988;
    private static int checksum4 = 466668252;
    private static long checksum5 = -745015639;
    private static int checksum6 = 466668252;
    private static long checksum7 = 408513641;
    private static int checksum8 = -106482985;
    private static long checksum9 = 1760009450;
    private static int checksum10 = -72193853;
    private static long checksum11 = 3173050;
    private static int checksum12 = 19526;
    private static long checksum13 = -72193853;
    private static int checksum14 = -93731927;
    private static long checksum15 = 1249314696;
    private static int checksum16 = -1867857405;
    private static long checksum17 = 307443686;
    private static int checksum18 = 2041371898;
    private static long checksum19 = 1977732519;

    static {
        // 20 entries because initSplash reads 20 four-byte integers, 80 bytes in all, before the
        // image data.
        splashValues = new String[20];
        // Fixed 2058-byte buffer; decrypt treats the whole array as the packed blob.
        splashData = new byte[2058];
        splashCount = 0;
        speedSteps = new int[]{5, 6, 6, 8, 7, 6, 7, 8, 8, 7};
        healthSteps = new int[]{6, 6, 6, 6, 7, 8, 7, 7, 8, 8};
        accelSteps = new int[]{5, 5, 6, 5, 6, 7, 8, 8, 8, 10};

        // Each row is one object state; values are whole-unit heights added to the object's y less
        // a fixed base (21 for these), one value per unit column.
        frontOffsets = new byte[][]{
                {10, 11, 11, 13, 14, 16, 16, 17, 17, 17,
                        17, 17, 17, 17, 17, 17, 17, 17, 17, 17,
                        17, 17, 17, 17, 17, 16, 16, 14, 13, 11,
                        11, 10},
                {8, 9, 11, 13, 14, 14, 14, 14, 14, 14,
                        14, 14, 14, 14, 14, 14, 14, 14, 14, 14,
                        14, 14, 14, 14, 14, 14, 14, 14, 13, 11,
                        9, 8},
                {5, 5, 6, 8, 8, 8, 8, 8, 8, 8,
                        8, 8, 8, 8, 8, 8, 8, 8, 8, 8,
                        8, 8, 8, 8, 8, 8, 8, 8, 8, 8,
                        8, 8}};

        midOffsets = new byte[][]{
                {10, 12, 14, 17, 18, 18, 20, 20, 20, 20,
                        20, 20, 20, 20, 20, 20, 20, 20, 20, 20,
                        20, 20, 20, 20, 20, 19, 18, 17, 15, 13,
                        12, 10},
                {10, 12, 14, 17, 18, 18, 18, 18, 18, 18,
                        18, 18, 18, 18, 18, 18, 18, 18, 18, 18,
                        18, 18, 18, 18, 18, 18, 18, 17, 15, 13,
                        12, 10},
                {10, 11, 12, 13, 13, 14, 13, 13, 13, 13,
                        13, 13, 13, 13, 13, 13, 13, 13, 13, 13,
                        13, 13, 13, 13, 13, 14, 14, 13, 13, 12,
                        11, 10}};

        rearOffsets = new byte[][]{
                {25, 35, 36, 37, 38, 38, 38, 39, 39, 39,
                        39, 39, 39, 39, 39, 39, 39, 39, 39, 39,
                        39, 39, 39, 39, 39, 39, 38, 38, 37, 36,
                        35, 22},
                {25, 27, 28, 28, 28, 28, 28, 28, 28, 28,
                        28, 28, 28, 28, 28, 28, 28, 28, 28, 28,
                        28, 28, 28, 28, 28, 28, 28, 27, 27, 27,
                        26, 22},
                {17, 17, 18, 18, 19, 19, 19, 19, 19, 19,
                        19, 19, 19, 19, 19, 19, 19, 19, 19, 19,
                        19, 19, 19, 19, 19, 19, 19, 19, 18, 18,
                        17, 17}};

        // Turret profiles are 73 columns wide; rows 1 and 2 hold the same values and dip to 20 in
        // the middle.
        groundOffsets = new byte[][]{
                {20, 22, 24, 26, 27, 31, 32, 33, 34, 35,
                        36, 36, 36, 36, 36, 36, 36, 36, 36, 36,
                        36, 36, 36, 36, 36, 36, 36, 36, 36, 36,
                        36, 36, 36, 36, 36, 36, 36, 36, 36, 36,
                        36, 36, 36, 36, 36, 36, 36, 36, 36, 36,
                        36, 36, 36, 36, 36, 36, 36, 35, 34, 34,
                        34, 34, 34, 34, 33, 33, 33, 33, 33, 33,
                        33, 33, 33},
                {20, 22, 23, 24, 24, 24, 24, 24, 24, 24,
                        24, 24, 24, 24, 24, 24, 20, 20, 20, 20,
                        20, 20, 20, 20, 20, 20, 20, 20, 20, 20,
                        20, 20, 20, 20, 20, 20, 24, 24, 24, 24,
                        24, 24, 24, 24, 24, 24, 24, 24, 24, 24,
                        24, 24, 24, 24, 24, 24, 24, 24, 24, 24,
                        24, 24, 24, 24, 24, 24, 24, 24, 24, 24,
                        23, 22, 20},
                {20, 22, 23, 24, 24, 24, 24, 24, 24, 24,
                        24, 24, 24, 24, 24, 24, 20, 20, 20, 20,
                        20, 20, 20, 20, 20, 20, 20, 20, 20, 20,
                        20, 20, 20, 20, 20, 20, 24, 24, 24, 24,
                        24, 24, 24, 24, 24, 24, 24, 24, 24, 24,
                        24, 24, 24, 24, 24, 24, 24, 24, 24, 24,
                        24, 24, 24, 24, 24, 24, 24, 24, 24, 24,
                        23, 22, 20}};

        byte[] scratch = new byte[2058];

        // Loads the encrypted splash resource.
        try {
            // String's class looks the name up from the resource root. If the resource is missing,
            // the null stream fails at read, the catch leaves the buffer all zero, and decrypt
            // later rejects it on its first byte.
            InputStream stream = "".getClass().getResourceAsStream("/_bb");
            stream.read(splashData);
            stream.close();
        } catch (Exception e) {
        }
    }

    /**
     * Game constructor: builds a truck at whole-unit (x, y) with ground and body both at angle.
     * The wheel sprite must be non-null because its width is read at once.
     */
    public GameCanvas(GameScreen gameState, AnimatedSprite sprite, AnimatedSprite wheelSprite, int x, int y, int angle,
                      Level level) {
        this.effectTimer = 0;
        this.rearLanded = false;
        this.frontLanded = false;
        this.rearHeight = 0;
        this.frontHeight = 0;
        this.crashFrame = 0;
        this.sprite = null;
        this.wheelSprite = null;
        this.spriteWidth = 0;
        this.clearance = 0L;
        this.wheelAnimation = 1;
        this.leftHeld = false;
        this.rightHeld = false;
        this.gasHeld = false;
        this.reverseHeld = false;
        this.airborne = false;
        this.paused = false;
        this.blinkCounter = 0;
        this.crashed = false;
        this.rearSegment = 0;
        this.frontSegment = 0;
        this.hitSegment = 0;
        this.spriteFrame = 0;
        this.facing = 0;
        this.climbSpeed = 0;
        this.slideSpeed = 0;
        this.reversing = false;
        this.itemHit = false;
        this.itemHitNew = false;
        this.spinning = false;
        this.gameState = gameState;
        this.sprite = sprite;
        this.wheelSprite = wheelSprite;
        this.groundAngle = angle;
        this.bodyAngle = angle;
        // spriteWidth must be set before clearance, which is derived from it: a 20-pixel wheel
        // gives 20 << 9 = 10240.
        this.spriteWidth = (byte) wheelSprite.getWidth(0);
        this.clearance = this.spriteWidth << 9;
        this.level = level;
        // Gravity of one unit per frame squared.
        this.gravity = 1024L;
        // Runs last because it places every point from groundAngle and the two lifts set above.
        this.initBodies(x, y);
    }

    /**
     * Allocates and places every point around (x, y) at groundAngle. Wheel and body points start
     * at the same places, so the body sits flat on the wheels.
     */
    private void initBodies(int x, int y) {
        // Whole units to fixed point: x = 100 gives 102400.
        this.posX = x << 10;
        this.posY = y << 10;

        this.bodyLength = 46080L;
        this.centerOffset = 10240L;
        this.axleOffset = 15360L;

        this.rearPoint = new long[2];
        this.frontPoint = new long[2];
        this.rearAxle = new long[2];
        this.frontAxle = new long[2];
        this.centerPoint = new long[2];
        this.roofPoint = new long[2];
        this.rearBodyPoint = new long[2];
        this.frontBodyPoint = new long[2];
        // forwardDir and backDir keep these fresh arrays, while the other points are replaced by
        // rotatePoint results. reset writes into them, so it needs this method to have run first.
        this.forwardDir = new long[2];
        this.backDir = new long[2];

        // Starts at one unit per frame.
        this.velocity = 1024L;

        // Center is placed centerOffset plus axleOffset (25 units) from the middle, then rotated
        // about it.
        this.centerPoint = Camera.rotatePoint(this.posX, this.posY + this.centerOffset + this.axleOffset, this.groundAngle,
                this.posX, this.posY);
        // Wheel and body points share one placement here: half a body length to each side, offset
        // by axleOffset and that end's lift.
        this.frontPoint = Camera.rotatePoint(this.posX - (this.bodyLength >> 1),
                this.posY + (this.frontHeight << 10) + this.axleOffset, this.groundAngle, this.posX, this.posY);
        this.rearPoint = Camera.rotatePoint(this.posX + (this.bodyLength >> 1),
                this.posY + (this.rearHeight << 10) + this.axleOffset, this.groundAngle, this.posX, this.posY);

        this.frontBodyPoint = Camera.rotatePoint(this.posX - (this.bodyLength >> 1),
                this.posY + (this.frontHeight << 10) + this.axleOffset, this.groundAngle, this.posX, this.posY);
        this.rearBodyPoint = Camera.rotatePoint(this.posX + (this.bodyLength >> 1),
                this.posY + (this.rearHeight << 10) + this.axleOffset, this.groundAngle, this.posX, this.posY);

        // Axles sit a quarter length out and 45 units (3 × axleOffset) along y before rotation.
        this.frontAxle = Camera.rotatePoint(this.posX - (this.bodyLength >> 2),
                this.posY + (this.frontHeight << 10) + 3L * this.axleOffset, this.groundAngle, this.posX, this.posY);
        this.rearAxle = Camera.rotatePoint(this.posX + (this.bodyLength >> 2),
                this.posY + (this.rearHeight << 10) + 3L * this.axleOffset, this.groundAngle, this.posX, this.posY);
        // Roof is placed from the center, axleOffset less 3072 (12 units), and rotated about the
        // center.
        this.roofPoint = Camera.rotatePoint(this.centerPoint[0], this.centerPoint[1] - 3072L + this.axleOffset,
                this.groundAngle, this.centerPoint[0], this.centerPoint[1]);
    }

    /**
     * Puts the truck back at a fixed spot, 160 units across and 60 up, level, at half topSpeed. It
     * reuses the arrays made by initBodies and leaves the lifts and tilt speeds as they were.
     */
    public final void reset() {
        this.posX = 163840L;
        this.posY = 61440L;

        this.bodyLength = 46080L;
        this.centerOffset = 10240L;
        this.axleOffset = 15360L;

        this.groundAngle = 0;
        this.bodyAngle = 0;

        this.centerPoint = Camera.rotatePoint(this.posX, this.posY + this.centerOffset + this.axleOffset, this.groundAngle,
                this.posX, this.posY);
        this.frontPoint = Camera.rotatePoint(this.posX - (this.bodyLength >> 1),
                this.posY + (this.frontHeight << 10) + this.axleOffset, this.groundAngle, this.posX, this.posY);
        this.rearPoint = Camera.rotatePoint(this.posX + (this.bodyLength >> 1),
                this.posY + (this.rearHeight << 10) + this.axleOffset, this.groundAngle, this.posX, this.posY);

        this.frontBodyPoint = Camera.rotatePoint(this.posX - (this.bodyLength >> 1),
                this.posY + (this.frontHeight << 10) + this.axleOffset, this.groundAngle, this.posX, this.posY);
        this.rearBodyPoint = Camera.rotatePoint(this.posX + (this.bodyLength >> 1),
                this.posY + (this.rearHeight << 10) + this.axleOffset, this.groundAngle, this.posX, this.posY);

        this.frontAxle = Camera.rotatePoint(this.posX - (this.bodyLength >> 2),
                this.posY + (this.frontHeight << 10) + 3L * this.axleOffset, this.groundAngle, this.posX, this.posY);
        this.rearAxle = Camera.rotatePoint(this.posX + (this.bodyLength >> 2),
                this.posY + (this.rearHeight << 10) + 3L * this.axleOffset, this.groundAngle, this.posX, this.posY);
        this.roofPoint = Camera.rotatePoint(this.centerPoint[0], this.centerPoint[1] - 3072L + this.axleOffset,
                this.groundAngle, this.centerPoint[0], this.centerPoint[1]);

        // Level body gives sprite frame 0.
        this.updateHeadingIndex();

        // Restart speed is half of topSpeed.
        this.velocity = topSpeed / 2L;

        // Directions match the level ground, so moveByVelocity can run at once.
        this.forwardDir[0] = Camera.cosFixed(this.groundAngle);
        this.forwardDir[1] = Camera.sinFixed(this.groundAngle);
        this.backDir[0] = Camera.cosFixed(this.groundAngle);
        this.backDir[1] = Camera.sinFixed(this.groundAngle);
    }

    /**
     * Reads key events until the handler's queue is empty. A press runs the menu keys, then either
     * the ground or the air steering table; a release runs either the ground or the air release
     * table. Each continue inside a switch moves on to the next key, so a press never reaches the
     * release tables.
     */
    public final void handleInput(InputHandler input) {
        // Drains the queued key events. keyState 0 is a press and any other value is a release.
        while (input.hasKey) {
            char key = input.nextKey();
            if (input.keyState == 0) {
                // Menu keys act on press whatever the driving state, before steering.
                switch (key) {
                    case 0:
                        // Pause toggles only when cheatAUnlocked is set; otherwise key 0 does
                        // nothing here.
                        if (this.gameState.cheatAUnlocked) {
                            this.paused = !this.paused;
                        }
                        break;
                    case 1:
                        // State 1 is set while the assets for the next screen load, then state 23
                        // takes over, the left label is set and the game timer stops.
                        this.gameState.state = 1;
                        this.gameState.renderer.setStepTotal(2);
                        this.gameState.renderer.loadAsset(10);
                        this.gameState.renderer.loadAsset(9);
                        this.gameState.setMenu(4);
                        this.gameState.state = 23;
                        this.gameState.leftLabel = this.gameState.strings[10];
                        this.gameState.rightLabel = null;
                        this.gameState.timer.stop();
                        break;
                    case '*':
                        // Star jumps to state 15 with a pending bonus, but only when
                        // cheatAUnlocked is set and menuType is 1.
                        if (this.gameState.cheatAUnlocked && this.gameState.menuType == 1) {
                            this.gameState.state = 1;
                            this.gameState.renderer.setStepTotal(2);
                            this.gameState.renderer.loadAsset(9);
                            this.gameState.renderer.loadAsset(19);
                            this.gameState.renderer.countStage = 0;
                            this.gameState.renderer.countUp = 0;
                            this.gameState.state = 15;
                            this.gameState.bonusPending = true;
                            this.gameState.leftLabel = this.gameState.strings[10];
                            this.gameState.rightLabel = null;
                        }
                        break;
                    default:
                        break;
                }

                // On the ground a press only sets held flags; the air table below also queues gas
                // and reverse.
                if (!this.airborne) {
                    switch (key) {
                        case 3:
                        case '4':
                            // Left sets facing to 1 (rear pivot) while a backward tilt is under
                            // way, else -1 (front pivot).
                            this.leftHeld = true;
                            if (this.slideSpeed > 0) {
                                this.facing = 1;
                            } else {
                                this.facing = -1;
                            }
                            continue;
                        case 4:
                        case '6':
                            // Right mirrors this: -1 (front pivot) while a forward tilt is under
                            // way, else 1.
                            this.rightHeld = true;
                            if (this.climbSpeed > 0) {
                                this.facing = -1;
                            } else {
                                this.facing = 1;
                            }
                            continue;
                        case 5:
                        case '2':
                            this.gasHeld = true;
                            continue;
                        case 6:
                        case '8':
                            this.reverseHeld = true;
                            continue;
                        // '1' presses reverse and right together; '3' presses gas and left
                        // together.
                        case '1':
                            this.reverseHeld = true;
                            this.rightHeld = true;
                            continue;
                        case '3':
                            this.gasHeld = true;
                            this.leftHeld = true;
                            continue;
                        default:
                            continue;
                    }
                }

                // In the air a press also records gas or reverse in the queued flags, which update
                // later uses to restore the held state.
                switch (key) {
                    case 3:
                    case '4':
                        this.leftHeld = true;
                        continue;
                    case 4:
                    case '6':
                        this.rightHeld = true;
                        continue;
                    case 5:
                    case '2':
                        this.queuedForward = true;
                        this.gasHeld = true;
                        continue;
                    case 6:
                    case '8':
                        this.queuedBack = true;
                        this.reverseHeld = true;
                        continue;
                    case '1':
                        this.queuedBack = true;
                        this.reverseHeld = true;
                        this.rightHeld = true;
                        continue;
                    case '3':
                        this.queuedForward = true;
                        this.gasHeld = true;
                        this.leftHeld = true;
                        continue;
                    default:
                        continue;
                }
            }

            // Key released.
            if (!this.airborne) {
                // A gas or reverse release on the ground halves the speed, e.g. 6000 becomes 3000.
                switch (key) {
                    case 3:
                    case '4':
                        this.leftHeld = false;
                        continue;
                    case 4:
                    case '6':
                        this.rightHeld = false;
                        continue;
                    case 5:
                    case '2':
                        this.gasHeld = false;
                        this.velocity /= 2L;
                        continue;
                    case 6:
                    case '8':
                        this.reverseHeld = false;
                        this.velocity /= 2L;
                        continue;
                    case '1':
                        this.reverseHeld = false;
                        this.rightHeld = false;
                        this.velocity /= 2L;
                        continue;
                    case '3':
                        this.gasHeld = false;
                        this.leftHeld = false;
                        this.velocity /= 2L;
                        continue;
                    default:
                        continue;
                }
            }

            // In the air a release clears both the held and the queued flag and leaves the speed
            // alone.
            switch (key) {
                case 3:
                case '4':
                    this.leftHeld = false;
                    break;
                case 4:
                case '6':
                    this.rightHeld = false;
                    break;
                case 5:
                case '2':
                    this.queuedForward = false;
                    this.gasHeld = false;
                    break;
                case 6:
                case '8':
                    this.queuedBack = false;
                    this.reverseHeld = false;
                    break;
                case '1':
                    this.queuedBack = false;
                    this.reverseHeld = false;
                    this.rightHeld = false;
                    break;
                case '3':
                    this.queuedForward = false;
                    this.gasHeld = false;
                    this.leftHeld = false;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Advances the truck one frame. Drive input and tilt come first, then the wall test and
     * movement, then either the air path or the ground steps, and the pickup test, finish test and
     * sprite frame close the frame. The ground steps read the segments and flags that the earlier
     * steps leave behind, so the order matters.
     */
    public final void update() {
        // Drives only while the rear is more than 20000 (about 19.5 units) before the last vertex
        // and the front is past 20000; otherwise the else branch stops the truck and clamps it
        // inside.
        if (this.rearPoint[0] + 20000L < this.level.pathX[this.level.pathX.length - 1] && this.frontPoint[0] > 20000L) {
            if (this.gasHeld && !this.airborne) {
                // Gas lifts the rear one unit per frame, to at most 3.
                if (this.rearHeight <= 2) {
                    this.rearHeight++;
                }

                // The forward top speed is topSpeed, and acceleration happens only below it.
                if (this.velocity < topSpeed) {
                    // Gas while rolling back brakes by an eighth per frame and snaps to 0 below
                    // one unit: -8000 becomes -7000, then -6125, and so on.
                    if (this.velocity < 0L) {
                        this.velocity -= this.velocity / 8L;
                        if (Math.abs(this.velocity) < 1024L) {
                            this.velocity = 0L;
                        }
                    } else {
                        // Otherwise speed grows by half of cos minus sin of the ground angle. With
                        // cosFixed at its full 1024 scale, level ground adds 512 per frame, and at
                        // 45 degrees cos and sin cancel so nothing is added.
                        this.velocity = this.velocity + ((Camera.cosFixed(this.groundAngle) * 1024L
                                - Camera.sinFixed(this.groundAngle) * 1024L) >> 10) / 2L;
                    }
                }

                // Directions are refreshed from the current ground angle so moveByVelocity follows
                // the slope.
                this.forwardDir[0] = Camera.cosFixed(this.groundAngle);
                this.forwardDir[1] = Camera.sinFixed(this.groundAngle);
                this.backDir[0] = Camera.cosFixed(this.groundAngle);
                this.backDir[1] = Camera.sinFixed(this.groundAngle);
                // With gas and reverse both held, the held flags fall back to the queued ones and
                // both landing flags clear.
                if (this.reverseHeld) {
                    this.gasHeld = this.queuedForward;
                    this.reverseHeld = this.queuedBack;
                    this.rearLanded = false;
                    this.frontLanded = false;
                }
            } else if (this.reverseHeld && !this.airborne) {
                // Reverse lifts the front the same way, to at most 3.
                if (this.frontHeight <= 2) {
                    this.frontHeight++;
                }

                this.forwardDir[0] = Camera.cosFixed(this.groundAngle);
                this.forwardDir[1] = Camera.sinFixed(this.groundAngle);
                this.backDir[0] = Camera.cosFixed(this.groundAngle);
                this.backDir[1] = Camera.sinFixed(this.groundAngle);
                // Reverse accelerates only above -maxSpeed; while still rolling forward it brakes
                // by an eighth per frame, as gas does in the other direction.
                if (this.velocity > -maxSpeed) {
                    if (this.velocity > 0L) {
                        this.velocity -= this.velocity / 8L;
                        if (Math.abs(this.velocity) < 1024L) {
                            this.velocity = 0L;
                        }
                    } else {
                        // The reverse gain uses 180 minus the ground angle, the mirrored
                        // direction.
                        this.velocity += ((Camera.cosFixed(180 - this.groundAngle) * 1024L
                                - Camera.sinFixed(180 - this.groundAngle) * 1024L) >> 10) / 2L;
                    }
                }
            } else {
                // With no drive key, both lifts step one unit back toward 0 per frame.
                if (this.rearHeight != 0) {
                    if (this.rearHeight > 0) {
                        this.rearHeight = (byte) (this.rearHeight - 1);
                    } else {
                        this.rearHeight = (byte) (this.rearHeight + 1);
                    }
                }

                if (this.frontHeight != 0) {
                    if (this.frontHeight > 0) {
                        this.frontHeight = (byte) (this.frontHeight - 1);
                    } else {
                        this.frontHeight = (byte) (this.frontHeight + 1);
                    }
                }
            }
        } else {
            // At a track end the directions and speed are zeroed so nothing moves, and the end
            // past its bound is set 100 fixed-point units inside the 20000 margin.
            this.forwardDir[0] = 0L;
            this.forwardDir[1] = 0L;
            this.backDir[0] = 0L;
            this.backDir[1] = 0L;
            this.velocity = 0L;

            // Only x is reset; the y of the clamped points stays.
            if (this.frontPoint[0] <= 20000L) {
                this.frontPoint[0] = 20100L;
                this.frontBodyPoint[0] = 20100L;
            }

            if (this.rearPoint[0] + 20000L >= this.level.pathX[this.level.pathX.length - 1]) {
                this.rearPoint[0] = this.level.pathX[this.level.pathX.length - 1] - 20100L;
                this.rearBodyPoint[0] = this.level.pathX[this.level.pathX.length - 1] - 20100L;
            }
        }

        // Ground steering, skipped while airborne or paused. The first block handles backward tilt
        // (slideSpeed, rear pivot) while climbSpeed is 0; the second handles forward tilt
        // (climbSpeed, front pivot) while slideSpeed is 0.
        if (!this.airborne && !this.paused) {
            if (this.climbSpeed == 0) {
                this.facing = 1;
                // Right with reverse, and the body near level or past 270, builds backward tilt by
                // half the car's accelSteps: car 1 has 5, so 2 degrees per frame.
                if (this.rightHeld && this.reverseHeld && (this.bodyAngle > 270 || this.bodyAngle < 2)) {
                    this.slideSpeed += accelSteps[this.gameState.selectedCar - 1] / 2;
                    this.setHeading(-this.slideSpeed);
                    this.rotate(this.facing, this.rearPoint[0], this.rearPoint[1], this.bodyAngle);
                } else {
                    // Otherwise the tilt drifts. This test asks whether ground and body lie in the
                    // same half of the circle, both above or both below 180, before comparing them
                    // directly.
                    if (this.groundAngle > 180 && this.bodyAngle > 180 || this.groundAngle < 180 && this.bodyAngle < 180) {
                        if (this.bodyAngle < this.groundAngle) {
                            if (this.reverseHeld) {
                                // With reverse and the body between 180 and 315 (past 280 only
                                // when faster than half maxSpeed), the tilt grows by 360 /
                                // slideSpeed, large for small tilts: 10 grows by 36, 40 by 9.
                                // Otherwise it shrinks by the same amount.
                                if (this.bodyAngle <= 315 && this.bodyAngle > 180
                                        && (this.velocity > maxSpeed / 2L || this.bodyAngle < 280)) {
                                    if (this.slideSpeed > 0) {
                                        this.slideSpeed = (short) (this.slideSpeed + 360 / this.slideSpeed);
                                    }
                                } else if (this.slideSpeed > 0) {
                                    this.slideSpeed = (short) (this.slideSpeed - 360 / this.slideSpeed);
                                }
                            } else if (this.bodyAngle < 270 && this.bodyAngle > 180) {
                                if (this.slideSpeed > 0) {
                                    // Without reverse, a body between 180 and 270 keeps tipping by
                                    // (360 - groundAngle) / slideSpeed.
                                    this.slideSpeed = (short) (this.slideSpeed + (360 - this.groundAngle) / this.slideSpeed);
                                }
                            } else if (this.slideSpeed > 0) {
                                this.slideSpeed = (short) (this.slideSpeed - 360 / this.slideSpeed);
                            }

                            // Shrinking can overshoot below 0 (10 - 36), so the tilt is clamped to
                            // 0.
                            if (this.slideSpeed < 0) {
                                this.slideSpeed = 0;
                            }
                        }
                    } else if (this.bodyAngle > this.groundAngle) {
                        if (this.reverseHeld) {
                            if (this.bodyAngle <= 315 && this.bodyAngle > 180
                                    && (this.velocity > maxSpeed / 2L || this.bodyAngle < 280)) {
                                if (this.slideSpeed > 0) {
                                    this.slideSpeed = (short) (this.slideSpeed + 360 / this.slideSpeed);
                                }
                            } else if ((this.bodyAngle > 315 || this.bodyAngle < 180) && this.slideSpeed > 0) {
                                this.slideSpeed = (short) (this.slideSpeed - 360 / this.slideSpeed);
                            }
                        } else if (this.bodyAngle < 270 && this.bodyAngle > 180) {
                            if (this.slideSpeed > 0) {
                                this.slideSpeed = (short) (this.slideSpeed + 360 / this.slideSpeed);
                            }
                        } else if (this.slideSpeed > 0) {
                            this.slideSpeed = (short) (this.slideSpeed - 360 / this.slideSpeed);
                        }

                        if (this.slideSpeed < 0) {
                            this.slideSpeed = 0;
                        }
                    }

                    // bodyAngle becomes groundAngle minus the tilt, and the body is swung about
                    // the rear wheel.
                    this.setHeading(-this.slideSpeed);
                    this.rotate(this.facing, this.rearPoint[0], this.rearPoint[1], this.bodyAngle);
                }
            } else if (this.rightHeld && this.bodyAngle < 90) {
                // Right pressed during a forward tilt below 90 degrees decays it by a third per
                // frame: 30, 20, 14, 10.
                this.climbSpeed -= this.climbSpeed / 3;
                if (this.climbSpeed < 0) {
                    this.climbSpeed = 0;
                }

                this.setHeading(this.climbSpeed);
                this.rotate(this.facing, this.frontPoint[0], this.frontPoint[1], this.bodyAngle);
                // Skips the forward-tilt block for this frame only; it is cleared at the end of
                // the steering step.
                this.reversing = true;
            }

            if (this.slideSpeed == 0 && !this.reversing) {
                this.facing = -1;
                // Left, with speed above an eighth of topSpeed or gas held, and the body above 356
                // or below 90, builds forward tilt by half accelSteps per frame.
                if (this.leftHeld && (this.velocity > topSpeed / 8L || this.gasHeld)
                        && (this.bodyAngle > 356 || this.bodyAngle < 90)) {
                    this.climbSpeed += accelSteps[this.gameState.selectedCar - 1] / 2;
                    this.setHeading(this.climbSpeed);
                } else {
                    // Otherwise forward tilt drifts, mirroring the backward case, with a body past
                    // the ground counting as tipped forward.
                    if (this.groundAngle > 180 && this.bodyAngle > 180 || this.groundAngle < 180 && this.bodyAngle < 180) {
                        if (this.bodyAngle > this.groundAngle) {
                            if (this.gasHeld) {
                                // With gas and the body more than 50 degrees past the ground and
                                // below 180 (and past 80 unless faster than half topSpeed), the
                                // tilt grows by (360 - groundAngle) / climbSpeed.
                                if (this.bodyAngle - this.groundAngle > 50 && this.bodyAngle < 180
                                        && (this.velocity > topSpeed / 2L || this.bodyAngle > 80)) {
                                    if (this.climbSpeed > 0) {
                                        this.climbSpeed = (short) (this.climbSpeed + (360 - this.groundAngle) / this.climbSpeed);
                                    }
                                } else if (this.bodyAngle > 50 && this.bodyAngle <= 180) {
                                    if (this.climbSpeed > 0 && (this.bodyAngle >= 50 || this.bodyAngle <= 40)) {
                                        this.climbSpeed = (short) (this.climbSpeed - 360 / this.climbSpeed);
                                    }
                                } else if (this.climbSpeed > 0) {
                                    this.climbSpeed = (short) (this.climbSpeed - 360 / this.climbSpeed);
                                }
                            } else if (this.bodyAngle >= 90 && this.bodyAngle < 180) {
                                if (this.climbSpeed > 0) {
                                    this.climbSpeed = (short) (this.climbSpeed + (360 - this.groundAngle) / this.climbSpeed);
                                }
                            } else if (this.climbSpeed > 0) {
                                this.climbSpeed = (short) (this.climbSpeed - 360 / this.climbSpeed);
                            }

                            if (this.climbSpeed < 0) {
                                this.climbSpeed = 0;
                            }
                        }
                    } else if (this.bodyAngle < this.groundAngle) {
                        // Body behind the ground across the wrap: with gas it grows between 50 and
                        // 180 (past 80 unless fast), and shrinks below 50 or past 180.
                        if (this.gasHeld) {
                            if (this.bodyAngle > 50 && this.bodyAngle < 180
                                    && (this.velocity > topSpeed / 2L || this.bodyAngle > 80)) {
                                if (this.climbSpeed > 0) {
                                    this.climbSpeed = (short) (this.climbSpeed + (360 - this.groundAngle) / this.climbSpeed);
                                }
                            } else if ((this.bodyAngle < 50 || this.bodyAngle > 180) && this.climbSpeed > 0) {
                                this.climbSpeed = (short) (this.climbSpeed - 360 / this.climbSpeed);
                            }
                        } else if (this.bodyAngle > 90 && this.bodyAngle < 180) {
                            if (this.climbSpeed > 0) {
                                // Without gas, a body between 90 and 180 keeps tipping; on ground
                                // steeper than 300 the step is groundAngle / climbSpeed instead.
                                if (this.groundAngle > 300) {
                                    this.climbSpeed = (short) (this.climbSpeed + this.groundAngle / this.climbSpeed);
                                } else {
                                    this.climbSpeed = (short) (this.climbSpeed + (360 - this.groundAngle) / this.climbSpeed);
                                }
                            }
                        } else if (this.climbSpeed > 0) {
                            this.climbSpeed = (short) (this.climbSpeed - 360 / this.climbSpeed);
                        }

                        if (this.climbSpeed < 0) {
                            this.climbSpeed = 0;
                        }
                    }

                    // bodyAngle becomes groundAngle plus the tilt.
                    this.setHeading(this.climbSpeed);
                }
                // The body swings about the front wheel in every case of this block.
                this.rotate(this.facing, this.frontPoint[0], this.frontPoint[1], this.bodyAngle);
            } else if (this.leftHeld && this.bodyAngle > 270) {
                // Left during a backward tilt past 270 decays it by a third per frame.
                this.slideSpeed -= this.slideSpeed / 3;
                if (this.slideSpeed < 0) {
                    this.slideSpeed = 0;
                }

                this.setHeading(-this.slideSpeed);
                this.rotate(this.facing, this.rearPoint[0], this.rearPoint[1], this.bodyAngle);
            }

            this.reversing = false;
        } else {
            // In the air, or when paused, right and left tilt at the full accelSteps rate, and
            // either one stops the spin. Right first unwinds a forward tilt, then builds backward
            // tilt.
            if (this.rightHeld) {
                this.spinning = false;
                if (this.climbSpeed > 0) {
                    this.climbSpeed -= accelSteps[this.gameState.selectedCar - 1];
                    if (this.climbSpeed < 0) {
                        this.climbSpeed = 0;
                    }

                    this.setHeading(this.climbSpeed);
                } else {
                    this.slideSpeed += accelSteps[this.gameState.selectedCar - 1];
                    this.setHeading(-this.slideSpeed);
                }

                // The whole truck is rebuilt around the middle: wheel points with groundAngle,
                // center, body points, axles and roof with bodyAngle.
                this.centerPoint = Camera.rotatePoint(this.posX, this.posY + this.centerOffset + this.axleOffset,
                        this.bodyAngle, this.posX, this.posY);
                this.frontPoint = Camera.rotatePoint(this.posX - (this.bodyLength >> 1),
                        this.posY + (this.frontHeight << 10) + this.axleOffset, this.groundAngle, this.posX, this.posY);
                this.rearPoint = Camera.rotatePoint(this.posX + (this.bodyLength >> 1),
                        this.posY + (this.rearHeight << 10) + this.axleOffset, this.groundAngle, this.posX, this.posY);
                this.frontBodyPoint = Camera.rotatePoint(this.posX - (this.bodyLength >> 1),
                        this.posY + (this.frontHeight << 10) + this.axleOffset, this.bodyAngle, this.posX, this.posY);
                this.rearBodyPoint = Camera.rotatePoint(this.posX + (this.bodyLength >> 1),
                        this.posY + (this.rearHeight << 10) + this.axleOffset, this.bodyAngle, this.posX, this.posY);
                this.frontAxle = Camera.rotatePoint(this.posX - (this.bodyLength >> 2),
                        this.posY + (this.frontHeight << 10) + 3L * this.axleOffset, this.bodyAngle, this.posX, this.posY);
                this.rearAxle = Camera.rotatePoint(this.posX + (this.bodyLength >> 2),
                        this.posY + (this.rearHeight << 10) + 3L * this.axleOffset, this.bodyAngle, this.posX, this.posY);
                this.roofPoint = Camera.rotatePoint(this.centerPoint[0], this.centerPoint[1] - 3072L + this.axleOffset,
                        this.bodyAngle, this.centerPoint[0], this.centerPoint[1]);
            }

            // Left mirrors right: it first unwinds a backward tilt, then builds forward tilt.
            if (this.leftHeld) {
                this.spinning = false;
                if (this.slideSpeed > 0) {
                    this.slideSpeed -= accelSteps[this.gameState.selectedCar - 1];
                    if (this.slideSpeed < 0) {
                        this.slideSpeed = 0;
                    }

                    this.setHeading(-this.slideSpeed);
                } else {
                    this.climbSpeed += accelSteps[this.gameState.selectedCar - 1];
                    this.setHeading(this.climbSpeed);
                }

                this.centerPoint = Camera.rotatePoint(this.posX, this.posY + this.centerOffset + this.axleOffset,
                        this.bodyAngle, this.posX, this.posY);
                this.frontPoint = Camera.rotatePoint(this.posX - (this.bodyLength >> 1),
                        this.posY + (this.frontHeight << 10) + this.axleOffset, this.groundAngle, this.posX, this.posY);
                this.rearPoint = Camera.rotatePoint(this.posX + (this.bodyLength >> 1),
                        this.posY + (this.rearHeight << 10) + this.axleOffset, this.groundAngle, this.posX, this.posY);
                this.frontBodyPoint = Camera.rotatePoint(this.posX - (this.bodyLength >> 1),
                        this.posY + (this.frontHeight << 10) + this.axleOffset, this.bodyAngle, this.posX, this.posY);
                this.rearBodyPoint = Camera.rotatePoint(this.posX + (this.bodyLength >> 1),
                        this.posY + (this.rearHeight << 10) + this.axleOffset, this.bodyAngle, this.posX, this.posY);
                this.frontAxle = Camera.rotatePoint(this.posX - (this.bodyLength >> 2),
                        this.posY + (this.frontHeight << 10) + 3L * this.axleOffset, this.bodyAngle, this.posX, this.posY);
                this.rearAxle = Camera.rotatePoint(this.posX + (this.bodyLength >> 2),
                        this.posY + (this.rearHeight << 10) + 3L * this.axleOffset, this.bodyAngle, this.posX, this.posY);
                this.roofPoint = Camera.rotatePoint(this.centerPoint[0], this.centerPoint[1] - 3072L + this.axleOffset,
                        this.bodyAngle, this.centerPoint[0], this.centerPoint[1]);
            }
        }

        // Wall ahead on the ground: the truck bounces back at half speed in the opposite direction
        // and every point moves 10000 (about 9.8 units) away, e.g. velocity 6000 becomes -3000.
        if (this.isBlocked(0) && !this.paused && !this.airborne) {
            if (this.velocity > 0L) {
                this.velocity = -this.velocity / 2L;
                this.posX -= 10000L;
                this.rearPoint[0] -= 10000L;
                this.rearBodyPoint[0] -= 10000L;
                this.frontPoint[0] -= 10000L;
                this.frontBodyPoint[0] -= 10000L;
                this.centerPoint[0] -= 10000L;
                this.rearAxle[0] -= 10000L;
                this.frontAxle[0] -= 10000L;
                this.roofPoint[0] -= 10000L;
                // A body pitched between 45 and 180 degrees is turned 50 more, and the result is
                // passed to setHeading as an offset from groundAngle.
                if (this.bodyAngle >= 45 && this.bodyAngle < 180) {
                    this.bodyAngle += 50;
                    this.setHeading(this.bodyAngle);
                }
            } else {
                // Moving back or stopped, the shift goes toward larger x instead, with the
                // mirrored pitch test between 180 and 315.
                this.velocity = -this.velocity / 2L;
                this.posX += 10000L;
                this.rearPoint[0] += 10000L;
                this.rearBodyPoint[0] += 10000L;
                this.frontPoint[0] += 10000L;
                this.frontBodyPoint[0] += 10000L;
                this.centerPoint[0] += 10000L;
                this.rearAxle[0] += 10000L;
                this.frontAxle[0] += 10000L;
                this.roofPoint[0] += 10000L;
                if (this.bodyAngle <= 315 && this.bodyAngle > 180) {
                    this.bodyAngle -= 50;
                    this.setHeading(this.bodyAngle);
                }
            }
        } else if (!this.airborne) {
            // No wall: every point advances by velocity along the two direction vectors.
            this.moveByVelocity();
        }

        // Sprite frame from the angle after steering; it is recomputed at the end after the later
        // angle changes.
        this.updateHeadingIndex();
        // In the air, a look-ahead checks for a steep wall in the flight path first. On a hit the
        // landing and crash tests run and, unless crashed, the flight restarts 5000 back with a
        // reversed third of the speed.
        if (this.airborne) {
            if (this.hitsObstacle()) {
                this.checkCollisions();
                if (!this.crashed) {
                    if (this.climbSpeed > 0) {
                        this.facing = -1;
                    } else if (this.slideSpeed > 0) {
                        this.facing = 1;
                    }

                    if (this.effectTimer == 0) {
                        this.effectTimer = 15;
                    }

                    // Only forward speed is reversed, 9000 becoming -3000; negative speed is kept.
                    if (this.velocity > 0L) {
                        this.velocity = -this.velocity / 3L;
                    }

                    this.posX -= 5000L;
                    this.rearPoint[0] -= 5000L;
                    this.rearBodyPoint[0] -= 5000L;
                    this.frontPoint[0] -= 5000L;
                    this.frontBodyPoint[0] -= 5000L;
                    this.centerPoint[0] -= 5000L;
                    this.rearAxle[0] -= 5000L;
                    this.frontAxle[0] -= 5000L;
                    this.roofPoint[0] -= 5000L;
                    // The new flight starts from here with launchAngle 180 and airFrames 0.
                    this.savedVelocity = this.velocity;
                    this.launchX = this.posX;
                    this.launchY = this.posY;
                    this.launchAngle = 180;
                    this.airFrames = 0;
                }
            } else if (this.velocity > 0L) {
                // Positive speed follows the forward air path, zero or negative the mirrored one.
                this.updateAirborne();
            } else {
                this.updateFalling();
            }
        } else if (!this.paused) {
            // Ground order: axles under the track first (damage or crash), then the coasting drag
            // and wall test, friction, the slope fit, up to 11 collision corrections, and the
            // object contacts.
            this.checkTerrain();
            if (!this.crashed) {
                // isBlocked(1) also applies slope drag while coasting. On a wall the truck bounces
                // 10000 back as above; otherwise applyFriction moves it.
                if (this.isBlocked(1) && !this.paused) {
                    if (this.velocity > 0L) {
                        this.velocity = -this.velocity / 2L;
                        this.posX -= 10000L;
                        this.rearPoint[0] -= 10000L;
                        this.rearBodyPoint[0] -= 10000L;
                        this.frontPoint[0] -= 10000L;
                        this.frontBodyPoint[0] -= 10000L;
                        this.centerPoint[0] -= 10000L;
                        this.rearAxle[0] -= 10000L;
                        this.frontAxle[0] -= 10000L;
                        this.roofPoint[0] -= 10000L;
                    } else {
                        this.velocity = -this.velocity / 2L;
                        this.posX += 10000L;
                        this.rearPoint[0] += 10000L;
                        this.rearBodyPoint[0] += 10000L;
                        this.frontPoint[0] += 10000L;
                        this.frontBodyPoint[0] += 10000L;
                        this.centerPoint[0] += 10000L;
                        this.rearAxle[0] += 10000L;
                        this.frontAxle[0] += 10000L;
                        this.roofPoint[0] += 10000L;
                    }
                } else {
                    this.applyFriction();
                }

                this.resolveSlope();

                // resolveCollision pushes buried wheels out of the track, and each push is
                // followed by friction and a new slope fit. The loop stops at the first pass with
                // no push or after 11 passes.
                int attempts = 0;
                boolean corrected;
                do {
                    if (corrected = this.resolveCollision()) {
                        this.applyFriction();
                        this.resolveSlope();
                    }
                    attempts++;
                } while (corrected && attempts <= 10);

                // A launch in resolveSlope sets airborne, which skips the object contacts for this
                // frame.
                if (!this.airborne) {
                    this.updateTurnState();
                }
            } else {
                // Crashed on the ground: speed is held at one unit per frame.
                this.velocity = 1024L;
            }
        }

        // Paused: the body is lined up with the ground and both tilts are cleared at the end of
        // every frame.
        if (this.paused) {
            this.groundAngle = this.bodyAngle;
            this.climbSpeed = 0;
            this.slideSpeed = 0;
        }

        // Pickup detection uses posX as the camera x, the same one paintScene uses.
        this.adjustHeading(this.posX);
        // Finish when the front reaches two body lengths (90 units) before the last vertex,
        // compared in whole units.
        if (Camera.toInt(this.level.pathX[this.level.pathX.length - 1] - 2L * this.bodyLength)
                <= Camera.toInt(this.frontPoint[0])) {
            this.gameState.finished = true;
            this.gameState.raceWon = true;
        }

        this.updateHeadingIndex();
    }

    /**
     * Returns true when a steep wall is just ahead of the leading wheel and the body is at or
     * below its top. Mode 0 predicts with forwardDir or backDir; mode 1 predicts along the ground
     * angle, first applies coasting drag, and returns false at once when a drive key is held or a
     * wheel has landed.
     */
    private boolean isBlocked(int mode) {
        if (mode == 1 && !this.gasHeld && !this.reverseHeld && !this.rearLanded && !this.frontLanded) {
            // Coasting between 20 and 90 degrees loses half the slope's sine per frame while
            // moving forward and a quarter while rolling back; between 270 and 350 the sine of 180
            // minus the angle is used.
            if (this.groundAngle > 20 && this.groundAngle < 90) {
                if (this.velocity > 0L) {
                    this.velocity -= ((Camera.sinFixed(this.groundAngle) * 1024L) >> 10) / 2L;
                } else {
                    this.velocity -= ((Camera.sinFixed(this.groundAngle) * 1024L) >> 10) / 4L;
                }
            } else if (this.groundAngle > 270 && this.groundAngle < 350) {
                if (this.velocity < 0L) {
                    this.velocity -= ((Camera.sinFixed(180 - this.groundAngle) * 1024L) >> 10) / 2L;
                } else {
                    this.velocity -= ((Camera.sinFixed(180 - this.groundAngle) * 1024L) >> 10) / 4L;
                }
            } else if (this.groundAngle == 0 || this.groundAngle == 1) {
                // Level ground (0 or 1 degree) loses a sixth: 6000 becomes 5000.
                this.velocity -= this.velocity / 6L;
            }
        } else if (mode == 1) {
            return false;
        }

        // Forward motion: the rear wheel leads.
        if (this.velocity > 0L) {
            long nextX;
            if (mode == 0) {
                // Predicted rear x after one frame at the current speed.
                nextX = this.rearPoint[0] + ((this.forwardDir[0] * this.velocity) >> 10);
            } else {
                nextX = this.rearPoint[0] + ((Camera.cosFixed(this.groundAngle) * this.velocity) >> 10);
                Camera.cosFixed(this.groundAngle);
                Camera.cosFixed(this.groundAngle);
                Camera.cosFixed(this.groundAngle);
            }

            // Only the segment holding the rear wheel can decide. The next segment must rise at
            // more than 80 degrees and the predicted x must pass its foot; then the wall blocks if
            // the rear body point is no higher than the wall's top.
            for (int seg = 0; seg < this.level.pathX.length - 1; seg++) {
                if (seg + 2 < this.level.pathX.length
                        && this.rearPoint[0] >= this.level.pathX[seg] && this.rearPoint[0] < this.level.pathX[seg + 1]) {
                    if (Camera.segmentAngle(this.level.pathX[seg + 1], this.level.pathY[seg + 1], this.level.pathX[seg + 2],
                            this.level.pathY[seg + 2]) <= 80 || nextX <= this.level.pathX[seg + 1]) {
                        return false;
                    }

                    if (this.rearBodyPoint[1] <= this.level.pathY[seg + 2]) {
                        return true;
                    }
                }
            }
        } else if (this.velocity < 0L) {
            // Backward motion mirrors this with the front wheel, the segment before it, and an
            // angle below -75.
            long nextX;
            if (mode == 0) {
                nextX = this.frontPoint[0] + ((this.backDir[0] * this.velocity) >> 10);
            } else {
                nextX = this.frontPoint[0] + ((Camera.cosFixed(this.groundAngle) * this.velocity) >> 10);
                Camera.cosFixed(this.groundAngle);
                Camera.cosFixed(this.groundAngle);
                Camera.cosFixed(this.groundAngle);
            }

            for (int seg = 1; seg < this.level.pathX.length - 1; seg++) {
                if (seg > 0 && this.frontPoint[0] >= this.level.pathX[seg] && this.frontPoint[0] < this.level.pathX[seg + 1]) {
                    if (Camera.segmentAngle(this.level.pathX[seg - 1], this.level.pathY[seg - 1], this.level.pathX[seg],
                            this.level.pathY[seg]) >= -75 || nextX >= this.level.pathX[seg]) {
                        return false;
                    }

                    if (this.frontBodyPoint[1] <= this.level.pathY[seg - 1]) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Looks one flight step ahead for a steep wall, with the same test as isBlocked's forward
     * case; it reports walls only while speed is positive.
     */
    private boolean hitsObstacle() {
        // Ballistic position at airFrames: x = launchX + v·cos·t >> 10 and y = launchY + v·sin·t
        // >> 10 − g·t²/2. With g 1024 and t 4 the drop is 8192, 8 units.
        long nextX = this.launchX + ((this.savedVelocity * Camera.cosFixed(this.launchAngle) * this.airFrames) >> 10);
        long nextY = this.launchY + ((this.savedVelocity * Camera.sinFixed(this.launchAngle) * this.airFrames) >> 10)
                - this.gravity * this.airFrames * this.airFrames / 2L;
        Camera.rotatePoint(nextX - (this.bodyLength >> 1), nextY + (this.frontHeight << 10), this.groundAngle, nextX, nextY);
        // Only the predicted rear x is used; the height test still compares the current body
        // points with the wall's top.
        long[] nextRear = Camera.rotatePoint(nextX + (this.bodyLength >> 1), nextY + (this.rearHeight << 10),
                this.groundAngle, nextX, nextY);
        if (this.velocity > 0L) {
            for (int seg = 0; seg < this.level.pathX.length - 1; seg++) {
                if (seg + 2 < this.level.pathX.length
                        && this.rearPoint[0] >= this.level.pathX[seg] && this.rearPoint[0] < this.level.pathX[seg + 1]) {
                    if (Camera.segmentAngle(this.level.pathX[seg + 1], this.level.pathY[seg + 1], this.level.pathX[seg + 2],
                            this.level.pathY[seg + 2]) <= 80 || nextRear[0] <= this.level.pathX[seg + 1]) {
                        return false;
                    }

                    // Either body end at or below the wall's top counts as a hit.
                    if (this.rearBodyPoint[1] <= this.level.pathY[seg + 2]
                            || this.frontBodyPoint[1] <= this.level.pathY[seg + 2]) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Moves the two body ends of a crashed truck along separate flight paths, each from its start
     * point with its own angle and speed, under a fixed gravity of 1024.
     */
    public final void updateDebris() {
        this.frontBodyPoint[0] = this.frontDebrisX
                + ((this.frontDebrisSpeed * Camera.cosFixed(this.frontDebrisAngle) * this.crashFrame) >> 10);
        // The drop grows with crashFrame squared: at frame 4 it is 1024 × 16 / 2 = 8192, 8 units.
        this.frontBodyPoint[1] = this.frontDebrisY
                + ((this.frontDebrisSpeed * Camera.sinFixed(this.frontDebrisAngle) * this.crashFrame) >> 10)
                - 1024L * this.crashFrame * this.crashFrame / 2L;
        this.rearBodyPoint[0] = this.rearDebrisX
                + ((this.rearDebrisSpeed * Camera.cosFixed(this.rearDebrisAngle) * this.crashFrame) >> 10);
        this.rearBodyPoint[1] = this.rearDebrisY
                + ((this.rearDebrisSpeed * Camera.sinFixed(this.rearDebrisAngle) * this.crashFrame) >> 10)
                - 1024L * this.crashFrame * this.crashFrame / 2L;
        // Speeds change each frame by half the sine of their angles, so an end flying upward slows
        // while one flying downward speeds up.
        this.rearDebrisSpeed -= ((Camera.sinFixed(this.rearDebrisAngle) * 1024L) >> 10) / 2L;
        this.frontDebrisSpeed -= ((Camera.sinFixed(this.frontDebrisAngle) * 1024L) >> 10) / 2L;
        // After 20 debris frames the run ends with raceWon false.
        if (this.crashFrame >= 20) {
            this.gameState.finished = true;
            this.gameState.raceWon = false;
        }

        // The counter advances after the finish test, so the run ends on the call that sees 20,
        // the 20th call after randomizeAngles set it to 1.
        this.crashFrame++;
    }

    /**
     * Shifts every point and the middle by direction × velocity >> 10: with forwardDir at {1024,
     * 0} and velocity 2048, x grows by 2048, 2 units. Rear-side points, center, roof and middle
     * use forwardDir, front-side points use backDir.
     */
    public final void moveByVelocity() {
        this.rearPoint[0] += (this.forwardDir[0] * this.velocity) >> 10;
        this.rearPoint[1] += (this.forwardDir[1] * this.velocity) >> 10;
        this.frontPoint[0] += (this.backDir[0] * this.velocity) >> 10;
        this.frontPoint[1] += (this.backDir[1] * this.velocity) >> 10;
        this.rearBodyPoint[0] += (this.forwardDir[0] * this.velocity) >> 10;
        this.rearBodyPoint[1] += (this.forwardDir[1] * this.velocity) >> 10;
        this.frontBodyPoint[0] += (this.backDir[0] * this.velocity) >> 10;
        this.frontBodyPoint[1] += (this.backDir[1] * this.velocity) >> 10;
        this.rearAxle[0] += (this.forwardDir[0] * this.velocity) >> 10;
        this.rearAxle[1] += (this.forwardDir[1] * this.velocity) >> 10;
        this.frontAxle[0] += (this.backDir[0] * this.velocity) >> 10;
        this.frontAxle[1] += (this.backDir[1] * this.velocity) >> 10;
        this.centerPoint[0] += (this.forwardDir[0] * this.velocity) >> 10;
        this.centerPoint[1] += (this.forwardDir[1] * this.velocity) >> 10;
        this.roofPoint[0] += (this.forwardDir[0] * this.velocity) >> 10;
        this.roofPoint[1] += (this.forwardDir[1] * this.velocity) >> 10;
        this.posX += (this.forwardDir[0] * this.velocity) >> 10;
        this.posY += (this.forwardDir[1] * this.velocity) >> 10;
    }

    /**
     * Runs in the air. For each segment it tests whether either wheel lands within clearance and
     * charges hard-landing damage; if neither wheel has landed, it tests whether an axle has gone
     * under.
     */
    private void checkCollisions() {
        boolean pushed = false;

        for (int seg = 0; seg < this.level.pathX.length - 1; seg++) {
            // segmentDistance is compared with the square of clearance, and resolveSlope takes
            // fixedSqrt of it, so it yields a squared distance.
            if (this.frontPoint[0] > this.level.pathX[seg] && this.frontPoint[0] < this.level.pathX[seg + 1]) {
                if (Camera.segmentDistance(this.frontBodyPoint[0], this.frontBodyPoint[1], this.level.pathX[seg],
                        this.level.pathY[seg], this.level.pathX[seg + 1], this.level.pathY[seg + 1])
                        < Camera.square(this.clearance)) {
                    // Landing ends the flight, picks the pivot from the tilt in progress, and
                    // starts a 15-frame bounce if none is running.
                    this.frontLanded = true;
                    this.airborne = false;
                    if (this.climbSpeed > 0) {
                        this.facing = -1;
                    } else if (this.slideSpeed > 0) {
                        this.facing = 1;
                    }

                    if (this.effectTimer == 0) {
                        this.effectTimer = 15;
                    }

                    // Only flights of more than 10 frames cost health. The bands are tested
                    // from 70 through 60 to 45 degrees past the slope, and the first match wins.
                    if (this.airFrames > 10) {
                        int slope = Camera.segmentAngle(this.level.pathX[seg], this.level.pathY[seg],
                                this.level.pathX[seg + 1], this.level.pathY[seg + 1]);
                        // The slope is brought into 0..360: -20 becomes 340, so the first band is
                        // (70 + 340) % 360 = 50 degrees. On level ground a body at 75 costs 15, at
                        // 65 costs 25, at 50 costs 35, at 40 nothing.
                        if (slope < 0) {
                            slope = 360 + slope;
                        }

                        if (slope > 360) {
                            slope -= 360;
                        }

                        if (this.bodyAngle < 180 && this.bodyAngle > (70 + slope) % 360) {
                            this.penalize((byte) 15);
                        } else if (this.bodyAngle < 180 && this.bodyAngle > (60 + slope) % 360) {
                            this.penalize((byte) 25);
                        } else if (this.bodyAngle < 180 && this.bodyAngle > (45 + slope) % 360) {
                            this.penalize((byte) 35);
                        }
                    }

                    // Every landing resets speed to half topSpeed.
                    this.velocity = topSpeed >> 1;
                } else {
                    this.frontLanded = false;
                }
            }

            if (this.rearPoint[0] > this.level.pathX[seg] && this.rearPoint[0] < this.level.pathX[seg + 1]) {
                if (Camera.segmentDistance(this.rearBodyPoint[0], this.rearBodyPoint[1], this.level.pathX[seg],
                        this.level.pathY[seg], this.level.pathX[seg + 1], this.level.pathY[seg + 1])
                        < Camera.square(this.clearance)) {
                    this.rearLanded = true;
                    this.airborne = false;
                    if (this.climbSpeed > 0) {
                        this.facing = -1;
                    } else if (this.slideSpeed > 0) {
                        this.facing = 1;
                    }

                    if (this.effectTimer == 0) {
                        this.effectTimer = 15;
                    }

                    // Rear landings use the mirrored bands for a body past 180, without wrapping
                    // the slope first. On level ground a body at 280 costs 35, at 295 costs 25, at
                    // 310 costs 15, at 320 nothing.
                    if (this.airFrames > 10) {
                        int slope = Camera.segmentAngle(this.level.pathX[seg], this.level.pathY[seg],
                                this.level.pathX[seg + 1], this.level.pathY[seg + 1]);
                        if (this.bodyAngle > 180 && this.bodyAngle < (290 + slope) % 360) {
                            this.penalize((byte) 35);
                        } else if (this.bodyAngle > 180 && this.bodyAngle < (300 + slope) % 360) {
                            this.penalize((byte) 25);
                        } else if (this.bodyAngle > 180 && this.bodyAngle < (315 + slope) % 360) {
                            this.penalize((byte) 15);
                        }
                    }

                    this.velocity = topSpeed >> 1;
                } else {
                    this.rearLanded = false;
                }
            }

            // With no wheel landed, an axle inside this segment's x range and under its line is a
            // crash.
            if (!this.rearLanded && !this.frontLanded) {
                if (this.rearAxle[0] > this.level.pathX[seg] && this.rearAxle[0] < this.level.pathX[seg + 1]
                        && Camera.sideOfLine(this.rearAxle[0], this.rearAxle[1], this.level.pathX[seg], this.level.pathY[seg],
                        this.level.pathX[seg + 1], this.level.pathY[seg + 1]) == -1) {
                    this.crashed = true;
                    this.hitSegment = seg;
                    // The first three such hits push the whole truck by three times the y part of
                    // Camera.closestPoint and cost 50 health each; the third also empties health
                    // and starts the debris.
                    if (this.bumps < 3) {
                        long[] push = Camera.closestPoint(this.level.pathX[this.hitSegment], this.level.pathY[this.hitSegment],
                                this.level.pathX[this.hitSegment + 1], this.level.pathY[this.hitSegment + 1],
                                this.rearAxle[0], this.rearAxle[1]);
                        push[1] = push[1] * 3L;
                        this.rearAxle[1] -= push[1];
                        this.rearPoint[1] -= push[1];
                        this.rearBodyPoint[1] -= push[1];
                        this.frontAxle[1] -= push[1];
                        this.frontPoint[1] -= push[1];
                        this.frontBodyPoint[1] -= push[1];
                        this.centerPoint[1] -= push[1];
                        this.roofPoint[1] -= push[1];
                        this.posY -= push[1];
                        this.bumps++;
                        pushed = true;
                        this.penalize((byte) 50);
                        if (this.bumps == 3) {
                            this.airborne = false;
                            this.gameState.health = 0;
                            this.randomizeAngles();
                        }
                    }
                }

                if (this.frontAxle[0] > this.level.pathX[seg] && this.frontAxle[0] < this.level.pathX[seg + 1]
                        && Camera.sideOfLine(this.frontAxle[0], this.frontAxle[1], this.level.pathX[seg], this.level.pathY[seg],
                        this.level.pathX[seg + 1], this.level.pathY[seg + 1]) == -1) {
                    this.crashed = true;
                    this.hitSegment = seg;
                    if (this.bumps < 3) {
                        long[] push = Camera.closestPoint(this.level.pathX[this.hitSegment], this.level.pathY[this.hitSegment],
                                this.level.pathX[this.hitSegment + 1], this.level.pathY[this.hitSegment + 1],
                                this.frontAxle[0], this.frontAxle[1]);
                        push[1] = push[1] * 3L;
                        this.rearAxle[1] -= push[1];
                        this.rearPoint[1] -= push[1];
                        this.rearBodyPoint[1] -= push[1];
                        this.frontAxle[1] -= push[1];
                        this.frontPoint[1] -= push[1];
                        this.frontBodyPoint[1] -= push[1];
                        this.centerPoint[1] -= push[1];
                        this.roofPoint[1] -= push[1];
                        this.posY -= push[1];
                        this.bumps++;
                        pushed = true;
                        this.penalize((byte) 50);
                        if (this.bumps == 3) {
                            this.airborne = false;
                            this.gameState.health = 0;
                            this.randomizeAngles();
                        }
                    }
                }
            }
        }

        // Crashed without a push, when bumps is already 3: health goes to 0 and the debris
        // restarts.
        if (!pushed && this.crashed) {
            this.airborne = false;
            this.gameState.health = 0;
            this.randomizeAngles();
        }

        // Landing flags live only inside this call; callers see them false.
        this.rearLanded = false;
        this.frontLanded = false;
    }

    // Starts the crash: the body points fly apart at random angles.
    private void randomizeAngles() {
        // nextInt() % 30 lies in -29..29, so the front end flies within 29 degrees of the ground
        // angle; a negative result is wrapped, -12 becoming 348.
        this.frontDebrisAngle = this.groundAngle + this.gameState.random.nextInt() % 30;
        if (this.frontDebrisAngle < 0) {
            this.frontDebrisAngle = 360 + this.frontDebrisAngle;
        }

        // The rear end takes the mirrored angle, 180 minus a jittered ground angle.
        this.rearDebrisAngle = 180 - (this.groundAngle + this.gameState.random.nextInt() % 30);
        if (this.rearDebrisAngle < 0) {
            this.rearDebrisAngle = 360 + this.rearDebrisAngle;
        }

        // For a body between 90 and 270 degrees each end keeps its own path; otherwise the two
        // ends swap paths.
        if (this.bodyAngle <= 270 && this.bodyAngle >= 90) {
            this.rearDebrisX = this.rearBodyPoint[0];
            this.rearDebrisY = this.rearBodyPoint[1];
            this.frontDebrisX = this.frontBodyPoint[0];
            this.frontDebrisY = this.frontBodyPoint[1];
        } else {
            this.frontDebrisX = this.rearBodyPoint[0];
            this.frontDebrisY = this.rearBodyPoint[1];
            this.rearDebrisX = this.frontBodyPoint[0];
            this.rearDebrisY = this.frontBodyPoint[1];
        }

        // crashFrame 1 starts the updateDebris timeline, and both ends launch at topSpeed.
        this.crashFrame = 1;
        this.rearDebrisSpeed = topSpeed;
        this.frontDebrisSpeed = topSpeed;
    }

    /**
     * Ground counterpart of the crash part of checkCollisions. An axle under its segment costs 20
     * health per frame while any remains, and only at 0 health crashes the truck, with up to three
     * push-outs and no extra damage.
     */
    private void checkTerrain() {
        boolean pushed = false;

        for (int seg = 0; seg < this.level.pathX.length - 1; seg++) {
            if (this.rearAxle[0] > this.level.pathX[seg] && this.rearAxle[0] < this.level.pathX[seg + 1]
                    && Camera.sideOfLine(this.rearAxle[0], this.rearAxle[1], this.level.pathX[seg], this.level.pathY[seg],
                    this.level.pathX[seg + 1], this.level.pathY[seg + 1]) == -1) {
                // While health is above zero, an axle under ground costs 20 for every frame
                // it stays there instead of crashing.
                if (this.gameState.health > 0) {
                    this.penalize((byte) 20);
                } else {
                    // Health is already 0 here, so the crash adds no penalty.
                    this.crashed = true;
                    this.hitSegment = seg;
                    if (this.bumps < 3) {
                        long[] push = Camera.closestPoint(this.level.pathX[this.hitSegment], this.level.pathY[this.hitSegment],
                                this.level.pathX[this.hitSegment + 1], this.level.pathY[this.hitSegment + 1],
                                this.rearAxle[0], this.rearAxle[1]);
                        push[1] = push[1] * 3L;
                        this.rearAxle[1] -= push[1];
                        this.rearPoint[1] -= push[1];
                        this.rearBodyPoint[1] -= push[1];
                        this.frontAxle[1] -= push[1];
                        this.frontPoint[1] -= push[1];
                        this.frontBodyPoint[1] -= push[1];
                        this.centerPoint[1] -= push[1];
                        this.roofPoint[1] -= push[1];
                        this.posY -= push[1];
                        this.bumps++;
                        pushed = true;
                        // The third push starts the debris.
                        if (this.bumps == 3) {
                            this.randomizeAngles();
                        }
                    }
                }
            }

            if (this.frontAxle[0] > this.level.pathX[seg] && this.frontAxle[0] < this.level.pathX[seg + 1]
                    && Camera.sideOfLine(this.frontAxle[0], this.frontAxle[1], this.level.pathX[seg], this.level.pathY[seg],
                    this.level.pathX[seg + 1], this.level.pathY[seg + 1]) == -1) {
                if (this.gameState.health > 0) {
                    this.penalize((byte) 20);
                } else {
                    this.crashed = true;
                    Camera.sideOfLine(this.frontAxle[0], this.frontAxle[1], this.level.pathX[seg], this.level.pathY[seg],
                            this.level.pathX[seg + 1], this.level.pathY[seg + 1]);
                    this.hitSegment = seg;
                    if (this.bumps < 3) {
                        long[] push = Camera.closestPoint(this.level.pathX[this.hitSegment], this.level.pathY[this.hitSegment],
                                this.level.pathX[this.hitSegment + 1], this.level.pathY[this.hitSegment + 1],
                                this.frontAxle[0], this.frontAxle[1]);
                        push[1] = push[1] * 3L;
                        this.rearAxle[1] -= push[1];
                        this.rearPoint[1] -= push[1];
                        this.rearBodyPoint[1] -= push[1];
                        this.frontAxle[1] -= push[1];
                        this.frontPoint[1] -= push[1];
                        this.frontBodyPoint[1] -= push[1];
                        this.centerPoint[1] -= push[1];
                        this.roofPoint[1] -= push[1];
                        this.posY -= push[1];
                        this.bumps++;
                        pushed = true;
                        if (this.bumps == 3) {
                            this.randomizeAngles();
                        }
                    }
                }
            }
        }

        // As in checkCollisions, a crash with no push restarts the debris.
        if (!pushed && this.crashed) {
            this.randomizeAngles();
        }

        this.rearLanded = false;
        this.frontLanded = false;
    }

    // Marks a pickup touched by the truck body for collection.
    private void adjustHeading(long cameraX) {
        // Reach is one and a half wheel widths in whole units; the body points are converted with
        // Camera.toInt and shifted left by half a width.
        int reach = 3 * this.spriteWidth / 2;
        long frontX = Camera.toInt(this.frontBodyPoint[0]) - this.spriteWidth / 2;
        long frontY = Camera.toInt(this.frontBodyPoint[1]);
        long rearX = Camera.toInt(this.rearBodyPoint[0]) - this.spriteWidth / 2;
        long rearY = Camera.toInt(this.rearBodyPoint[1]);
        // offset maps world x to screen x with the truck at x 120, and screen y is 320 minus world
        // y. The first overlaps test keeps only pickups inside the 240 × 320 screen.
        int offset = 120 - Camera.toInt(cameraX);

        // A pickup counts as touched when a body point's box meets it; its width and height come
        // from frame 0 of collisionAnim, not from the box sizes in the screen test.
        for (int i = 0; i < this.level.gemPositions.length; i += 2) {
            if (overlaps(this.level.gemPositions[i] + offset, 320 - this.level.gemPositions[i + 1], 16L, 18L, 0L, 0L, 240L, 320L)
                    && (rearX + this.spriteWidth >= this.level.gemPositions[i]
                    && rearX + this.spriteWidth <= this.level.gemPositions[i] + this.gameState.renderer.collisionAnim.getWidth(0)
                    && rearY + reach > this.level.gemPositions[i + 1]
                    && rearY < this.level.gemPositions[i + 1] + this.gameState.renderer.collisionAnim.getHeight(0)
                    || frontX + this.spriteWidth >= this.level.gemPositions[i]
                    && frontX <= this.level.gemPositions[i] + this.gameState.renderer.collisionAnim.getWidth(0)
                    && frontY + reach > this.level.gemPositions[i + 1]
                    && frontY < this.level.gemPositions[i + 1] + this.gameState.renderer.collisionAnim.getHeight(0)
                    || rearX + this.spriteWidth >= this.level.gemPositions[i]
                    && rearX <= this.level.gemPositions[i] + this.gameState.renderer.collisionAnim.getWidth(0)
                    && rearY + reach > this.level.gemPositions[i + 1]
                    && rearY < this.level.gemPositions[i + 1] + this.gameState.renderer.collisionAnim.getHeight(0))) {
                // pickupKind records the kind of pickup for collectPickup. If several touch in one
                // frame, the last one tested wins, and the lists after gems are tested later.
                this.level.pickupKind = 1;
                this.level.pickupIndex = i;
            }
        }

        // Coins are kind 5, with a 24 × 21 screen box.
        for (int i = 0; i < this.level.coinPositions.length; i += 2) {
            if (overlaps(this.level.coinPositions[i] + offset, 320 - this.level.coinPositions[i + 1], 24L, 21L, 0L, 0L, 240L, 320L)
                    && (rearX + this.spriteWidth >= this.level.coinPositions[i]
                    && rearX + this.spriteWidth <= this.level.coinPositions[i] + this.gameState.renderer.collisionAnim.getWidth(0)
                    && rearY + reach > this.level.coinPositions[i + 1]
                    && rearY < this.level.coinPositions[i + 1] + this.gameState.renderer.collisionAnim.getHeight(0)
                    || frontX + this.spriteWidth >= this.level.coinPositions[i]
                    && frontX <= this.level.coinPositions[i] + this.gameState.renderer.collisionAnim.getWidth(0)
                    && frontY + reach > this.level.coinPositions[i + 1]
                    && frontY < this.level.coinPositions[i + 1] + this.gameState.renderer.collisionAnim.getHeight(0)
                    || rearX + this.spriteWidth >= this.level.coinPositions[i]
                    && rearX <= this.level.coinPositions[i] + this.gameState.renderer.collisionAnim.getWidth(0)
                    && rearY + reach > this.level.coinPositions[i + 1]
                    && rearY < this.level.coinPositions[i + 1] + this.gameState.renderer.collisionAnim.getHeight(0))) {
                this.level.pickupKind = 5;
                this.level.pickupIndex = i;
            }
        }

        // Stars are kind 3.
        for (int i = 0; i < this.level.starPositions.length; i += 2) {
            if (overlaps(this.level.starPositions[i] + offset, 320 - this.level.starPositions[i + 1], 18L, 18L, 0L, 0L, 240L, 320L)
                    && (rearX + this.spriteWidth >= this.level.starPositions[i]
                    && rearX + this.spriteWidth <= this.level.starPositions[i] + this.gameState.renderer.collisionAnim.getWidth(0)
                    && rearY + reach > this.level.starPositions[i + 1]
                    && rearY < this.level.starPositions[i + 1] + this.gameState.renderer.collisionAnim.getHeight(0)
                    || frontX + this.spriteWidth >= this.level.starPositions[i]
                    && frontX <= this.level.starPositions[i] + this.gameState.renderer.collisionAnim.getWidth(0)
                    && frontY + reach > this.level.starPositions[i + 1]
                    && frontY < this.level.starPositions[i + 1] + this.gameState.renderer.collisionAnim.getHeight(0)
                    || rearX + this.spriteWidth >= this.level.starPositions[i]
                    && rearX <= this.level.starPositions[i] + this.gameState.renderer.collisionAnim.getWidth(0)
                    && rearY + reach > this.level.starPositions[i + 1]
                    && rearY < this.level.starPositions[i + 1] + this.gameState.renderer.collisionAnim.getHeight(0))) {
                this.level.pickupKind = 3;
                this.level.pickupIndex = i;
            }
        }

        // Shells are kind 4.
        for (int i = 0; i < this.level.shellPositions.length; i += 2) {
            if (overlaps(this.level.shellPositions[i] + offset, 320 - this.level.shellPositions[i + 1], 18L, 18L, 0L, 0L, 240L, 320L)
                    && (rearX + this.spriteWidth >= this.level.shellPositions[i]
                    && rearX + this.spriteWidth <= this.level.shellPositions[i] + this.gameState.renderer.collisionAnim.getWidth(0)
                    && rearY + reach > this.level.shellPositions[i + 1]
                    && rearY < this.level.shellPositions[i + 1] + this.gameState.renderer.collisionAnim.getHeight(0)
                    || frontX + this.spriteWidth >= this.level.shellPositions[i]
                    && frontX <= this.level.shellPositions[i] + this.gameState.renderer.collisionAnim.getWidth(0)
                    && frontY + reach > this.level.shellPositions[i + 1]
                    && frontY < this.level.shellPositions[i + 1] + this.gameState.renderer.collisionAnim.getHeight(0)
                    || rearX + this.spriteWidth >= this.level.shellPositions[i]
                    && rearX <= this.level.shellPositions[i] + this.gameState.renderer.collisionAnim.getWidth(0)
                    && rearY + reach > this.level.shellPositions[i + 1]
                    && rearY < this.level.shellPositions[i + 1] + this.gameState.renderer.collisionAnim.getHeight(0))) {
                this.level.pickupKind = 4;
                this.level.pickupIndex = i;
            }
        }

        // Enemies are kind 2, with a 16 × 18 screen box.
        for (int i = 0; i < this.level.enemyPositions.length; i += 2) {
            if (overlaps(this.level.enemyPositions[i] + offset, 320 - this.level.enemyPositions[i + 1], 16L, 18L, 0L, 0L, 240L, 320L)
                    && (rearX + this.spriteWidth >= this.level.enemyPositions[i]
                    && rearX + this.spriteWidth <= this.level.enemyPositions[i] + this.gameState.renderer.collisionAnim.getWidth(0)
                    && rearY + reach > this.level.enemyPositions[i + 1]
                    && rearY < this.level.enemyPositions[i + 1] + this.gameState.renderer.collisionAnim.getHeight(0)
                    || frontX + this.spriteWidth >= this.level.enemyPositions[i]
                    && frontX <= this.level.enemyPositions[i] + this.gameState.renderer.collisionAnim.getWidth(0)
                    && frontY + reach > this.level.enemyPositions[i + 1]
                    && frontY < this.level.enemyPositions[i + 1] + this.gameState.renderer.collisionAnim.getHeight(0)
                    || rearX + this.spriteWidth >= this.level.enemyPositions[i]
                    && rearX <= this.level.enemyPositions[i] + this.gameState.renderer.collisionAnim.getWidth(0)
                    && rearY + reach > this.level.enemyPositions[i + 1]
                    && rearY < this.level.enemyPositions[i + 1] + this.gameState.renderer.collisionAnim.getHeight(0))) {
                this.level.pickupKind = 2;
                this.level.pickupIndex = i;
            }
        }
    }

    /**
     * Acts on one pickup per call, the one adjustHeading recorded last; pickupKind 0 or any
     * unknown kind does nothing.
     */
    public final void collectPickup() {
        // Consumes the pickup recorded by adjustHeading: it stamps the pickup's timer, copies its
        // position to the base arrays, marks it gone with -1, -1, and resets pickupKind to 0.
        if (this.level.pickupKind == 1) {
            this.level.gemTimers[this.level.pickupIndex] = now();
            this.level.gemBase[this.level.pickupIndex] = this.level.gemPositions[this.level.pickupIndex];
            this.level.gemBase[this.level.pickupIndex + 1] = this.level.gemPositions[this.level.pickupIndex + 1];
            this.level.gemPositions[this.level.pickupIndex] = -1;
            this.level.gemPositions[this.level.pickupIndex + 1] = -1;
            this.level.pickupKind = 0;
            // Gems score and count but also cost 20 health through penalize, which starts the
            // crash if health reaches 0.
            this.gameState.currentScore += SceneRenderer.statMultipliers[SceneRenderer.gemStat];
            this.gameState.raceStats[SceneRenderer.gemStat]++;
            this.penalize((byte) 20);
            return;
        }
        if (this.level.pickupKind == 5) {
            this.level.coinTimers[this.level.pickupIndex] = now();
            this.level.coinBase[this.level.pickupIndex] = this.level.coinPositions[this.level.pickupIndex];
            this.level.coinBase[this.level.pickupIndex + 1] = this.level.coinPositions[this.level.pickupIndex + 1];
            this.level.coinPositions[this.level.pickupIndex] = -1;
            this.level.coinPositions[this.level.pickupIndex + 1] = -1;
            this.level.pickupKind = 0;
            this.gameState.currentScore += SceneRenderer.statMultipliers[SceneRenderer.coinStat];
            // Each coin adds 10 to health, capped at healthSteps * 100 / 7. That is 85 for
            // level 1 (6 * 100 / 7) and 114 for level 10 (8 * 100 / 7).
            this.gameState.health += 10;
            this.gameState.raceStats[SceneRenderer.coinStat]++;
            // Cap example: car 1 has healthSteps 6, so health 80 plus 10 is cut to 85.
            if (this.gameState.health > healthSteps[this.gameState.selectedCar - 1] * 100 / 7) {
                this.gameState.health = healthSteps[this.gameState.selectedCar - 1] * 100 / 7;
                return;
            }
        } else if (this.level.pickupKind == 3) {
            this.level.starTimers[this.level.pickupIndex] = now();
            this.level.starBase[this.level.pickupIndex] = this.level.starPositions[this.level.pickupIndex];
            this.level.starBase[this.level.pickupIndex + 1] = this.level.starPositions[this.level.pickupIndex + 1];
            this.level.starPositions[this.level.pickupIndex] = -1;
            this.level.starPositions[this.level.pickupIndex + 1] = -1;
            this.level.pickupKind = 0;
            this.gameState.currentScore += SceneRenderer.statMultipliers[SceneRenderer.starStat];
            this.gameState.raceStats[SceneRenderer.starStat]++;
        } else if (this.level.pickupKind == 4) {
            this.level.shellTimers[this.level.pickupIndex] = now();
            this.level.shellBase[this.level.pickupIndex] = this.level.shellPositions[this.level.pickupIndex];
            this.level.shellBase[this.level.pickupIndex + 1] = this.level.shellPositions[this.level.pickupIndex + 1];
            this.level.shellPositions[this.level.pickupIndex] = -1;
            this.level.shellPositions[this.level.pickupIndex + 1] = -1;
            this.level.pickupKind = 0;
            this.gameState.currentScore += SceneRenderer.statMultipliers[SceneRenderer.shellStat];
            this.gameState.raceStats[SceneRenderer.shellStat]++;
        } else {
            if (this.level.pickupKind != 2) {
                return;
            }
            // Enemies keep their last position in both enemyArcPieces and enemyRisePieces.
            this.level.enemyTimers[this.level.pickupIndex] = now();
            this.level.enemyArcPieces[this.level.pickupIndex] = this.level.enemyPositions[this.level.pickupIndex];
            this.level.enemyArcPieces[this.level.pickupIndex + 1] = this.level.enemyPositions[this.level.pickupIndex + 1];
            // enemyRange has one entry per enemy, hence pickupIndex / 2, and it takes the enemy's
            // y.
            this.level.enemyRange[this.level.pickupIndex / 2] = this.level.enemyPositions[this.level.pickupIndex + 1];
            this.level.enemyRisePieces[this.level.pickupIndex] = this.level.enemyPositions[this.level.pickupIndex];
            this.level.enemyRisePieces[this.level.pickupIndex + 1] = this.level.enemyPositions[this.level.pickupIndex + 1];
            this.level.enemyPositions[this.level.pickupIndex] = -1;
            this.level.enemyPositions[this.level.pickupIndex + 1] = -1;
            this.level.pickupKind = 0;
            this.gameState.currentScore += SceneRenderer.statMultipliers[SceneRenderer.enemyStat];
            this.gameState.raceStats[SceneRenderer.enemyStat]++;
        }
    }

    /**
     * Places the whole truck on the flight path for the current airFrames, runs the object and
     * landing tests, and advances the clock. Velocity and gravity are restored from the saved
     * values first, since ground code may have changed them.
     */
    private void updateAirborne() {
        this.velocity = this.savedVelocity;
        this.gravity = this.savedGravity;
        // Example: savedVelocity 10000, launchAngle 0 with cos 1024, and airFrames 3 give x =
        // launchX + 30000 and y = launchY − 4608.
        this.posX = this.launchX + ((this.savedVelocity * Camera.cosFixed(this.launchAngle) * this.airFrames) >> 10);
        this.posY = this.launchY + ((this.savedVelocity * Camera.sinFixed(this.launchAngle) * this.airFrames) >> 10)
                - this.gravity * this.airFrames * this.airFrames / 2L;
        // Wheel points use groundAngle and body points bodyAngle, as on the ground.
        this.frontPoint = Camera.rotatePoint(this.posX - (this.bodyLength >> 1), this.posY + (this.frontHeight << 10),
                this.groundAngle, this.posX, this.posY);
        this.rearPoint = Camera.rotatePoint(this.posX + (this.bodyLength >> 1), this.posY + (this.rearHeight << 10),
                this.groundAngle, this.posX, this.posY);
        this.centerPoint = Camera.rotatePoint(this.posX, this.posY + this.centerOffset, this.bodyAngle, this.posX, this.posY);
        this.frontBodyPoint = Camera.rotatePoint(this.posX - (this.bodyLength >> 1), this.posY + (this.frontHeight << 10),
                this.bodyAngle, this.posX, this.posY);
        this.rearBodyPoint = Camera.rotatePoint(this.posX + (this.bodyLength >> 1), this.posY + (this.rearHeight << 10),
                this.bodyAngle, this.posX, this.posY);
        this.frontAxle = Camera.rotatePoint(this.posX - (this.bodyLength >> 2),
                this.posY + (this.frontHeight << 10) + 3L * this.axleOffset, this.bodyAngle, this.posX, this.posY);
        this.rearAxle = Camera.rotatePoint(this.posX + (this.bodyLength >> 2),
                this.posY + (this.rearHeight << 10) + 3L * this.axleOffset, this.bodyAngle, this.posX, this.posY);
        this.roofPoint = Camera.rotatePoint(this.centerPoint[0], this.centerPoint[1] - 3072L + this.axleOffset,
                this.bodyAngle, this.centerPoint[0], this.centerPoint[1]);
        // The tests start after airFrames 0 to 5, or at once when the saved speed is negative;
        // after the step launch, which starts at -3, nine frames pass untested.
        if (this.airFrames > 5 || this.savedVelocity < 0L) {
            this.checkAllObjects();
            this.checkCollisions();
        }

        this.airFrames++;
        // A spinning truck turns 3 degrees per frame: body becomes ground plus 3, then the ground
        // angle itself moves 3.
        if (this.spinning) {
            this.setHeading(3);
            this.normalizeAngles(3);
        }
    }

    /**
     * Same as updateAirborne except that the launch velocity terms are subtracted, mirroring the
     * path for flights with zero or negative speed.
     */
    private void updateFalling() {
        this.velocity = this.savedVelocity;
        this.gravity = this.savedGravity;
        this.posX = this.launchX - ((this.savedVelocity * Camera.cosFixed(this.launchAngle) * this.airFrames) >> 10);
        this.posY = this.launchY - ((this.savedVelocity * Camera.sinFixed(this.launchAngle) * this.airFrames) >> 10)
                - this.gravity * this.airFrames * this.airFrames / 2L;
        this.frontPoint = Camera.rotatePoint(this.posX - (this.bodyLength >> 1), this.posY + (this.frontHeight << 10),
                this.groundAngle, this.posX, this.posY);
        this.rearPoint = Camera.rotatePoint(this.posX + (this.bodyLength >> 1), this.posY + (this.rearHeight << 10),
                this.groundAngle, this.posX, this.posY);
        this.centerPoint = Camera.rotatePoint(this.posX, this.posY + this.centerOffset, this.bodyAngle, this.posX, this.posY);
        this.frontBodyPoint = Camera.rotatePoint(this.posX - (this.bodyLength >> 1), this.posY + (this.frontHeight << 10),
                this.bodyAngle, this.posX, this.posY);
        this.rearBodyPoint = Camera.rotatePoint(this.posX + (this.bodyLength >> 1), this.posY + (this.rearHeight << 10),
                this.bodyAngle, this.posX, this.posY);
        this.frontAxle = Camera.rotatePoint(this.posX - (this.bodyLength >> 2),
                this.posY + (this.frontHeight << 10) + 3L * this.axleOffset, this.bodyAngle, this.posX, this.posY);
        this.rearAxle = Camera.rotatePoint(this.posX + (this.bodyLength >> 2),
                this.posY + (this.rearHeight << 10) + 3L * this.axleOffset, this.bodyAngle, this.posX, this.posY);
        this.roofPoint = Camera.rotatePoint(this.centerPoint[0], this.centerPoint[1] - 3072L + this.axleOffset,
                this.bodyAngle, this.centerPoint[0], this.centerPoint[1]);
        if (this.airFrames > 5 || this.savedVelocity < 0L) {
            this.checkAllObjects();
            this.checkCollisions();
        }

        this.airFrames++;
        if (this.spinning) {
            this.setHeading(3);
            this.normalizeAngles(3);
        }
    }

    // Rebuilds the body around a pivot: -1 pivots on the front, 0 on the center, 1 on the rear.
    private void rotate(int side, long pivotX, long pivotY, int angle) {
        // Case -1 keeps the front wheel fixed and rebuilds toward larger x; case 1 keeps the rear
        // fixed and rebuilds toward smaller x; case 0 rebuilds around a middle pivot. Cases -1 and
        // 1 leave both wheel points and the pivot-side body point as they were.
        switch (side) {
            case -1:
                this.centerPoint = Camera.rotatePoint(pivotX + (this.bodyLength >> 1), pivotY + this.centerOffset, angle, pivotX, pivotY);
                this.rearBodyPoint = Camera.rotatePoint(pivotX + this.bodyLength, pivotY + (this.rearHeight << 10), angle, pivotX, pivotY);
                this.frontAxle = Camera.rotatePoint(pivotX, pivotY + (this.frontHeight << 10) + 3L * this.axleOffset, angle, pivotX, pivotY);
                this.rearAxle = Camera.rotatePoint(pivotX + this.bodyLength, pivotY + (this.rearHeight << 10) + 3L * this.axleOffset,
                        angle, pivotX, pivotY);
                break;
            case 0:
                this.centerPoint = Camera.rotatePoint(pivotX, pivotY + this.centerOffset + this.axleOffset, angle, pivotX, pivotY);
                this.frontPoint = Camera.rotatePoint(pivotX - (this.bodyLength >> 1), pivotY + (this.frontHeight << 10) + this.axleOffset,
                        angle, pivotX, pivotY);
                this.rearPoint = Camera.rotatePoint(pivotX + (this.bodyLength >> 1), pivotY + (this.rearHeight << 10) + this.axleOffset,
                        angle, pivotX, pivotY);
                this.frontAxle = Camera.rotatePoint(pivotX - (this.bodyLength >> 2),
                        pivotY + (this.frontHeight << 10) + 3L * this.axleOffset, angle, pivotX, pivotY);
                this.rearAxle = Camera.rotatePoint(pivotX + (this.bodyLength >> 2),
                        pivotY + (this.rearHeight << 10) + 3L * this.axleOffset, angle, pivotX, pivotY);
                break;
            case 1:
                this.centerPoint = Camera.rotatePoint(pivotX - (this.bodyLength >> 1), pivotY + this.centerOffset, angle, pivotX, pivotY);
                this.frontBodyPoint = Camera.rotatePoint(pivotX - this.bodyLength, pivotY + (this.frontHeight << 10), angle, pivotX, pivotY);
                this.frontAxle = Camera.rotatePoint(pivotX - this.bodyLength, pivotY + (this.frontHeight << 10) + 3L * this.axleOffset,
                        angle, pivotX, pivotY);
                this.rearAxle = Camera.rotatePoint(pivotX, pivotY + (this.rearHeight << 10) + 3L * this.axleOffset, angle, pivotX, pivotY);
                break;
            default:
                break;
        }

        // Roof and middle always follow, the middle as the average of the two body points.
        this.roofPoint = Camera.rotatePoint(this.centerPoint[0], this.centerPoint[1] - 3072L + this.axleOffset, angle,
                this.centerPoint[0], this.centerPoint[1]);
        this.posX = (this.rearBodyPoint[0] + this.frontBodyPoint[0]) / 2L;
        this.posY = (this.rearBodyPoint[1] + this.frontBodyPoint[1]) / 2L;
    }

    /**
     * Coasting with no wheel just landed: drag by slope, then the whole truck moves one step along
     * the ground angle. Otherwise only gravity is set to 0.
     */
    private void applyFriction() {
        if (!this.gasHeld && !this.reverseHeld && !this.rearLanded && !this.frontLanded) {
            // Between 20 and 90 degrees forward speed loses half the slope's sine per frame and
            // backward speed a quarter; between 270 and 350 the sine of 180 minus the angle is
            // used.
            if (this.groundAngle > 20 && this.groundAngle < 90) {
                if (this.velocity > 0L) {
                    this.velocity = this.velocity - ((Camera.sinFixed(this.groundAngle) * 1024L) >> 10) / 2L;
                } else {
                    this.velocity = this.velocity - ((Camera.sinFixed(this.groundAngle) * 1024L) >> 10) / 4L;
                }
            } else if (this.groundAngle > 270 && this.groundAngle < 350) {
                if (this.velocity < 0L) {
                    this.velocity = this.velocity - ((Camera.sinFixed(180 - this.groundAngle) * 1024L) >> 10) / 2L;
                } else {
                    this.velocity = this.velocity - ((Camera.sinFixed(180 - this.groundAngle) * 1024L) >> 10) / 4L;
                }
            } else if (this.groundAngle <= 20 || this.groundAngle >= 350) {
                this.velocity = this.velocity - this.velocity / 6L;
            }

            // The step uses groundAngle directly, not forwardDir.
            this.rearPoint[0] += (Camera.cosFixed(this.groundAngle) * this.velocity) >> 10;
            this.rearPoint[1] += (Camera.sinFixed(this.groundAngle) * this.velocity) >> 10;
            this.frontPoint[0] += (Camera.cosFixed(this.groundAngle) * this.velocity) >> 10;
            this.frontPoint[1] += (Camera.sinFixed(this.groundAngle) * this.velocity) >> 10;
            this.rearBodyPoint[0] += (Camera.cosFixed(this.groundAngle) * this.velocity) >> 10;
            this.rearBodyPoint[1] += (Camera.sinFixed(this.groundAngle) * this.velocity) >> 10;
            this.frontBodyPoint[0] += (Camera.cosFixed(this.groundAngle) * this.velocity) >> 10;
            this.frontBodyPoint[1] += (Camera.sinFixed(this.groundAngle) * this.velocity) >> 10;
            this.rearAxle[0] += (Camera.cosFixed(this.groundAngle) * this.velocity) >> 10;
            this.rearAxle[1] += (Camera.sinFixed(this.groundAngle) * this.velocity) >> 10;
            this.frontAxle[0] += (Camera.cosFixed(this.groundAngle) * this.velocity) >> 10;
            this.frontAxle[1] += (Camera.sinFixed(this.groundAngle) * this.velocity) >> 10;
            this.centerPoint[0] += (Camera.cosFixed(this.groundAngle) * this.velocity) >> 10;
            this.centerPoint[1] += (Camera.sinFixed(this.groundAngle) * this.velocity) >> 10;
            this.roofPoint[0] += (Camera.cosFixed(this.groundAngle) * this.velocity) >> 10;
            this.roofPoint[1] += (Camera.sinFixed(this.groundAngle) * this.velocity) >> 10;
            this.posX += (Camera.cosFixed(this.groundAngle) * this.velocity) >> 10;
            this.posY += (Camera.sinFixed(this.groundAngle) * this.velocity) >> 10;
            return;
        }

        this.gravity = 0L;
    }

    // Lets the body angle follow the ground angle while no tilt is pending.
    private void syncBodyAngle(boolean keepBody) {
        // Ground is wrapped first. During a forward tilt in the same half of the circle, a ground
        // angle that has passed the body ends the tilt; otherwise climbSpeed is set to the true
        // gap.
        this.normalizeAngles(0);
        if (this.climbSpeed > 0) {
            if (this.groundAngle > 180 && this.bodyAngle > 180 || this.groundAngle < 180 && this.bodyAngle < 180) {
                if (this.groundAngle > this.bodyAngle) {
                    this.bodyAngle = this.groundAngle;
                    this.climbSpeed = 0;
                    return;
                }
                this.climbSpeed = (short) (this.bodyAngle - this.groundAngle);
                return;
            }
            if (this.groundAngle < this.bodyAngle) {
                this.bodyAngle = this.groundAngle;
                this.climbSpeed = 0;
                return;
            }
            // Across the wrap the gap counts through 360: ground 350 and body 10 give 20.
            this.climbSpeed = (short) (360 - this.groundAngle + this.bodyAngle);
            return;
        }
        if (this.slideSpeed > 0) {
            if (this.groundAngle > 180 && this.bodyAngle > 180 || this.groundAngle < 180 && this.bodyAngle < 180) {
                if (this.groundAngle < this.bodyAngle) {
                    this.bodyAngle = this.groundAngle;
                    this.slideSpeed = 0;
                    return;
                }
                this.slideSpeed = (short) (this.groundAngle - this.bodyAngle);
                return;
            }
            if (this.groundAngle > this.bodyAngle) {
                this.bodyAngle = this.groundAngle;
                this.slideSpeed = 0;
                return;
            }
            // Mirror for backward tilt: ground 10 and body 350 give 20.
            this.slideSpeed = (short) (360 - this.bodyAngle + this.groundAngle);
            return;
        }
        // With no tilt the body copies the ground, unless keepBody asks to keep its own angle.
        if (!keepBody) {
            this.bodyAngle = this.groundAngle;
        }
    }

    /**
     * Fits the wheels to the track: finds each wheel's segment, computes a push leaving the wheel
     * clearance above the line, handles crest and step cases, sets groundAngle from the chosen
     * line, may launch the truck off a ramp, and rebuilds the body. Pushes are applied to y only.
     */
    private void resolveSlope() {
        long[] rearPush = new long[2];
        long[] frontPush = new long[2];

        for (int seg = 0; seg < this.level.pathX.length - 1; seg++) {
            // A front wheel exactly on a vertex takes the segment after it; the rear loop uses >
            // and <=, so a rear wheel on a vertex takes the segment before it.
            if (this.frontPoint[0] >= this.level.pathX[seg] && this.frontPoint[0] < this.level.pathX[seg + 1]) {
                long distance;
                if ((distance = Camera.segmentDistance(this.frontPoint[0], this.frontPoint[1], this.level.pathX[seg],
                        this.level.pathY[seg], this.level.pathX[seg + 1], this.level.pathY[seg + 1])) > 10L) {
                    long[] normal = Camera.closestPoint(this.level.pathX[seg], this.level.pathY[seg], this.level.pathX[seg + 1],
                            this.level.pathY[seg + 1], this.frontPoint[0], this.frontPoint[1]);
                    // Push along Camera.closestPoint's result by the distance beyond clearance: at
                    // 12288 from the line with clearance 8192 the excess is 4096, and >> 10
                    // rescales the product.
                    frontPush[0] = normal[0] * (Camera.fixedSqrt(distance) - this.clearance);
                    frontPush[1] = normal[1] * (Camera.fixedSqrt(distance) - this.clearance);
                    frontPush[0] >>= 10;
                    frontPush[1] >>= 10;
                    // frontSegment changes only when the wheel is more than distance 10 from the
                    // line; otherwise the last value stays.
                    this.frontSegment = seg;
                }

                // While coasting near the far vertex: after a 45 to 90 degree climb onto level
                // ground the wheel is pulled halfway to that vertex's height; after a 45 to 90
                // degree drop onto level ground it is lowered a quarter clearance and moved a
                // third clearance toward larger x.
                if (!this.reverseHeld && !this.gasHeld && seg < this.level.pathX.length - 2) {
                    int slope = Camera.segmentAngle(this.level.pathX[seg], this.level.pathY[seg], this.level.pathX[seg + 1],
                            this.level.pathY[seg + 1]);
                    int nextSlope = Camera.segmentAngle(this.level.pathX[seg + 1], this.level.pathY[seg + 1],
                            this.level.pathX[seg + 2], this.level.pathY[seg + 2]);
                    if (this.frontPoint[0] + this.clearance > this.level.pathX[seg + 1]
                            && this.frontPoint[0] - this.clearance < this.level.pathX[seg + 1] && slope > 45 && slope < 90
                            && (nextSlope < 15 || nextSlope > 345)) {
                        frontPush[1] += (this.frontPoint[1] - this.level.pathY[seg + 1]) / 2L;
                    }

                    if (this.frontPoint[0] + this.clearance > this.level.pathX[seg + 1]
                            && this.frontPoint[0] - this.clearance < this.level.pathX[seg + 1] && slope < -45 && slope > -90
                            && (nextSlope < 15 || nextSlope > 345)) {
                        frontPush[1] += this.clearance / 4L;
                        this.frontPoint[0] += this.clearance / 3L;
                    }
                }
                // Stops at the front wheel's segment, so one segment is used per wheel.
                break;
            }
        }

        for (int seg = 0; seg < this.level.pathX.length - 1; seg++) {
            if (this.rearPoint[0] > this.level.pathX[seg] && this.rearPoint[0] <= this.level.pathX[seg + 1]) {
                long distance;
                if ((distance = Camera.segmentDistance(this.rearPoint[0], this.rearPoint[1], this.level.pathX[seg],
                        this.level.pathY[seg], this.level.pathX[seg + 1], this.level.pathY[seg + 1])) > 10L) {
                    long[] normal = Camera.closestPoint(this.level.pathX[seg], this.level.pathY[seg], this.level.pathX[seg + 1],
                            this.level.pathY[seg + 1], this.rearPoint[0], this.rearPoint[1]);
                    rearPush[0] = normal[0] * (Camera.fixedSqrt(distance) - this.clearance);
                    rearPush[1] = normal[1] * (Camera.fixedSqrt(distance) - this.clearance);
                    rearPush[0] >>= 10;
                    rearPush[1] >>= 10;
                    this.rearSegment = seg;
                }

                // Rear crest and step cases mirror the front ones at the segment's near vertex,
                // with the previous segment level.
                if (!this.reverseHeld && !this.gasHeld && seg > 0 && seg < this.level.pathX.length - 1) {
                    int prevSlope = Camera.segmentAngle(this.level.pathX[seg - 1], this.level.pathY[seg - 1],
                            this.level.pathX[seg], this.level.pathY[seg]);
                    int slope = Camera.segmentAngle(this.level.pathX[seg], this.level.pathY[seg], this.level.pathX[seg + 1],
                            this.level.pathY[seg + 1]);
                    if (this.rearPoint[0] + this.clearance > this.level.pathX[seg]
                            && this.rearPoint[0] - this.clearance < this.level.pathX[seg] && slope < -45 && slope > -90
                            && (prevSlope < 15 || prevSlope > 345)) {
                        rearPush[1] += (this.rearPoint[1] - this.level.pathY[seg]) / 2L;
                    }

                    if (this.rearPoint[0] + this.clearance > this.level.pathX[seg]
                            && this.rearPoint[0] - this.clearance < this.level.pathX[seg] && slope > 45 && slope < 90
                            && (prevSlope < 15 || prevSlope > 345)) {
                        rearPush[1] += this.clearance / 4L;
                        // Here the rear moves a third clearance toward smaller x.
                        this.rearPoint[0] -= this.clearance / 3L;
                    }
                }
                break;
            }
        }

        // Both wheels on one segment: apply the pushes, take the segment's angle, then set the
        // wheels half a body length either side of their midpoint, and the body ends likewise
        // along bodyAngle.
        if (this.frontSegment == this.rearSegment) {
            this.frontPoint[1] -= frontPush[1];
            this.rearPoint[1] -= rearPush[1];
            // A body end is not pushed while the truck pivots on the other side (facing -1 keeps
            // the front body point, facing 1 the rear one) unless bodyAngle equals groundAngle or
            // is one degree off.
            if (this.facing != -1 || this.bodyAngle == this.groundAngle || this.bodyAngle == this.groundAngle + 1) {
                this.frontBodyPoint[1] -= frontPush[1];
            }

            if (this.facing != 1 || this.bodyAngle == this.groundAngle || this.bodyAngle == this.groundAngle - 1) {
                this.rearBodyPoint[1] -= rearPush[1];
            }

            this.groundAngle = Camera.segmentAngle(this.level.pathX[this.rearSegment], this.level.pathY[this.rearSegment],
                    this.level.pathX[this.rearSegment + 1], this.level.pathY[this.rearSegment + 1]);
            this.syncBodyAngle(false);
            this.normalizeAngles(0);
            this.posX = (this.rearPoint[0] + this.frontPoint[0]) / 2L;
            this.posY = (this.rearPoint[1] + this.frontPoint[1]) / 2L;
            // With groundAngle 0 and cos at 1024, the front lands at the middle minus 23040 and
            // the rear at the middle plus 23040.
            this.frontPoint[0] = this.posX - ((Camera.cosFixed(this.groundAngle) * (this.bodyLength / 2L)) >> 10);
            this.frontPoint[1] = this.posY - ((Camera.sinFixed(this.groundAngle) * (this.bodyLength / 2L)) >> 10);
            this.rearPoint[0] = this.posX + ((Camera.cosFixed(this.groundAngle) * (this.bodyLength / 2L)) >> 10);
            this.rearPoint[1] = this.posY + ((Camera.sinFixed(this.groundAngle) * (this.bodyLength / 2L)) >> 10);
            this.posX = (this.rearBodyPoint[0] + this.frontBodyPoint[0]) / 2L;
            this.posY = (this.rearBodyPoint[1] + this.frontBodyPoint[1]) / 2L;
            this.frontBodyPoint[0] = this.posX - ((Camera.cosFixed(this.bodyAngle) * (this.bodyLength / 2L)) >> 10);
            this.frontBodyPoint[1] = this.posY - ((Camera.sinFixed(this.bodyAngle) * (this.bodyLength / 2L)) >> 10);
            this.rearBodyPoint[0] = this.posX + ((Camera.cosFixed(this.bodyAngle) * (this.bodyLength / 2L)) >> 10);
            this.rearBodyPoint[1] = this.posY + ((Camera.sinFixed(this.bodyAngle) * (this.bodyLength / 2L)) >> 10);
            if (this.velocity > 0L) {
                if (Camera.segmentAngle(this.level.pathX[this.rearSegment], this.level.pathY[this.rearSegment],
                        this.level.pathX[this.rearSegment + 1], this.level.pathY[this.rearSegment + 1]) > 45
                        && this.velocity > topSpeed / 2L) {
                    // nothing to adjust here
                }
            } else if (Camera.segmentAngle(this.level.pathX[this.frontSegment], this.level.pathY[this.frontSegment],
                    this.level.pathX[this.frontSegment + 1], this.level.pathY[this.frontSegment + 1]) < -45
                    && this.velocity < -topSpeed / 2L) {
                // nothing to adjust here
            }
        } else {
            // Wheels two or more segments apart, so the track between them has one or more
            // vertices.
            if (this.rearSegment - this.frontSegment >= 2) {
                // If every part of this test fails (moving toward larger x faster than topSpeed /
                // 3, body below 80 or above 345, rear segment not rising, and the segment after
                // the front one falling), the else branch fits both wheels to the front wheel's
                // segment.
                if (this.forwardDir[0] <= 0L || this.level.pathY[this.rearSegment + 1] > this.level.pathY[this.rearSegment]
                        || this.velocity <= topSpeed / 3L || this.bodyAngle >= 80 && this.bodyAngle <= 345
                        || Camera.segmentAngle(this.level.pathX[this.frontSegment + 1], this.level.pathY[this.frontSegment + 1],
                        this.level.pathX[this.frontSegment + 2], this.level.pathY[this.frontSegment + 2]) >= 0) {
                    // Otherwise nothing is fitted unless the truck is slow, topSpeed / 3 or less;
                    // then the segments from front to rear are scanned for one whose rise or drop
                    // exceeds clearance.
                    if (this.velocity <= topSpeed / 3L) {
                        boolean flat = true;
                        int seg = this.frontSegment;
                        while (seg <= this.rearSegment) {
                            if (this.level.pathY[seg + 1] - this.level.pathY[seg] <= this.clearance
                                    && this.level.pathY[seg] - this.level.pathY[seg + 1] <= this.clearance) {
                                seg++;
                                continue;
                            }
                            flat = false;
                            // A tall, narrow step throws the truck into the air.
                            if ((this.level.pathY[seg + 1] - this.level.pathY[seg] > 65536L
                                    || this.level.pathY[seg] - this.level.pathY[seg + 1] > 65536L)
                                    && this.level.pathX[seg + 1] - this.level.pathX[seg] < 16384L) {
                                // Steps over 65536 (64 units) high and under 16384 (16 units) wide
                                // throw the truck with speed 10000, gravity 1024, a 16-unit shift,
                                // angle 310 forward or 60 backward, and airFrames -3, which delays
                                // the air collision tests.
                                this.airborne = true;
                                this.savedVelocity = 10000L;
                                this.savedGravity = 1024L;
                                if (this.velocity > 0L) {
                                    this.posX += 16384L;
                                    this.bodyAngle = 310;
                                    this.groundAngle = 310;
                                    this.normalizeAngles(0);
                                    this.launchAngle = 310;
                                } else {
                                    this.posX -= 16384L;
                                    this.bodyAngle = 60;
                                    this.groundAngle = 60;
                                    this.normalizeAngles(0);
                                    this.launchAngle = 240;
                                }
                                Camera.cosFixed(this.launchAngle);
                                Camera.sinFixed(this.launchAngle);
                                this.airFrames = -3;
                                this.launchX = this.posX;
                                this.launchY = this.posY;
                                this.queuedForward = this.gasHeld;
                                this.queuedBack = this.reverseHeld;
                                return;
                            }
                            // Any other tall segment only marks the stretch as not flat and ends
                            // the scan.
                            break;
                        }

                        long startX;
                        long startY;
                        long endX;
                        long endY;
                        // Flat stretch: both wheels are fitted to a line from the front segment's
                        // start to the rear segment's end, each end taken at the higher of its
                        // segment's two heights.
                        if (flat) {
                            long rearDistance;
                            if ((rearDistance = Camera.segmentDistance(this.rearPoint[0], this.rearPoint[1],
                                    this.level.pathX[this.frontSegment],
                                    Math.max(this.level.pathY[this.frontSegment], this.level.pathY[this.frontSegment + 1]),
                                    this.level.pathX[this.rearSegment + 1],
                                    Math.max(this.level.pathY[this.rearSegment], this.level.pathY[this.rearSegment + 1]))) > 10L) {
                                long[] normal = Camera.closestPoint(this.level.pathX[this.frontSegment],
                                        this.level.pathY[this.frontSegment], this.level.pathX[this.rearSegment + 1],
                                        Math.max(this.level.pathY[this.rearSegment], this.level.pathY[this.rearSegment + 1]),
                                        this.rearPoint[0], this.rearPoint[1]);
                                rearPush[0] = normal[0] * (Camera.fixedSqrt(rearDistance) - this.clearance);
                                rearPush[1] = normal[1] * (Camera.fixedSqrt(rearDistance) - this.clearance);
                                rearPush[0] >>= 10;
                                rearPush[1] >>= 10;
                            }
                            long frontDistance;
                            if ((frontDistance = Camera.segmentDistance(this.frontPoint[0], this.frontPoint[1],
                                    this.level.pathX[this.frontSegment],
                                    Math.max(this.level.pathY[this.frontSegment], this.level.pathY[this.frontSegment + 1]),
                                    this.level.pathX[this.rearSegment + 1],
                                    Math.max(this.level.pathY[this.rearSegment], this.level.pathY[this.rearSegment + 1]))) > 10L) {
                                long[] normal = Camera.closestPoint(this.level.pathX[this.frontSegment],
                                        this.level.pathY[this.frontSegment], this.level.pathX[this.rearSegment + 1],
                                        Math.max(this.level.pathY[this.rearSegment], this.level.pathY[this.rearSegment + 1]),
                                        this.frontPoint[0], this.frontPoint[1]);
                                frontPush[0] = normal[0] * (Camera.fixedSqrt(frontDistance) - this.clearance);
                                frontPush[1] = normal[1] * (Camera.fixedSqrt(frontDistance) - this.clearance);
                                frontPush[0] >>= 10;
                                frontPush[1] >>= 10;
                            }
                            this.frontPoint[1] -= frontPush[1];
                            this.rearPoint[1] -= rearPush[1];
                            if (this.facing != -1 || this.bodyAngle == this.groundAngle || this.bodyAngle == this.groundAngle + 1) {
                                this.frontBodyPoint[1] -= frontPush[1];
                            }
                            if (this.facing != 1 || this.bodyAngle == this.groundAngle || this.bodyAngle == this.groundAngle - 1) {
                                this.rearBodyPoint[1] -= rearPush[1];
                            }
                            startX = this.level.pathX[this.frontSegment];
                            startY = Math.max(this.level.pathY[this.frontSegment], this.level.pathY[this.frontSegment + 1]);
                            endX = this.level.pathX[this.rearSegment + 1];
                            endY = Math.max(this.level.pathY[this.rearSegment], this.level.pathY[this.rearSegment + 1]);
                        } else {
                            // Rough stretch: the pending pushes are applied, speed grows by one
                            // unit in its current direction, and the ground angle follows the body
                            // ends.
                            this.frontPoint[1] -= frontPush[1];
                            this.rearPoint[1] -= rearPush[1];
                            if (this.facing != -1 || this.bodyAngle == this.groundAngle || this.bodyAngle == this.groundAngle + 1) {
                                this.frontBodyPoint[1] -= frontPush[1];
                            }
                            if (this.facing != 1 || this.bodyAngle == this.groundAngle || this.bodyAngle == this.groundAngle - 1) {
                                this.rearBodyPoint[1] -= rearPush[1];
                            }
                            if (this.velocity > 0L) {
                                this.velocity = this.velocity + 1024L;
                            } else {
                                this.velocity = this.velocity - 1024L;
                            }
                            startX = this.frontBodyPoint[0];
                            startY = this.frontBodyPoint[1];
                            endX = this.rearBodyPoint[0];
                            endY = this.rearBodyPoint[1];
                        }
                        // Ground angle from the chosen line, then the body is synced to it.
                        this.groundAngle = Camera.segmentAngle(startX, startY, endX, endY);
                        this.syncBodyAngle(false);
                        this.normalizeAngles(0);
                    }
                } else {
                    // Fast crest: both wheels are fitted to the front wheel's segment.
                    long rearDistance;
                    if ((rearDistance = Camera.segmentDistance(this.rearPoint[0], this.rearPoint[1],
                            this.level.pathX[this.frontSegment], this.level.pathY[this.frontSegment],
                            this.level.pathX[this.frontSegment + 1], this.level.pathY[this.frontSegment + 1])) > 10L) {
                        long[] normal = Camera.closestPoint(this.level.pathX[this.frontSegment], this.level.pathY[this.frontSegment],
                                this.level.pathX[this.frontSegment + 1], this.level.pathY[this.frontSegment + 1],
                                this.rearPoint[0], this.rearPoint[1]);
                        rearPush[0] = normal[0] * (Camera.fixedSqrt(rearDistance) - this.clearance);
                        rearPush[1] = normal[1] * (Camera.fixedSqrt(rearDistance) - this.clearance);
                        rearPush[0] >>= 10;
                        rearPush[1] >>= 10;
                    }
                    long frontDistance;
                    if ((frontDistance = Camera.segmentDistance(this.frontPoint[0], this.frontPoint[1],
                            this.level.pathX[this.frontSegment], this.level.pathY[this.frontSegment],
                            this.level.pathX[this.frontSegment + 1], this.level.pathY[this.frontSegment + 1])) > 10L) {
                        long[] normal = Camera.closestPoint(this.level.pathX[this.frontSegment], this.level.pathY[this.frontSegment],
                                this.level.pathX[this.frontSegment + 1], this.level.pathY[this.frontSegment + 1],
                                this.frontPoint[0], this.frontPoint[1]);
                        frontPush[0] = normal[0] * (Camera.fixedSqrt(frontDistance) - this.clearance);
                        frontPush[1] = normal[1] * (Camera.fixedSqrt(frontDistance) - this.clearance);
                        frontPush[0] >>= 10;
                        frontPush[1] >>= 10;
                    }
                    this.frontPoint[1] -= frontPush[1];
                    this.rearPoint[1] -= rearPush[1];
                    if (this.facing != -1 || this.bodyAngle == this.groundAngle || this.bodyAngle == this.groundAngle + 1) {
                        this.frontBodyPoint[1] -= frontPush[1];
                    }
                    if (this.facing != 1 || this.bodyAngle == this.groundAngle || this.bodyAngle == this.groundAngle - 1) {
                        this.rearBodyPoint[1] -= rearPush[1];
                    }
                    this.groundAngle = Camera.segmentAngle(this.level.pathX[this.frontSegment], this.level.pathY[this.frontSegment],
                            this.level.pathX[this.frontSegment + 1], this.level.pathY[this.frontSegment + 1]);
                    this.syncBodyAngle(false);
                    this.normalizeAngles(0);
                }
            } else {
                // Adjacent segments: the pushes are applied, and the ground angle comes from a
                // segment or from the line through the wheels.
                this.frontPoint[1] -= frontPush[1];
                this.rearPoint[1] -= rearPush[1];
                if (this.facing != -1 || this.bodyAngle == this.groundAngle || this.bodyAngle == this.groundAngle + 1) {
                    this.frontBodyPoint[1] -= frontPush[1];
                }
                if (this.facing != 1 || this.bodyAngle == this.groundAngle || this.bodyAngle == this.groundAngle - 1) {
                    this.rearBodyPoint[1] -= rearPush[1];
                }
                // Forward: a rear segment of 46 degrees or more, taken faster than half topSpeed,
                // sets the angle. Otherwise the wheel line does, unless it reads -46 or less with
                // gas held and speed above half topSpeed, which falls back to the rear segment.
                if (this.velocity > 0L) {
                    if (Camera.segmentAngle(this.level.pathX[this.rearSegment], this.level.pathY[this.rearSegment],
                            this.level.pathX[this.rearSegment + 1], this.level.pathY[this.rearSegment + 1]) >= 46
                            && this.velocity > topSpeed / 2L) {
                        this.groundAngle = Camera.segmentAngle(this.level.pathX[this.rearSegment], this.level.pathY[this.rearSegment],
                                this.level.pathX[this.rearSegment + 1], this.level.pathY[this.rearSegment + 1]);
                        this.syncBodyAngle(false);
                        this.normalizeAngles(0);
                    } else {
                        this.groundAngle = Camera.segmentAngle(this.frontPoint[0], this.frontPoint[1], this.rearPoint[0],
                                this.rearPoint[1]);
                        this.syncBodyAngle(false);
                        this.normalizeAngles(0);
                        if (this.groundAngle > -46 || this.velocity <= topSpeed / 2L || !this.gasHeld) {
                            if (!this.gasHeld) {
                                // nothing to adjust here
                            }
                        } else {
                            this.groundAngle = Camera.segmentAngle(this.level.pathX[this.rearSegment],
                                    this.level.pathY[this.rearSegment], this.level.pathX[this.rearSegment + 1],
                                    this.level.pathY[this.rearSegment + 1]);
                            this.syncBodyAngle(false);
                            this.normalizeAngles(0);
                        }
                    }
                } else if (this.velocity < 0L) {
                    // Backward mirrors this with the front segment and -46.
                    if (Camera.segmentAngle(this.level.pathX[this.frontSegment], this.level.pathY[this.frontSegment],
                            this.level.pathX[this.frontSegment + 1], this.level.pathY[this.frontSegment + 1]) <= -46
                            && this.velocity < -(topSpeed / 2L)) {
                        this.groundAngle = Camera.segmentAngle(this.level.pathX[this.frontSegment], this.level.pathY[this.frontSegment],
                                this.level.pathX[this.frontSegment + 1], this.level.pathY[this.frontSegment + 1]);
                        this.syncBodyAngle(false);
                        this.normalizeAngles(0);
                        // Reversing fast down such a slope also places the truck 45 × cosFixed and
                        // 45 × sinFixed back from the front segment's end vertex, one body length
                        // when cosFixed is at 1024.
                        if (this.reverseHeld) {
                            this.posX = this.level.pathX[this.frontSegment + 1] - 45L * Camera.cosFixed(this.groundAngle);
                            this.posY = this.level.pathY[this.frontSegment + 1] - 45L * Camera.sinFixed(this.groundAngle);
                            this.frontPoint = Camera.rotatePoint(this.posX - (this.bodyLength >> 1),
                                    this.posY + (this.frontHeight << 10) + this.axleOffset, this.groundAngle, this.posX, this.posY);
                            this.rearPoint = Camera.rotatePoint(this.posX + (this.bodyLength >> 1),
                                    this.posY + (this.rearHeight << 10) + this.axleOffset, this.groundAngle, this.posX, this.posY);
                            this.posX = this.level.pathX[this.frontSegment + 1] - 45L * Camera.cosFixed(this.bodyAngle);
                            this.posY = this.level.pathY[this.frontSegment + 1] - 45L * Camera.sinFixed(this.bodyAngle);
                            this.centerPoint = Camera.rotatePoint(this.posX, this.posY + this.centerOffset + this.axleOffset,
                                    this.bodyAngle, this.posX, this.posY);
                            this.frontBodyPoint = Camera.rotatePoint(this.posX - (this.bodyLength >> 1),
                                    this.posY + (this.frontHeight << 10) + this.axleOffset, this.bodyAngle, this.posX, this.posY);
                            this.rearBodyPoint = Camera.rotatePoint(this.posX + (this.bodyLength >> 1),
                                    this.posY + (this.rearHeight << 10) + this.axleOffset, this.bodyAngle, this.posX, this.posY);
                            this.roofPoint = Camera.rotatePoint(this.centerPoint[0], this.centerPoint[1] - 3072L + this.axleOffset,
                                    this.bodyAngle, this.centerPoint[0], this.centerPoint[1]);
                        }
                    } else {
                        this.groundAngle = Camera.segmentAngle(this.frontPoint[0], this.frontPoint[1], this.rearPoint[0],
                                this.rearPoint[1]);
                        this.syncBodyAngle(false);
                        this.normalizeAngles(0);
                        if (this.groundAngle < 46 || this.velocity >= -topSpeed / 2L || !this.reverseHeld) {
                            if (!this.reverseHeld) {
                                // nothing to adjust here
                            }
                        } else {
                            this.groundAngle = Camera.segmentAngle(this.level.pathX[this.frontSegment],
                                    this.level.pathY[this.frontSegment], this.level.pathX[this.frontSegment + 1],
                                    this.level.pathY[this.frontSegment + 1]);
                            this.syncBodyAngle(false);
                            this.normalizeAngles(0);
                        }
                    }
                } else {
                    // At zero speed the angle is measured from the rear wheel to the front one.
                    this.groundAngle = Camera.segmentAngle(this.rearPoint[0], this.rearPoint[1], this.frontPoint[0],
                            this.frontPoint[1]);
                    this.syncBodyAngle(false);
                    this.normalizeAngles(0);
                }
            }

            // Shared rebuild: wheels half a length either side of their midpoint along
            // groundAngle, body ends likewise along bodyAngle.
            this.normalizeAngles(0);
            this.posX = (this.rearPoint[0] + this.frontPoint[0]) / 2L;
            this.posY = (this.rearPoint[1] + this.frontPoint[1]) / 2L;
            this.frontPoint[0] = this.posX - ((Camera.cosFixed(this.groundAngle) * (this.bodyLength / 2L)) >> 10);
            this.frontPoint[1] = this.posY - ((Camera.sinFixed(this.groundAngle) * (this.bodyLength / 2L)) >> 10);
            this.rearPoint[0] = this.posX + ((Camera.cosFixed(this.groundAngle) * (this.bodyLength / 2L)) >> 10);
            this.rearPoint[1] = this.posY + ((Camera.sinFixed(this.groundAngle) * (this.bodyLength / 2L)) >> 10);
            Camera.segmentAngle(this.frontPoint[0], this.frontPoint[1], this.rearPoint[0], this.frontPoint[1]);
            this.posX = (this.rearBodyPoint[0] + this.frontBodyPoint[0]) / 2L;
            this.posY = (this.rearBodyPoint[1] + this.frontBodyPoint[1]) / 2L;
            this.frontBodyPoint[0] = this.posX - ((Camera.cosFixed(this.bodyAngle) * (this.bodyLength / 2L)) >> 10);
            this.frontBodyPoint[1] = this.posY - ((Camera.sinFixed(this.bodyAngle) * (this.bodyLength / 2L)) >> 10);
            this.rearBodyPoint[0] = this.posX + ((Camera.cosFixed(this.bodyAngle) * (this.bodyLength / 2L)) >> 10);
            this.rearBodyPoint[1] = this.posY + ((Camera.sinFixed(this.bodyAngle) * (this.bodyLength / 2L)) >> 10);
            // The slope of the front wheel's segment decides the launch.
            int slope = Camera.segmentAngle(this.level.pathX[this.frontSegment], this.level.pathY[this.frontSegment],
                    this.level.pathX[this.frontSegment + 1], this.level.pathY[this.frontSegment + 1]);
            // Leaving a ramp fast enough launches the truck.
            if ((this.forwardDir[0] > 0L
                    && (this.level.pathY[this.rearSegment + 1] <= this.level.pathY[this.rearSegment]
                    || this.level.pathY[this.rearSegment - 1] > this.level.pathY[this.rearSegment]
                    && this.level.pathY[this.rearSegment - 1] > this.level.pathY[this.rearSegment + 1])
                    || this.forwardDir[0] < 0L && this.level.pathY[this.frontSegment] < this.level.pathY[this.frontSegment + 1])
                    && this.velocity > topSpeed / 3L
                    && (slope > 35 && slope < 90 && this.rearSegment - this.frontSegment < 2
                    || slope > 25 && slope < 90
                    && Camera.toInt(this.level.pathX[this.frontSegment + 1] - this.level.pathX[this.frontSegment]) >= 40
                    || (slope >= -5 && slope <= 5 || slope >= 358 && slope <= 360)
                    && (this.level.pathY[this.rearSegment - 1] > this.level.pathY[this.rearSegment] + this.axleOffset
                    || this.level.pathY[this.frontSegment + 1] > this.level.pathY[this.rearSegment] + this.axleOffset))
                    && (this.bodyAngle < 80 || this.bodyAngle > 345)) {
                // A launch keeps the current speed and starts the clock at 0 from the current
                // middle.
                this.airborne = true;
                this.savedVelocity = this.velocity;
                this.savedGravity = 1024L;
                this.launchAngle = slope;
                // Launch angles from 341 to 359 are treated as level, and both lifts reset.
                if (this.launchAngle > 340 && this.launchAngle < 360) {
                    this.launchAngle = 0;
                    this.rearHeight = 0;
                    this.frontHeight = 0;
                }
                Camera.cosFixed(this.launchAngle);
                Camera.sinFixed(this.launchAngle);
                this.airFrames = 0;
                this.launchX = this.posX;
                this.launchY = this.posY;
                this.queuedForward = this.gasHeld;
                this.queuedBack = this.reverseHeld;
            }
        }

        // With no tilt the body ends sit on the wheels; a tilt leaves the raised end where rotate
        // put it.
        if (this.climbSpeed == 0) {
            this.rearBodyPoint[0] = this.rearPoint[0];
            this.rearBodyPoint[1] = this.rearPoint[1];
        }

        if (this.slideSpeed == 0) {
            this.frontBodyPoint[0] = this.frontPoint[0];
            this.frontBodyPoint[1] = this.frontPoint[1];
        }

        // Middle, axles, center and roof follow the body ends.
        this.posX = (this.rearBodyPoint[0] + this.frontBodyPoint[0]) / 2L;
        this.posY = (this.rearBodyPoint[1] + this.frontBodyPoint[1]) / 2L;
        this.frontAxle = Camera.rotatePoint(this.posX - (this.bodyLength >> 2),
                this.posY + (this.frontHeight << 10) + 3L * this.axleOffset, this.bodyAngle, this.posX, this.posY);
        this.rearAxle = Camera.rotatePoint(this.posX + (this.bodyLength >> 2),
                this.posY + (this.rearHeight << 10) + 3L * this.axleOffset, this.bodyAngle, this.posX, this.posY);
        this.centerPoint = Camera.rotatePoint(this.posX, this.posY + this.centerOffset, this.bodyAngle, this.posX, this.posY);
        this.roofPoint = Camera.rotatePoint(this.centerPoint[0], this.centerPoint[1] - 3072L + this.axleOffset,
                this.bodyAngle, this.centerPoint[0], this.centerPoint[1]);
        // A wheel within 50 (under a twentieth of a unit) of its segment's start height is raised
        // by clearance.
        if (this.frontPoint[1] < this.level.pathY[this.frontSegment] + 50L
                && this.frontPoint[1] > this.level.pathY[this.frontSegment] - 50L) {
            this.frontPoint[1] += this.clearance;
        }

        if (this.rearPoint[1] < this.level.pathY[this.rearSegment] + 50L
                && this.rearPoint[1] > this.level.pathY[this.rearSegment] - 50L) {
            this.rearPoint[1] += this.clearance;
        }
    }

    /**
     * Returns true and re-derives the pose when either wheel lies under its segment (side -1);
     * each buried wheel and its body end move by 40 times the y part of Camera.closestPoint.
     * Returns false when neither wheel is buried.
     */
    private boolean resolveCollision() {
        int rearSide = Camera.sideOfLine(this.rearPoint[0], this.rearPoint[1], this.level.pathX[this.rearSegment],
                this.level.pathY[this.rearSegment], this.level.pathX[this.rearSegment + 1], this.level.pathY[this.rearSegment + 1]);
        int frontSide = Camera.sideOfLine(this.frontPoint[0], this.frontPoint[1], this.level.pathX[this.frontSegment],
                this.level.pathY[this.frontSegment], this.level.pathX[this.frontSegment + 1], this.level.pathY[this.frontSegment + 1]);
        long[] push = new long[2];
        if (rearSide == -1) {
            if (frontSide == -1) {
                // Both buried with vertices between them: both are pushed against the line joining
                // the higher ends, as in the flat case of resolveSlope.
                if (this.rearSegment - this.frontSegment >= 2) {
                    push[1] = Camera.closestPoint(this.level.pathX[this.frontSegment],
                            Math.max(this.level.pathY[this.frontSegment], this.level.pathY[this.frontSegment + 1]),
                            this.level.pathX[this.rearSegment + 1],
                            Math.max(this.level.pathY[this.rearSegment], this.level.pathY[this.rearSegment + 1]),
                            this.rearPoint[0], this.rearPoint[1])[1] * 40L;
                    this.rearPoint[1] -= push[1];
                    this.rearBodyPoint[1] -= push[1];
                    push[1] = Camera.closestPoint(this.level.pathX[this.frontSegment],
                            Math.max(this.level.pathY[this.frontSegment], this.level.pathY[this.frontSegment + 1]),
                            this.level.pathX[this.rearSegment + 1],
                            Math.max(this.level.pathY[this.rearSegment], this.level.pathY[this.rearSegment + 1]),
                            this.frontPoint[0], this.frontPoint[1])[1] * 40L;
                    this.frontPoint[1] -= push[1];
                    this.frontBodyPoint[1] -= push[1];
                } else {
                    push[1] = Camera.closestPoint(this.level.pathX[this.rearSegment], this.level.pathY[this.rearSegment],
                            this.level.pathX[this.rearSegment + 1], this.level.pathY[this.rearSegment + 1],
                            this.rearPoint[0], this.rearPoint[1])[1] * 40L;
                    this.rearPoint[1] -= push[1];
                    this.rearBodyPoint[1] -= push[1];
                    push[1] = Camera.closestPoint(this.level.pathX[this.frontSegment], this.level.pathY[this.frontSegment],
                            this.level.pathX[this.frontSegment + 1], this.level.pathY[this.frontSegment + 1],
                            this.frontPoint[0], this.frontPoint[1])[1] * 40L;
                    this.frontPoint[1] -= push[1];
                    this.frontBodyPoint[1] -= push[1];
                }
            } else {
                push[1] = Camera.closestPoint(this.level.pathX[this.rearSegment], this.level.pathY[this.rearSegment],
                        this.level.pathX[this.rearSegment + 1], this.level.pathY[this.rearSegment + 1],
                        this.rearPoint[0], this.rearPoint[1])[1] * 40L;
                this.rearPoint[1] -= push[1];
                this.rearBodyPoint[1] -= push[1];
            }
        } else {
            if (frontSide != -1) {
                return false;
            }

            push[1] = Camera.closestPoint(this.level.pathX[this.frontSegment], this.level.pathY[this.frontSegment],
                    this.level.pathX[this.frontSegment + 1], this.level.pathY[this.frontSegment + 1],
                    this.frontPoint[0], this.frontPoint[1])[1] * 40L;
            this.frontPoint[1] -= push[1];
            this.frontBodyPoint[1] -= push[1];
        }

        this.posX = (this.rearBodyPoint[0] + this.frontBodyPoint[0]) / 2L;
        this.posY = (this.rearBodyPoint[1] + this.frontBodyPoint[1]) / 2L;
        // After a push the ground angle runs from rear wheel to front wheel, and the axles, center
        // and roof are rebuilt.
        this.groundAngle = Camera.segmentAngle(this.rearPoint[0], this.rearPoint[1], this.frontPoint[0], this.frontPoint[1]);
        this.syncBodyAngle(false);
        this.normalizeAngles(0);
        this.frontAxle = Camera.rotatePoint(this.posX - (this.bodyLength >> 2),
                this.posY + (this.frontHeight << 10) + 3L * this.axleOffset, this.bodyAngle, this.posX, this.posY);
        this.rearAxle = Camera.rotatePoint(this.posX + (this.bodyLength >> 2),
                this.posY + (this.rearHeight << 10) + 3L * this.axleOffset, this.bodyAngle, this.posX, this.posY);
        this.centerPoint = Camera.rotatePoint(this.posX, this.posY + this.centerOffset + this.axleOffset, this.bodyAngle,
                this.posX, this.posY);
        this.roofPoint = Camera.rotatePoint(this.centerPoint[0], this.centerPoint[1] - 3072L + this.axleOffset,
                this.bodyAngle, this.centerPoint[0], this.centerPoint[1]);
        return true;
    }

    /**
     * Lets objects under the wheels set wheel heights. If any did, it re-derives both angles from
     * the points, keeps the body angle, rebuilds the truck, and may bounce it into a spin.
     */
    private void updateTurnState() {
        this.spawnItemsA(this.posX);
        this.spawnItemsB(this.posX);
        this.spawnItemsC(this.posX);
        this.spawnItemsD(this.posX);
        if (this.itemHit) {
            // Angles are measured from the points the object profiles just moved.
            this.groundAngle = Camera.segmentAngle(this.frontPoint[0], this.frontPoint[1], this.rearPoint[0], this.rearPoint[1]);
            this.bodyAngle = Camera.segmentAngle(this.frontBodyPoint[0], this.frontBodyPoint[1], this.rearBodyPoint[0],
                    this.rearBodyPoint[1]);
            // keepBody true keeps the measured body angle when no tilt is pending.
            this.syncBodyAngle(true);
            this.normalizeAngles(0);
            this.posX = (this.rearPoint[0] + this.frontPoint[0]) / 2L;
            this.posY = (this.rearPoint[1] + this.frontPoint[1]) / 2L;
            this.frontPoint[0] = this.posX - ((Camera.cosFixed(this.groundAngle) * (this.bodyLength / 2L)) >> 10);
            this.frontPoint[1] = this.posY - ((Camera.sinFixed(this.groundAngle) * (this.bodyLength / 2L)) >> 10);
            this.rearPoint[0] = this.posX + ((Camera.cosFixed(this.groundAngle) * (this.bodyLength / 2L)) >> 10);
            this.rearPoint[1] = this.posY + ((Camera.sinFixed(this.groundAngle) * (this.bodyLength / 2L)) >> 10);
            this.posX = (this.rearBodyPoint[0] + this.frontBodyPoint[0]) / 2L;
            this.posY = (this.rearBodyPoint[1] + this.frontBodyPoint[1]) / 2L;
            this.frontBodyPoint[0] = this.posX - ((Camera.cosFixed(this.bodyAngle) * (this.bodyLength / 2L)) >> 10);
            this.frontBodyPoint[1] = this.posY - ((Camera.sinFixed(this.bodyAngle) * (this.bodyLength / 2L)) >> 10);
            this.rearBodyPoint[0] = this.posX + ((Camera.cosFixed(this.bodyAngle) * (this.bodyLength / 2L)) >> 10);
            this.rearBodyPoint[1] = this.posY + ((Camera.sinFixed(this.bodyAngle) * (this.bodyLength / 2L)) >> 10);
            this.centerPoint = Camera.rotatePoint(this.posX, this.posY + this.centerOffset, this.bodyAngle, this.posX, this.posY);
            this.frontAxle = Camera.rotatePoint(this.posX - (this.bodyLength >> 2),
                    this.posY + (this.frontHeight << 10) + 3L * this.axleOffset, this.bodyAngle, this.posX, this.posY);
            this.rearAxle = Camera.rotatePoint(this.posX + (this.bodyLength >> 2),
                    this.posY + (this.rearHeight << 10) + 3L * this.axleOffset, this.bodyAngle, this.posX, this.posY);
            this.roofPoint = Camera.rotatePoint(this.centerPoint[0], this.centerPoint[1] - 3072L + this.axleOffset,
                    this.bodyAngle, this.centerPoint[0], this.centerPoint[1]);
            this.itemHit = false;
            // Hitting an object at high speed bounces the truck into a spin.
            if (this.velocity > 3L * topSpeed / 4L && !this.itemHitNew && this.bodyAngle < 80) {
                this.airborne = true;
                this.savedVelocity = this.velocity;
                // velocity drops to a third for the rest of this frame, e.g. 9000 to 3000; the air
                // methods restore the saved speed from the next frame on.
                this.velocity /= 3L;
                this.savedGravity = 1024L;
                this.launchAngle = 60;
                Camera.cosFixed(this.launchAngle);
                Camera.sinFixed(this.launchAngle);
                this.airFrames = 0;
                this.launchX = this.posX;
                this.launchY = this.posY;
                this.queuedForward = this.gasHeld;
                this.queuedBack = this.reverseHeld;
                this.spinning = true;
            }
            // Cleared every time, so the bounce needs a frame in which only the rear body point
            // touched.
            this.itemHitNew = false;
            this.updateHeadingIndex();
        }
    }

    /**
     * Throws up to 30 rounds of three particle bursts (255 blue, 16777215 white, 16711680 red)
     * around the truck; after each round a random draw ends the loop with a chance of about one in
     * five.
     */
    public final void emitCelebration() {
        int offset = 120 - Camera.toInt(this.posX);

        for (int i = 0; i < 30; i++) {
            // offset cancels posX, so x lands at 120 plus -139..139 on screen; y lies up to 212
            // pixels above the truck.
            ParticleFx.emit(Camera.toInt(this.posX) + this.gameState.random.nextInt() % 140 + offset,
                    320 - Camera.toInt(this.posY) - Math.abs(this.gameState.random.nextInt() % 213), 90, 120, 5, 10, 3, 1,
                    1000, 1, 255, true);
            ParticleFx.emit(Camera.toInt(this.posX) + this.gameState.random.nextInt() % 140 + offset,
                    320 - Camera.toInt(this.posY) - Math.abs(this.gameState.random.nextInt() % 213), 90, 120, 5, 10, 3, 1,
                    1000, 1, 16777215, true);
            ParticleFx.emit(Camera.toInt(this.posX) + this.gameState.random.nextInt() % 140 + offset,
                    320 - Camera.toInt(this.posY) - Math.abs(this.gameState.random.nextInt() % 213), 90, 120, 5, 10, 3, 1,
                    1000, 1, 16711680, true);
            if (Math.abs(this.gameState.random.nextInt() % 5) == 2) {
                return;
            }
        }
    }

    /**
     * Resting contact with the 32-column objects in spawnPositions. A body end inside an on-screen
     * object's columns is set to the profile height at its column, and each touching frame crushes
     * the object a step further.
     */
    private void spawnItemsA(long cameraX) {
        int offset = 120 - Camera.toInt(cameraX);

        for (int i = 0; i < this.level.spawnPositions.length; i += 2) {
            if (overlaps(this.level.spawnPositions[i] + offset, 320 - this.level.spawnPositions[i + 1], 32L, 32L, 0L, 0L, 240L, 320L)) {
                // (x + 32) << 10: the shift binds looser than +, so the whole column range is
                // scaled.
                if (this.frontBodyPoint[0] >= this.level.spawnPositions[i] << 10
                        && this.frontBodyPoint[0] < this.level.spawnPositions[i] + frontOffsets[0].length << 10) {
                    // Column is the body x in whole units minus the object's x, 0 to 31.
                    int column = (int) (this.frontBodyPoint[0] >> 10) - this.level.spawnPositions[i];
                    // Height is (object y + profile − 21) << 10 plus clearance: object y 100 with
                    // profile 17 gives 98304 plus clearance.
                    this.frontBodyPoint[1] = (this.level.spawnPositions[i + 1]
                            + frontOffsets[this.level.spawnTypes[i / 2] / 10][column] - 21 << 10) + this.clearance;
                    this.frontPoint[1] = (this.level.spawnPositions[i + 1]
                            + frontOffsets[this.level.spawnTypes[i / 2] / 10][column] - 21 << 10) + this.clearance;
                    this.itemHit = true;
                    this.itemHitNew = true;
                    // Types under 28 advance by 1 when faster than half topSpeed and by 2
                    // otherwise, so slow contact crushes faster. Types 0–9, 10–19 and 20–29 use
                    // rows 0, 1 and 2.
                    if (this.level.spawnTypes[i / 2] < 28) {
                        if (this.velocity > topSpeed / 2L) {
                            this.level.spawnTypes[i / 2] = (byte) (this.level.spawnTypes[i / 2] + 1);
                        } else {
                            this.level.spawnTypes[i / 2] = (byte) (this.level.spawnTypes[i / 2] + 2);
                        }

                        ParticleFx.emit(this.level.spawnPositions[i] + offset, 320 - this.level.spawnPositions[i + 1], 90, 120,
                                5, 10, 6, 1, 4000, 1, 0, true);
                        // Passing 20 scores once per object; spawnFlags blocks repeats.
                        if (this.level.spawnTypes[i / 2] > 20 && !this.level.spawnFlags[i / 2]) {
                            this.level.spawnFlags[i / 2] = true;
                            this.gameState.raceStats[SceneRenderer.spawnStat]++;
                            this.gameState.currentScore += SceneRenderer.statMultipliers[SceneRenderer.spawnStat];
                        }
                    }
                }

                // The rear end repeats this without setting itemHitNew.
                if (this.rearBodyPoint[0] >= this.level.spawnPositions[i] << 10
                        && this.rearBodyPoint[0] < this.level.spawnPositions[i] + frontOffsets[0].length << 10) {
                    int column = (int) (this.rearBodyPoint[0] >> 10) - this.level.spawnPositions[i];
                    this.rearBodyPoint[1] = (this.level.spawnPositions[i + 1]
                            + frontOffsets[this.level.spawnTypes[i / 2] / 10][column] - 21 << 10) + this.clearance;
                    this.rearPoint[1] = (this.level.spawnPositions[i + 1]
                            + frontOffsets[this.level.spawnTypes[i / 2] / 10][column] - 21 << 10) + this.clearance;
                    this.itemHit = true;
                    if (this.level.spawnTypes[i / 2] < 28) {
                        if (this.velocity > topSpeed / 2L) {
                            this.level.spawnTypes[i / 2] = (byte) (this.level.spawnTypes[i / 2] + 1);
                        } else {
                            this.level.spawnTypes[i / 2] = (byte) (this.level.spawnTypes[i / 2] + 2);
                        }

                        ParticleFx.emit(this.level.spawnPositions[i] + offset, 320 - this.level.spawnPositions[i + 1], 60, 90,
                                5, 10, 6, 1, 4000, 1, 0, true);
                        if (this.level.spawnTypes[i / 2] > 20 && !this.level.spawnFlags[i / 2]) {
                            this.level.spawnFlags[i / 2] = true;
                            this.gameState.raceStats[SceneRenderer.spawnStat]++;
                            this.gameState.currentScore += SceneRenderer.statMultipliers[SceneRenderer.spawnStat];
                        }
                    }
                }
            }
        }
    }

    /**
     * Same resting contact for birdPositions, with midOffsets, a base of 22 and a 32 × 22 screen
     * box.
     */
    private void spawnItemsB(long cameraX) {
        int offset = 120 - Camera.toInt(cameraX);

        for (int i = 0; i < this.level.birdPositions.length; i += 2) {
            if (overlaps(this.level.birdPositions[i] + offset, 320 - this.level.birdPositions[i + 1], 32L, 22L, 0L, 0L, 240L, 320L)) {
                if (this.frontBodyPoint[0] >= this.level.birdPositions[i] << 10
                        && this.frontBodyPoint[0] < this.level.birdPositions[i] + midOffsets[0].length << 10) {
                    int column = (int) (this.frontBodyPoint[0] >> 10) - this.level.birdPositions[i];
                    this.frontBodyPoint[1] = (this.level.birdPositions[i + 1]
                            + midOffsets[this.level.birdTypes[i / 2] / 10][column] - 22 << 10) + this.clearance;
                    this.frontPoint[1] = (this.level.birdPositions[i + 1]
                            + midOffsets[this.level.birdTypes[i / 2] / 10][column] - 22 << 10) + this.clearance;
                    this.itemHit = true;
                    this.itemHitNew = true;
                    if (this.level.birdTypes[i / 2] < 28) {
                        if (this.velocity > topSpeed / 2L) {
                            this.level.birdTypes[i / 2] = (byte) (this.level.birdTypes[i / 2] + 1);
                        } else {
                            this.level.birdTypes[i / 2] = (byte) (this.level.birdTypes[i / 2] + 2);
                        }

                        ParticleFx.emit(offset + this.level.birdPositions[i], 320 - this.level.birdPositions[i + 1], 90, 120,
                                5, 10, 6, 1, 4000, 1, 0, true);
                        if (this.level.birdTypes[i / 2] > 20 && !this.level.birdFlags[i / 2]) {
                            this.level.birdFlags[i / 2] = true;
                            this.gameState.raceStats[SceneRenderer.birdStat]++;
                            this.gameState.currentScore += SceneRenderer.statMultipliers[SceneRenderer.birdStat];
                        }
                    }
                }

                if (this.rearBodyPoint[0] >= this.level.birdPositions[i] << 10
                        && this.rearBodyPoint[0] < this.level.birdPositions[i] + midOffsets[0].length << 10) {
                    int column = (int) (this.rearBodyPoint[0] >> 10) - this.level.birdPositions[i];
                    this.rearBodyPoint[1] = (this.level.birdPositions[i + 1]
                            + midOffsets[this.level.birdTypes[i / 2] / 10][column] - 22 << 10) + this.clearance;
                    this.rearPoint[1] = (this.level.birdPositions[i + 1]
                            + midOffsets[this.level.birdTypes[i / 2] / 10][column] - 22 << 10) + this.clearance;
                    this.itemHit = true;
                    if (this.level.birdTypes[i / 2] < 28) {
                        if (this.velocity > topSpeed / 2L) {
                            this.level.birdTypes[i / 2] = (byte) (this.level.birdTypes[i / 2] + 1);
                        } else {
                            this.level.birdTypes[i / 2] = (byte) (this.level.birdTypes[i / 2] + 2);
                        }

                        ParticleFx.emit(offset + this.level.birdPositions[i], 320 - this.level.birdPositions[i + 1], 60, 90,
                                5, 10, 6, 1, 4000, 1, 0, true);
                        if (this.level.birdTypes[i / 2] > 20 && !this.level.birdFlags[i / 2]) {
                            this.level.birdFlags[i / 2] = true;
                            this.gameState.raceStats[SceneRenderer.birdStat]++;
                            this.gameState.currentScore += SceneRenderer.statMultipliers[SceneRenderer.birdStat];
                        }
                    }
                }
            }
        }
    }

    /**
     * Same for crowPositions with rearOffsets: row type / 20, base 39, advance while under 58,
     * score once past 40.
     */
    private void spawnItemsC(long cameraX) {
        int offset = 120 - Camera.toInt(cameraX);

        for (int i = 0; i < this.level.crowPositions.length; i += 2) {
            if (overlaps(this.level.crowPositions[i] + offset, 320 - this.level.crowPositions[i + 1], 32L, 39L, 0L, 0L, 240L, 320L)) {
                if (this.frontBodyPoint[0] >= this.level.crowPositions[i] << 10
                        && this.frontBodyPoint[0] < this.level.crowPositions[i] + rearOffsets[0].length << 10) {
                    this.frontBodyPoint[0] = this.frontBodyPoint[0];
                    int column = (int) (this.frontBodyPoint[0] >> 10) - this.level.crowPositions[i];
                    this.frontBodyPoint[1] = (this.level.crowPositions[i + 1]
                            + rearOffsets[this.level.crowTypes[i / 2] / 20][column] - 39 << 10) + this.clearance;
                    this.frontPoint[1] = (this.level.crowPositions[i + 1]
                            + rearOffsets[this.level.crowTypes[i / 2] / 20][column] - 39 << 10) + this.clearance;
                    this.itemHit = true;
                    this.itemHitNew = true;
                    if (this.level.crowTypes[i / 2] < 58) {
                        if (this.velocity > topSpeed / 2L) {
                            this.level.crowTypes[i / 2] = (byte) (this.level.crowTypes[i / 2] + 1);
                        } else {
                            this.level.crowTypes[i / 2] = (byte) (this.level.crowTypes[i / 2] + 2);
                        }

                        ParticleFx.emit(offset + this.level.crowPositions[i], 320 - this.level.crowPositions[i + 1], 120, 150,
                                5, 10, 6, 1, 4000, 1, 0, true);
                        if (this.level.crowTypes[i / 2] > 40 && !this.level.crowFlags[i / 2]) {
                            this.level.crowFlags[i / 2] = true;
                            this.gameState.raceStats[SceneRenderer.crowStat]++;
                            this.gameState.currentScore += SceneRenderer.statMultipliers[SceneRenderer.crowStat];
                        }
                    }
                }

                if (this.rearBodyPoint[0] >= this.level.crowPositions[i] << 10
                        && this.rearBodyPoint[0] < this.level.crowPositions[i] + rearOffsets[0].length << 10) {
                    this.rearBodyPoint[0] = this.rearBodyPoint[0];
                    int column = (int) (this.rearBodyPoint[0] >> 10) - this.level.crowPositions[i];
                    this.rearBodyPoint[1] = (this.level.crowPositions[i + 1]
                            + rearOffsets[this.level.crowTypes[i / 2] / 20][column] - 39 << 10) + this.clearance;
                    this.rearPoint[1] = (this.level.crowPositions[i + 1]
                            + rearOffsets[this.level.crowTypes[i / 2] / 20][column] - 39 << 10) + this.clearance;
                    this.itemHit = true;
                    if (this.level.crowTypes[i / 2] < 58) {
                        if (this.velocity > topSpeed / 2L) {
                            this.level.crowTypes[i / 2] = (byte) (this.level.crowTypes[i / 2] + 1);
                        } else {
                            this.level.crowTypes[i / 2] = (byte) (this.level.crowTypes[i / 2] + 2);
                        }

                        ParticleFx.emit(offset + this.level.crowPositions[i], 320 - this.level.crowPositions[i + 1], 30, 60,
                                5, 10, 6, 1, 4000, 1, 0, true);
                        if (this.level.crowTypes[i / 2] > 40 && !this.level.crowFlags[i / 2]) {
                            this.level.crowFlags[i / 2] = true;
                            this.gameState.raceStats[SceneRenderer.crowStat]++;
                            this.gameState.currentScore += SceneRenderer.statMultipliers[SceneRenderer.crowStat];
                        }
                    }
                }
            }
        }
    }

    /**
     * Same for turretPositions with the 73-column groundOffsets: row type / 20, base 42, advance
     * while under 20, score once past 10. Types stop at 21 here, so only rows 0 and 1 are reached
     * by this method.
     */
    private void spawnItemsD(long cameraX) {
        int offset = 120 - Camera.toInt(cameraX);

        for (int i = 0; i < this.level.turretPositions.length; i += 2) {
            if (overlaps(this.level.turretPositions[i] + offset, 320 - this.level.turretPositions[i + 1], 79L, 42L, 0L, 0L, 240L, 320L)) {
                if (this.frontBodyPoint[0] >= this.level.turretPositions[i] << 10
                        && this.frontBodyPoint[0] < this.level.turretPositions[i] + groundOffsets[0].length << 10) {
                    this.frontBodyPoint[0] = this.frontBodyPoint[0];
                    int column = (int) (this.frontBodyPoint[0] >> 10) - this.level.turretPositions[i];
                    this.frontBodyPoint[1] = (this.level.turretPositions[i + 1]
                            + groundOffsets[this.level.turretTypes[i / 2] / 20][column] - 42 << 10) + this.clearance;
                    this.frontPoint[1] = (this.level.turretPositions[i + 1]
                            + groundOffsets[this.level.turretTypes[i / 2] / 20][column] - 42 << 10) + this.clearance;
                    this.itemHit = true;
                    this.itemHitNew = true;
                    if (this.level.turretTypes[i / 2] < 20) {
                        if (this.velocity > topSpeed / 2L) {
                            this.level.turretTypes[i / 2] = (byte) (this.level.turretTypes[i / 2] + 1);
                        } else {
                            this.level.turretTypes[i / 2] = (byte) (this.level.turretTypes[i / 2] + 2);
                        }

                        ParticleFx.emit(offset + this.level.turretPositions[i], 320 - this.level.turretPositions[i + 1], 120, 150,
                                5, 10, 6, 1, 4000, 1, 0, true);
                        if (this.level.turretTypes[i / 2] > 10 && !this.level.turretFlags[i / 2]) {
                            this.level.turretFlags[i / 2] = true;
                            this.gameState.raceStats[SceneRenderer.turretStat]++;
                            this.gameState.currentScore += SceneRenderer.statMultipliers[SceneRenderer.turretStat];
                        }
                    }
                }

                if (this.rearBodyPoint[0] >= this.level.turretPositions[i] << 10
                        && this.rearBodyPoint[0] < this.level.turretPositions[i] + groundOffsets[0].length << 10) {
                    this.rearBodyPoint[0] = this.rearBodyPoint[0];
                    int column = (int) (this.rearBodyPoint[0] >> 10) - this.level.turretPositions[i];
                    this.rearBodyPoint[1] = (this.level.turretPositions[i + 1]
                            + groundOffsets[this.level.turretTypes[i / 2] / 20][column] - 42 << 10) + this.clearance;
                    this.rearPoint[1] = (this.level.turretPositions[i + 1]
                            + groundOffsets[this.level.turretTypes[i / 2] / 20][column] - 42 << 10) + this.clearance;
                    this.itemHit = true;
                    if (this.level.turretTypes[i / 2] < 20) {
                        if (this.velocity > topSpeed / 2L) {
                            this.level.turretTypes[i / 2] = (byte) (this.level.turretTypes[i / 2] + 1);
                        } else {
                            this.level.turretTypes[i / 2] = (byte) (this.level.turretTypes[i / 2] + 2);
                        }

                        ParticleFx.emit(offset + this.level.turretPositions[i], 320 - this.level.turretPositions[i + 1], 30, 60,
                                5, 10, 6, 1, 4000, 1, 0, true);
                        if (this.level.turretTypes[i / 2] > 10 && !this.level.turretFlags[i / 2]) {
                            this.level.turretFlags[i / 2] = true;
                            this.gameState.raceStats[SceneRenderer.turretStat]++;
                            this.gameState.currentScore += SceneRenderer.statMultipliers[SceneRenderer.turretStat];
                        }
                    }
                }
            }
        }
    }

    // Checks the body and axles against the crushable objects while in the air.
    private void checkAllObjects() {
        // Each object's box uses the profile height at its middle column (16, or 39 for turrets)
        // as its height, so a crushed object is lower. Body ends use 11 × 11 boxes and crush;
        // axles use 5 × 5 boxes and crash.
        int offset = 120 - Camera.toInt(this.posX);
        try {
            for (int i = 0; i < this.level.spawnPositions.length; i += 2) {
                // Compared in screen terms: x plus offset, y as 320 minus the height.
                if (overlaps(Camera.toInt(this.frontBodyPoint[0]) + offset, 320 - Camera.toInt(this.frontBodyPoint[1]), 11L, 11L,
                        Camera.toInt(this.level.spawnPositions[i] << 10) + offset,
                        320 - (this.level.spawnPositions[i + 1] - 21 + frontOffsets[this.level.spawnTypes[i / 2] / 10][16]), 32L,
                        frontOffsets[this.level.spawnTypes[i / 2] / 10][16])) {
                    // Body touch: crush the object, halve the speed and end the flight.
                    this.collectBonus(i, (byte) 0);
                    this.velocity /= 2L;
                    this.airborne = false;
                }
                if (overlaps(Camera.toInt(this.rearBodyPoint[0]) + offset, 320 - Camera.toInt(this.rearBodyPoint[1]), 11L, 11L,
                        Camera.toInt(this.level.spawnPositions[i] << 10) + offset,
                        320 - (this.level.spawnPositions[i + 1] - 21 + frontOffsets[this.level.spawnTypes[i / 2] / 10][16]), 32L,
                        frontOffsets[this.level.spawnTypes[i / 2] / 10][16])) {
                    this.collectBonus(i, (byte) 0);
                    this.velocity /= 2L;
                    this.airborne = false;
                }
                if (overlaps(Camera.toInt(this.frontAxle[0]) + offset, 320 - Camera.toInt(this.frontAxle[1]), 5L, 5L,
                        Camera.toInt(this.level.spawnPositions[i] << 10) + offset,
                        320 - (this.level.spawnPositions[i + 1] - 21 + frontOffsets[this.level.spawnTypes[i / 2] / 10][16]), 32L,
                        frontOffsets[this.level.spawnTypes[i / 2] / 10][16])) {
                    // Axle touch: crash, end the flight and, for the first three bumps, lift
                    // everything by half clearance; hitSegment takes the object's pair index here.
                    this.crashed = true;
                    this.hitSegment = i;
                    this.airborne = false;
                    if (this.bumps < 3) {
                        this.rearAxle[1] -= this.clearance / 2L;
                        this.rearPoint[1] -= this.clearance / 2L;
                        this.rearBodyPoint[1] -= this.clearance / 2L;
                        this.frontAxle[1] -= this.clearance / 2L;
                        this.frontPoint[1] -= this.clearance / 2L;
                        this.frontBodyPoint[1] -= this.clearance / 2L;
                        this.centerPoint[1] -= this.clearance / 2L;
                        this.roofPoint[1] -= this.clearance / 2L;
                        this.posY -= this.clearance / 2L;
                        this.bumps++;
                        if (this.bumps == 3) {
                            this.randomizeAngles();
                        }
                    }
                }
                if (overlaps(Camera.toInt(this.rearAxle[0]) + offset, 320 - Camera.toInt(this.rearAxle[1]), 5L, 5L,
                        Camera.toInt(this.level.spawnPositions[i] << 10) + offset,
                        320 - (this.level.spawnPositions[i + 1] - 21 + frontOffsets[this.level.spawnTypes[i / 2] / 10][16]), 32L,
                        frontOffsets[this.level.spawnTypes[i / 2] / 10][16])) {
                    this.crashed = true;
                    this.hitSegment = i;
                    this.airborne = false;
                    if (this.bumps < 3) {
                        this.rearAxle[1] -= this.clearance / 2L;
                        this.rearPoint[1] -= this.clearance / 2L;
                        this.rearBodyPoint[1] -= this.clearance / 2L;
                        this.frontAxle[1] -= this.clearance / 2L;
                        this.frontPoint[1] -= this.clearance / 2L;
                        this.frontBodyPoint[1] -= this.clearance / 2L;
                        this.centerPoint[1] -= this.clearance / 2L;
                        this.roofPoint[1] -= this.clearance / 2L;
                        this.posY -= this.clearance / 2L;
                        this.bumps++;
                        if (this.bumps == 3) {
                            this.randomizeAngles();
                        }
                    }
                }
            }

            // Birds: base 22 and midOffsets, row type / 10.
            for (int i = 0; i < this.level.birdPositions.length; i += 2) {
                if (overlaps(Camera.toInt(this.frontBodyPoint[0]) + offset, 320 - Camera.toInt(this.frontBodyPoint[1]), 11L, 11L,
                        Camera.toInt(this.level.birdPositions[i] << 10) + offset,
                        320 - (this.level.birdPositions[i + 1] - 22 + midOffsets[this.level.birdTypes[i / 2] / 10][16]), 32L,
                        midOffsets[this.level.birdTypes[i / 2] / 10][16])) {
                    this.collectBonus(i, (byte) 1);
                    this.velocity /= 2L;
                    this.airborne = false;
                }
                if (overlaps(Camera.toInt(this.rearBodyPoint[0]) + offset, 320 - Camera.toInt(this.rearBodyPoint[1]), 11L, 11L,
                        Camera.toInt(this.level.birdPositions[i] << 10) + offset,
                        320 - (this.level.birdPositions[i + 1] - 22 + midOffsets[this.level.birdTypes[i / 2] / 10][16]), 32L,
                        midOffsets[this.level.birdTypes[i / 2] / 10][16])) {
                    this.collectBonus(i, (byte) 1);
                    this.velocity /= 2L;
                    this.airborne = false;
                }
                if (overlaps(Camera.toInt(this.frontAxle[0]) + offset, 320 - Camera.toInt(this.frontAxle[1]), 5L, 5L,
                        Camera.toInt(this.level.birdPositions[i] << 10) + offset,
                        320 - (this.level.birdPositions[i + 1] - 22 + midOffsets[this.level.birdTypes[i / 2] / 10][16]), 32L,
                        midOffsets[this.level.birdTypes[i / 2] / 10][16])) {
                    this.crashed = true;
                    this.hitSegment = i;
                    this.airborne = false;
                    if (this.bumps < 3) {
                        this.rearAxle[1] -= this.clearance / 2L;
                        this.rearPoint[1] -= this.clearance / 2L;
                        this.rearBodyPoint[1] -= this.clearance / 2L;
                        this.frontAxle[1] -= this.clearance / 2L;
                        this.frontPoint[1] -= this.clearance / 2L;
                        this.frontBodyPoint[1] -= this.clearance / 2L;
                        this.centerPoint[1] -= this.clearance / 2L;
                        this.roofPoint[1] -= this.clearance / 2L;
                        this.posY -= this.clearance / 2L;
                        this.bumps++;
                        if (this.bumps == 3) {
                            this.randomizeAngles();
                        }
                    }
                }
                if (overlaps(Camera.toInt(this.rearAxle[0]) + offset, 320 - Camera.toInt(this.rearAxle[1]), 5L, 5L,
                        Camera.toInt(this.level.birdPositions[i] << 10) + offset,
                        320 - (this.level.birdPositions[i + 1] - 22 + midOffsets[this.level.birdTypes[i / 2] / 10][16]), 32L,
                        midOffsets[this.level.birdTypes[i / 2] / 10][16])) {
                    this.crashed = true;
                    this.hitSegment = i;
                    this.airborne = false;
                    if (this.bumps < 3) {
                        this.rearAxle[1] -= this.clearance / 2L;
                        this.rearPoint[1] -= this.clearance / 2L;
                        this.rearBodyPoint[1] -= this.clearance / 2L;
                        this.frontAxle[1] -= this.clearance / 2L;
                        this.frontPoint[1] -= this.clearance / 2L;
                        this.frontBodyPoint[1] -= this.clearance / 2L;
                        this.centerPoint[1] -= this.clearance / 2L;
                        this.roofPoint[1] -= this.clearance / 2L;
                        this.posY -= this.clearance / 2L;
                        this.bumps++;
                        if (this.bumps == 3) {
                            this.randomizeAngles();
                        }
                    }
                }
            }

            // Crows: base 39 and rearOffsets, row type / 20.
            for (int i = 0; i < this.level.crowPositions.length; i += 2) {
                if (overlaps(Camera.toInt(this.frontBodyPoint[0]) + offset, 320 - Camera.toInt(this.frontBodyPoint[1]), 11L, 11L,
                        Camera.toInt(this.level.crowPositions[i] << 10) + offset,
                        320 - (this.level.crowPositions[i + 1] - 39 + rearOffsets[this.level.crowTypes[i / 2] / 20][16]), 32L,
                        rearOffsets[this.level.crowTypes[i / 2] / 20][16])) {
                    this.collectBonus(i, (byte) 2);
                    this.velocity /= 2L;
                    this.airborne = false;
                }
                if (overlaps(Camera.toInt(this.rearBodyPoint[0]) + offset, 320 - Camera.toInt(this.rearBodyPoint[1]), 11L, 11L,
                        Camera.toInt(this.level.crowPositions[i] << 10) + offset,
                        320 - (this.level.crowPositions[i + 1] - 39 + rearOffsets[this.level.crowTypes[i / 2] / 20][16]), 32L,
                        rearOffsets[this.level.crowTypes[i / 2] / 20][16])) {
                    this.collectBonus(i, (byte) 2);
                    this.velocity /= 2L;
                    this.airborne = false;
                }
                if (overlaps(Camera.toInt(this.frontAxle[0]) + offset, 320 - Camera.toInt(this.frontAxle[1]), 5L, 5L,
                        Camera.toInt(this.level.crowPositions[i] << 10) + offset,
                        320 - (this.level.crowPositions[i + 1] - 39 + rearOffsets[this.level.crowTypes[i / 2] / 20][16]), 32L,
                        rearOffsets[this.level.crowTypes[i / 2] / 20][16])) {
                    this.crashed = true;
                    this.hitSegment = i;
                    this.airborne = false;
                    if (this.bumps < 3) {
                        this.rearAxle[1] -= this.clearance / 2L;
                        this.rearPoint[1] -= this.clearance / 2L;
                        this.rearBodyPoint[1] -= this.clearance / 2L;
                        this.frontAxle[1] -= this.clearance / 2L;
                        this.frontPoint[1] -= this.clearance / 2L;
                        this.frontBodyPoint[1] -= this.clearance / 2L;
                        this.centerPoint[1] -= this.clearance / 2L;
                        this.roofPoint[1] -= this.clearance / 2L;
                        this.posY -= this.clearance / 2L;
                        this.bumps++;
                        if (this.bumps == 3) {
                            this.randomizeAngles();
                        }
                    }
                }
                if (overlaps(Camera.toInt(this.rearAxle[0]) + offset, 320 - Camera.toInt(this.rearAxle[1]), 5L, 5L,
                        Camera.toInt(this.level.crowPositions[i] << 10) + offset,
                        320 - (this.level.crowPositions[i + 1] - 39 + rearOffsets[this.level.crowTypes[i / 2] / 20][16]), 32L,
                        rearOffsets[this.level.crowTypes[i / 2] / 20][16])) {
                    this.crashed = true;
                    this.hitSegment = i;
                    this.airborne = false;
                    if (this.bumps < 3) {
                        this.rearAxle[1] -= this.clearance / 2L;
                        this.rearPoint[1] -= this.clearance / 2L;
                        this.rearBodyPoint[1] -= this.clearance / 2L;
                        this.frontAxle[1] -= this.clearance / 2L;
                        this.frontPoint[1] -= this.clearance / 2L;
                        this.frontBodyPoint[1] -= this.clearance / 2L;
                        this.centerPoint[1] -= this.clearance / 2L;
                        this.roofPoint[1] -= this.clearance / 2L;
                        this.posY -= this.clearance / 2L;
                        this.bumps++;
                        if (this.bumps == 3) {
                            this.randomizeAngles();
                        }
                    }
                }
            }

            // Turrets: base 42, column 39 of groundOffsets, width 79.
            for (int i = 0; i < this.level.turretPositions.length; i += 2) {
                if (overlaps(Camera.toInt(this.frontBodyPoint[0]) + offset, 320 - Camera.toInt(this.frontBodyPoint[1]), 11L, 11L,
                        Camera.toInt(this.level.turretPositions[i] << 10) + offset,
                        320 - (this.level.turretPositions[i + 1] - 42 + groundOffsets[this.level.turretTypes[i / 2] / 20][39]), 79L,
                        groundOffsets[this.level.turretTypes[i / 2] / 20][39])) {
                    this.collectBonus(i, (byte) 3);
                    this.velocity /= 2L;
                    this.airborne = false;
                }
                if (overlaps(Camera.toInt(this.rearBodyPoint[0]) + offset, 320 - Camera.toInt(this.rearBodyPoint[1]), 11L, 11L,
                        Camera.toInt(this.level.turretPositions[i] << 10) + offset,
                        320 - (this.level.turretPositions[i + 1] - 42 + groundOffsets[this.level.turretTypes[i / 2] / 20][39]), 79L,
                        groundOffsets[this.level.turretTypes[i / 2] / 20][39])) {
                    this.collectBonus(i, (byte) 3);
                    this.velocity /= 2L;
                    this.airborne = false;
                }
                if (overlaps(Camera.toInt(this.frontAxle[0]) + offset, 320 - Camera.toInt(this.frontAxle[1]), 5L, 5L,
                        Camera.toInt(this.level.turretPositions[i] << 10) + offset,
                        320 - (this.level.turretPositions[i + 1] - 42 + groundOffsets[this.level.turretTypes[i / 2] / 20][39]), 79L,
                        groundOffsets[this.level.turretTypes[i / 2] / 20][39])) {
                    this.crashed = true;
                    this.hitSegment = i;
                    this.airborne = false;
                    if (this.bumps < 3) {
                        this.rearAxle[1] -= this.clearance / 2L;
                        this.rearPoint[1] -= this.clearance / 2L;
                        this.rearBodyPoint[1] -= this.clearance / 2L;
                        this.frontAxle[1] -= this.clearance / 2L;
                        this.frontPoint[1] -= this.clearance / 2L;
                        this.frontBodyPoint[1] -= this.clearance / 2L;
                        this.centerPoint[1] -= this.clearance / 2L;
                        this.roofPoint[1] -= this.clearance / 2L;
                        this.posY -= this.clearance / 2L;
                        this.bumps++;
                        if (this.bumps == 3) {
                            this.randomizeAngles();
                        }
                    }
                }
                if (overlaps(Camera.toInt(this.rearAxle[0]) + offset, 320 - Camera.toInt(this.rearAxle[1]), 5L, 5L,
                        Camera.toInt(this.level.turretPositions[i] << 10) + offset,
                        320 - (this.level.turretPositions[i + 1] - 42 + groundOffsets[this.level.turretTypes[i / 2] / 20][39]), 79L,
                        groundOffsets[this.level.turretTypes[i / 2] / 20][39])) {
                    this.crashed = true;
                    this.hitSegment = i;
                    this.airborne = false;
                    if (this.bumps < 3) {
                        this.rearAxle[1] -= this.clearance / 2L;
                        this.rearPoint[1] -= this.clearance / 2L;
                        this.rearBodyPoint[1] -= this.clearance / 2L;
                        this.frontAxle[1] -= this.clearance / 2L;
                        this.frontPoint[1] -= this.clearance / 2L;
                        this.frontBodyPoint[1] -= this.clearance / 2L;
                        this.centerPoint[1] -= this.clearance / 2L;
                        this.roofPoint[1] -= this.clearance / 2L;
                        this.posY -= this.clearance / 2L;
                        this.bumps++;
                        if (this.bumps == 3) {
                            this.randomizeAngles();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the checks for this frame after printing a stack trace.
            e.printStackTrace();
        }
    }

    // Crushes an object landed on from the air.
    private void collectBonus(int index, byte kind) {
        // Spawn objects (kind 0) and birds (kind 1) under type 30 are set to 29, the lowest row;
        // they score only if below 20 and not yet flagged.
        switch (kind) {
            case 0:
                if (this.level.spawnTypes[index / 2] < 30) {
                    if (this.level.spawnTypes[index / 2] < 20 && !this.level.spawnFlags[index / 2]) {
                        this.level.spawnFlags[index / 2] = true;
                        this.gameState.raceStats[SceneRenderer.spawnStat]++;
                        this.gameState.currentScore += SceneRenderer.statMultipliers[SceneRenderer.spawnStat];
                    }
                    this.level.spawnTypes[index / 2] = 29;
                    return;
                }
                break;
            case 1:
                if (this.level.birdTypes[index / 2] < 30) {
                    if (this.level.birdTypes[index / 2] < 20 && !this.level.birdFlags[index / 2]) {
                        this.level.birdFlags[index / 2] = true;
                        this.gameState.raceStats[SceneRenderer.birdStat]++;
                        this.gameState.currentScore += SceneRenderer.statMultipliers[SceneRenderer.birdStat];
                    }
                    this.level.birdTypes[index / 2] = 29;
                    return;
                }
                break;
            case 2:
                // Crows below 35 jump to 40, others to 59; either way the crow scores once if it
                // was below 40.
                if (this.level.crowTypes[index / 2] < 35) {
                    if (this.level.crowTypes[index / 2] < 40 && !this.level.crowFlags[index / 2]) {
                        this.level.crowFlags[index / 2] = true;
                        this.gameState.raceStats[SceneRenderer.crowStat]++;
                        this.gameState.currentScore += SceneRenderer.statMultipliers[SceneRenderer.crowStat];
                    }
                    this.level.crowTypes[index / 2] = 40;
                    return;
                }
                if (this.level.crowTypes[index / 2] < 40 && !this.level.crowFlags[index / 2]) {
                    this.level.crowFlags[index / 2] = true;
                    this.gameState.raceStats[SceneRenderer.crowStat]++;
                    this.gameState.currentScore += SceneRenderer.statMultipliers[SceneRenderer.crowStat];
                }
                this.level.crowTypes[index / 2] = 59;
                return;
            case 3:
                // Turrets below 35 become 30 and score once if unflagged; from 35 up they become
                // 59, and the >= 40 test then skips the score.
                if (this.level.turretTypes[index / 2] < 35) {
                    this.level.turretTypes[index / 2] = 30;
                    if (this.level.turretTypes[index / 2] >= 40 || this.level.turretFlags[index / 2]) {
                        break;
                    }
                } else {
                    this.level.turretTypes[index / 2] = 59;
                    if (this.level.turretTypes[index / 2] >= 40 || this.level.turretFlags[index / 2]) {
                        break;
                    }
                }
                this.level.turretFlags[index / 2] = true;
                this.gameState.raceStats[SceneRenderer.turretStat]++;
                this.gameState.currentScore += SceneRenderer.statMultipliers[SceneRenderer.turretStat];
                break;
            default:
                break;
        }
    }

    /**
     * Strict overlap of two rectangles given as corner, width and height: edges that only touch do
     * not count, so (0, 0, 10, 10) and (10, 0, 5, 5) do not overlap.
     */
    private static boolean overlaps(long x1, long y1, long width1, long height1, long x2, long y2, long width2, long height2) {
        if (x1 + width1 > x2 && y1 + height1 > y2 && x2 + width2 > x1 && y2 + height2 > y1) {
            return true;
        }
        return false;
    }

    /**
     * Draws the truck with the camera on posX: screen x is world x − posX + 120 and screen y is
     * 320 − world y, in whole units.
     */
    public final void paintScene(Graphics graphics) {
        SceneRenderer.resetClip(graphics);
        int offset = -Camera.toInt(this.posX) + 120;
        int rearX = Camera.toInt(this.rearBodyPoint[0]) + offset;
        int rearY = 320 - Camera.toInt(this.rearBodyPoint[1]);
        int frontX = Camera.toInt(this.frontBodyPoint[0]) + offset;
        int frontY = 320 - Camera.toInt(this.frontBodyPoint[1]);
        int centerX = Camera.toInt(this.centerPoint[0]) + offset;
        int centerY = 320 - Camera.toInt(this.centerPoint[1]);
        int roofX = Camera.toInt(this.roofPoint[0]) + offset;
        int roofY = 320 - Camera.toInt(this.roofPoint[1]);
        // Landing bounce animation.
        if (this.effectTimer > 0 && this.crashFrame == 0) {
            // Bounce steps by timer value: 15 to 13 move the center halfway toward the rear
            // wheel's height, 11 moves it back, 10 to 6 raise the whole truck, 4 to 2 move the
            // center again; 12, 5 and 1 draw unchanged.
            if (this.effectTimer == 15 || this.effectTimer == 14 || this.effectTimer == 13) {
                centerY += (rearY - centerY) / 2;
            }

            if (this.effectTimer == 11) {
                centerY -= (rearY - centerY) / 2;
            }

            if (this.effectTimer == 10) {
                int shift = (rearY - centerY) / 2;
                centerY -= rearY - centerY;
                rearY -= shift;
                frontY -= shift;
            }

            if (this.effectTimer == 9 || this.effectTimer == 8 || this.effectTimer == 7) {
                int shift = rearY - centerY;
                centerY -= shift;
                rearY -= shift;
                frontY -= shift;
            }

            if (this.effectTimer == 6) {
                int shift = (rearY - centerY) / 2;
                centerY -= shift;
                rearY -= shift;
                frontY -= shift;
            }

            if (this.effectTimer == 4 || this.effectTimer == 3 || this.effectTimer == 2) {
                centerY += (rearY - centerY) / 2;
            }

            // One step per painted frame, so the bounce lasts 15 paints.
            this.effectTimer--;
        }

        if (this.crashFrame == 0) {
            drawShadowLines(graphics, rearX, rearY, frontX, frontY, roofX, roofY);
        }

        this.sprite.draw(graphics, this.spriteFrame, centerX, centerY, 0);
        // Wheels animate only when the speed is beyond one unit per frame either way.
        if (this.velocity >= -1024L && this.velocity <= 1024L) {
            this.wheelSprite.draw(graphics, this.wheelAnimation, now(), rearX, rearY, false, 0);
            this.wheelSprite.draw(graphics, this.wheelAnimation, now(), frontX, frontY, false, 0);
        } else {
            this.wheelSprite.draw(graphics, this.wheelAnimation, now(), rearX, rearY, true, 0);
            this.wheelSprite.draw(graphics, this.wheelAnimation, now(), frontX, frontY, true, 0);
        }

        // Backward speed is clamped to -6144 here, on each painted frame.
        if (this.velocity < -6144L) {
            this.velocity = -6144L;
        }

        ParticleFx.update();
        // State 18 draws plain particles; other states draw them with the renderer's particle
        // sprite.
        if (this.gameState.state == 18) {
            ParticleFx.draw(graphics);
            return;
        }
        ParticleFx.drawHud(graphics, this.gameState.renderer.particleSprite);
    }

    /**
     * Black outline from front to roof to rear, each edge drawn four times shifted one pixel left,
     * right, down and up, giving a line about three pixels thick.
     */
    private static void drawShadowLines(Graphics graphics, int rearX, int rearY, int frontX, int frontY, int roofX, int roofY) {
        graphics.setColor(0);
        graphics.drawLine(frontX - 1, frontY, roofX - 1, roofY);
        graphics.drawLine(frontX + 1, frontY, roofX + 1, roofY);
        graphics.drawLine(frontX, frontY + 1, roofX, roofY + 1);
        graphics.drawLine(frontX, frontY - 1, roofX, roofY - 1);
        graphics.drawLine(roofX - 1, roofY, rearX - 1, rearY);
        graphics.drawLine(roofX + 1, roofY, rearX + 1, rearY);
        graphics.drawLine(roofX, roofY + 1, rearX, rearY + 1);
        graphics.drawLine(roofX, roofY - 1, rearX, rearY - 1);
    }

    /**
     * Maps bodyAngle to one of 36 frames of 10 degrees: body 30 gives 360 − 30 = 330, then 33,
     * then 36 − 33 = 3; body 0 and body 355 both give frame 0.
     */
    private void updateHeadingIndex() {
        int angle;
        if ((angle = 360 - this.bodyAngle) < 0) {
            angle += 360;
        }

        this.spriteFrame = (byte) (angle / 10);
        if (this.spriteFrame != 0) {
            this.spriteFrame = (byte) (36 - this.spriteFrame);
        }
    }

    /**
     * Adds delta to groundAngle and wraps both angles once into 0..360. 360 itself is kept, and a
     * value more than one turn out of range stays out of range.
     */
    private void normalizeAngles(int delta) {
        this.groundAngle += delta;
        if (this.groundAngle < 0) {
            this.groundAngle += 360;
        }

        if (this.groundAngle > 360) {
            this.groundAngle -= 360;
        }

        if (this.bodyAngle < 0) {
            this.bodyAngle += 360;
        }

        if (this.bodyAngle > 360) {
            this.bodyAngle -= 360;
        }
    }

    /**
     * Sets bodyAngle to groundAngle + offset, wrapped once: ground 350 with offset 20 gives 370,
     * stored as 10.
     */
    private void setHeading(int offset) {
        this.bodyAngle = this.groundAngle + offset;
        if (this.bodyAngle < 0) {
            this.bodyAngle += 360;
        }

        if (this.bodyAngle > 360) {
            this.bodyAngle -= 360;
        }
    }

    /**
     * Every call also vibrates when enabled and, while health is 0, restarts the debris through
     * randomizeAngles.
     */
    private void penalize(byte amount) {
        // Lowers health and clamps it at 0.
        this.gameState.health -= amount;
        if (this.gameState.health < 0) {
            this.gameState.health = 0;
        } else if (this.gameState.health != 0) {
            // While anything remains, blinkUntil marks one second past now, because now is
            // in milliseconds.
            this.blinkUntil = now() + 1000L;
        }

        if (this.gameState.health == 0) {
            this.randomizeAngles();
        }

        if (this.gameState.vibration) {
            this.gameState.vibrate();
        }
    }

    // RC4 key schedule.
    private void rc4Init(byte[] key) {
        for (int i = 0; i < 256; i++) {
            this.rc4State[i] = (byte) i;
        }
        int j = 0;
        for (int i = 0; i < 256; i++) {
            // Key bytes repeat cyclically; the & 0xff keeps j in 0..255 even though the state
            // bytes are signed.
            j = j + this.rc4State[i] + key[i % key.length] & 0xff;
            byte swap = this.rc4State[i];
            this.rc4State[i] = this.rc4State[j];
            this.rc4State[j] = swap;
        }
        this.rc4I = 0;
        this.rc4J = 0;
    }

    /**
     * Starts at 147 and, from the last byte to the first, multiplies by 147 and XORs in the byte,
     * letting int overflow wrap. Bytes are signed, so values above 127 enter as negatives.
     */
    private static final int hashString(String text) {
        byte[] bytes = text.getBytes();
        int hash = 147;
        try {
            int index = bytes.length;
            while (index > 0) {
                index--;
                hash = hash * 147 ^ bytes[index];
            }
            return hash;
        } catch (Exception e) {
            return hash;
        }
    }

    /**
     * Current time in milliseconds, but 0 until the splash has been marked done.
     */
    public static long now() {
        if (splashCount >= 1) {
            return System.currentTimeMillis();
        }
        return 0L;
    }

    /**
     * With a class it delegates to that class; without one it adds a leading slash and looks up
     * from the resource root. Returns null until the splash is marked done.
     */
    public static InputStream openResource(Class type, String name) {
        if (splashCount >= 1) {
            if (type != null) {
                return type.getResourceAsStream(name);
            }
            if (!name.startsWith("/")) {
                name = new StringBuffer().append("/").append(name).toString();
            }
            return "".getClass().getResourceAsStream(name);
        }
        return null;
    }

    /**
     * Subtracts 1 from each char and XORs it with its position: 'b' at position 0 becomes 'a', and
     * at position 1 it becomes '`' (96).
     */
    private String decodeString(String text) {
        char[] chars = new char[text.length()];
        text.getChars(0, text.length(), chars, 0);
        int key = 0;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] - 1 ^ key++);
        }
        return new String(chars);
    }

    // RC4 stream cipher.
    private void rc4Crypt(byte[] input, int inputOffset, byte[] output, int outputOffset, int length) {
        int i = this.rc4I;
        int j = this.rc4J;
        for (int n = 0; n < length; n++) {
            i = i + 1 & 0xff;
            j = j + this.rc4State[i] & 0xff;
            byte swap = this.rc4State[i];
            this.rc4State[i] = this.rc4State[j];
            this.rc4State[j] = swap;
            // Each output byte is the input byte XOR the state byte at (S[i] + S[j]) mod 256;
            // input and output may be different arrays at different offsets.
            output[outputOffset + n] = (byte) (input[inputOffset + n] ^ this.rc4State[this.rc4State[i] + this.rc4State[j] & 0xff]);
        }
        this.rc4I = i;
        this.rc4J = j;
    }

    // SHA-1 state reset.
    private final void shaReset() {
        // Standard SHA-1 starting values; a fresh 64-byte buffer and 80-word schedule are
        // allocated on every reset.
        this.shaH0 = 1732584193;
        this.shaH1 = -271733879;
        this.shaH2 = -1732584194;
        this.shaH3 = 271733878;
        this.shaH4 = 0;
        this.shaBitCount = 0L;
        this.shaBufferLength = 0;
        this.shaH4 = -1009589776;
        this.shaBuffer = new byte[64];
        this.shaWords = new int[80];
    }

    /**
     * Writes value big-endian: 0x01020304 becomes 01 02 03 04.
     */
    private static void putInt(byte[] buffer, int offset, int value) {
        buffer[offset] = (byte) (value >>> 24);
        buffer[offset + 1] = (byte) (value >>> 16);
        buffer[offset + 2] = (byte) (value >>> 8);
        buffer[offset + 3] = (byte) value;
    }

    /**
     * Compresses one 64-byte block at offset: 16 big-endian words expanded to 80, four rounds of
     * 20 steps, then added into the chaining values. The bit count grows by 512 per block.
     */
    private void shaBlock(byte[] block, int offset) {
        int[] words = this.shaWords;
        int i = 0;
        while (i < 16) {
            words[i] = block[offset] << 24 | (block[offset + 1] & 0xff) << 16 | (block[offset + 2] & 0xff) << 8
                    | block[offset + 3] & 0xff;
            i++;
            offset += 4;
        }
        for (int t = 16; t < 80; t++) {
            int x = words[t - 3] ^ words[t - 8] ^ words[t - 14] ^ words[t - 16];
            words[t] = x << 1 | x >>> 31;
        }
        int a = this.shaH0;
        int b = this.shaH1;
        int c = this.shaH2;
        int d = this.shaH3;
        int e = this.shaH4;
        int round;
        for (round = 0; round < 20; round++) {
            int temp = (a << 5 | a >>> 27) + (b & c | ~b & d) + e + words[round] + 1518500249;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = temp;
        }
        for (; round < 40; round++) {
            int temp = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + words[round] + 1859775393;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = temp;
        }
        for (; round < 60; round++) {
            int temp = (a << 5 | a >>> 27) + (b & c | b & d | c & d) + e + words[round] - 1894007588;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = temp;
        }
        for (; round < 80; round++) {
            int temp = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + words[round] - 899497514;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = temp;
        }
        this.shaH0 += a;
        this.shaH1 += b;
        this.shaH2 += c;
        this.shaH3 += d;
        this.shaH4 += e;
        this.shaBitCount += 512L;
    }

    /**
     * Pads the buffered tail with 0x80, zeros and the 64-bit bit length, spilling into an extra
     * block when more than 56 bytes are in use, then writes the 20-byte digest. The buffer is
     * dropped, so a second call without shaReset writes the same digest again.
     */
    private final void shaFinish(byte[] output, int offset) {
        byte[] buffer = this.shaBuffer;
        if (buffer != null) {
            int position = this.shaBufferLength;
            // Example: 23 buffered bytes and no whole blocks give 184 bits; 0x80 goes at 23 and
            // zeros fill up to byte 56.
            long bits = this.shaBitCount + (position << 3);
            buffer[position++] = (byte) -128;
            if (position > 56) {
                while (position < 64) {
                    buffer[position++] = (byte) 0;
                }
                this.shaBlock(buffer, 0);
                position = 0;
            }
            while (position < 56) {
                buffer[position++] = (byte) 0;
            }
            putInt(buffer, 56, (int) (bits >> 32));
            putInt(buffer, 60, (int) bits);
            this.shaBlock(buffer, 0);
            this.shaBuffer = null;
            this.shaWords = null;
        }
        putInt(output, offset, this.shaH0);
        putInt(output, offset + 4, this.shaH1);
        putInt(output, offset + 8, this.shaH2);
        putInt(output, offset + 12, this.shaH3);
        putInt(output, offset + 16, this.shaH4);
    }

    private final byte[] shaDigest() {
        byte[] digest = new byte[20];
        this.shaFinish(digest, 0);
        return digest;
    }

    /**
     * Tops up a partly filled buffer and hashes it when the new data fills it, hashes whole
     * 64-byte blocks straight from data, and buffers the rest. Example: 7 bytes, then 16, leave 23
     * buffered and no block hashed.
     */
    private final void shaUpdate(byte[] data, int offset, int length) {
        if (this.shaBufferLength > 0) {
            int room = 64 - this.shaBufferLength;
            if (length >= room) {
                System.arraycopy(data, offset, this.shaBuffer, this.shaBufferLength, room);
                this.shaBlock(this.shaBuffer, 0);
                this.shaBufferLength = 0;
                offset += room;
                length -= room;
            }
        }
        for (; length >= 64; length -= 64) {
            this.shaBlock(data, offset);
            offset += 64;
        }
        System.arraycopy(data, offset, this.shaBuffer, this.shaBufferLength, length);
        this.shaBufferLength += length;
    }

    /**
     * The display's current screen, or null while the splash is still running.
     */
    public static Displayable currentDisplayable() {
        return Display.getDisplay(midlet).getCurrent() == null ? null
                : splashCount < 1 ? null : Display.getDisplay(midlet).getCurrent();
    }

    private void markSplashDone() {
        // Opens the gates in now, openResource and currentDisplayable, and stops paint
        // from drawing the splash.
        splashCount++;
    }

    /**
     * Reads a big-endian int: 00 00 01 00 gives 256.
     */
    private static int getInt(byte[] buffer, int offset) {
        return (buffer[offset] & 0xff) << 24 | (buffer[offset + 1] & 0xff) << 16 | (buffer[offset + 2] & 0xff) << 8
                | buffer[offset + 3] & 0xff;
    }

    // Decrypts and verifies a packed resource.
    private byte[] decrypt(byte[] key, byte[] blob) {
        // Layout: byte 0 must equal formatVersion, and bytes 0 to 7 form a header. The rest is RC4
        // data keyed by SHA-1 of header bytes 1 to 7 followed by the key. The plaintext holds a
        // 4-byte size, a 4-byte marker of -1, the payload, then a SHA-1 of the header plus
        // everything before it; 36 bytes is the least that can hold these parts.
        int length = blob.length;
        if (length >= 36 && blob[0] == this.formatVersion) {
            this.shaReset();
            this.shaUpdate(blob, 1, 7);
            this.shaUpdate(key, 0, key.length);
            this.rc4Init(this.shaDigest());
            byte[] plain = new byte[length - 8];
            this.rc4Crypt(blob, 8, plain, 0, length - 8);
            this.shaReset();
            this.shaUpdate(blob, 0, 8);
            // length − 28 plaintext bytes are hashed, stopping where the stored digest begins.
            this.shaUpdate(plain, 0, length - 28);
            byte[] digest = this.shaDigest();
            for (int i = 0; i < 20; i++) {
                if (digest[i] != plain[length - 28 + i]) {
                    throw new IllegalArgumentException();
                }
            }
            // The result has the declared size, while the copied payload is length − 36 bytes,
            // 2022 for the 2058-byte buffer.
            int size = getInt(plain, 0);
            int marker = getInt(plain, 4);
            byte[] result = new byte[size];
            if (marker == -1) {
                System.arraycopy(plain, 8, result, 0, length - 36);
                return result;
            }
            throw new IllegalArgumentException();
        }
        throw new IllegalArgumentException();
    }

    /**
     * Builds a 16-byte key from the first 8 bytes of each of two decoded strings and decrypts the
     * bundled blob; any failure returns null.
     */
    private byte[] loadSplashData() {
        try {
            byte[] key = new byte[16];
            System.arraycopy(this.decodeString("46b4f228").getBytes(), 0, key, 0, 8);
            System.arraycopy(this.decodeString("c2dcbh8e").getBytes(), 0, key, 8, 8);
            return this.decrypt(key, splashData);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Turns the decrypted data into 20 decimal strings and the splash image, then drops the data.
     * Any failure, including a null result from loadSplashData, ends the MIDlet.
     */
    private void initSplash() {
        try {
            splashData = this.loadSplashData();
            int offset = 0;
            for (int i = 0; i < splashValues.length; i++) {
                // Each entry is a big-endian int written in decimal, e.g. bytes 00 00 01 00 give
                // 256; paint decodes these strings later.
                splashValues[i] = new StringBuffer().append("")
                        .append((splashData[offset] & 0xff) << 24 | (splashData[offset + 1] & 0xff) << 16
                        | (splashData[offset + 2] & 0xff) << 8 | splashData[offset + 3] & 0xff).toString();
                offset += 4;
            }
            // Image bytes start after the 80 bytes of values.
            this.splashImage = Image.createImage(splashData, 80, splashData.length - 80);
            splashData = null;
            if (this.splashImage == null) {
                midlet.notifyDestroyed();
            }
        } catch (Exception e) {
            splashData = null;
            midlet.notifyDestroyed();
        }
    }

    /**
     * Draws text in white over four black copies offset by one pixel, an outline; anchor 20 is TOP
     * | LEFT.
     */
    private static final void DrawEffect(Graphics graphics, String text, int x, int y) {
        graphics.setColor(0);
        graphics.drawString(text, x, y - 1, 20);
        graphics.drawString(text, x - 1, y, 20);
        graphics.drawString(text, x + 1, y, 20);
        graphics.drawString(text, x, y + 1, 20);
        graphics.setColor(16777215);
        graphics.drawString(text, x, y, 20);
    }

    /**
     * The owner must be a GameMIDlet; initGame runs before startGame.
     */
    public void launchMidlet() throws Exception {
        ((GameMIDlet) midlet).initGame();
        ((GameMIDlet) midlet).startGame();
    }

    /**
     * Per-frame hook that run calls before each repaint; it does nothing.
     */
    private void onFrame() {
    }

    /**
     * Splash constructor; of its parameters only owner is read. It sets 64-millisecond frames for
     * 2048 milliseconds, decrypts the resource and shows the canvas full screen, but the frame
     * loop starts only through startSplash.
     */
    public GameCanvas(MIDlet owner, int unusedX, int unusedY, int unusedWidth, int unusedHeight, int unusedColor,
                      int unusedStyle, int unusedMode) {
        this.frameDelay = 64;
        this.splashDuration = 2048L;
        // elapsed is static, so a new splash restarts the shared count that the checks subtract.
        elapsed = 0L;
        midlet = owner;
        this.initSplash();
        this.setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(this);
    }

    public void run() {
        // Shows the splash for the configured duration, then hands over to the game.
        while (elapsed < this.splashDuration) {
            // Time counts only while the canvas is shown; otherwise the loop repeats at once
            // without sleeping.
            if (this.isShown()) {
                long start = System.currentTimeMillis();
                this.onFrame();
                this.repaint();
                this.serviceRepaints();
                // Sleeps only for the part of the frame that drawing did not use.
                int spent = (int) (System.currentTimeMillis() - start);
                if (spent < this.frameDelay) {
                    try {
                        Thread.sleep(this.frameDelay - spent);
                    } catch (Exception e) {
                    }
                    // elapsed grows by frameDelay per shown frame even when the frame overran, so
                    // it counts frames times 64 rather than clock time and ends at exactly 2048
                    // with the default values.
                    elapsed += (long) this.frameDelay;
                    continue;
                }
                elapsed += (long) this.frameDelay;
            }
        }
        // The splash is marked done before launching, so the game's first calls to now and
        // openResource already get real results.
        this.markSplashDone();
        try {
            // A failed launch is ignored.
            this.launchMidlet();
        } catch (Exception e) {
        }
    }

    /**
     * Runs the splash loop on a new thread.
     */
    public void startSplash() {
        new Thread(this).start();
    }

    /**
     * During the splash, decodes one pending splashValues entry per paint and draws the image
     * centred (anchor 3) on black; once the splash is done it draws nothing.
     */
    public void paint(Graphics graphics) {
        if (splashCount < 1) {
            if (this.decodeIndex < 20) {
                splashValues[this.decodeIndex] = this.decodeString(splashValues[this.decodeIndex]);
                this.decodeIndex++;
            }
            graphics.setColor(0);
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            graphics.setColor(16777215);
            if (this.splashImage != null) {
                graphics.drawImage(this.splashImage, this.getWidth() / 2, this.getHeight() / 2, 3);
            }
        }
    }

    /**
     * True when checksum9 differs from hashString of decoded entry 9 minus elapsed, so it depends
     * on paint having decoded that entry and on elapsed holding its final value.
     */
    public static boolean isTamperedA() {
        return checksum9 != hashString(splashValues[9]) - elapsed;
    }

    public static boolean isTamperedB() {
        // Same test as isTamperedA, using entry 13 and checksum13.
        return checksum13 != hashString(splashValues[13]) - elapsed;
    }

    public static boolean checksum7Mismatch() {
        // Same test as isTamperedA, using entry 7 and checksum7.
        return checksum7 != hashString(splashValues[7]) - elapsed;
    }
}
