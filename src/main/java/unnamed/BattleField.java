/*
 * Runs one chapter of the battle game as a frame loop: update() advances loading, the story script
 * and the world, paint() draws the frame, and onKey() routes each key. The int field phase picks
 * the mode for all three: 0 loading, 1 play, 2 pause menu, 3 dialog, 5 scrolling story text, 6
 * date caption, 7 task list and 8 statistics. In play and dialog, updateScript() runs the story
 * step in player.scriptStep each frame. That step loads script files into gameState, moves the
 * camera, opens dialogs, reveals tasks and adds or removes objective markers. Map tiles are drawn
 * into a 288 by 360 ring buffer and copied to the 240 by 320 screen, so only tiles that scroll
 * into view are redrawn. Loading takes five update() calls, and loadMap needs the tileset and the
 * hero created by the earlier ones.
 */
package unnamed;

import J2ME.GameScreen;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The battle screen:
 * loads and draws the map, the minimap markers, the task list and the stats page
 */
public final class BattleField implements GameScreen {
	private boolean active;
	Player player;
	private DialogBox dialog;
	/**
	 * Runs the loaded script file; updateScript() loads one for many story steps and polls
	 * isDone(-1), or isDone(k) for a single enemy, to decide when to move on.
	 */
	public GameState gameState = new GameState();
	/**
	 * onKey, update and drawScreen each switch on this value. Setting it to 3 after
	 * dialog.loadDialog() hands the keys to the dialog until it runs out of text and onKey sets it
	 * back to 1, which many script steps wait for.
	 */
	public int phase = 0;
	/**
	 * Static, so the setting carries over to later BattleField instances; drawScreen draws the
	 * minimap and its arrows only while it is true.
	 */
	public static boolean showMiniMap = true;
	// story texts
	private String[] introTexts = {
			"7 декабря 1941. На Перл-Харбор появился огромный черный дым, а затем США объявили войну Японии. Соединенные Штаты начали быстрый набор молодежи в армию.",
			"3 июня 1942. На данный момент в южной части Тихого океана по-прежнему относительно стабильно. 7 августа вооруженные силы США начали местное контрнаступление, надеясь получить инициативу на Тихоокеанском поле. Гуадалканал станет первой контратакой США.",
			"Сегодня мы собрались здесь, от имени главных воюющих сторон, разработанный серьезных и важных соглашений. Возможность восстановления мира во всем мире. В этот раз торжественно и серьезно, я искренне надеюсь, что даже в надежде всего человечества. лучший вид мир должен остановить кровопролитие и массовые убийства в прошлом, должны быть основаны на взаимном доверии и понимании. Между людьми должны быть заполнены сокровище и надежду! В мир свободы, не должно быть терпимости и справедливости! \n - Марк Артур Генеральной",
	};
	// date, time and place captions
	private String[] scheduleEntries = {
			"10 августа 1942 \n9:25 утра \nясно\n Лагерь новобранцев",
			"16 августа 1942\n 7:30 \nдождь \nГуадалканал",
			"",
			"5 июня 1944 \n12:45 \nПолдень \nГуадалканал",
			"18 августа 1942 \n9:35 утра \nГуадалканал",
			"6 июня 1944 \n7:40 \nНормандия",
			"4 мая 1945 \n8:20 \nСолнечное утро \nБерхтесгаден",
	};
	/**
	 * While true, drawScreen draws bubbleSprite with action bubbleType 30 px above actor 0. Type
	 * 10 lets onKey plant a charge and type 11 lets key 48 mount the gun tower.
	 */
	public boolean bubbleShown = false;
	public int bubbleType;
	/**
	 * When set, bubble action 10 is drawn over the hero whatever bubbleShown says.
	 */
	public boolean finished = false;
    /**
     * paint() subtracts 80 per frame, so the picture reaches the centre in three frames (240, 160,
     * 80, 0). It then waits until player.stabTicks drops below 6 and keeps moving left; it returns
     * to 240 as soon as stabbing ends.
     */
    private int stabSlideX = 240;                  // the stab picture slides in from here
    /**
     * Read from the map file and used by drawTiles for the buffer layout. drawScreen and loadMap's
     * object placement compute positions with a fixed 24 px instead.
     */
    private int tileWidth;
    private int tileHeight;
    /**
     * With tile code t, the tile's cell in the tileset is column t % tilesPerRow, row t /
     * tilesPerRow.
     */
    private int tilesPerRow;                           // in the tileset image
	/**
	 * Indexed [layer][row][col]. Layers below length - 2 are drawn as tiles. Layer length - 2
	 * holds object codes that loadMap turns into cannons (1, 3), towers (2) and the hero's start
	 * (99). Layer 2 is read for the decor codes 90, 91 and 93 in the depth-sorted pass. Negative
	 * bytes are empty cells.
	 */
	public byte[][][] mapData;
    /**
     * The camera follow in updateWorld and several script pans keep cameraX within mapWidth - 240.
     */
    public int mapWidth;                              // in pixels
    /**
     * The boat scene wraps the camera to mapHeight - 320 when it reaches the top; step 131 pans to
     * mapHeight - 640.
     */
    public int mapHeight;                               // in pixels
	/**
	 * Shared by every cannon on the map. loadMap clears it, so initCannons picks a fresh pair for
	 * each map; some maps use one image for both.
	 */
	private Image cannonUpImage;
	private Image cannonDownImage;
    private Image skyLayer;
    private Image groundLayer;
	/**
	 * Template the towers copy their body sprite from; initTowers loads it only when the map has
	 * at least one tower.
	 */
	private Sprite towerSprite;
    // number of towers still to be created
	private int towerCount;
    // number of cannons still to be created
	private int cannonCount;
    /**
     * Bounds for the depth-sorted pass in drawScreen. The value is read as a signed byte, so a map
     * has at most 127 columns.
     */
    private int mapCols;                            // in tiles
    private int mapRows;                            // in tiles
	/**
	 * Forces drawTiles to repaint the whole visible window into the buffer on the next drawScreen.
	 * It is set after a map load and by the water blink every 10 frames.
	 */
	public boolean mapChanged;
    private boolean hidden;
	/**
	 * Ring buffer of tiles. With 24 px tiles a tile in column c lands at x (c % 12) * 24, so each
	 * column and row reuses the slot of the one that scrolled out of view.
	 */
	public Image backgroundImage;
	/**
	 * Drawing context of backgroundImage; drawTiles draws into it and leaves its clip reset to 0,
	 * 0, 240, 320.
	 */
	private Graphics graphics;
	/**
	 * Tile window last drawn into the buffer. drawScreen compares it with the camera's window to
	 * redraw only the columns or rows that newly came into view.
	 */
	private int drawnStartCol;
	private int drawnEndCol;
	private int drawnStartRow;
	private int drawnEndRow;
	/**
	 * Buffer size in pixels, 288 by 360 from loadStep. That is exactly the 12 by 15 tile window
	 * drawScreen keeps, so it must stay a multiple of the tile size. If it were smaller, a column
	 * entering view would overwrite one still shown.
	 */
	private int mapViewWidth;
	private int mapViewHeight;
	private int scrollPos = 0;
	/**
	 * Counts frames on chapter 1 map 0 only. At 10 and 20 it forces a full redraw, and drawTiles
	 * uses the alternate animated tiles while it is 10 to 19, so those tiles swap every 10 frames.
	 */
	private int blinkCounter;
    /**
     * [0] is the minimap background and [1] to [8] are the edge arrows for directions 0 to 7; the
     * arrow is drawn as direction + 1.
     */
    private Image[] minimapImages;
    /**
     * Dot drawn on the minimap for each marker inside the 240 by 320 window around the controlled
     * unit.
     */
    private Sprite minimapTargetSprite;
    /**
     * Marker objects for the current objectives. addMarker appends and removeMarker deletes the
     * first one with exactly the same coordinates, so each step must remove a marker with the
     * numbers it was added with.
     */
    private Vector minimapMarkers;
	/**
	 * Scratch reference reused by the marker loops; it holds nothing from one frame to the next.
	 */
	private Marker currentMarker;
	private int marginX = 20;
	/**
	 * Left edge of the minimap on screen; the dots and arrows are placed relative to it.
	 */
	private int minimapX = 163;
	// 8 coordinate pairs
	private int[][] arrowOffsets = {
			{39, 19},
			{58, 19},
			{58, 40},
			{58, 62},
			{39, 62},
			{15, 62},
			{15, 40},
			{15, 19}
	};
	/**
	 * Four corner pieces of the pause menu frame. They are loaded when the menu first opens and
	 * set to null when it closes by resuming, so they are reloaded next time.
	 */
	private Image[] dialogImages;
	/**
	 * Bottom edge of the pause menu. It slides between 0 and dialogHeight + 80 (210) in steps of
	 * 30, so opening or closing takes 7 frames.
	 */
	private int dialogY;
	private int dialogWidth = 120;
	private int dialogHeight = 130;
	/**
	 * 0 while opening or open, 1 while closing back to play, 2 while closing to carry out
	 * dialogSelection. onKey ignores menu keys while it is not 0.
	 */
	private int dialogDirection;
	/**
	 * Index into menuItems; it wraps at both ends by adding menuItems.length - 1 or 1 modulo the
	 * length.
	 */
	private int dialogSelection;
	// menu item labels
	private String[] menuItems = {
			"Продолжить",
			"Задания",
			"Опции",
			"Справка",
			"В меню"
	};
	/**
	 * Animated mark drawn on both sides of the selected menu item and of the page titles. It is
	 * created when the pause menu or the stats page first needs it.
	 */
	private Sprite selectorSprite;
    private Sprite overlaySprite;
	/**
	 * Set by the last menu item. paint then draws only the confirmation, and onKey accepts just -6
	 * (leave for screen 3) or -7 (back to the menu).
	 */
	private boolean confirmingQuit;
	/**
	 * 0 while the task page slides in or stays, 1 once -6 or -7 asked it to close; drawPageScreen
	 * sets it back to 0 when the slide-out ends.
	 */
	private int exitCode;
    private int taskTop;                         // first task row shown
    private int taskSelected;                        // selected task row
    /**
     * Number of tasks revealed so far, capped at taskTexts.length / 2 by advancePage. The list
     * shows only rows below this count, and the description box stays empty while it is 0.
     */
    private int tasksShown;
	/**
	 * Task titles at even indices, each followed by its description at the next odd index, from
	 * splitting the chapter's missionTexts entry on newlines.
	 */
	private String[] taskTexts;
    /**
     * null makes drawPageScreen wrap the selected description again; onKey clears it whenever the
     * selection changes.
     */
    private Vector taskTextLines;                      // the task text wrapped to the width
    /**
     * Indexed by player.chapter, so it covers chapter numbers 0 to 9.
     */
    private byte[][] taskProgress = new byte[10][2];   // per chapter: [0] tasks shown, [1] 1 when done

  /**
   * Indexed by player.chapter. In each entry a title line alternates with its description line,
   * which loadMenuImages and drawPageScreen rely on when they pair them.
   */
  private String[] missionTexts = {
    "",
    "1.\u0412\u044b\u0441\u0430\u0434\u043a\u0430 \u043d\u0430 \u043f\u043b\u044f\u0436\u0435\n\u041c\u044b \u0432\u044b\u0441\u0430\u0434\u0438\u043b\u0438\u0441\u044c \u043d\u0430 \u043f\u043b\u044f\u0436\u0435. \u041d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u043e \u0443\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u0442\u044c \u0432\u0441\u0435\u0445 \u0432\u0440\u0430\u0433\u043e\u0432 \u0434\u043b\u044f \u0434\u0430\u043b\u044c\u043d\u0435\u0439\u0448\u0435\u0433\u043e \u043f\u0440\u043e\u0434\u0432\u0438\u0436\u0435\u043d\u0438\u044f.\n2.\u041f\u0443\u043b\u0435\u043c\u0435\u0442\n\u042f\u043f\u043e\u043d\u0441\u043a\u0438\u0439 \u043f\u0443\u043b\u0435\u043c\u0435\u0442 \u043f\u0440\u0435\u0433\u0440\u0430\u0436\u0434\u0430\u0435\u0442 \u043f\u0443\u0442\u044c \u043d\u0430\u0448\u0438\u043c \u0442\u043e\u0432\u0430\u0440\u0438\u0449\u0430\u043c. \u043d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u043e \u0443\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u0442\u044c \u0435\u0433\u043e!\n3.\u0411\u0443\u043d\u043a\u0435\u0440\n\u0411\u0443\u043d\u043a\u0435\u0440\u044b \u043f\u0440\u0435\u0433\u0440\u0430\u0436\u0434\u0430\u044e\u0442 \u043d\u0430\u043c \u043f\u0443\u0442\u044c. \u0413\u043b\u0443\u043f\u043e \u043b\u043e\u043c\u0438\u0442\u044c\u0441\u044f \u043d\u0430\u043f\u0440\u043e\u043b\u043e\u043c. \u041f\u043e\u043f\u0440\u043e\u0431\u0443\u044e \u043e\u0431\u043e\u0439\u0442\u0438 \u0441\u0437\u0430\u0434\u0438.\n4.\u041e\u043a\u043e\u043f\u044b \u0432\u0440\u0430\u0433\u0430\n\u0412\u043e\u0437\u043c\u043e\u0436\u043d\u043e, \u0432\u0440\u0430\u0433 \u0432 \u0437\u0430\u0441\u0430\u0434\u0435. \u041e\u043f\u044b\u0442\u043d\u044b\u0439 \u043a\u0430\u043f\u0438\u0442\u0430\u043d \u0441\u043a\u0430\u0437\u0430\u043b \u0431\u044b\u0442\u044c \u043e\u0441\u0442\u043e\u0440\u043e\u0436\u043d\u0435\u0439. \u042f \u0441\u0445\u043e\u0436\u0443 \u043f\u043e\u0441\u043c\u043e\u0442\u0440\u044e, \u0447\u0442\u043e \u0442\u0430\u043c.\n5.\u0417\u0435\u043d\u0438\u0442\u043d\u044b\u0435 \u043f\u0443\u0448\u043a\u0438\n\u041d\u0430\u0448\u0438 \u0431\u043e\u043c\u0431\u0430\u0440\u0434\u0438\u0440\u043e\u0432\u0449\u0438\u043a\u0438 \u0443\u0436\u0435 \u0440\u044f\u0434\u043e\u043c. \u041d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u043e \u0443\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u0442\u044c \u0432\u0441\u0435 \u0437\u0435\u043d\u0438\u0442\u043d\u044b\u0435 \u043e\u0440\u0443\u0434\u0438\u044f \u0432\u0440\u0430\u0433\u0430.",
    "",
    "1. \u0417\u0430\u0445\u0432\u0430\u0442\u0438\u0442\u044c \u043c\u043e\u0441\u0442\n\u041e\u043d\u0438 \u043f\u044b\u0442\u0430\u044e\u0442\u0441\u044f \u0440\u0430\u0441\u0448\u0438\u0440\u0438\u0442\u044c \u0430\u044d\u0440\u043e\u043f\u043e\u0440\u0442! \u041d\u0435 \u043f\u043e\u0437\u0432\u043e\u043b\u0438\u043c \u0438\u043c! \u0417\u0430\u0445\u0432\u0430\u0442\u0438\u043c \u043c\u043e\u0441\u0442, \u0447\u0435\u0440\u0435\u0437 \u043a\u043e\u0442\u043e\u0440\u044b\u0439 \u043e\u043d\u0438 \u0441\u043d\u0430\u0431\u0436\u0430\u044e\u0442\u0441\u044f \u0440\u0435\u0441\u0443\u0440\u0441\u0430\u043c\u0438!\n2. \u0410\u044d\u0440\u043e\u043f\u043e\u0440\u0442 \u0432\u0440\u0430\u0433\u0430\n\u0412\u044b\u0434\u0432\u0438\u0433\u0430\u0435\u043c\u0441\u044f \u043a \u0430\u044d\u0440\u043e\u043f\u043e\u0440\u0442\u0443!\n3. \u0423\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u0442\u044c \u0442\u0440\u0438 \u0432\u0440\u0430\u0436\u0435\u0441\u043a\u0438\u0445 \u0441\u0430\u043c\u043e\u043b\u0435\u0442\u0430...\n\u0414\u043e\u0440\u043e\u0433\u0430 \u0432\u043e\u0437\u043b\u0435 \u0430\u044d\u0440\u043e\u043f\u043e\u0440\u0442\u0430 \u0434\u043e\u043b\u0436\u043d\u0430 \u0431\u044b\u0442\u044c \u0431\u0435\u0437\u043e\u043f\u0430\u0441\u043d\u043e\u0439! \u0423\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u043c \u0441\u0430\u043c\u043e\u043b\u0435\u0442\u044b \u0432\u0440\u0430\u0433\u0430!\n4.\u0412 \u0448\u0442\u0430\u0431-\u043a\u0432\u0430\u0440\u0442\u0438\u0440\u0443 \u0437\u0430 \u0441\u0432\u044f\u0437\u044c\u044e...\n\u041f\u043e\u0434 \u0448\u043a\u0430\u043b\u043e\u043c \u043e\u0433\u043d\u044f \u043c\u043d\u043e\u0433\u0438\u0435 \u0441\u0430\u043c\u043e\u043b\u0435\u0442\u044b \u0432\u0440\u0430\u0433\u0430 \u043f\u0440\u0435\u0432\u0440\u0430\u0442\u0438\u043b\u0438\u0441\u044c \u0432 \u043c\u0435\u0442\u0430\u043b\u043b\u043e\u043b\u043e\u043c. \u041d\u043e \u043d\u0435 \u0432\u0441\u0435 \u0412\u0412\u0421 \u0443\u043d\u0438\u0447\u0442\u043e\u0436\u0435\u043d\u044b! \u041a \u0441\u043e\u0436\u0430\u043b\u0435\u043d\u0438\u044e, \u043a\u043e\u043c\u043c\u0443\u043d\u0438\u043a\u0430\u0446\u0438\u044f \u0443 \u043d\u0430\u0441 \u043d\u0430 \u0431\u0430\u0437\u0435 \u0440\u0430\u0437\u0440\u0443\u0448\u0435\u043d\u0430. \u0415\u0434\u0438\u043d\u0441\u0442\u0432\u0435\u043d\u043d\u044b\u0439 \u0441\u043f\u043e\u0441\u043e\u0431 - \u043d\u0430\u0439\u0442\u0438 \u0440\u0430\u0434\u0438\u043e\u0441\u0442\u0430\u043d\u0446\u0438\u044e \u0432\u0440\u0430\u0433\u0430...\n5. \u042d\u0432\u0430\u043a\u0443\u0430\u0446\u0438\u044f!\n\u0420\u0430\u0434\u0438\u043e\u0441\u0442\u0430\u043d\u0446\u0438\u044f \u0437\u0430\u0445\u0432\u0430\u0447\u0435\u043d\u0430. \u041f\u043e\u0440\u0430 \u0441\u043c\u0430\u0442\u044b\u0432\u0430\u0442\u044c\u0441\u044f \u043e\u0442\u0441\u044e\u0434\u0430! \u041d\u0430\u0441 \u0436\u0434\u0435\u0442 \u043f\u0440\u0435\u043a\u0440\u0430\u0441\u043d\u044b\u0439 \u0431\u0430\u043d\u043a\u0435\u0442!",
    "1. \u0423\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u0442\u044c \u0437\u0435\u043d\u0438\u0442\u043d\u044b\u0435 \u043e\u0440\u0443\u0434\u0438\u044f\n\u041d\u0430 \u044d\u0442\u043e\u0442 \u0440\u0430\u0437 \u043d\u0430\u043c \u0434\u0430\u043b\u0438 \u0442\u0430\u043d\u043a. \u041c\u044b \u0434\u043e\u043b\u0436\u043d\u044b \u043f\u0440\u043e\u0440\u0432\u0430\u0442\u044c\u0441\u044f!\n2. \u0423\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u0442\u044c \u0442\u0430\u043d\u043a\u0438\n\u041d\u0430\u043c \u043f\u043e\u0432\u0435\u0437\u043b\u043e! \u042f\u043f\u043e\u043d\u0446\u044b \u043a\u0430\u043a \u0440\u0430\u0437 \u0438\u0445 \u043f\u0435\u0440\u0435\u0432\u043e\u0437\u044f\u0442! \u0412\u043e\u0442 \u044d\u0442\u043e \u0431\u0443\u0434\u0435\u0442 \u0443\u0434\u0430\u0440!\n3. \u042d\u0432\u0430\u043a\u0443\u0430\u0446\u0438\u044f\n\u041c\u044b \u0434\u043e\u043b\u0436\u043d\u044b \u0431\u0435\u0436\u0430\u0442\u044c \u0441 \u044d\u0442\u043e\u0439 \u0431\u0430\u0437\u044b, \u043d\u0435\u043c\u0435\u0434\u043b\u0435\u043d\u043d\u043e!!",
    "1. \u0422\u0440\u0435\u0442\u0438\u0439 \u0431\u0430\u0442\u0430\u043b\u044c\u043e\u043d\n\u0422\u0440\u0435\u0442\u0438\u0439 \u0442\u0430\u043d\u043a\u043e\u0432\u044b\u0439 \u0431\u0430\u0442\u0430\u043b\u044c\u043e\u043d \u0432\u0440\u0430\u0433\u0430 \u0434\u0435\u043b\u0430\u0435\u0442 \u043f\u043e\u0441\u043b\u0435\u0434\u043d\u0438\u0439 \u0431\u043e\u0439, \u043d\u0430\u0441\u0442\u043e\u044f\u0449\u0430\u044f \u0431\u0438\u0442\u0432\u0430 \u0432\u043e\u0442-\u0432\u043e\u0442 \u043d\u0430\u0447\u043d\u0435\u0442\u0441\u044f, \u043c\u044b \u0445\u043e\u0442\u0438\u043c \u043f\u043e\u043b\u043d\u043e\u0441\u0442\u044c\u044e \u0435\u0433\u043e \u0443\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u0442\u044c.\n2. \u042f\u043f\u043e\u043d\u0441\u043a\u0430\u044f \u0430\u0440\u0442\u0438\u043b\u043b\u0435\u0440\u0438\u044f\n\u041e\u043d\u0430 \u0434\u043e\u0441\u0442\u0430\u0432\u0438\u043b\u0430 \u043d\u0430\u043c \u043c\u043d\u043e\u0433\u043e \u043f\u0440\u043e\u0431\u043b\u0435\u043c! \u0423\u043d\u0438\u0447\u0442\u043e\u0436\u044c\u0442\u0435 \u0435\u0435 \u043a\u0430\u043a \u043c\u043e\u0436\u043d\u043e \u0441\u043a\u043e\u0440\u0435\u0435!\n3. \u041f\u0440\u043e\u0440\u0432\u0430\u0442\u044c \u043e\u0431\u043e\u0440\u043e\u043d\u0443!\n\u041d\u0430 \u044d\u0442\u043e\u0442 \u0440\u0430\u0437 \u043c\u044b \u0434\u0430\u0434\u0438\u043c \u0438\u043c \u0437\u043d\u0430\u0442\u044c, \u0447\u0442\u043e \u0434\u0430\u0436\u0435 \u0441\u0430\u043c\u0430\u044f \u043d\u0430\u0434\u0435\u0436\u043d\u0430\u044f \u043e\u0431\u043e\u0440\u043e\u043d\u0430 \u0434\u043b\u044f \u043d\u0430\u0441 \u043d\u0435 \u043f\u043e\u043c\u0435\u0445\u0430!",
    "1. \u041d\u0430\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u0435: \u041f\u043e\u0441\u043b\u0435\u0434\u043d\u044f\u044f \u0431\u0430\u0437\u0430 \u043f\u0440\u043e\u0442\u0438\u0432\u043d\u0438\u043a\u0430\n\u042d\u0442\u043e \u043f\u043e\u0441\u043b\u0435\u0434\u043d\u0438\u0439 \u0431\u043e\u0439. \u0412\u043f\u0435\u0440\u0435\u0434!\n2. \u0423\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u0442\u044c \u0432\u0441\u0435 \u0442\u0430\u043d\u043a\u0438\n\u0412\u0440\u0430\u0433 \u043f\u044b\u0442\u0430\u0435\u0442\u0441\u044f \u0432\u043e\u0441\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c \u044d\u043d\u0435\u0440\u0433\u0438\u044e. \u041c\u044b \u0434\u043e\u043b\u0436\u043d\u044b \u0443\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u0442\u044c \u0438\u0445 \u043f\u043e\u0441\u043b\u0435\u0434\u043d\u044e\u044e \u043d\u0430\u0434\u0435\u0436\u0434\u0443! \u0423\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u0442\u044c \u0432\u0441\u0435 \u0442\u0430\u043d\u043a\u0438 \u0431\u0430\u0437\u044b!\n3. \u0423\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u0442\u044c \u043a\u043e\u043c\u0430\u043d\u0434\u0438\u0440\u0430 \u0431\u0430\u0437\u044b\n\u041a\u043e\u043c\u0430\u043d\u0434\u0438\u0440 \u0431\u0430\u0437\u044b \u0433\u0434\u0435-\u0442\u043e \u0432\u043d\u0443\u0442\u0440\u0438. \u041c\u044b \u0434\u043e\u043b\u0436\u043d\u044b \u0443\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u0442\u044c \u0435\u0433\u043e \u0438 \u043f\u043e\u043b\u043e\u0436\u0438\u0442\u044c \u043a\u043e\u043d\u0435\u0446 \u044d\u0442\u043e\u0439 \u0432\u043e\u0439\u043d\u0435!"
  };

    private int taskTextScroll = -75;
    private int lineScrollX;                            // of the selected row's text
    private int lineScrollWait;                            // frames before it scrolls
    private int rowHeight = 25;                       // of the list
  /**
   * [0] and [1] are the per-row status marks (the newest unfinished task gets [0]), [2] and [3]
   * the up and down arrows, and [4] the page title.
   */
  private Image[] taskImages;
  /**
   * One 12-frame cycle of 0 to 3 px, each value held for two frames, that makes the list arrows
   * bob away from the rows and back.
   */
  private int[] bobOffsets = {
    0, 0, 1, 1, 2, 2, 3, 3, 2, 2, 1, 1
  };
  /**
   * Position in bobOffsets, wrapped to 0 after the last entry.
   */
  private int bobIndex;
    /**
     * True while the selected title scrolls back right toward its starting position.
     */
    private boolean lineScrollingBack;
  /**
   * Per boat: 0 moving with two soldiers drawn aboard, 1 stopped, 2 burning with smoke. The
   * drawing loops run over boatX's four entries.
   */
  private int[] boatStates = {
    0, 0, 0, 0, 0
  };
  /**
   * World x of the four boats; it stays fixed through the whole scene.
   */
  private int[] boatX = {
    40, 120, 190, 260
  };
  /**
   * World y of the boats. It falls 1 px per frame while a boat's state is 0, and step 113 resets
   * it relative to the camera for the landing.
   */
  private int[] boatY = {
    360, 330, 390, 340
  };
  /**
   * Turns on the boat, soldier and smoke drawing; steps 101 and 113 set it.
   */
  private boolean showBoats;
  /**
   * One smoke sprite per boat, created on first use as copies of a single loaded sprite.
   */
  private Sprite[] smokeSprites;
  /**
   * Per boat, which of the three puff patterns in smokeOffsetsX and smokeOffsetsY is playing.
   */
  private int[] smokeSets;
  /**
   * Three puff patterns as offsets from the boat, matched by smokeOffsetsY: three side by side
   * above the boat, a 2 by 2 group, and a single puff lower down.
   */
  private int[][] smokeOffsetsX = {
    {-15, 0, 15}, {-8, 8, -8, 8}, {0}
  };
  private int[][] smokeOffsetsY = {
    {-20, -20, -20}, {0, 0, 15, 15}, {30}
  };
  /**
   * One blast per bomb, copied from dynamiteSprite when a wave starts and set to null when the
   * wave ends. That also rebuilds airBombStates for the next wave.
   */
  private Sprite[] airBombBlasts;
  private boolean airBombsFalling;
  /**
   * Screen x of each bomb. Step 108 adds 70 for the second wave, and ending a wave does not undo
   * this shift.
   */
  private int[] airBombX = {
    30, 27, 31, 27, 31
  };
  /**
   * Staggered start heights. At 10 px per frame bomb 0 needs 12 frames to fall from 10 to 130, and
   * bombs 3 and 4 need 17 each, so bomb 4 lands no earlier than any other. drawScreen ends the
   * wave on bomb 4's blast.
   */
  private int[] airBombY = {
    10, -15, -40, -65, -80
  };
  /**
   * Height at which each bomb turns into a blast; step 108 adds 150 for the second wave.
   */
  private int[] airBombGroundY = {
    130, 120, 110, 100, 90
  };
  /**
   * Per bomb: 0 falling, 1 blasting, 2 done.
   */
  private int[] airBombStates;
  /**
   * Three splash sprites during step 110 or four explosion copies from then on. The set is chosen
   * when a volley starts, by whether scriptStep is below 111.
   */
  private Sprite[] shellBlasts;
  private boolean shellsFalling;
    private Sprite[] effectSprites;
  /**
   * Per shell: 0 falling, 1 landed and blasting, 2 done. Later volleys reset only shell 2.
   */
  private int[] shellStates = {
    0, 0, 0
  };
  /**
   * Which of the four chained explosions is running. The script starts [0], and each blast starts
   * the next one four frames before its own end.
   */
  private int[] blastsPlaying = {0, 0, 0, 0};
  /**
   * Screen x of the shells; steps 110 and 115 move shell 2 for their volleys.
   */
  private int[] shellX = {
    190, 80, 220
  };
  /**
   * Start heights; a finished splash puts its shell back at -20.
   */
  private int[] shellY = {
    -20, -100, -300
  };
  /**
   * Height at which each shell lands; steps 110 and 115 change shell 2's landing point.
   */
  private int[] shellGroundY = {
    140, 280, 300
  };
  /**
   * Added to both x and y of each chained explosion, so they fall on a diagonal through the
   * landing point: centre, 15 up-left, 15 down-right, centre.
   */
  private int[] blastOffsets = {
    0, -15, 15, 0
  };
  /**
   * True from planting a charge until its explosion has finished. It blocks another plant, and
   * steps 155 and 215 do not end while it is set.
   */
  public boolean busy;
  /**
   * Set together with busy by onKey; drawScreen turns it into a burning fuse on the next frame.
   */
  public boolean countdownTrigger;
  /**
   * Makes the fuse start only once per charge.
   */
  private int triggerCount;
  /**
   * Frames the fuse has burned; at 60 the charge goes off.
   */
  private int fuseTicks;
  private boolean fuseBurning;
  /**
   * Index into cannons of the target the current charge damages.
   */
  private int bombCannon;
  /**
   * World position of the charge and its fuse sprite. onKey requires bombX > 0, so no charge can
   * be planted before a script step has chosen a spot.
   */
  private int bombX;
  private int bombY;
    private Image[] statsImages;
  /**
   * Digit images 0 to 9 plus the separator at [10], used on the stats page.
   */
  private Image[] numberImages;
  /**
   * Shown in the first row of the stats page.
   */
  public int enemyKills;
  /**
   * Shown in the second row of the stats page.
   */
  public int playerY;
  /**
   * Battle time. drawScreen adds one second every 24 frames outside the pause menu, and the stats
   * page prints it as hours, minutes and seconds.
   */
  private int clockHours;
  private int clockMinutes;
  private int clockSeconds;
  private int clockTicks;
    private boolean curtainMoving;                   // the top and bottom bars
    private int curtainDirection;                         // 0 close, 1 open
    /**
     * 88 means the bars are fully off screen and 0 fully in. paint moves it 8 px per frame, so a
     * full slide takes 11 frames. The minimap is drawn at y curtainOffset - 88, so it slides out
     * with the bars.
     */
    public int curtainOffset = 88;
  /**
   * While set, drawScreen draws and moves the planes; step 103 starts them and step 104 stops
   * them.
   */
  private boolean planesFlying;
  /**
   * Loaded when planes first fly and set to null when they stop, so the next flight loads the
   * image for its map.
   */
  private Image planeImage;
  /**
   * Start positions below the screen. On map 0 the planes climb 10 px per frame in screen
   * coordinates. On other maps these are world coordinates and the planes fly right 10 px per
   * frame.
   */
  private int[] planeX = {
    -20, 60, 120, 160, 210
  };
  /**
   * Step 104 waits for plane 2 to pass y 0, which from 520 at 10 px per frame takes 53 frames.
   */
  private int[] planeY = {
    450, 350, 520, 400, 470
  };
 public int killCount;
  /**
   * Frame counter shared by the script steps for waits and firing cycles. Steps reset it when they
   * finish, so the next step starts counting from 0.
   */
  private int tick;
  /**
   * Hero position saved when mounting the gun tower or entering a bunker.
   */
  public int savedHeroX;
  public int savedHeroY;
  /**
   * Camera saved before the pan in steps 121 and 122, and when a bunker is entered.
   */
  public int savedCameraX;
  public int savedCameraY;
  private boolean enemiesLeft = false;
  /**
   * One flag per enemy of step 120's wave, set to 1 once its marker has been removed so each
   * marker is removed only once. Sized for the eight markers step 119 adds.
   */
  private int[] markerRemoved = new int[8];
  /**
   * The enemies present when a bunker was entered, as the same objects in a new Vector.
   */
  public Vector savedEnemies;
  /**
   * Particles drawn on chapter 1 except on map 3.
   */
  private Meteor[] effects;
  /**
   * Target size of effects; it grows in steps of 10 up to 100.
   */
  private int particleCapacity = 10;
  private int particleGrowTick = 1;
  /**
   * [0] is the hero on foot and [1] the tank in chapters 3 to 5; player.actorIndex says which one
   * takes the keys and the camera. It stays null while loading chapter 1 map 0, since initHero
   * skips that map.
   */
  public GameBase[] actors;
    // list of enemy towers
  public Cannon[] towers;
  /**
   * Targets placed from object codes 1 and 3. The charge and tank steps count a level as won when
   * every entry has health 0 or less.
   */
  public Cannon[] cannons;
  /**
   * Item x positions by [chapter][map][item]. A first itemTypes entry of -1 marks a map with no
   * items, and refreshItems loops over itemTypes' length for each map.
   */
  private int[][][] itemX = {
    new int[0][], {
      new int[]{-1},
      new int[]{150, 303, 416, 387, 83, 218, 305, 130, 158, 309, 425, 420, 309, 132,
      205, 232, 423, 245, 271
    },
      new int[]{55, 310, 229, 55},
      new int[]{44, 241, 181, 160, 541, 768, 819, 585, 810, 860, 66, 76, 412, 450, 720},
      new int[]{205, 230, 126, 467, 531, 152, 330, 359, 444, 685, 808, 585, 677, 903, 850,
      1060, 1119
    },
    }, new int[0][],
    {
      new int[]{191, 433, 275, 612, 317, 617, 23, 176, 250, 616, 420, 281, 54},
      new int[]{82, 132, 202, 417, 495, 598, 637, 542, 470, 430, 350, 346, 210},
      new int[]{38, 266, 442, 435, 439, 296, 75, 267, 85, 441, 178, 209, 60},
      new int[]{420, 300, 334, 199, 38},
      new int[]{50, 340, 82, 108, 241, 309, 127, 55},
    },
    {
      new int[]{206, 504, 274, 206, 660},
      new int[]{417, 243, 660, 396, 246},
    },
    {
      new int[]{69, 312, 92},
      new int[]{417, 87, 311, 258},
    },
    {
      new int[]{106, 108, 187, 276, 382, 343, 546, 415},
      new int[]{250, 16, 337, 247, 309, 429, 514, 650, 423, 472, 676},
      new int[]{72, 177, 233},
    }
  };
  /**
   * World y of each item, indexed like itemX.
   */
  private int[][][] itemY = {
    new int[0][], {
      new int[]{-1},
      new int[]{1331, 1209, 1118, 987, 1133, 761, 872, 854, 710, 704, 688, 517, 377,
      111, 207, 207, 136, 91, 50
    },
      new int[]{305, 375, 179, 175},
      new int[]{1046, 1024, 600, 591, 612, 1165, 1125, 710, 352, 352, 259, 50, 94,
      94, 183
    },
      new int[]{302, 302, 340, 467, 302, 181, 120, 116, 131, 84, 182, 445, 451,
      334, 194, 397, 268
    },}, new int[0][],
    {
      new int[]{1102, 965, 879, 939, 744, 532, 542, 672, 598, 57, 39, 260, 163},
      new int[]{373, 378, 333, 348, 301, 155, 158, 111, 85, 85, 84, 344, 174},
      new int[]{890, 807, 864, 861, 862, 637, 609, 457, 335, 220, 139, 142, 212},
      new int[]{424, 156, 152, 397, 186},
      new int[]{606, 601, 405, 405, 319, 106, 226, 207},
    },
    {
      new int[]{1180, 827, 642, 212, 95},
      new int[]{1344, 1101, 711, 363, 240},
    },
    {
      new int[]{772, 555, 360},
      new int[]{284, 145, 397, 720},
    },
    {
      new int[]{253, 339, 537, 354, 310, 517, 294, 184},
      new int[]{660, 294, 321, 199, 130, 156, 157, 336, 439, 511, 549},
      new int[]{170, 111, 154},}
  };
  /**
   * Item kind for each item, also used as the pickup sprite's action. Kinds below 12 carry reserve
   * rounds only, 12 and 13 also a full clip, and 14 and up no ammunition.
   */
  private int[][][] itemTypes = {
    new int[0][], {
      new int[]{-1},
      new int[]{2, 13, 15, 0, 7, 3, 14, 16, 14, 2, 16, 15, 12, 8, 16, 14, 15, 7
    },
      new int[]{16, 3, 15, 0},
      new int[]{7, 8, 16, 14, 10, 12, 16, 14, 15, 2, 15, 13, 16, 7, 10
    },
      new int[]{15, 16, 7, 0, 3, 14, 15, 8, 12, 16, 11, 14, 13, 16, 11, 3, 15
    },}, new int[0][],
    {
      new int[]{8, 14, 12, 16, 7, 10, 3, 16, 15, 16, 3, 0, 14},
      new int[]{2, 13, 0, 14, 12, 7, 16, 13, 14, 8, 16, 15, 2},
      new int[]{0, 9, 14, 12, 16, 13, 14, 10, 7, 16, 8, 13, 15},
      new int[]{2, 16, 0, 7, 15},
      new int[]{2, 14, 0, 12, 15, 16, 13, 11},
    }, new int[][]{
      new int[]{17, 17, 17, 17, 17},
      new int[]{17, 17, 17, 17, 17},
    }, new int[][]{
      new int[]{17, 17, 17},
      new int[]{17, 17, 17, 17},
    }, new int[][]{
      new int[]{15, 0, 13, 3, 16, 0, 16, 14},
      new int[]{0, 16, 15, 7, 13, 8, 14, 16, 7, 15, 8},
      new int[]{2, 14, 16},
    }
  };
  /**
   * Tileset for the chapter. loadMap needs it for tilesPerRow, so loadStep loads it before the
   * map.
   */
  Image tileImage;
  /**
   * Sprite templates loaded once per chapter in loadStep; units and effects get their own copies
   * made with new Sprite(template).
   */
  private Sprite soldierSprite;
  private Sprite tankBodySprite;
  private Sprite tankBarrelSprite;
  private Sprite tankAimSprite;
  private Sprite explosionSprite;
  private Sprite enemySprite;
  private Sprite mapMarkerSprite;
  private Sprite arrowSprite;
  /**
   * Template every map item copies its sprite from.
   */
  public Sprite pickupSprite;
  /**
   * Prompt bubble drawn over the hero; the action number picks which prompt.
   */
  private Sprite bubbleSprite;
  /**
   * Six shot sprites loaded at the start of loading. [0] also draws the falling air bombs and [3]
   * the falling shells, both with action 4.
   */
  public Sprite[] sprites;
  private Sprite dynamiteSprite;
  /**
   * Eight images in pairs for drawHero's eight directions.
   */
  private Image[] buttonImages;
  /**
   * Replacement images for tiles 10, 11, 13, 15, 19 and 21, in that order, used while blinkCounter
   * is 10 or more.
   */
  private Image[] tileAnimImages;
  Image cishaImage;
  /**
   * Repeated across the screen width for the top bar that paint slides in and out; bottomBarImage
   * does the same at the bottom.
   */
  private Image topBarImage;
  private Image bottomBarImage;
  /**
   * Blinking prompt drawn in the bottom-right corner of the story text and caption screens.
   */
  Image flashImage;
  /**
   * A single overlay image: the one loadMap loads for chapter 1 map 2, or the one drawScreen loads
   * on first need for chapters 3 and 4 on map 0.
   */
  Image bridgeImage;
 /**
  * Three overlay images for chapter 3 map 2 and chapter 6 map 1; drawScreen uses [0] and [1].
  */
 Image[] bridgeImages;
 private Image treeImage;
 private Image steamImage;
 private Image tableImage;
 private Image platformImage;
 /**
  * Chapter 1 only: the four boats, each a copy of one loaded sprite.
  */
 public Sprite[] landingSprites;
 /**
  * Chapter 1 only: one soldier sprite per boat, drawn twice on each moving boat.
  */
 private Sprite[] soldierAnimations;
 /**
  * Enemy units. Steps clear the list between waves, and isEnemyBeyond and the steer and set
  * methods address enemies by their current position in it.
  */
 public Vector enemies;
 /**
  * Ally units in spawn order. The chapter 1 script addresses them by index, with 4 to 7 riding
  * boat 1, 8 to 11 boat 2 and 12 to 15 boat 3.
  */
 private Vector allies;
 /**
  * Border drawn along the bottom of the screen in play, outside the boat scene.
  */
 private Image borderImage;

    /**
     * Takes the shared Player from the view and registers this screen as the script listener.
     * phase starts at 0, so the following update() calls begin loading.
     */
    public BattleField() {
        player = GameApp.game.view.player;
        gameState.setListener(this);
        // loadPercent 0 makes update() start with the first part of loadStep.
        GameApp.game.view.loadPercent = 0;
        GameApp.game.view.loadingImages = null;
        GameApp.game.view.transitionDone = false;      // a game over of the last game is not this one's
    }

    /**
     * One logic frame. It loads the next part, switches from story text to the date caption, or
     * runs the script and the world, depending on phase.
     */
    public final void update() {
        GameView view = GameApp.game.view;
        // Five calls load the parts 0, 20, 40, 60 and 80. After the fifth, loadPercent is 100 and
        // onKey in phase 0 waits for a key.
        if (phase == 0 && view.loadPercent < 100) {
            loadStep(view.loadPercent);
            view.loadPercent += 20;
        } else if (phase == 5 && !view.textReady) {
            if (player.scriptStep > 218) {               // the ending text after the last step
                GameApp.game.setScreen(3);
                return;
            }
            // Indexed by chapter, so it needs an entry for every chapter that is played.
            view.loadChoices(scheduleEntries[player.chapter].replace('\n', '~'));
            // Phase 6 lets drawScreen fade the caption in and out; the end of the fade sets phase
            // 1.
            phase = 6;
        } else if ((phase == 1 || phase == 3) && !view.transitionDone) {
            // The script also runs in the dialog phase, so steps that wait for phase == 1 see the
            // dialog close on the next frame.
            updateScript();
            // screen shake: player.shakeTicks frames left, player.shakeOffset the displacement
            player.shakeOffset = player.shakeTicks % 2 * 4;
            if (player.shakeTicks > 0) {
                player.shakeTicks--;
            }
            // Units move only in play. During a dialog the world stands still while the script can
            // still advance.
            if (phase == 1) {
                updateWorld(view);
            }
        }
    }

    /**
     * Routes one key code by phase. The code 1000 is also sent by the script and by the pause keys
     * themselves. The loading, dialog, text and caption phases ignore it, while play passes it on
     * to the unit being controlled.
     */
    public final void onKey(int key) {
        GameView view = GameApp.game.view;
        // the two Да/Нет prompts that paint draws
        if (confirmingQuit) {
            if (key == -6) {
                GameApp.game.setScreen(3);
            } else if (key == -7) {
                confirmingQuit = false;
            }
            return;
        }
        // Game over. Keys are ignored until the fade has stopped (transitioning false), and every
        // other phase is locked out while it shows.
        if (view.transitionDone) {
            if (key == -6 && !view.transitioning) {
                GameApp.game.setScreen(12);
                GameApp.game.menu.selectedItem = 1;
                GameApp.game.menu.subMode = 1;
            } else if (key == -7 && !view.transitioning) {
                GameApp.game.setScreen(3);
            }
            return;
        }
        switch (phase) {
            case 0:
                // Any real key after loading. Chapter 1 first gets its two intro texts joined with
                // a '~~' separator; other chapters go to phase 5 without new text.
                if (view.loadPercent >= 100 && key != 1000) {
                    if (player.chapter == 1) {
                        view.loadTexts(introTexts[0] + "~~" + introTexts[1]);
                    }
                    phase = 5;                          // story text (chapter 1 only), then update() shows the date caption
                }
                return;
            case 1:
                // Either soft key pauses. 1000 first reaches the controlled unit through this same
                // method while phase is still 1, then the menu opens.
                if (key == -6 || key == -7) {
                    onKey(1000);
                    phase = 2;
                    return;
                }
                if (curtainMoving && key != 1000) {
                    return;                             // no control while the bars of a scripted scene are shown
                }
                // Keys 49 and 51 cycle the weapon, and only while the hero is on foot.
                if (player.actorIndex == 0 && (key == 49 || key == 51)) {
                    player.cycleWeapon(key);
                }
                // Key 48 with the tower bubble mounts the tower. The fire keys with the charge
                // bubble plant a charge, once per spot, since busy stays set until the blast ends.
                // Any other key drives the tower if mounted, else the controlled unit.
                if (key == 48 && bubbleShown && bubbleType == 11 && !player.onGunTower) {
                    player.onGunTower = true;           // mounts the gun tower; step 130 does the rest
                } else if ((key == -5 || key == 53) && bubbleShown && bubbleType == 10 && bombX > 0 && !busy) {
                    busy = true;                        // plants the charge; drawScreen sets it off
                    countdownTrigger = true;
                } else if (player.onGunTower) {
                    towers[0].handleInput(key);
                } else if (actors != null && actors[player.actorIndex] != null) {
                    actors[player.actorIndex].handleInput(key);
                }
                return;
            case 2:
                // Menu keys wait until the slide has finished.
                if (dialogDirection != 0) {
                    return;
                }
                if (key == -1 || key == 50) {
                    // Adding length - 1 steps back without going negative: from item 0 of five it
                    // gives 4.
                    dialogSelection = (dialogSelection + menuItems.length - 1) % menuItems.length;
                } else if (key == -2 || key == 56) {
                    dialogSelection = (dialogSelection + 1) % menuItems.length;
                } else if (key == -5 || key == 53 || key == -6) {
                    // Both keys close the menu. Direction 2 acts on the selection once the menu is
                    // closed; direction 1 just resumes play.
                    dialogDirection = 2;
                } else if (key == -7) {
                    dialogDirection = 1;
                }
                return;
            case 3:
                if (key == 1000) {
                    return;
                }
                // The first key shows the whole text at once, and later keys page two lines at a
                // time. At the end startDialog() takes the next dialog, and a null text ends the
                // conversation and returns to play.
                if (!dialog.skipReveal) {
                    dialog.skipReveal = true;
                } else if (dialog.currentLine + 2 < dialog.lineCount) {
                    dialog.currentLine += 2;
                    dialog.resetState();
                } else {
                    dialog.startDialog();
                    if (dialog.text == null) {
                        phase = 1;
                    }
                }
                return;
            case 5:
                if (key != 1000) {
                    // Any real key ends the story text; update() then shows the caption, or leaves
                    // the screen after the last step.
                    view.textReady = false;
                }
                return;
            case 6:
                if (key != 1000) {
                    // Any real key starts the caption's fade-out.
                    view.choiceIndex = 1;
                }
                return;
            case 7:
                // Either soft key starts the slide-out; drawPageScreen returns to the menu when it
                // ends.
                if (key == -6 || key == -7) {
                    exitCode = 1;
                } else if ((key == -1 || key == 50) && taskSelected > 0 || (key == -2 || key == 56) && taskSelected < tasksShown - 1) {
                    // Example: moving down from row 2 to row 3 with taskTop 0 gives max(min(0, 3),
                    // 3 - 2) = 1, so the window scrolls by one row.
                    taskSelected += key == -1 || key == 50 ? -1 : 1;
                    taskTop = Math.max(Math.min(taskTop, taskSelected), taskSelected - 2);   // 3 rows shown
                    // Forgets the wrapped description and restarts both scrolls, so the new
                    // selection starts from its beginning.
                    taskTextLines = null;
                    taskTextScroll = -75;
                    lineScrollX = 0;
                    lineScrollWait = 0;
                    lineScrollingBack = false;
                }
                return;
            case 8:
                // Codes below -4 or key 53 leave the stats page.
                if (key < -4 || key == 53) {
                    if (player.chapter == 6) {            // the campaign is over
                        player.campaignDone = true;
                        saveState();
                        view.loadTexts(introTexts[2].replace('\n', '~'));
                        phase = 5;
                    } else {
                        // Chapter 2 is skipped. The step numbers are where each chapter's script
                        // starts: 160 for chapter 3, then 190, 200 and 210 for chapters 4 to 6.
                        player.chapter = player.chapter == 1 ? 3 : player.chapter + 1;
                        player.scriptStep = player.chapter == 3 ? 160 : 150 + player.chapter * 10;
                        GameApp.game.setScreen(7);      // a new BattleField loads the next chapter
                    }
                }
                return;
            default:
                return;
        }
    }

 /**
  * Draws the frame for the current phase. It also advances the clock, the animations, the effects,
  * the charge and the pause menu slide, so it must run exactly once per frame.
  */
 private void drawScreen(Graphics g) {

  switch (phase) {
   case 0: //each chapter's opening
    // The loading picture for the chapter; chapter 2 has none and draws nothing here.
    if (player.chapter == 1) {
     GameApp.game.view.drawLoading(g, 1);
     return;
    }
    if (player.chapter == 3) {
     GameApp.game.view.drawLoading(g, 2);
     return;
    }
    if (player.chapter == 4) {
     GameApp.game.view.drawLoading(g, 3);
     return;
    }
    if (player.chapter == 5) {
     GameApp.game.view.drawLoading(g, 4);
     return;
    }
    if (player.chapter == 6) {
     GameApp.game.view.drawLoading(g, 5);
     return;
    }
    break;
   case 1:
   case 2:
   case 3: {

    if (phase != 2) {   //battle timer
     clockTicks++;
     // 24 frames make one second. Seconds carry into minutes and minutes into hours, and hours
     // have no upper limit.
     if (clockTicks % 24 == 0) {
      if (clockSeconds < 59) {
       clockSeconds++;
      } else if (clockMinutes < 59) {
       clockMinutes++;
       clockSeconds = 0;
      } else {
       clockHours++;
       clockMinutes = 0;
       clockSeconds = 0;
      }
      clockTicks = 0;
     }
    }

    // The shake offset moves everything drawn in world coordinates up 4 px on alternate frames.
    int mapX = player.cameraX;
    int mapY = player.cameraY - player.shakeOffset;
    if (backgroundImage != null) {
     // Only chapter 1 map 0 blinks. Elsewhere the counter stays 0, so drawTiles never picks the
     // alternate tiles.
     if (player.chapter == 1 && player.map == 0) {
      blinkCounter++;
      if (blinkCounter == 10 || blinkCounter == 20) {
       mapChanged = true;
       if (blinkCounter == 20) blinkCounter = 0;
      }
     } else blinkCounter = 0;

     // Visible tile window. 11 columns after startTileX (10 full screen tiles plus 1 partial) make
     // 12 columns inclusive, and rows likewise make 15. Together that is exactly the 288 by 360
     // buffer.
     int startTileX = mapX / 24;
     int endTileX = startTileX + 10 + 1;
     int startTileY = mapY / 24;
     int endTileY = startTileY + 13 + 1;
     // Full redraw after a map load or a blink. It also records the window, so the checks below
     // find nothing to add this frame.
     if (mapChanged) {
      mapChanged = false;
      drawTiles(startTileX, startTileY, endTileX, endTileY);
      drawnStartCol = startTileX;
      drawnStartRow = startTileY;
      drawnEndCol = endTileX;
      drawnEndRow = endTileY;
     }
     //redraw only the tiles that came into view
     if (drawnStartCol != startTileX) {
      int fromCol, toCol;
      // Scrolled right: only the columns past the old right edge are new. Example: startTileX
      // going from 0 to 1 moves the end from 11 to 12, so column 12 is drawn into buffer slot 12 %
      // 12 = 0, where column 0 used to be.
      if (drawnStartCol < startTileX) {
       fromCol = drawnEndCol + 1;
       toCol = endTileX;
      } else {
       // Scrolled left: the columns from the new left edge up to the old one are drawn.
       fromCol = startTileX;
       toCol = drawnStartCol - 1;
      }
      drawTiles(fromCol, startTileY, toCol, endTileY);
      drawnStartCol = startTileX;
      drawnEndCol = endTileX;
     }
     // Rows work the same way, drawing the new rows across the current column range.
     if (drawnStartRow != startTileY) {
      int fromRow, toRow;
      if (drawnStartRow < startTileY) {
       fromRow = drawnEndRow + 1;
       toRow = endTileY;
      } else {
       fromRow = startTileY;
       toRow = drawnStartRow - 1;
      }
      drawTiles(startTileX, fromRow, endTileX, toRow);
      drawnStartRow = startTileY;
      drawnEndRow = endTileY;
     }

     // Where the screen's top-left corner falls in the buffer (modX, modY) and where its far edge
     // falls (wrapX, wrapY). If wrapX > modX the 240 px span does not cross the buffer's right
     // edge; otherwise it is split in two.
     int modX = mapX % mapViewWidth;
     int modY = mapY % mapViewHeight;
     int wrapX = (mapX + 240) % mapViewWidth;
     int wrapY = (mapY + 320) % mapViewHeight;

     // Example: mapX 100 gives modX 100 and wrapX 340 % 288 = 52. The left 188 px then come from
     // buffer x 100 to 287 and the last 52 px from buffer x 0 to 51. When both axes wrap, four
     // pieces are drawn.
     if (wrapX > modX) {
      if (wrapY > modY) drawClippedImage(g, modX, modY, 240, 320, 0, 0);
      else {
       drawClippedImage(g, modX, modY, 240, 320 - wrapY, 0, 0);
       drawClippedImage(g, modX, 0, 240, wrapY, 0, 320 - wrapY);
      }
     } else if (wrapY > modY) {
      drawClippedImage(g, modX, modY, 240 - wrapX, 320, 0, 0);
      drawClippedImage(g, 0, modY, wrapX, 320, 240 - wrapX, 0);
     } else {
      drawClippedImage(g, modX, modY, 240 - wrapX, 320 - wrapY, 0, 0);
      drawClippedImage(g, modX, 0, 240 - wrapX, wrapY, 0, 320 - wrapY);
      drawClippedImage(g, 0, modY, wrapX, 320 - wrapY, 240 - wrapX, 0);
      drawClippedImage(g, 0, 0, wrapX, wrapY, 240 - wrapX, 320 - wrapY);
     }
    }

    // Back to the whole screen, since drawClippedImage left the clip on its last piece.
    g.setClip(0, 0, 240, 320);
    // Map-specific overlay images at fixed world positions, drawn over the tiles but under every
    // unit.
    if (player.chapter == 1 && player.map == 2 && bridgeImage != null) {
     g.drawImage(bridgeImage, 98 - player.cameraX, 50 - player.cameraY, Graphics.TOP | Graphics.LEFT);
    } else if ((player.chapter != 3 && player.chapter != 4) || player.map != 0) {
     if (player.chapter == 3 && player.map == 2 && bridgeImages != null) {
      g.drawImage(bridgeImages[0], 150 - player.cameraX, 0 - player.cameraY, Graphics.TOP | Graphics.LEFT);
      g.drawImage(bridgeImages[1], 214 - player.cameraX, -20 - player.cameraY, Graphics.TOP | Graphics.LEFT);
      g.drawImage(bridgeImages[1], 341 - player.cameraX, -20 - player.cameraY, Graphics.TOP | Graphics.LEFT);
     } else if (player.chapter == 6 && player.map == 1 && bridgeImages != null) {
      g.drawImage(bridgeImages[1], 312 - player.cameraX, 0 - player.cameraY, Graphics.TOP | Graphics.LEFT);
     }
    } else {
     // Loaded here the first time it is needed, since loadMap loads bridgeImage only for chapter 1
     // map 2.
     if (bridgeImage == null) {
      try {
       bridgeImage = Image.createImage("/map/qiao.png");
      } catch (IOException e) {}
     }
     if (player.chapter == 3) g.drawImage(bridgeImage, 507 - player.cameraX, 237 - player.cameraY, Graphics.TOP | Graphics.LEFT);
     else if (player.chapter == 4) g.drawImage(bridgeImage, 118 - player.cameraX, 429 - player.cameraY, Graphics.TOP | Graphics.LEFT);
    }

    // Chapter 1 boat scene.
    if (showBoats) {
     // The smoke sprites are sized by boatStates (five entries), while the loop below draws the
     // four boats in boatX.
     if (smokeSprites == null) {
      smokeSprites = new Sprite[boatStates.length];
      smokeSets = new int[boatStates.length];
      smokeSprites[0] = new Sprite("/spx/yanwu.sprite", "/spx/yanwu.png");
      for (int i = 1; i < smokeSprites.length; i++) {
       smokeSprites[i] = new Sprite(smokeSprites[0]);
      }
     }
     // Boats are placed at world position minus camera, and the sprite action is the boat's state.
     for (int boat = 0; boat < boatX.length; boat++) {
      landingSprites[boat].setAction(boatStates[boat]);
      landingSprites[boat].setX(boatX[boat] - player.cameraX);
      landingSprites[boat].setY(boatY[boat] - player.cameraY - player.shakeOffset);
      landingSprites[boat].paint(g);
      landingSprites[boat].nextFrame();
      // Two soldiers 30 px apart ride each moving boat, 54 px below its origin. They share one
      // sprite per boat, so its frame advances once after both are drawn.
      if (boatStates[boat] == 0) {
       for (int j = 0; j < 2; j++) {
        soldierAnimations[boat].setX(boatX[boat] - player.cameraX - 15 + j * 30);
        soldierAnimations[boat].setY(boatY[boat] + 54 - player.cameraY - player.shakeOffset);
        soldierAnimations[boat].paint(g);
       }
       soldierAnimations[boat].nextFrame();
      }

      // A burning boat shows one pattern of puffs. After the last frame the pattern steps 0, 1, 2
      // and back to 0, and the animation restarts.
      if (boatStates[boat] == 2) {
       for (int j = 0; j < smokeOffsetsX[smokeSets[boat]].length; j++) {
        smokeSprites[boat].setX(boatX[boat] - player.cameraX + smokeOffsetsX[smokeSets[boat]][j]);
        smokeSprites[boat].setY(boatY[boat] - player.cameraY - player.shakeOffset - 25 + smokeOffsetsY[smokeSets[boat]][j]);
        smokeSprites[boat].paint(g);
       }
       if (smokeSprites[boat].getFrame() == smokeSprites[boat].getFrameCount() - 1) {
        smokeSets[boat] = (smokeSets[boat] < 2) ? smokeSets[boat] + 1 : 0;
        smokeSprites[boat].setFrame(0);
       }
       smokeSprites[boat].nextFrame();
      }
     }
     // Map 0 is an endless approach: moving boats and all allies rise 1 px per frame.
     if (player.chapter == 1 && player.map == 0) {
      for (int i = 0; i < boatY.length; i++) {
       if (boatStates[i] == 0) {
        boatY[i]--;
       }
      }
      for (int i = 0; i < allies.size(); i++) {
       GameBase ally = (GameBase) allies.elementAt(i);
       ally.y--;
      }
      // Once boat 1 is 190 px or less below the top of the screen, the camera follows it up 1 px
      // per frame and keeps it there.
      if (boatY[1] - player.cameraY <= 190) {
       if (player.cameraY > 0) {
        player.cameraY--;
       } else {
        // At the top, the camera jumps to the bottom of the map. Before step 113 the boats and
        // allies are moved down by the same distance plus 1, so on screen they show 1 px lower
        // than before and the scene loops.
        player.cameraY = mapHeight - 320;
        if (player.scriptStep < 113) {
         for (int i = 0; i < boatY.length; i++) {
          boatY[i] += mapHeight - 320 + 1;
         }
         for (int i = 0; i < allies.size(); i++) {
          GameBase ally = (GameBase) allies.elementAt(i);
          ally.y += mapHeight - 320 + 1;
         }
        }
       }
      }
     }
    }

    // Air bomb wave: each bomb falls 10 px per frame in screen coordinates, then plays its blast.
    if (airBombsFalling) {
     if (airBombBlasts == null) {
      airBombBlasts = new Sprite[airBombX.length];
      airBombStates = new int[airBombX.length];
      for (int i = 0; i < airBombBlasts.length; i++) {
       airBombBlasts[i] = new Sprite(dynamiteSprite);
      }
     }
     for (int i = 0; i < airBombY.length; i++) {
      if (airBombStates[i] == 0) {
       sprites[0].setAction(4);
       sprites[0].setX(airBombX[i]);
       sprites[0].setY(airBombY[i]);
       sprites[0].paint(g);
       airBombY[i] += 10;
       if (airBombY[i] >= airBombGroundY[i]) {
        airBombStates[i] = 1;
       }
      }
      if (airBombStates[i] == 1) {
       airBombBlasts[i].setAction(1);
       airBombBlasts[i].setX(airBombX[i]);
       airBombBlasts[i].setY(airBombY[i]);
       airBombBlasts[i].paint(g);
       airBombBlasts[i].nextFrame();
       if (airBombBlasts[i].getFrame() == airBombBlasts[i].getFrameCount() - 1) {
        airBombStates[i] = 2;
        // The wave ends with bomb 4's blast. Resetting the heights and dropping the blasts lets
        // the next wave start fresh, while x and ground heights keep step 108's shifts.
        if (i == airBombStates.length - 1) {
         airBombsFalling = false;
         airBombY = new int[]{10, -15, -40, -65, -80};
         airBombBlasts = null;
        }
       }
      }
     }
     sprites[0].nextFrame();
    }

    // Items are drawn only when they are within 10 px of the screen; chapter 2 draws none.
    if (player.chapter != 2) {
     for (int i = 0; i < player.entities.size(); i++) {
      MapObject pointObject = (MapObject) player.entities.elementAt(i);
      if (pointObject.x - player.cameraX > -10 && pointObject.x - player.cameraX < 250 && pointObject.y - player.cameraY > -10 && pointObject.y - player.cameraY < 330) {
       pointObject.sprite.setAction(pointObject.type);
       pointObject.sprite.setX(pointObject.x - player.cameraX);
       pointObject.sprite.setY(pointObject.y - player.cameraY - player.shakeOffset);
       pointObject.sprite.paint(g);
       pointObject.sprite.nextFrame();
      }
     }
    }

    // Cannons are drawn below everything else, outside the depth sort.
    if (cannons != null) {
     for (int i = 0; i < cannons.length; i++) {
      if (cannons[i] != null) cannons[i].paint(g);
     }
    }

    //draw sorted by tile row
    for (int i = -1; i < 15; i++) {
     // Rows from one above the screen to two below it, so units partly on screen are still drawn.
     // Within a row the order is decor, allies, enemies, actors, towers.
     int tileRow = (player.cameraY / 24) + i;
     if (tileRow >= 0 && tileRow < mapRows) {
      for (int j = -1; j < 11; j++) {
       int tileCol = (player.cameraX / 24) + j;
       if (tileCol >= 0 && tileCol < mapCols) {
        // Decor codes in layer 2 are drawn as tall images anchored at the bottom of their tile, so
        // they cover units in the rows above them.
        byte tid = mapData[2][tileRow][tileCol];

        if (tid == 90) {
         g.drawImage(steamImage, tileCol * 24 - player.cameraX, (tileRow + 1) * 24 - player.cameraY, Graphics.BOTTOM | Graphics.LEFT);
        }
        else if (tid == 91) {
         // The tree offset differs by chapter; other chapters draw nothing for code 91.
         if (player.chapter == 1) g.drawImage(treeImage, tileCol * 24 - 12 - player.cameraX, (tileRow + 1) * 24 - player.cameraY, Graphics.BOTTOM | Graphics.LEFT);
         else
         if (player.chapter == 3) g.drawImage(treeImage, tileCol * 24 - 20 - player.cameraX, (tileRow + 1) * 24 - player.cameraY, Graphics.BOTTOM | Graphics.LEFT);
        }
        else if (tid == 93) {
         g.drawImage(tableImage, tileCol * 24 - player.cameraX, (tileRow + 1) * 24 - player.cameraY, Graphics.BOTTOM | Graphics.LEFT);
        }
       }
      }

      // Allies are not drawn in chapter 2 while the step is 143.
      if ((player.chapter != 2 || player.scriptStep != 143) && allies != null) {
       for (int idx = 0; idx < allies.size(); idx++) {
        GameBase ally = (GameBase) allies.elementAt(idx);
        if (ally.y / 24 == tileRow) ally.paint(g);
       }
      }

      if (enemies != null) {
       for (int idx = 0; idx < enemies.size(); idx++) {
        Enemy enemy = (Enemy) enemies.elementAt(idx);
        if (enemy.posY / 24 == tileRow) enemy.paint(g);
       }
      }

      if (actors != null) {
       for (int idx = 0; idx < actors.length; idx++) {
        // Actor idx is sorted as if it were 35 px lower per index. The tank (index 1) at y 100
        // counts as row (100 + 35) / 24 = 5, so it draws after things in row 4. The hero also gets
        // paintExtra before its body.
        if (actors[idx] != null && (actors[idx].y + idx * 35) / 24 == tileRow) {
         if (idx == 0) {
          actors[idx].paintExtra(g);
         }
         actors[idx].paint(g);
        }
       }
      }

      if (towers != null) {
       for (int idx = 0; idx < towers.length; idx++) {
        if (towers[idx] != null && towers[idx].y / 24 == tileRow) {
         towers[idx].paint(g);
        }
       }
      }
     }
    }

    // Drawn over the sorted units until step 175.
    if (player.chapter == 3 && player.map == 4 && player.scriptStep < 175)
     g.drawImage(platformImage, 96 - player.cameraX, 100 - player.cameraY, Graphics.BOTTOM | Graphics.LEFT);

    // The fuse sprite sits on the charge while it burns.
    if (fuseBurning) {
     arrowSprite.setX(bombX - player.cameraX);
     arrowSprite.setY(bombY - player.cameraY);
     arrowSprite.paint(g);
     arrowSprite.nextFrame();
    }

    // A second pass draws every unit's paintTop after all bodies, so those parts are never covered
    // by a later body.
    if (actors != null) {
     for (int i = 0; i < actors.length; i++) {
      if (actors[i] != null) {
       actors[i].paintTop(g);
      }
     }
    }
    if (cannons != null) {
     for (int i = 0; i < cannons.length; i++) {
      if (cannons[i] != null) {
       cannons[i].paintTop(g);
      }
     }
    }

    if (allies != null) {
     for (int i = 0; i < allies.size(); i++) {
      GameBase ally = (GameBase) allies.elementAt(i);
      ally.paintTop(g);
     }
    }

    if (enemies != null) {
     for (int i = 0; i < enemies.size(); i++) {
      Enemy enemy = (Enemy) enemies.elementAt(i);
      enemy.paintTop(g);
     }
    }

    if (towers != null) {
     for (int i = 0; i < towers.length; i++) {
      if (towers[i] != null) {
       towers[i].paintTop(g);
      }
     }
    }

    // Shell volley. The sprite set is chosen when the volley starts and dropped when it ends.
    if (shellsFalling) {
     if (shellBlasts == null) {
      if (player.scriptStep < 111) {
       shellBlasts = new Sprite[3];
       shellBlasts[0] = new Sprite("/spx/dashuihua.sprite", "/spx/dashuihua.png");
       shellBlasts[1] = new Sprite(shellBlasts[0]);
       shellBlasts[2] = new Sprite(shellBlasts[0]);
      } else {
       shellBlasts = new Sprite[4];
       shellBlasts[0] = new Sprite(explosionSprite);
       shellBlasts[1] = new Sprite(explosionSprite);
       shellBlasts[2] = new Sprite(explosionSprite);
       shellBlasts[3] = new Sprite(explosionSprite);
      }
     }

     // Shells fall 7 px per frame as sprites[3]; each landing shakes the screen for 4 ticks.
     for (int shell = 0; shell < shellStates.length; shell++) {
      if (shellStates[shell] == 0) {
       sprites[3].setAction(4);
       sprites[3].setX(shellX[shell]);
       sprites[3].setY(shellY[shell]);
       sprites[3].paint(g);
       sprites[3].nextFrame();
       shellY[shell] += 7;
       if (shellY[shell] >= shellGroundY[shell]) {
        shellStates[shell] = 1;
        player.setShakeTicks(4);
       }
      }
      if (shellStates[shell] == 1) {
       // During step 110 each shell plays its own splash, and the end of shell 2's splash finishes
       // the volley.
       if (player.scriptStep == 110) {
        shellBlasts[shell].setX(shellX[shell]);
        shellBlasts[shell].setY(shellY[shell]);
        shellBlasts[shell].paint(g);
        shellBlasts[shell].nextFrame();
        if (shellBlasts[shell].getFrame() == shellBlasts[shell].getFrameCount() - 1) {
         shellStates[shell] = 2;
         shellY[shell] = -20;

         if (shell == 2) {
          shellsFalling = false;
          shellBlasts = null;
         }
        }
       } else {
        // Later volleys play the four chained explosions around a landed shell. The script resets
        // only shell 2 for these, so the chain plays at its landing point.
        for (int i = 0; i < 4; i++) {
         if (blastsPlaying[i] == 1) {
          shellBlasts[i].setX(shellX[shell] + blastOffsets[i]);
          shellBlasts[i].setY(shellY[shell] + blastOffsets[i]);
          shellBlasts[i].paint(g);
          shellBlasts[i].nextFrame();
          // The next blast starts four frames before this one ends, so they overlap. The last
          // blast's end clears the chain and the volley.
          if (shellBlasts[i].getFrame() == shellBlasts[i].getFrameCount() - 4 && i < 3) {
           blastsPlaying[i + 1] = 1;
          }

          if (shellBlasts[i].getFrame() == shellBlasts[i].getFrameCount() - 1) {
           if (i < 3) {
            blastsPlaying[i] = 0;
           } else {
            blastsPlaying = new int[]{0, 0, 0, 0};
            shellsFalling = false;
            shellBlasts = null;
           }
          }
         }
        }
       }
      }
     }
     sprites[0].nextFrame();
    }

    // Charge set off by onKey. countdownTrigger lights the fuse on the next frame, and the fuse
    // burns for 60 frames with the bubble hidden. The target then takes 100 damage once, and the
    // explosion plays until its last frame clears busy and the counters.
    if (busy) {
     if (!countdownTrigger) {
      triggerCount = 0;
     } else if (triggerCount < 1 && countdownTrigger) {
      triggerCount++;
      if (triggerCount == 1) {
       fuseBurning = true;
      }
     }
     if (fuseBurning && fuseTicks < 60) {
      bubbleShown = false;
      fuseTicks++;
     }
     if (fuseTicks == 60) {
      // fuseBurning is cleared in this same frame, so the shake and damage happen once while the
      // explosion keeps playing on later frames.
      if (fuseBurning) {
       player.setShakeTicks(4);
       cannons[bombCannon].takeDamage(100);
      }
      countdownTrigger = false;
      fuseBurning = false;
      explosionSprite.setX(bombX - player.cameraX);
      explosionSprite.setY(bombY - 20 - player.cameraY - player.shakeOffset);
      explosionSprite.paint(g);
      explosionSprite.nextFrame();
      if (explosionSprite.getFrame() == explosionSprite.getFrameCount() - 1) {
       busy = false;
       triggerCount = 0;
       fuseTicks = 0;
      }
     }
    }

    if (finished) {
     bubbleSprite.setAction(10);
     bubbleSprite.setX(actors[0].x - player.cameraX);
     bubbleSprite.setY(actors[0].y - player.cameraY - 30);
     bubbleSprite.paint(g);
     bubbleSprite.nextFrame();
    }
    if (bubbleShown) {
     bubbleSprite.setAction(bubbleType);
     bubbleSprite.setX(actors[0].x - player.cameraX);
     bubbleSprite.setY(actors[0].y - player.cameraY - 30);
     bubbleSprite.paint(g);
     bubbleSprite.nextFrame();
    }

    // Chapter 1 particles outside map 3, created with 10 slots.
    if (player.chapter == 1 && player.map != 3) {
     if (effects == null) {
      effects = new Meteor[particleCapacity];
      for (int idx = 0; idx < effects.length; idx++) {
       effects[idx] = new Meteor();
      }
     }
     if (effects != null) {
      for (int idx = 0; idx < effects.length; idx++) {
       if (effects[idx] != null) {
        effects[idx].paint(g);
       }
      }
      // particleGrowTick goes from 1 to 2 each frame and is reset to 1 when capacity grows, so
      // capacity rises by 10 every frame: 10, 20, and so on up to 100 after nine frames, where it
      // stays.
      particleGrowTick++;
      if (particleCapacity < 100 && particleGrowTick % 2 == 0) {
       particleGrowTick = 1;
       particleCapacity += 10;
      }
      int newCapacity = particleCapacity;
      //rebuild the particle arrays at the new size
      if (effects != null) {
       // Rebuilt every frame at the current capacity. Fresh particles fill every slot, then the
       // old ones are copied over the first slots, so existing particles keep their state and only
       // the added slots start new.
       Meteor[] oldEffects = effects;
       effects = new Meteor[newCapacity];
       for (int i = 0; i < effects.length; i++) {
        effects[i] = new Meteor();
       }

       for (int i = 0; i < oldEffects.length; i++) {
        if (effects.length > i) {
         effects[i] = oldEffects[i];
        }
       }
      }
      if (effects != null) {
       for (int idx = 0; idx < effects.length; idx++) {
        if (effects[idx] != null) {
         effects[idx].update();
        }
       }
      }
     }
    }

    // On map 0 the planes rise through the screen; on later maps they use world coordinates and
    // fly right.
    if (planesFlying) {
     if (planeImage == null) {
      try {
       if (player.map == 0) {
        planeImage = Image.createImage("/feiji.png");
       } else {
        planeImage = Image.createImage("/feiji2.png");
       }
      } catch (Exception e) {}
     }

     if (player.map == 0) {
      for (int idx = 0; idx < planeX.length; idx++) {
       g.drawImage(planeImage, planeX[idx], planeY[idx], 17);
       planeY[idx] -= 10;
      }
     } else {
      for (int idx = 0; idx < planeX.length; idx++) {
       g.drawImage(planeImage, planeX[idx] - player.cameraX, planeY[idx] - player.cameraY, 17);
       planeX[idx] += 10;
      }
     }
    } else {
     // Dropped when the planes stop, so the next flight loads the image for its own map.
     planeImage = null;
    }

    // The boat scene on chapter 1 map 0 has no markers, no minimap and no HUD.
    if (player.chapter != 1 || player.map != 0) {
     if (0 < marginX * 30) {
      // Objective markers drawn in the world where they are active.
      for (int idx = 0; idx < minimapMarkers.size(); idx++) {
       currentMarker = (Marker) minimapMarkers.elementAt(idx);
       if (currentMarker.active) {
        mapMarkerSprite.setX(currentMarker.x - player.cameraX);
        mapMarkerSprite.setY(currentMarker.y - player.cameraY);
        mapMarkerSprite.paint(g);
       }
      }
      mapMarkerSprite.nextFrame();

      if (showMiniMap) {   //minimap
       g.drawImage(minimapImages[0], minimapX, curtainOffset - 88, 20);
       int idx = 0;
       // The minimap centres on the tank when it is the controlled unit.
       if (player.actorIndex == 1) {
        idx = 1;
       }
       for (int i = 0; i < minimapMarkers.size(); i++) {
        currentMarker = (Marker) minimapMarkers.elementAt(i);
        boolean inRange = false;
        // The difference simplifies to marker.x - actor.x + 120 (and + 160 for y), the marker's
        // place in a 240 by 320 window centred on the unit. Inside that window the marker is shown
        // as a dot.
        if ((currentMarker.x - player.cameraX - (actors[idx].x - player.cameraX - 120)) > 0
         && (currentMarker.x - player.cameraX - (actors[idx].x - player.cameraX - 120)) < 240
         && (currentMarker.y - player.cameraY - (actors[idx].y - player.cameraY - 160)) > 0
         && (currentMarker.y - player.cameraY - (actors[idx].y - player.cameraY - 160)) < 320) {
         inRange = true;
        }
        if (inRange) {
         // Scaled into a 47 by 49 px area 15 px in from the minimap's corner. Example: a marker 60
         // px right of and 80 px above the unit gives x 180 * 47 / 240 = 35, so screen x 163 + 15
         // + 35 = 213, and y 80 * 49 / 320 = 12, so y 27 + curtainOffset - 88.
         minimapTargetSprite.paint(g, minimapX + 15 + (currentMarker.x
          - player.cameraX - (actors[idx].x - player.cameraX - 120))
          * 47 / 240, 15 + (currentMarker.y - player.cameraY
          - (actors[idx].y - player.cameraY - 160))
          * 49 / 320 + curtainOffset - 88);
        } else {
         //targets off screen get an arrow at the edge
         int px = actors[idx].x;
         int py = actors[idx].y;
         int markX = currentMarker.x;
         int markY = currentMarker.y;
         int direction = 0;
         int dxVal = Math.abs(px - markX);
         int dyVal = Math.abs(py - markY);
         // Distances of 0 become 1, so the ratio below never divides by zero.
         dxVal = (dxVal == 0) ? 1 : dxVal;
         dyVal = (dyVal == 0) ? 1 : dyVal;
         // Directions run clockwise from 0 = up. Over 1.8 times as far vertically as horizontally
         // counts as straight up or down (0, 4), otherwise steeper than 45 degrees gives a
         // diagonal (1, 3, 5, 7), and flatter gives right 2 or left 6. Example: dx 20 and dy 50
         // above give 500 / 20 = 25 > 18, so direction 0.
         if (markY < py) {
          if ((dyVal * 10) / dxVal > 18) direction = 0;
          else if (dyVal > dxVal) {
           direction = (markX > px) ? 1 : 7;
          } else direction = (markX > px) ? 2 : 6;
         } else {
          if ((dyVal * 10) / dxVal > 18) direction = 4;
          else if (dyVal > dxVal) direction = (markX > px) ? 3 : 5;
          else direction = (markX > px) ? 2 : 6;
         }
         // Arrow image direction + 1, centred on the matching arrowOffsets point of the minimap.
         g.drawImage(minimapImages[direction + 1], arrowOffsets[direction][0]
          + minimapX, arrowOffsets[direction][1] + curtainOffset - 88, 3);
        }
       }
       minimapTargetSprite.nextFrame();
      }
     }
     // HUD over the world but under the border and the menus.
     GameApp.game.view.drawHud(g);
    }
    if (player.chapter != 1 || player.map != 0) {
     g.drawImage(borderImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
    }
    if (phase == 2) {   //pause menu
     try {
      // Loaded when the menu first opens and set to null again when it closes by resuming.
      if (dialogImages == null) {
       dialogImages = new Image[4];
       for (int i = 0; i < dialogImages.length; i++) {
        dialogImages[i] = Image.createImage("/kj/kj" + (i + 1) + ".png");
        selectorSprite = new Sprite("/spx/xuanzebiao.sprite", "/spx/xuanzebiao.png");
       }
      }
     } catch (Exception e) {}

     // The frame: an outer fill 3 px wider, the inner panel, thin lines, then the four corner
     // pieces anchored at their matching corners.
     g.setColor(64, 64, 48);
     g.fillRect(120 - dialogWidth / 2 - 3, dialogY - dialogHeight - 3, dialogWidth + 6, dialogHeight + 6);

     g.setColor(18, 22, 13);
     g.fillRect(120 - dialogWidth / 2, dialogY - dialogHeight, dialogWidth, dialogHeight);

     g.setColor(40, 40, 24);
     g.drawRect(120 - dialogWidth / 2 - 1, dialogY - dialogHeight - 1, dialogWidth + 1, dialogHeight + 1);
     g.fillRect(120 - dialogWidth / 2 + 10, dialogY - dialogHeight - 4, dialogWidth - 20, 1);
     g.fillRect(120 - dialogWidth / 2 + 4, dialogY + 3, dialogWidth - 8, 1);
     g.fillRect(120 - dialogWidth / 2 - 4, dialogY - dialogHeight, 1, dialogHeight);
     g.fillRect(120 - dialogWidth / 2 + dialogWidth + 3, dialogY - dialogHeight, 1, dialogHeight);

     g.drawImage(dialogImages[0], 120 - dialogWidth / 2 - 4, dialogY - dialogHeight - 4, 20);
     g.drawImage(dialogImages[1], 120 - dialogWidth / 2 + dialogWidth + 4, dialogY - dialogHeight - 4, 24);
     g.drawImage(dialogImages[2], 120 - dialogWidth / 2 - 4, dialogY + 4, 36);
     g.drawImage(dialogImages[3], 120 - dialogWidth / 2 + dialogWidth + 4, dialogY + 4, 40);

     g.setColor(16777215);
     // Items sit 20 px apart from the panel top; the selected one gets the selector on both sides
     // of its text width.
     for (int i = 0; i < menuItems.length; i++) {
      g.drawString(menuItems[i], 120, dialogY - dialogHeight + 10 + i * 20, Graphics.TOP | Graphics.HCENTER);
      if (dialogSelection == i) {
       selectorSprite.paint(g, 120 - Config.font.stringWidth(menuItems[i]) / 2 - 10, dialogY - dialogHeight + 10 + i * 20 + 8);
       selectorSprite.paint(g, 120 + Config.font.stringWidth(menuItems[i]) / 2 + 10, dialogY - dialogHeight + 10 + i * 20 + 8);
       selectorSprite.nextFrame();
      }
     }
     // Opening slides down 30 px per frame to 210 and stops there. The break leaves the switch
     // with the menu shown.
     if (dialogDirection == 0) {
      dialogY += 30;
      if (dialogY >= dialogHeight + 80) {
       dialogY = dialogHeight + 80;
       break;
      }
     } else {
      // Closing slides up. At 0, direction 2 acts on the selection and direction 1 resumes play.
      dialogY -= 30;
      if (dialogY <= 0) {
       dialogY = 0;
       if (dialogDirection == 2) {
        dialogDirection = 0;
        switch (dialogSelection) {
         case 0:
          phase = 1;
          break;
         case 1:
          // The task page; its exit returns to phase 2, and the menu slides open again.
          phase = 7;
          break;
         case 2:
          GameApp.game.setScreen(6);
          break;
         case 3:
          GameApp.game.setScreen(4);
          break;
         case 4:
          // Quit asks for confirmation first. phase stays 2 with dialogY 0, so cancelling makes
          // the menu slide open again.
          confirmingQuit = true;
          return;
         default:
          return;
        }
       } else {
        dialogDirection = 0;
        phase = 1;
        dialogImages = null;
       }
      }
     }
     return;
    }
    break;
   }
   case 5: {   //scrolling text
    GameView view = GameApp.game.view;
    if (view.textReady) {
     g.setColor(0);
     g.fillRect(0, 0, 240, 320);
     // Clips above the bottom line, so the blinking prompt's corner stays clear of the text.
     g.setClip(0, 0, 240, 320 - Config.lineHeight - 5);
     // Each line brightens by 5 per channel per frame while between y 30 and the clip bottom, and
     // darkens again once it has risen above y 30.
     for (int i = 0; i < view.textLines.size(); i++) {
      g.setColor(view.textTiming[i][0], view.textTiming[i][1], view.textTiming[i][2]);
      g.drawString((String) view.textLines.elementAt(i), 40, i * Config.lineHeight + view.textDelay, 20);
      if (i * Config.lineHeight + view.textDelay < 320 - Config.lineHeight - 5 && i * Config.lineHeight + view.textDelay > 30) {
       if (view.textTiming[i][0] < 255) {
        view.textTiming[i][0] += 5;
        view.textTiming[i][1] += 5;
        view.textTiming[i][2] += 5;
       }
      } else if (i * Config.lineHeight + view.textDelay < 30 && view.textTiming[i][0] > 0) {
       view.textTiming[i][0] -= 5;
       view.textTiming[i][1] -= 5;
       view.textTiming[i][2] -= 5;
      }
     }
     // The text rises 1 px per frame and ends once the last line is 20 px above the top.
     view.textDelay--;
     if (view.textLines.size() * Config.lineHeight + view.textDelay < -20) {
      view.textReady = false;
     }
     g.setClip(0, 0, 240, 320);
     view.textIndex++;
     // The prompt blinks 6 frames on and 6 off, and is not shown in chapter 6.
     if (view.textIndex % 12 < 6 && view.player.chapter < 6) {
      g.drawImage(GameApp.game.battle.flashImage, 240, 320, 40);
     }
    }
    return;
   }
   case 6: {   //hint text that fades in and out
    GameView view = GameApp.game.view;
    if (view.choiceReady) {
     g.setColor(0);
     g.fillRect(0, 0, 240, 320);
     g.setClip(0, 0, 240, 320 - Config.lineHeight - 5);
     // Lines are centred around y 160, starting half the line count plus one lines above it.
     for (int i = 0; i < view.choiceLines.size(); i++) {
      g.setColor(view.choiceState[0], view.choiceState[1], view.choiceState[2]);
      g.drawString((String) view.choiceLines.elementAt(i), 120,
        160 + (i - view.choiceLines.size() / 2 - 1) * Config.lineHeight, 17);
     }
     // Fades in by 5 per frame to 255, holds for 35 frames, fades out to 0, holds for 10 frames,
     // then starts play with a transition. onKey can jump straight to the fade-out.
     if (view.choiceIndex == 0) {
      if (view.choiceState[0] < 255) {
       view.choiceState[0] += 5;
       view.choiceState[1] += 5;
       view.choiceState[2] += 5;
      } else if (view.choiceCount < 35) {
       view.choiceCount++;
      } else {
       view.choiceCount = 0;
       view.choiceIndex = 1;
      }
     } else if (view.choiceIndex == 1) {
      if (view.choiceState[0] > 0) {
       view.choiceState[0] -= 5;
       view.choiceState[1] -= 5;
       view.choiceState[2] -= 5;
      } else if (view.choiceCount < 10) {
       view.choiceCount++;
      } else {
       view.choiceReady = false;
       if (GameApp.game.battle.phase == 6) {
        GameApp.game.battle.phase = 1;
        view.startTransition(0, 0, 20, true, true);
       }
      }
     }
     g.setClip(0, 0, 240, 320);
     view.textIndex++;
     if (view.textIndex % 12 < 6) {
      g.drawImage(GameApp.game.battle.flashImage, 240, 320, 40);
     }
    }
    return;
   }
   case 7:
    drawPageScreen(g);
    return;
   case 8:
    drawStats(g);
    break;
   default:
    break;
  }
 }

    /**
     * Draws the phase screen, then puts the stab picture, game over, transition and bars over it,
     * and the dialog last. The quit confirmation replaces all of it.
     */
    public final void paint(Graphics g) {
        if (!confirmingQuit) {
            drawScreen(g);
            // Stab picture on black. It slides in from 240 px right, waits at the centre while
            // player.stabTicks is 6 or more, then keeps moving left 80 px per frame.
            if (player.stabbing) {
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(cishaImage, 120 + stabSlideX, 160, 3);
                if (stabSlideX > 0) {
                    stabSlideX -= 80;
                } else if (player.stabTicks < 6) {
                    stabSlideX -= 80;
                }
            } else {
                stabSlideX = 240;
            }
            GameView v = GameApp.game.view;
            // Game over once the fade has completed. The overlay is loaded on first need and freed
            // whenever it is not shown, and the prompt and answers appear only after the
            // transition has stopped.
            if (v.transitionDone) {
                if (v.overlayImage == null) {
                    try {
                        v.overlayImage = Image.createImage("/gameover.png");
                    } catch (IOException ioexception) {
                    }
                }
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(v.overlayImage, 120, 50, 17);
                if (!v.transitioning) {
                    g.setColor(0xffffff);
                    g.drawString("\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c?", 120, 170, 17);
                    g.drawString("\u0414\u0430", 0, 320, 36);
                    g.drawString("\u041d\u0435\u0442", 240, 320, 40);
                }
            } else {
                v.overlayImage = null;
            }
            GameApp.game.view.drawTransition(g);

            if (curtainMoving) {
                // Thirteen images 20 px apart cover the 240 px width. The top bars have their top
                // edge at -curtainOffset and the bottom bars their bottom edge at 320 +
                // curtainOffset.
                for (int i = 0; i < 13; i++) {
                    g.drawImage(topBarImage, i * 20, 0 - curtainOffset, 17);
                    g.drawImage(bottomBarImage, i * 20, 320 + curtainOffset, 33);
                }
                // Closing stops at 0 but leaves curtainMoving true, so the bars stay and onKey
                // keeps blocking play keys. Opening clears curtainMoving once the offset reaches
                // 88.
                if (curtainDirection == 0 && curtainOffset > 0) {
                    curtainOffset -= 8;
                }
                if (curtainDirection == 1) {
                    if (curtainOffset < 88) {
                        curtainOffset += 8;
                    } else {
                        curtainMoving = false;
                    }
                }
            }
            // The dialog is drawn last, over the bars.
            if (phase == 3) {
                dialog.paint(g);
                return;
            }
        } else {
            g.setColor(0x000000);
            g.fillRect(0, 0, 240, 320);
            g.setColor(0xffffff);
            g.drawString("\u041f\u043e\u0434\u0442\u0432\u0435\u0440\u0436\u0434\u0430\u0435\u0448\u044c?", 120, 160, 33);
            g.drawString("\u0414\u0430", 0, 320, 36);
            g.drawString("\u041d\u0435\u0442", 240, 320, 40);
        }
    }


    /**
     * Loads a map file into mapData and builds towers, cannons and the hero's start from its
     * object layer. File layout: one byte holding the layer count minus 2, then column count, row
     * count, tile width and tile height as bytes, then every layer row by row. tileImage and
     * actors[0] must exist before this runs.
     */
    public final void loadMap(String path) {
        // Overlay images for the maps that use them, loaded once and kept across later map loads.
        if (player.chapter == 1 && player.map == 2 && bridgeImage == null) {
            try {
                bridgeImage = Image.createImage("/kengdong.png");
            } catch (IOException ioexception) {
            }
        }
        if ((player.chapter == 3 && player.map == 2 || player.chapter == 6 && player.map == 1) && bridgeImages == null) {
            try {
                bridgeImages = new Image[3];
                for (int i = 0; i < 3; i++) {
                    bridgeImages[i] = Image.createImage("/map/fangzi" + (i + 1) + ".png");
                }
            } catch (Exception e) {
            }
        }

        // Clears the previous map's units and cannon images so initTowers and initCannons rebuild
        // them for this map.
        towers = null;
        cannons = null;
        cannonUpImage = null;
        towerSprite = null;
        towerCount = 0;
        cannonCount = 0;
        mapData = null;
        InputStream in = this.getClass().getResourceAsStream(path);
        DataInputStream stream = new DataInputStream(in);

        try {
            byte layerCount = (byte) (stream.readByte() + 2);
            byte cols = stream.readByte();
            byte rows = stream.readByte();
            this.mapRows = rows;
            this.mapCols = cols;
            this.mapData = new byte[layerCount][rows][cols];
            this.tileWidth = stream.readByte();
            this.tileHeight = stream.readByte();
            // Tiles per row of the tileset image, which drawTiles uses to find a tile's cell.
            this.tilesPerRow = this.tileImage.getWidth() / this.tileWidth;
            this.tileImage.getHeight();
            this.mapWidth = cols * this.tileWidth;
            this.mapHeight = rows * this.tileHeight;

            // the last layer but one holds the objects: count each kind first
            for (int layer = 0; layer < this.mapData.length; ++layer) {
                for (int row = 0; row < rows; ++row) {
                    for (int col = 0; col < cols; ++col) {
                        // The object layer is stored like the others and also counted: codes 1 and
                        // 3 each add a cannon, code 2 a tower.
                        this.mapData[layer][row][col] = stream.readByte();
                        if (layer == this.mapData.length - 2) {
                            switch (this.mapData[layer][row][col]) {
                                case 1:
                                case 3:
                                    ++this.cannonCount;
                                    break;
                                case 2:
                                    ++this.towerCount;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }

            // Allocation needs the counts. Both init methods reset their count to 0, so the next
            // pass uses it as the index of the next free slot.
            this.initTowers();
            this.initCannons();

            for (int layer = 0; layer < this.mapData.length; ++layer) {
                for (int row = 0; row < rows; ++row) {
                    for (int col = 0; col < cols; ++col) {
                        if (layer == this.mapData.length - 2) {
                            switch (this.mapData[layer][row][col]) {
                                case 1:
                                case 3:
                                    // Cannons sit at the tile's corner and towers 12 px to its
                                    // right, half of a 24 px tile. Code 99 places the hero and
                                    // centres the camera on it, clamped at 0 but not at the map's
                                    // far edges.
                                    this.cannons[this.cannonCount].x = col * 24;
                                    this.cannons[this.cannonCount].y = row * 24;
                                    ++this.cannonCount;
                                    break;
                                case 2:
                                    this.towers[this.towerCount].x = col * 24 + 12;
                                    this.towers[this.towerCount].y = row * 24;
                                    ++this.towerCount;
                                    break;
                                case 99:
                                    this.actors[0].x = col * 24;
                                    this.actors[0].y = row * 24;
                                    this.player.cameraX = this.actors[0].x - 120;
                                    if (this.player.cameraX < 0) {
                                        this.player.cameraX = 0;
                                    }
                                    this.player.cameraY = this.actors[0].y - 160;
                                    if (this.player.cameraY < 0) {
                                        this.player.cameraY = 0;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A read failure is printed and leaves the fields as far as they were filled.
            e.printStackTrace();
        }

        try {
            in.close();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies a width by height piece of the buffer from (srcX, srcY) to the screen at (destX,
     * destY). It clips to the destination and draws the whole buffer shifted by dest minus src.
     */
    private void drawClippedImage(Graphics g, int srcX, int srcY, int width, int height, int destX, int destY) {
        g.setClip(destX, destY, width, height);
        g.clipRect(destX, destY, width, height);
        g.drawImage(this.backgroundImage, destX - srcX, destY - srcY, 20);
    }

    /**
     * Draws columns startCol to endCol and rows startRow to endRow, both inclusive, into the ring
     * buffer for each tile layer. Cells outside the map or holding a negative code are skipped.
     */
    private void drawTiles(int startCol, int startRow, int endCol, int endRow) {
        // Every layer below the object layer, lowest first, so later layers cover earlier ones.
        for (int layer = 0; layer < this.mapData.length - 2; ++layer) {
            for (int col = startCol; col < endCol + 1; ++col) {
                for (int row = startRow; row < endRow + 1; ++row) {
                    byte tile;
                    if (col > -1 && row > -1 && row < this.mapData[0].length && col < this.mapData[0][row].length
                            && (tile = this.mapData[layer][row][col]) > -1) {
                        // The buffer slot wraps every 288 / tileWidth columns and every 360 /
                        // tileHeight rows.
                        int tileX = col % (this.mapViewWidth / this.tileWidth) * this.tileWidth;
                        int tileY = row % (this.mapViewHeight / this.tileHeight) * this.tileHeight;
                        // Clips to the cell so that only one tile of the tileset shows through.
                        this.graphics.setClip(tileX, tileY, this.tileWidth, this.tileHeight);
                        // While blinkCounter is 10 or more, these six codes use their alternate
                        // image instead of the tileset.
                        if (this.blinkCounter >= 10 && (tile == 10 || tile == 11 || tile == 13 || tile == 15 || tile == 19 || tile == 21)) {
                            if (tile == 10) {
                                this.graphics.drawImage(this.tileAnimImages[0], tileX, tileY, 20);
                            }
                            if (tile == 11) {
                                this.graphics.drawImage(this.tileAnimImages[1], tileX, tileY, 20);
                            }
                            if (tile == 13) {
                                this.graphics.drawImage(this.tileAnimImages[2], tileX, tileY, 20);
                            }
                            if (tile == 15) {
                                this.graphics.drawImage(this.tileAnimImages[3], tileX, tileY, 20);
                            }
                            if (tile == 19) {
                                this.graphics.drawImage(this.tileAnimImages[4], tileX, tileY, 20);
                            }
                            if (tile == 21) {
                                this.graphics.drawImage(this.tileAnimImages[5], tileX, tileY, 20);
                            }
                        } else {
                            // Shifts the whole tileset so that tile t's cell, column t %
                            // tilesPerRow and row t / tilesPerRow, lands in the clipped slot.
                            // Example: with 8 tiles per row and 24 px tiles, tile 19 is cell (3,
                            // 2), so the tileset is drawn 72 px left and 48 px up.
                            this.graphics.drawImage(this.tileImage, tileX - tile % this.tilesPerRow * this.tileWidth,
                                    tileY - tile / this.tilesPerRow * this.tileHeight, 20);
                        }
                    }
                }
            }
        }

        // Restores the buffer's clip.
        this.graphics.setClip(0, 0, 240, 320);
    }


    /**
     * Draws one of four image pairs next to the given world position, chosen by direction 0 to 7
     * and moved 4 px left, right, up or down. A frame above 10 takes the first image of the pair.
     * Without a hero nothing is drawn.
     */
    public final void drawHero(Graphics g, int direction, int worldX, int worldY, int frame) {
        int screenX = worldX - this.player.cameraX;
        int screenY = worldY - this.player.cameraY;
        if (this.actors[0] != null) {
            switch (direction) {
                case 0:
                    if (frame > 10) {
                        g.drawImage(this.buttonImages[0], screenX - 4, screenY, 3);
                    } else {
                        g.drawImage(this.buttonImages[1], screenX - 4, screenY, 3);
                    }

                    return;
                case 1:
                    if (frame > 10) {
                        g.drawImage(this.buttonImages[0], screenX + 4, screenY, 3);
                    } else {
                        g.drawImage(this.buttonImages[1], screenX + 4, screenY, 3);
                    }

                    return;
                case 2:
                    if (frame > 10) {
                        g.drawImage(this.buttonImages[2], screenX - 4, screenY, 3);
                    } else {
                        g.drawImage(this.buttonImages[3], screenX - 4, screenY, 3);
                    }

                    return;
                case 3:
                    if (frame > 10) {
                        g.drawImage(this.buttonImages[2], screenX + 4, screenY, 3);
                    } else {
                        g.drawImage(this.buttonImages[3], screenX + 4, screenY, 3);
                    }

                    return;
                case 4:
                    if (frame > 10) {
                        g.drawImage(this.buttonImages[4], screenX, screenY - 4, 3);
                    } else {
                        g.drawImage(this.buttonImages[5], screenX, screenY - 4, 3);
                    }

                    return;
                case 5:
                    if (frame > 10) {
                        g.drawImage(this.buttonImages[4], screenX, screenY + 4, 3);
                    } else {
                        g.drawImage(this.buttonImages[5], screenX, screenY + 4, 3);
                    }

                    return;
                case 6:
                    if (frame > 10) {
                        g.drawImage(this.buttonImages[6], screenX, screenY - 4, 3);
                    } else {
                        g.drawImage(this.buttonImages[7], screenX, screenY - 4, 3);
                    }

                    return;
                case 7:
                    if (frame > 10) {
                        g.drawImage(this.buttonImages[6], screenX, screenY + 4, 3);
                    } else {
                        g.drawImage(this.buttonImages[7], screenX, screenY + 4, 3);
                    }
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * Loads the minimap images and creates the marker list once per BattleField. If an image fails
     * to load, the ones after it stay null.
     */
    private void loadSmallMap() {
        if (this.minimapImages == null) {
            try {
                this.minimapMarkers = new Vector();
                this.minimapImages = new Image[9];
                this.minimapImages[0] = Image.createImage("/smallMap/xiaoditu.png");
                this.minimapImages[1] = Image.createImage("/smallMap/zhibiao_14.png");
                this.minimapImages[2] = Image.createImage("/smallMap/zhibiao_16.png");
                this.minimapImages[3] = Image.createImage("/smallMap/zhibiao_04.png");
                this.minimapImages[4] = Image.createImage("/smallMap/zhibiao_05.png");
                this.minimapImages[5] = Image.createImage("/smallMap/zhibiao_07.png");
                this.minimapImages[6] = Image.createImage("/smallMap/zhibiao_09.png");
                this.minimapImages[7] = Image.createImage("/smallMap/zhibiao_02.png");
                this.minimapImages[8] = Image.createImage("/smallMap/zhibiao_12.png");
                this.minimapTargetSprite = new Sprite("/smallMap/mubiaodian.sprite", "/smallMap/mubiaodian.png");
            } catch (IOException e) {
            }
        }

    }


    /**
     * Appends a marker; duplicates are allowed, and removeMarker takes out only the first of them.
     */
    private void addMarker(int x, int y, boolean flag) {
        Marker marker = new Marker(x, y, flag);
        this.minimapMarkers.addElement(marker);
    }


    /**
     * Removes the first marker at exactly (x, y); when none matches, nothing happens.
     */
    public final void removeMarker(int x, int y) {
        for (int i = 0; i < this.minimapMarkers.size(); ++i) {
            this.currentMarker = (Marker) this.minimapMarkers.elementAt(i);
            if (this.currentMarker.x == x && this.currentMarker.y == y) {
                this.minimapMarkers.removeElementAt(i);
                return;
            }
        }

    }


    /**
     * Splits the chapter's mission text into titles and descriptions and loads the task page
     * images once. No task shows until advancePage runs.
     */
    private void loadMenuImages() {
        String text;
        if ((text = this.missionTexts[this.player.chapter]) == null) {
            this.tasksShown = -1;
        } else {
            this.taskTexts = TextUtil.split(text, "\n");
            this.tasksShown = 0;
        }
        try {
            if (this.taskImages == null) {
                this.taskImages = new Image[5];
                this.taskImages[0] = Image.createImage("/menu/finish0.png");
                this.taskImages[1] = Image.createImage("/menu/finish1.png");
                this.taskImages[2] = Image.createImage("/menu/round0.png");
                this.taskImages[3] = Image.createImage("/menu/round1.png");
                this.taskImages[4] = Image.createImage("/menu/renwu.png");
            }
        } catch (Exception e) {
        }
    }


    /**
     * Reveals one more task and selects it, scrolling the three-row list so it is the bottom row.
     * Past the last task it only reselects the last one. Example: the fourth reveal gives
     * tasksShown 4, taskSelected 3 and taskTop 1.
     */
    private void advancePage() {
        ++this.tasksShown;
        int pageCount = this.taskTexts.length / 2;

        if (this.tasksShown > pageCount) {
            this.tasksShown = pageCount;
        } else {
            // A newly revealed task counts as shown and not yet done.
            this.taskProgress[this.player.chapter][0]++;
            this.taskProgress[this.player.chapter][1] = 0;
        }
        this.taskSelected = this.tasksShown - 1;
        this.taskTop = this.taskSelected - 2;
        if (this.taskTop < 0) {
            this.taskTop = 0;
        }

    }


    /**
     * Marks the chapter's newest task as done, which switches its row to the done mark.
     */
    private void markPageRead() {
        this.taskProgress[this.player.chapter][1] = 1;
    }

    /**
     * Draws and animates the task page: the title, three list rows with status marks and the
     * description box. The page slides in or out according to exitCode.
     */
    private void drawPageScreen(Graphics g) {
        GameApp.game.view.drawBackground(g, 0, 0);
        GameApp.game.view.drawCursor(g, 120, 15);
        GameApp.game.view.drawButtons(g, -2, 6, 2, 6, true, true);
        GameApp.game.view.drawDecor(g, 40, 15, 30);
        GameApp.game.view.drawButtonLabels(g, -2, 0, 0, 0, 0, true, true);
        GameApp.game.view.drawFrameBorder(g, 72, 49, 96, this.rowHeight, 96, this.rowHeight);
        g.setClip(0, 0, 240, 320);
        g.drawImage(this.taskImages[4], 120, 49 + this.rowHeight / 2, 3);
        this.selectorSprite.paint(g, 100, 49 + this.rowHeight / 2);
        this.selectorSprite.paint(g, 140, 49 + this.rowHeight / 2);
        this.selectorSprite.nextFrame();
        // The up and down arrows show only when there is more than one task.
        if (this.tasksShown > 1) {
            g.drawImage(this.taskImages[2], 120, 86 - this.bobOffsets[this.bobIndex], 17);
            g.drawImage(this.taskImages[3], 120, 98 + (this.rowHeight + 1) * 3 + this.bobOffsets[this.bobIndex], 17);
            ++this.bobIndex;
            if (this.bobIndex > this.bobOffsets.length - 1) {
                this.bobIndex = 0;
            }
        }

        // Three visible rows starting at taskTop; rows past tasksShown keep only their frame.
        for (int i = 0; i < 3; ++i) {
            GameApp.game.view.drawFrameBorder(g, 28, 97 + (this.rowHeight + 1) * i, 184, this.rowHeight, 184, this.rowHeight);
            if (i + this.taskTop < this.tasksShown) {
                if (i + this.taskTop == this.taskSelected) {
                    g.setColor(168, 148, 41);
                    g.fillRoundRect(30, 99 + (this.rowHeight + 1) * i, 180, this.rowHeight - 4, 2, 2);
                    g.setClip(32, 97 + (this.rowHeight + 1) * i, 120, this.rowHeight);
                    // a selected row too long to fit scrolls back and forth
                    if (Config.font.stringWidth(this.taskTexts[i + this.taskTop << 1]) > 120) {
                        // Waits 30 frames, scrolls left 1 px per frame until the text ends at 110
                        // px, then scrolls back to 0 and waits again.
                        ++this.lineScrollWait;
                        if (this.lineScrollWait > 30) {
                            if (!this.lineScrollingBack) {
                                --this.lineScrollX;
                                if (this.lineScrollX + Config.font.stringWidth(this.taskTexts[i + this.taskTop << 1]) <= 110) {
                                    this.lineScrollingBack = true;
                                }
                            } else {
                                ++this.lineScrollX;
                                if (this.lineScrollX >= 0) {
                                    this.lineScrollingBack = false;
                                    this.lineScrollWait = 0;
                                }
                            }
                        }
                    }

                    g.setColor(0xffffff);
                    g.drawString(this.taskTexts[i + this.taskTop << 1], 32 + this.lineScrollX, 95 + (this.rowHeight + 1) * i + this.rowHeight, 36);
                } else {
                    g.setClip(32, 95 + (this.rowHeight + 1) * i, 120, this.rowHeight);
                    g.setColor(0xffffff);
                    g.drawString(this.taskTexts[i + this.taskTop << 1], 32, 95 + (this.rowHeight + 1) * i + this.rowHeight, 36);
                }

                g.setClip(0, 0, 240, 320);
                // Rows from the newest task on get mark 0 until markPageRead sets the flag; older
                // rows get mark 1. Example: with 3 tasks shown and the flag at 0, rows 0 and 1
                // show mark 1 and row 2 shows mark 0.
                g.drawImage(this.taskImages[i + this.taskTop >= this.taskProgress[this.player.chapter][0] - 1
                        && this.taskProgress[this.player.chapter][1] != 1 ? 0 : 1], 210,
                        93 + (this.rowHeight + 1) * i + this.rowHeight, 40);
            }
        }

        GameApp.game.view.drawFrameBorder(g, 28, 190, 184, 75, 184, 75);
        if (this.tasksShown > 0) {
            g.setClip(0, 190, 240, 75);
            if (this.taskTextLines == null) {
                // Wrapped to 180 px once per selection.
                this.taskTextLines = TextUtil.wrap(this.taskTexts[(this.taskSelected << 1) + 1], Config.font, 180, "");
            }

            for (int line = 0; line < this.taskTextLines.size(); ++line) {
                g.drawString((String) this.taskTextLines.elementAt(line), 30, 190 + line * this.rowHeight - this.taskTextScroll, 20);
            }

            // Rises 2 px per frame and restarts once the text has scrolled its own height past the
            // box top. Three lines restart after the scroll passes 75.
            this.taskTextScroll += 2;
            if (this.taskTextScroll > this.taskTextLines.size() * 25) {
                this.taskTextScroll = -75;
            }
        }

        // With exitCode 0 the page slides in. Otherwise it shrinks, and when the slide-out
        // finishes the menu phase returns with the list reset to the top.
        if (this.exitCode == 0) {
            GameApp.game.view.updateSlide(7, 16);
            GameApp.game.view.updateButtonsIn(7);
            return;
        }
        GameApp.game.view.shrinkButtons(7);
        if (GameApp.game.view.shrinkSlide(7, 16)) {
            this.phase = 2;
            this.exitCode = 0;
            this.taskTop = 0;
            this.taskSelected = 0;
        }

    }

    /**
     * Draws the chapter statistics page: kills, the playerY value and the battle time. Its images
     * are loaded on the first call.
     */
    private void drawStats(Graphics g) {
        try {
            if (this.statsImages == null) {
                this.statsImages = new Image[9];
                this.statsImages[0] = Image.createImage("/menu/tongji.png");
                this.statsImages[1] = Image.createImage("/menu/tj1.png");
                this.statsImages[2] = Image.createImage("/menu/tj2.png");
                this.statsImages[3] = Image.createImage("/menu/tj4.png");
                this.statsImages[4] = Image.createImage("/menu/tj5.png");
                // Chapter title image: chapters 3 to 6 use task2 to task5, and any other chapter
                // the file with its own number.
                if (this.player.chapter == 3) {
                    this.statsImages[6] = Image.createImage("/menu/task2.png");
                } else if (this.player.chapter == 4) {
                    this.statsImages[6] = Image.createImage("/menu/task3.png");
                } else if (this.player.chapter == 5) {
                    this.statsImages[6] = Image.createImage("/menu/task4.png");
                } else if (this.player.chapter == 6) {
                    this.statsImages[6] = Image.createImage("/menu/task5.png");
                } else {
                    this.statsImages[6] = Image.createImage("/menu/task" + this.player.chapter + ".png");
                }
                this.statsImages[7] = Image.createImage("/dacheng.png");
                this.statsImages[8] = Image.createImage("/touxiang/touxiang1.png");
                if (this.selectorSprite == null) {
                    this.selectorSprite = new Sprite("/spx/xuanzebiao.sprite", "/spx/xuanzebiao.png");
                }

                this.numberImages = new Image[11];

                for (int i = 0; i < 11; ++i) {
                    this.numberImages[i] = Image.createImage("/num/number" + i + ".png");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        g.setColor(28, 28, 25);
        g.fillRect(0, 0, 240, 320);
        GameApp.game.view.drawFrameBorder(g, 72, 13, 96, this.rowHeight, 96, this.rowHeight);
        g.setClip(0, 0, 240, 320);
        g.drawImage(this.statsImages[0], 120, 13 + this.rowHeight / 2, 3);
        this.selectorSprite.paint(g, 90, 13 + this.rowHeight / 2);
        this.selectorSprite.paint(g, 150, 13 + this.rowHeight / 2);
        this.selectorSprite.nextFrame();
        g.drawImage(this.statsImages[6], 120, 50, 17);
        g.drawImage(this.statsImages[7], 120, 65, 17);

        for (int i = 0; i < 3; ++i) {
            GameApp.game.view.drawFrameBorder(g, 120, 140 + (this.rowHeight + 3) * i, 110, this.rowHeight, 110, this.rowHeight);
            g.drawImage(this.statsImages[i + 1], 148, 140 + (this.rowHeight + 3) * i + this.rowHeight / 2, 3);

            if (i == 0) {
                GameView.drawNumber(g, 220, 140 + 0 + this.rowHeight / 2, this.enemyKills, this.numberImages);
            }

            if (i == 1) {
                GameView.drawNumber(g, 220, 140 + (this.rowHeight + 3) + this.rowHeight / 2, this.playerY, this.numberImages);
            }
        }
        g.setClip(0, 0, 240, 320);

        // y of the third row's centre. The time is drawn there as two-digit fields, 8 px per
        // digit, with the separator image between them. Example: 1:05:30 draws 0 and 1 at x 170
        // and 178, 0 and 5 at 190 and 198, and 30 at 210.
        int y = 140 + (this.rowHeight + 3 << 1) + this.rowHeight / 2;
        if (this.clockHours < 10) {
            GameView.drawDigits(g, 170, y, "0", this.numberImages);
            GameView.drawDigits(g, 178, y, "" + this.clockHours, this.numberImages);
        } else {
            GameView.drawDigits(g, 170, y, "" + this.clockHours, this.numberImages);
        }
        g.drawImage(this.numberImages[10], 187, 137 + (this.rowHeight + 3 << 1) + this.rowHeight / 2, 20);

        if (this.clockMinutes < 10) {
            GameView.drawDigits(g, 190, y, "0", this.numberImages);
            GameView.drawDigits(g, 198, y, "" + this.clockMinutes, this.numberImages);
        } else {
            GameView.drawDigits(g, 190, y, "" + this.clockMinutes, this.numberImages);
        }
        g.drawImage(this.numberImages[10], 207, 137 + (this.rowHeight + 3 << 1) + this.rowHeight / 2, 20);

        if (this.clockSeconds < 10) {
            GameView.drawDigits(g, 210, y, "0", this.numberImages);
            GameView.drawDigits(g, 218, y, "" + this.clockSeconds, this.numberImages);
        } else {
            GameView.drawDigits(g, 210, y, "" + this.clockSeconds, this.numberImages);
        }
        g.setClip(0, 0, 240, 320);
        g.drawImage(this.statsImages[8], 0, 320, 36);
        GameApp.game.view.drawButtons(g, -2, 6, 2, 6, true, true);
        GameApp.game.view.drawButtonLabels(g, -2, 0, 2, 0, 0, true, true);
        GameApp.game.view.updateButtonsIn(7);
    }

    // Advances the scripted story sequence one frame, driven by player.scriptStep.
    private void updateScript() {
        switch (player.scriptStep) {
            // Chapter 1 opening: after the screen transition, play sound 2 and slide the bars in.
            case 100:
                if (!GameApp.game.view.transitioning) {
                    GameApp.game.sound.play(2);
                    curtainMoving = true;
                    curtainDirection = 0;
                    player.scriptStep++;
                    return;
                }
                break;
            case 101:
                // Once the bars are fully in, start the boats and run the first script until it
                // reports done.
                if (curtainOffset == 0) {
                    showBoats = true;
                    gameState.load("/script/npc1.bin");
                    gameState.setListener(this);
                    gameState.update();
                    if (gameState.isDone(-1)) {
                        player.scriptStep++;
                        return;
                    }
                }
                break;
            case 102:
                // Dialog 1 opens when boat 1 is 191 px or less from the top of the screen and 30
                // more frames have passed.
                if (boatY[1] - player.cameraY <= 191) {
                    tick++;
                    if (tick > 30) {
                        tick = 0;
                        dialog.loadDialog(1);
                        phase = 3;
                        player.scriptStep++;
                        return;
                    }
                }
                break;
            case 103:
                // Steps that test phase == 1 wait for the dialog to close.
                if (phase == 1) {
                    planesFlying = true;
                    player.scriptStep++;
                    return;
                }
                break;
            case 104:
                // Plane 2 starts lowest, at 520, and passes y 0 after 53 frames at 10 px each.
                if (planeY[2] < 0) {
                    planesFlying = false;
                    dialog.loadDialog(2);
                    phase = 3;
                    player.scriptStep++;
                    return;
                }
                break;
            case 105:
                // Six frames after the dialog comes a 20-tick shake; step 106 waits until it has
                // run out.
                if (phase == 1) {
                    tick++;
                    if (tick > 5) {
                        tick = 0;
                        player.setShakeTicks(20);
                        player.scriptStep++;
                        return;
                    }
                }
                break;
            case 106:
                if (player.shakeTicks == 0) {
                    dialog.loadDialog(3);
                    phase = 3;
                    player.scriptStep++;
                    return;
                }
                break;
            case 107:
                if (phase == 1) {
                    airBombsFalling = true;
                    player.scriptStep++;
                    return;
                }
                break;
            case 108:
                // A second bomb wave, 70 px further right and 150 px lower, once the first wave
                // has ended.
                if (!airBombsFalling) {
                    airBombsFalling = true;
                    for (int i = 0; i < airBombX.length; i++) {
                        airBombX[i] += 70;
                        airBombGroundY[i] += 150;
                    }
                    player.scriptStep++;
                    return;
                }
                break;
            case 109:
                if (!airBombsFalling) {
                    shellsFalling = true;
                    player.scriptStep++;
                    return;
                }
                break;
            case 110:
                // After the first volley of splashes comes a second volley: chained explosions
                // from shell 2 at x 40, landing at y 200.
                if (!shellsFalling) {
                    shellsFalling = true;
                    shellStates[2] = 0;
                    blastsPlaying[0] = 1;
                    shellX[2] = 40;
                    shellGroundY[2] = 200;
                    player.scriptStep++;
                    return;
                }
                break;
            case 111:
                if (!shellsFalling) {
                    dialog.loadDialog(4);
                    // Allies 0 to 3 die and boat 0 burns.
                    for (int i = 0; i < 4; i++) {
                        GameBase actor = (GameBase) allies.elementAt(i);
                        actor.state = 7;
                        actor.dead = true;
                    }
                    phase = 3;
                    boatStates[0] = 2;
                    player.scriptStep++;
                    return;
                }
                break;
            case 112:
                // Boats 1 to 3 and the allies keep rising 2 px per frame while the bars open and a
                // transition starts. scriptStep is not advanced in this method.
                if (phase == 1) {
                    for (int i = 1; i < boatY.length; i++) {
                        boatY[i] -= 2;
                    }
                    for (int i = 0; i < allies.size(); i++) {
                        GameBase actor = (GameBase) allies.elementAt(i);
                        actor.y -= 2;
                    }
                    curtainDirection = 1;
                    GameApp.game.view.startTransition(0, 0, 10, true, false);
                    return;
                }
                break;
            case 113:
                {
                    // If the view is not visible, the game switches to screen 12 instead.
                    if (!GameApp.game.view.visible) {
                        GameApp.game.setScreen(12);
                        GameApp.game.menu.selectedItem = 0;
                        GameApp.game.menu.subMode = 1;
                        return;
                    }
                    // Sets up the landing. Boats are placed relative to the camera, the hero takes
                    // ally 7's x and boat 1's start height, and ally 7 is removed from play.
                    if (actors == null) initHero();
                    boatY[0] = player.cameraY + 224;
                    boatY[1] = player.cameraY + 380 + 48;
                    boatY[2] = player.cameraY + 356;
                    boatY[3] = player.cameraY + 356 + 96;
                    GameBase actor = (GameBase) allies.elementAt(7);
                    actors[0].x = actor.x;
                    actors[0].y = player.cameraY + 380 + 48;
                    actor.state = 7;
                    actor.dead = true;
                    showBoats = true;
                    curtainMoving = true;
                    curtainDirection = 0;
                    gameState.load("/script/npc2.bin");
                    gameState.setListener(this);
                    gameState.update();
                    if (gameState.isDone(-1)) {
                        player.scriptStep++;
                        return;
                    }
                    break;
                }
            case 114:
                // Boats 2, 1 and 3 stop at 200, 224 and 224 px below the top of the screen, and
                // each landing shakes the screen once. Allies 8 to 11 ride boat 2, allies 4 to 7
                // and the hero boat 1, and 12 to 15 boat 3. The step waits on boat 3 alone.
                if (boatY[2] - player.cameraY > 200) {
                    boatY[2]--;
                    for (int i = 8; i < 12; i++) {
                        GameBase actor = (GameBase) allies.elementAt(i);
                        actor.y--;
                    }
                } else if (boatStates[2] == 0) {
                    boatStates[2] = 1;
                    player.setShakeTicks(4);
                }
                if (boatY[1] - player.cameraY > 224) {
                    boatY[1]--;
                    for (int i = 4; i < 8; i++) {
                        GameBase actor = (GameBase) allies.elementAt(i);
                        actor.y--;
                    }
                    actors[0].y--;
                } else if (boatStates[1] == 0) {
                    boatStates[1] = 1;
                    player.setShakeTicks(4);
                }
                if (boatY[3] - player.cameraY > 224) {
                    boatY[3]--;
                    for (int i = 12; i < 16; i++) {
                        GameBase actor = (GameBase) allies.elementAt(i);
                        actor.y--;
                    }
                    return;
                }
                if (boatStates[3] == 0) {
                    boatStates[3] = 1;
                    player.setShakeTicks(4);
                    dialog.loadDialog(6);
                    phase = 3;
                    player.scriptStep++;
                    return;
                }
                break;
            case 115:
                if (phase == 1) {
                    // A shell falls on boat 2: x 190, landing at 180.
                    shellsFalling = true;
                    shellStates[2] = 0;
                    shellX[2] = 190;
                    shellY[2] = -20;
                    shellGroundY[2] = 180;
                    blastsPlaying[0] = 1;
                    player.scriptStep++;
                    return;
                }
                break;
            case 116:
                if (!shellsFalling) {
                    // Boat 2's allies die and the boat burns.
                    for (int i = 8; i < 12; i++) {
                        GameBase actor = (GameBase) allies.elementAt(i);
                        actor.state = 7;
                        actor.dead = true;
                    }
                    boatStates[2] = 2;
                    dialog.loadDialog(7);
                    phase = 3;
                    player.scriptStep++;
                    return;
                }
                break;
            case 117:
                if (phase == 1) {
                    // tick is positive after the increment, so allies 4 and 12 get -1 every frame.
                    // Allies 5 and 13 get it once at tick 10, 6 and 14 at tick 20, and the hero
                    // and ally 15 at tick 30. The hero is stopped once above y 1728.
                    tick++;
                    if (tick > 0) {
                        ((GameBase) allies.elementAt(4)).handleInput(-1);
                        ((GameBase) allies.elementAt(12)).handleInput(-1);
                    }
                    if (tick == 10) {
                        ((GameBase) allies.elementAt(5)).handleInput(-1);
                        ((GameBase) allies.elementAt(13)).handleInput(-1);
                    }
                    if (tick == 20) {
                        ((GameBase) allies.elementAt(6)).handleInput(-1);
                        ((GameBase) allies.elementAt(14)).handleInput(-1);
                    }
                    if (tick == 30) {
                        actors[0].handleInput(-1);
                        ((GameBase) allies.elementAt(15)).handleInput(-1);
                    }
                    if (actors[0].y < 1728) {
                        actors[0].handleInput(1000);
                        player.scriptStep++;
                        tick = 0;
                        return;
                    }
                }
                break;
            case 118:
                if (phase == 1) {
                    // When ally 6 has left the top of the screen, every ally is removed from play
                    // and the next task is revealed.
                    GameBase actor = (GameBase) allies.elementAt(6);
                    if (actor.y - player.cameraY <= 0) {
                        for (int i = 0; i < allies.size(); i++) {
                            GameBase other = (GameBase) allies.elementAt(i);
                            other.state = 7;
                            other.dead = true;
                        }
                        dialog.loadDialog(8);
                        phase = 3;
                        player.scriptStep++;
                        advancePage();
                    }
                    return;
                }
                break;
            case 119:
                if (phase == 1) {
                    // Opens the bars and runs mon4 until it is done, then adds eight markers, one
                    // per enemy in spawn order. Step 120 removes them by that index.
                    curtainDirection = 1;
                    gameState.load("/script/mon4.bin");
                    gameState.update();
                    if (gameState.isDone(-1)) {
                        player.scriptStep++;
                        addMarker(120, 1176, false);
                        addMarker(240, 1224, false);
                        addMarker(360, 1272, false);
                        addMarker(120, 1368, false);
                        addMarker(192, 1440, false);
                        addMarker(240, 1512, false);
                        addMarker(96, 1536, false);
                        addMarker(312, 1584, false);
                        return;
                    }
                }
                break;
            case 120:
                // Enemy i's death removes marker i once. When no enemy is alive: dialog 9, a new
                // marker, the camera saved for the pan back, and the enemies cleared.
                enemiesLeft = false;
                for (int i = 0; i < enemies.size(); i++) {
                    Enemy enemy = (Enemy) enemies.elementAt(i);
                    if (!enemy.dead) {
                        enemiesLeft = true;
                    } else if (markerRemoved[i] == 0) {
                        markerRemoved[i] = 1;
                        switch (i) {
                            case 0:
                                removeMarker(120, 1176);
                                break;
                            case 1:
                                removeMarker(240, 1224);
                                break;
                            case 2:
                                removeMarker(360, 1272);
                                break;
                            case 3:
                                removeMarker(120, 1368);
                                break;
                            case 4:
                                removeMarker(192, 1440);
                                break;
                            case 5:
                                removeMarker(240, 1512);
                                break;
                            case 6:
                                removeMarker(96, 1536);
                                break;
                            case 7:
                                removeMarker(312, 1584);
                                break;
                            default:
                                break;
                        }
                    }
                }
                if (!enemiesLeft) {
                    curtainMoving = true;
                    curtainDirection = 0;
                    dialog.loadDialog(9);
                    // Sent while phase is still 1, so 1000 reaches the controlled unit before the
                    // dialog takes over.
                    onKey(1000);
                    phase = 3;
                    player.scriptStep++;
                    addMarker(132, 1080, true);
                    savedCameraX = player.cameraX;
                    savedCameraY = player.cameraY;
                    enemies.removeAllElements();
                    return;
                }
                break;
            case 121:
                if (phase == 1) {
                    // Pans up 20 px per frame to 950 or less, then to x 70, then holds for 31
                    // frames.
                    if (player.cameraY > 950) {
                        player.cameraY -= 20;
                        return;
                    }
                    if (player.cameraX < 70) {
                        player.cameraX += 20;
                        if (player.cameraX > 70) {
                            player.cameraX = 70;
                            return;
                        }
                        break;
                    }
                    if (player.cameraX > 70) {
                        player.cameraX -= 20;
                        if (player.cameraX < 70) {
                            player.cameraX = 70;
                            return;
                        }
                        break;
                    }
                    tick++;
                    if (tick > 30) {
                        tick = 0;
                        player.scriptStep++;
                        return;
                    }
                }
                break;
            case 122:
                // Pans back to the saved camera, then opens dialog 10 and reveals the next task.
                if (player.cameraY < savedCameraY) {
                    player.cameraY += 20;
                    if (player.cameraY > savedCameraY) {
                        player.cameraY = savedCameraY;
                        return;
                    }
                    break;
                }
                if (player.cameraX < savedCameraX) {
                    player.cameraX += 20;
                    if (player.cameraX > savedCameraX) {
                        player.cameraX = savedCameraX;
                        return;
                    }
                    break;
                }
                if (player.cameraX > savedCameraX) {
                    player.cameraX -= 20;
                    if (player.cameraX < savedCameraX) {
                        player.cameraX = savedCameraX;
                        return;
                    }
                    break;
                }
                dialog.loadDialog(10);
                phase = 3;
                player.scriptStep++;
                advancePage();
                return;
            case 123:
                if (phase == 1) {
                    // Reaching the area left of x 170 and above y 1100 while facing 2 stops the
                    // hero and brings the bars in.
                    if (actors[0].x < 170 && actors[0].y < 1100 && actors[0].facing == 2) {
                        actors[0].handleInput(-1);
                        actors[0].handleInput(1000);
                        curtainMoving = true;
                        curtainDirection = 0;
                        player.scriptStep++;
                        tick = 0;
                        removeMarker(132, 1080);
                        return;
                    }
                    curtainDirection = 1;
                    return;
                }
                break;
            case 124:
                // Tower 0 fires (-5) on frames 1 to 29 of each 50-frame cycle and rests for the
                // remainder, while the camera pans up to 864.
                tick++;
                if (tick < 30) {
                    towers[0].handleInput(-5);
                } else if (tick < 50) {
                    towers[0].handleInput(1000);
                } else {
                    tick = 0;
                }
                if (player.cameraY > 864) {
                    player.cameraY -= 20;
                    return;
                }
                player.scriptStep++;
                towers[0].handleInput(1000);
                return;
            case 125:
                if (phase == 1) {
                    curtainDirection = 1;
                    tick++;
                    if (tick < 30) {
                        towers[0].handleInput(-5);
                    } else if (tick < 50) {
                        towers[0].handleInput(1000);
                    } else {
                        tick = 0;
                    }
                    // Bubble 9 shows until the player selects weapon slot 2, then bubble 10 shows.
                    if (player.weaponIndex == 2) {
                        player.scriptStep++;
                        bubbleType = 10;
                        bubbleShown = true;
                        return;
                    }
                    bubbleShown = true;
                    bubbleType = 9;
                    return;
                }
                break;
            case 126:
                tick++;
                if (tick < 30) {
                    towers[0].handleInput(-5);
                } else if (tick < 50) {
                    towers[0].handleInput(1000);
                } else {
                    tick = 0;
                }
                // The tower keeps firing until the hero makes contact; it then switches to
                // controlMode 2.
                if (actors[0].contact) {
                    towers[0].handleInput(1000);
                    towers[0].controlMode = 2;
                    tick = 0;
                    player.scriptStep++;
                    bubbleShown = false;
                    return;
                }
                break;
            case 127:
                if (!actors[0].contact) {
                    addMarker(202, 960, true);
                    player.scriptStep++;
                    return;
                }
                break;
            case 128:
                player.scriptStep++;
                return;
            case 129:
                // Inside the box around the marker, the hero is sent -2 and then 1000 and offered
                // the tower with bubble 11; key 48 in onKey then sets onGunTower.
                if (actors[0].x > 202 && actors[0].x < 216 && actors[0].y > 936 && actors[0].y < 984) {
                    onKey(-2);
                    onKey(1000);
                    removeMarker(202, 960);
                    bubbleShown = true;
                    bubbleType = 11;
                    player.scriptStep++;
                    return;
                }
                break;
            case 130:
                // Mounting: the hero's position is saved and the hero is moved onto the tower,
                // which the player now drives (controlMode 1).
                if (player.onGunTower) {
                    savedHeroX = actors[0].x;
                    savedHeroY = actors[0].y;
                    actors[0].x = towers[0].x;
                    actors[0].y = towers[0].y;
                    bubbleShown = false;
                    towers[0].controlMode = 1;
                    curtainMoving = true;
                    curtainDirection = 0;
                    player.scriptStep++;
                    return;
                }
                break;
            case 131:
                if (phase == 1) {
                    // Pans down to the last two screens of the map, then loads the first wave's
                    // script.
                    if (player.cameraY < mapHeight - 640) {
                        player.cameraY += 20;
                        return;
                    }
                    gameState.load("/script/mon1.bin");
                    player.scriptStep++;
                    return;
                }
                break;
            case 132:
                gameState.update();
                // Runs the wave's script for 40 frames before the camera goes back.
                tick++;
                if (tick >= 40) {
                    tick = 0;
                    player.scriptStep++;
                    return;
                }
                break;
            case 133:
                gameState.update();
                if (player.cameraY > 900) {
                    player.cameraY -= 20;
                    return;
                }
                dialog.loadDialog(11);
                phase = 3;
                player.scriptStep++;
                return;
            case 134:
                if (phase == 1) {
                    curtainDirection = 1;
                    gameState.update();
                    // gameState.isDone(k) sends -5 to enemy k. When none is alive, the wave is
                    // cleared and the script reset. Steps 136 and 138 repeat this for two waves of
                    // mon2.
                    if (gameState.isDone(0)) {
                        ((Enemy) enemies.elementAt(0)).handleInput(-5);
                    }
                    if (gameState.isDone(1)) {
                        ((Enemy) enemies.elementAt(1)).handleInput(-5);
                    }
                    if (gameState.isDone(2)) {
                        ((Enemy) enemies.elementAt(2)).handleInput(-5);
                    }
                    boolean alive = false;
                    for (int i = 0; i < enemies.size(); i++) {
                        Enemy enemy = (Enemy) enemies.elementAt(i);
                        if (!enemy.dead) {
                            alive = true;
                            break;
                        }
                    }
                    if (!alive) {
                        enemies.removeAllElements();
                        player.scriptStep++;
                        gameState.reset();
                    }
                    return;
                }
                break;
            case 135:
                gameState.load("/script/mon2.bin");
                player.scriptStep++;
                return;
            case 136:
                if (phase == 1) {
                    gameState.update();
                    if (gameState.isDone(0)) {
                        ((Enemy) enemies.elementAt(0)).handleInput(-5);
                    }
                    if (gameState.isDone(1)) {
                        ((Enemy) enemies.elementAt(1)).handleInput(-5);
                    }
                    if (gameState.isDone(2)) {
                        ((Enemy) enemies.elementAt(2)).handleInput(-5);
                    }
                    boolean alive = false;
                    for (int i = 0; i < enemies.size(); i++) {
                        Enemy enemy = (Enemy) enemies.elementAt(i);
                        if (!enemy.dead) {
                            alive = true;
                            break;
                        }
                    }
                    if (!alive) {
                        enemies.removeAllElements();
                        player.scriptStep++;
                        gameState.reset();
                    }
                    return;
                }
                break;
            case 137:
                gameState.load("/script/mon2.bin");
                player.scriptStep++;
                return;
            case 138:
                if (phase == 1) {
                    gameState.update();
                    if (gameState.isDone(0)) {
                        ((Enemy) enemies.elementAt(0)).handleInput(-5);
                    }
                    if (gameState.isDone(1)) {
                        ((Enemy) enemies.elementAt(1)).handleInput(-5);
                    }
                    if (gameState.isDone(2)) {
                        ((Enemy) enemies.elementAt(2)).handleInput(-5);
                    }
                    boolean alive = false;
                    for (int i = 0; i < enemies.size(); i++) {
                        Enemy enemy = (Enemy) enemies.elementAt(i);
                        if (!enemy.dead) {
                            alive = true;
                            break;
                        }
                    }
                    if (!alive) {
                        enemies.removeAllElements();
                        player.scriptStep++;
                        gameState.reset();
                    }
                    return;
                }
                break;
            case 139:
                // Waves done: dialog 12 and the next task.
                dialog.loadDialog(12);
                phase = 3;
                curtainMoving = true;
                curtainDirection = 0;
                player.scriptStep++;
                advancePage();
                return;
            case 140:
                if (phase == 1) {
                    curtainDirection = 1;
                    gameState.load("/script/1.bin");
                    gameState.update();
                    // The mount bubble follows whether the hero is on the tower.
                    if (player.onGunTower) {
                        bubbleShown = true;
                        bubbleType = 11;
                    } else {
                        bubbleShown = false;
                    }
                    if (gameState.isDone(-1)) {
                        player.scriptStep++;
                        return;
                    }
                }
                break;
            case 141:
                if (!player.onGunTower) {
                    bubbleShown = false;
                    player.scriptStep++;
                    return;
                }
                break;
            case 142:
                if (phase == 1) {
                    player.scriptStep++;
                    // Three bunker markers; step 143 checks a 48 px box centred on each one.
                    addMarker(216, 624, true);
                    addMarker(432, 360, true);
                    addMarker(336, 72, true);
                    return;
                }
                break;
            case 143:
                gameState.update();
                // Entering a bunker records which one, saves the hero, the camera and the enemies,
                // and starts a fade. The entered flags keep each bunker from being entered twice.
                if (actors[0].x > 192 && actors[0].x < 240 && actors[0].y > 600 && actors[0].y < 648 && !player.bunker1Entered) {
                    onKey(1000);
                    removeMarker(216, 624);
                    player.bunker = 1;
                    player.bunker1Entered = true;
                    player.enteringBunker = true;
                    savedHeroX = actors[0].x;
                    savedHeroY = actors[0].y;
                    savedCameraX = player.cameraX;
                    savedCameraY = player.cameraY;
                    savedEnemies = new Vector<>();
                    for (int i = 0; i < enemies.size(); i++) {
                        Enemy enemy = (Enemy) enemies.elementAt(i);
                        savedEnemies.addElement(enemy);
                    }
                    GameApp.game.view.startTransition(0, 0, 10, true, false);
                }
                if (actors[0].x > 408 && actors[0].x < 456 && actors[0].y > 336 && actors[0].y < 384 && !player.bunker2Entered) {
                    onKey(1000);
                    removeMarker(432, 360);
                    player.bunker = 2;
                    player.bunker2Entered = true;
                    player.enteringBunker = true;
                    savedHeroX = actors[0].x;
                    savedHeroY = actors[0].y;
                    savedCameraX = player.cameraX;
                    savedCameraY = player.cameraY;
                    savedEnemies = new Vector<>();
                    for (int i = 0; i < enemies.size(); i++) {
                        Enemy enemy = (Enemy) enemies.elementAt(i);
                        savedEnemies.addElement(enemy);
                    }
                    GameApp.game.view.startTransition(0, 0, 10, true, false);
                }
                if (actors[0].x > 312 && actors[0].x < 360 && actors[0].y > 48 && actors[0].y < 96 && !player.bunker3Entered) {
                    onKey(1000);
                    removeMarker(336, 72);
                    player.bunker = 3;
                    player.bunker3Entered = true;
                    player.enteringBunker = true;
                    savedHeroX = actors[0].x;
                    savedHeroY = actors[0].y;
                    savedCameraX = player.cameraX;
                    savedCameraY = player.cameraY;
                    savedEnemies = new Vector<>();
                    for (int i = 0; i < enemies.size(); i++) {
                        Enemy enemy = (Enemy) enemies.elementAt(i);
                        savedEnemies.addElement(enemy);
                    }
                    GameApp.game.view.startTransition(0, 0, 10, true, false);
                }
                // In chapter 2 with no transition running, killing every enemy starts a fade with
                // leavingBunker set.
                if (player.chapter == 2 && !GameApp.game.view.transitioning) {
                    boolean alive = false;
                    for (int i = 0; i < enemies.size(); i++) {
                        Enemy enemy = (Enemy) enemies.elementAt(i);
                        if (!enemy.dead) {
                            alive = true;
                            break;
                        }
                    }
                    if (!alive) {
                        GameApp.game.view.startTransition(0, 0, 10, true, false);
                        player.leavingBunker = true;
                        enemies.removeAllElements();
                    }
                }
                // Back in chapter 1 with all three bunkers entered and no bunker change pending:
                // the task is marked done, the next one revealed and dialog 13 opens.
                if (player.chapter == 1 && player.bunker1Entered && player.bunker2Entered && player.bunker3Entered && !player.enteringBunker && !player.leavingBunker) {
                    player.scriptStep++;
                    dialog.loadDialog(13);
                    phase = 3;
                    curtainMoving = true;
                    curtainDirection = 0;
                    markPageRead();
                    advancePage();
                    return;
                }
                break;
            case 144:
                if (phase == 1) {
                    curtainDirection = 1;
                    addMarker(48, 36, true);
                    player.scriptStep++;
                    return;
                }
                break;
            case 145:
                // Reaching the exit marker fades out, clears the enemies and loads script 2.
                if (actors[0].x > 24 && actors[0].x < 72 && actors[0].y > 24 && actors[0].y < 48) {
                    removeMarker(48, 36);
                    onKey(1000);
                    GameApp.game.view.startTransition(0, 0, 10, true, false);
                    enemies.removeAllElements();
                    gameState.load("/script/2.bin");
                    return;
                }
                break;
            case 146:
                gameState.update();
                // Waits for both the fade and the script to finish.
                if (!GameApp.game.view.transitioning && gameState.isDone(-1)) {
                    player.scriptStep++;
                    return;
                }
                break;
            case 147:
                if (phase == 1) {
                    player.scriptStep++;
                    tick = 0;
                    addMarker(132, 100, true);
                    return;
                }
                break;
            case 148:
                if (phase == 1) {
                    // Pans to the top, holds for 20 frames, then pans back to the bottom; tick 0
                    // gates the first leg.
                    if (player.cameraY > 0 && tick == 0) {
                        player.cameraY -= 20;
                        return;
                    }
                    if (tick < 20) {
                        tick++;
                        return;
                    }
                    if (player.cameraY < mapHeight - 320) {
                        player.cameraY += 20;
                        return;
                    }
                    tick = 0;
                    player.scriptStep++;
                    return;
                }
                break;
            case 149:
                // Reaching the marker adds the next one at (864, 60), fades and loads script 3.
                // Step 150 moves on at that marker with script 4.
                if (phase == 1 && actors[0].x > 122 && actors[0].x < 142 && actors[0].y > 90 && actors[0].y < 110) {
                    removeMarker(132, 100);
                    addMarker(864, 60, true);
                    onKey(1000);
                    GameApp.game.view.startTransition(0, 0, 10, true, false);
                    enemies.removeAllElements();
                    gameState.load("/script/3.bin");
                    return;
                }
                break;
            case 150:
                gameState.update();
                if (actors[0].x > 840 && actors[0].x < 888 && actors[0].y > 36 && actors[0].y < 84) {
                    onKey(1000);
                    removeMarker(864, 60);
                    player.scriptStep++;
                    GameApp.game.view.startTransition(0, 0, 10, true, false);
                    enemies.removeAllElements();
                    gameState.load("/script/4.bin");
                    return;
                }
                break;
            case 151:
                return;
            case 152:
                gameState.update();
                if (gameState.isDone(-1)) {
                    player.scriptStep++;
                    dialog.loadDialog(14);
                    phase = 3;
                    curtainMoving = true;
                    curtainDirection = 0;
                    tick = 0;
                    advancePage();
                    return;
                }
                break;
            case 153:
                if (phase == 1) {
                    // Camera tour gated by tick: right to the map's edge, hold until tick 20, up
                    // to 0, left to 790, hold until 40, left to 500, hold until 60, then left to 0
                    // and down to the bottom.
                    if (player.cameraX < mapWidth - 240 && tick == 0) {
                        player.cameraX += 20;
                        return;
                    }
                    if (tick < 20) {
                        tick++;
                        return;
                    }
                    if (player.cameraY > 0 && tick == 20) {
                        player.cameraY -= 20;
                        return;
                    }
                    if (player.cameraX > 790 && tick == 20) {
                        player.cameraX -= 20;
                        return;
                    }
                    if (tick < 40) {
                        tick++;
                        return;
                    }
                    if (player.cameraX > 500 && tick == 40) {
                        player.cameraX -= 20;
                        return;
                    }
                    if (tick < 60) {
                        tick++;
                        return;
                    }
                    if (player.cameraX > 0) {
                        player.cameraX -= 20;
                        return;
                    }
                    if (player.cameraY < mapHeight - 320) {
                        player.cameraY += 20;
                        return;
                    }
                    player.scriptStep++;
                    tick = 0;
                    return;
                }
                break;
            case 154:
                if (phase == 1) {
                    curtainDirection = 1;
                    player.scriptStep++;
                    // Three charge spots. In each spot's 24 by 48 box the charge bubble appears,
                    // and the target is set 48 px right of the marker.
                    addMarker(576, 192, true);
                    addMarker(864, 192, true);
                    addMarker(1080, 408, true);
                    return;
                }
                break;
            case 155:
                {
                    if (actors[0].x > 576 && actors[0].x < 600 && actors[0].y > 168 && actors[0].y < 216 && !player.spot1Reached) {
                        onKey(1000);
                        removeMarker(576, 192);
                        player.spot1Reached = true;
                        bubbleShown = true;
                        bubbleType = 10;
                        bombX = 624;
                        bombY = 192;
                        bombCannon = 0;
                    }
                    if (actors[0].x > 864 && actors[0].x < 888 && actors[0].y > 168 && actors[0].y < 216 && !player.spot2Reached) {
                        onKey(1000);
                        removeMarker(864, 192);
                        player.spot2Reached = true;
                        bubbleShown = true;
                        bubbleType = 10;
                        bombX = 912;
                        bombY = 192;
                        bombCannon = 1;
                    }
                    if (actors[0].x > 1080 && actors[0].x < 1104 && actors[0].y > 384 && actors[0].y < 432 && !player.spot3Reached) {
                        onKey(1000);
                        removeMarker(1080, 408);
                        player.spot3Reached = true;
                        bubbleShown = true;
                        bubbleType = 10;
                        bombX = 1128;
                        bombY = 408;
                        bombCannon = 2;
                    }
                    // The level ends when every cannon is down and no charge is still exploding.
                    boolean alive = false;
                    for (int i = 0; i < cannons.length; i++) {
                        if (cannons[i].health > 0) {
                            alive = true;
                            break;
                        }
                    }
                    if (!alive && !busy) {
                        curtainMoving = true;
                        curtainDirection = 0;
                        player.scriptStep++;
                        dialog.loadDialog(15);
                        phase = 3;
                        return;
                    }
                    break;
                }
            case 156:
                if (phase == 1) {
                    // Marks the last task done and fades out.
                    curtainDirection = 1;
                    player.scriptStep++;
                    markPageRead();
                    GameApp.game.view.startTransition(0, 0, 10, true, false);
                    return;
                }
                break;
            // Steps 151, 157 to 159, 198, 199 and 208 do nothing in this method.
            case 157:
                return;
            case 158:
                return;
            case 159:
                return;
            case 160:
                // Chapter 3 opening: once the fade ends, the bars come in and the npc10 script
                // runs.
                if (!GameApp.game.view.transitioning) {
                    curtainMoving = true;
                    curtainDirection = 0;
                    gameState.load("/script/npc10.bin");
                    gameState.setListener(this);
                    gameState.update();
                    if (gameState.isDone(-1)) {
                        player.scriptStep++;
                        return;
                    }
                }
                break;
            case 161:
                // The tank, the hero and the allies get -1 until the tank is 160 px or less below
                // the top of the screen. Then all of them get 1000, dialog 16 opens and the next
                // task is revealed.
                if (actors[1].y - player.cameraY > 160) {
                    actors[1].handleInput(-1);
                    actors[0].handleInput(-1);
                    for (int i = 0; i < allies.size(); i++) {
                        ((GameBase) allies.elementAt(i)).handleInput(-1);
                    }
                    return;
                }
                actors[1].handleInput(1000);
                actors[0].handleInput(1000);
                for (int i = 0; i < allies.size(); i++) {
                    ((GameBase) allies.elementAt(i)).handleInput(1000);
                }
                player.scriptStep++;
                dialog.loadDialog(16);
                phase = 3;
                advancePage();
                return;
            case 162:
                if (phase == 1) {
                    actors[1].handleInput(-1);
                    for (int i = 0; i < allies.size(); i++) {
                        ((GameBase) allies.elementAt(i)).handleInput(-1);
                    }
                    // Once the tank is off the top of the screen, its sprites are released and
                    // actors[1] cleared; a dialog and a marker follow.
                    if (actors[1].y - player.cameraY < 0) {
                        tankBodySprite.release();
                        tankBarrelSprite.release();
                        tankAimSprite.release();
                        actors[1] = null;
                        player.scriptStep++;
                        dialog.loadDialog(17);
                        phase = 3;
                        addMarker(540, 360, true);
                        return;
                    }
                }
                break;
            case 163:
                if (phase == 1) {
                    curtainDirection = 1;
                    gameState.load("/script/5.bin");
                    gameState.update();
                    if (gameState.isDone(-1)) {
                        player.scriptStep++;
                        return;
                    }
                }
                break;
            case 164:
                // Marker boxes from here on are mostly 48 px wide and centred on the marker;
                // reaching one ends the step's task.
                if (actors[0].x > 528 && actors[0].x < 576 && actors[0].y > 336 && actors[0].y < 384) {
                    onKey(1000);
                    removeMarker(540, 360);
                    curtainMoving = true;
                    curtainDirection = 0;
                    player.scriptStep++;
                    dialog.loadDialog(18);
                    phase = 3;
                    advancePage();
                    addMarker(72, 12, true);
                    return;
                }
                break;
            case 165:
                if (phase == 1) {
                    curtainDirection = 1;
                    // Reaching the top edge near the marker clears the enemies, fades and loads
                    // script 6.
                    if (actors[0].x > 48 && actors[0].x < 96 && actors[0].y < 24) {
                        onKey(1000);
                        removeMarker(72, 12);
                        enemies.removeAllElements();
                        GameApp.game.view.startTransition(0, 0, 10, true, false);
                        gameState.load("/script/6.bin");
                        return;
                    }
                }
                break;
            case 166:
                gameState.update();
                if (!GameApp.game.view.transitioning && gameState.isDone(-1)) {
                    player.scriptStep++;
                    addMarker(168, 12, true);
                    return;
                }
                break;
            case 167:
                if (actors[0].x > 144 && actors[0].x < 192 && actors[0].y < 24) {
                    onKey(1000);
                    removeMarker(168, 12);
                    enemies.removeAllElements();
                    GameApp.game.view.startTransition(0, 0, 10, true, false);
                    gameState.load("/script/7.bin");
                    return;
                }
                break;
            case 168:
                gameState.update();
                if (gameState.isDone(-1)) {
                    addMarker(144, 696, true);
                    addMarker(384, 624, true);
                    addMarker(408, 360, true);
                    player.scriptStep++;
                    dialog.loadDialog(19);
                    phase = 3;
                    advancePage();
                    // The spot flags are reused for this level's three charges, so they are
                    // cleared here.
                    player.spot1Reached = false;
                    player.spot2Reached = false;
                    player.spot3Reached = false;
                    return;
                }
                break;
            case 169:
                {
                    // The charge targets here sit 48 px left of the marker for the first spot and
                    // 48 px above it for the other two, and their cannon indexes run 2, 1, 0.
                    if (actors[0].x > 120 && actors[0].x < 168 && actors[0].y > 672 && actors[0].y < 720 && !player.spot1Reached) {
                        onKey(1000);
                        removeMarker(144, 696);
                        player.spot1Reached = true;
                        bubbleShown = true;
                        bubbleType = 10;
                        bombX = 96;
                        bombY = 696;
                        bombCannon = 2;
                    }
                    if (actors[0].x > 360 && actors[0].x < 408 && actors[0].y > 600 && actors[0].y < 648 && !player.spot2Reached) {
                        onKey(1000);
                        removeMarker(384, 624);
                        player.spot2Reached = true;
                        bubbleShown = true;
                        bubbleType = 10;
                        bombX = 384;
                        bombY = 576;
                        bombCannon = 1;
                    }
                    if (actors[0].x > 384 && actors[0].x < 432 && actors[0].y > 336 && actors[0].y < 384 && !player.spot3Reached) {
                        onKey(1000);
                        removeMarker(408, 360);
                        player.spot3Reached = true;
                        bubbleShown = true;
                        bubbleType = 10;
                        bombX = 408;
                        bombY = 312;
                        bombCannon = 0;
                    }
                    boolean alive = false;
                    for (int i = 0; i < cannons.length; i++) {
                        if (cannons[i].health > 0) {
                            alive = true;
                            break;
                        }
                    }
                    if (!alive) {
                        player.scriptStep++;
                        dialog.loadDialog(20);
                        phase = 3;
                        advancePage();
                        addMarker(280, 120, true);
                        return;
                    }
                    break;
                }
            // The steps below repeat one pattern: reach the marker, fade, load the next script,
            // wait for it, add the next marker.
            case 170:
                if (actors[0].x > 260 && actors[0].x < 300 && actors[0].y > 100 && actors[0].y < 140) {
                    onKey(1000);
                    removeMarker(280, 120);
                    enemies.removeAllElements();
                    GameApp.game.view.startTransition(0, 0, 10, true, false);
                    gameState.load("/script/8.bin");
                    return;
                }
                break;
            case 171:
                gameState.update();
                if (!GameApp.game.view.transitioning && gameState.isDone(-1)) {
                    addMarker(120, 12, true);
                    player.scriptStep++;
                    return;
                }
                break;
            case 172:
                if (actors[0].x > 96 && actors[0].x < 144 && actors[0].y < 24) {
                    onKey(1000);
                    removeMarker(120, 12);
                    enemies.removeAllElements();
                    GameApp.game.view.startTransition(0, 0, 10, true, false);
                    gameState.load("/script/9.bin");
                    return;
                }
                break;
            case 173:
                gameState.update();
                if (!GameApp.game.view.transitioning && gameState.isDone(-1)) {
                    addMarker(120, 120, true);
                    player.scriptStep++;
                    return;
                }
                break;
            case 174:
                if (actors[0].x > 96 && actors[0].x < 144 && actors[0].y > 96 && actors[0].y < 144) {
                    removeMarker(120, 120);
                    addMarker(240, 696, true);
                    player.scriptStep++;
                    dialog.loadDialog(21);
                    phase = 3;
                    advancePage();
                    return;
                }
                break;
            case 175:
                // Only a lower bound is checked for y here: anywhere below y 672 inside the x
                // range counts.
                if (actors[0].x > 216 && actors[0].x < 264 && actors[0].y > 672) {
                    onKey(1000);
                    removeMarker(240, 696);
                    enemies.removeAllElements();
                    GameApp.game.view.startTransition(0, 0, 10, true, false);
                    gameState.load("/script/8.bin");
                    return;
                }
                break;
            case 176:
                gameState.update();
                if (!GameApp.game.view.transitioning && gameState.isDone(-1)) {
                    addMarker(360, 456, true);
                    player.scriptStep++;
                    return;
                }
                break;
            case 177:
                if (actors[0].x > 336 && actors[0].x < 384 && actors[0].y > 432) {
                    onKey(1000);
                    removeMarker(360, 456);
                    enemies.removeAllElements();
                    GameApp.game.view.startTransition(0, 0, 10, true, false);
                    gameState.load("/script/7.bin");
                    return;
                }
                break;
            case 178:
                gameState.update();
                if (!GameApp.game.view.transitioning && gameState.isDone(-1)) {
                    addMarker(48, 48, true);
                    player.scriptStep++;
                    return;
                }
                break;
            case 179:
                if (actors[0].x > 24 && actors[0].x < 72 && actors[0].y > 24 && actors[0].y < 72) {
                    onKey(1000);
                    removeMarker(48, 48);
                    GameApp.game.view.startTransition(0, 0, 10, true, false);
                    return;
                }
                break;
            case 190:
                // Chapter 4 opening: the bars come in after the fade, then the tank drives up to
                // 160 px below the top, dialog 25 opens and five markers are added.
                if (!GameApp.game.view.transitioning) {
                    curtainMoving = true;
                    curtainDirection = 0;
                    player.scriptStep++;
                    return;
                }
                break;
            case 191:
                if (actors[1].y - player.cameraY > 160) {
                    actors[1].handleInput(-1);
                    return;
                }
                actors[1].handleInput(1000);
                player.scriptStep++;
                dialog.loadDialog(25);
                phase = 3;
                advancePage();
                addMarker(216, 1080, false);
                addMarker(528, 912, false);
                addMarker(120, 240, false);
                addMarker(456, 168, false);
                addMarker(648, 144, false);
                return;
            case 192:
                if (phase == 1) {
                    // Runs script 10 until it is done, then opens the bars.
                    gameState.load("/script/10.bin");
                    gameState.setListener(this);
                    gameState.update();
                    if (gameState.isDone(-1)) {
                        player.scriptStep++;
                        curtainDirection = 1;
                        return;
                    }
                }
                break;
            case 193:
                {
                    boolean alive = false;
                    // All cannons down: the tank is stopped, dialog 23 opens, the next task is
                    // revealed and a marker at (600, 24) is added for the tank to reach.
                    for (int i = 0; i < cannons.length; i++) {
                        if (cannons[i].health > 0) {
                            alive = true;
                            break;
                        }
                    }
                    if (!alive) {
                        actors[1].handleInput(1000);
                        player.scriptStep++;
                        dialog.loadDialog(23);
                        phase = 3;
                        advancePage();
                        addMarker(600, 24, true);
                        return;
                    }
                    break;
                }
            case 194:
                if (phase == 1 && actors[1].x > 576 && actors[1].x < 624 && actors[1].y > 0 && actors[1].y < 48) {
                    onKey(1000);
                    removeMarker(600, 24);
                    GameApp.game.view.startTransition(0, 0, 10, true, false);
                    gameState.load("/script/11.bin");
                    return;
                }
                break;
            case 195:
                gameState.update();
                if (!GameApp.game.view.transitioning && gameState.isDone(-1)) {
                    player.scriptStep++;
                    return;
                }
                break;
            case 196:
                {
                    boolean alive = false;
                    for (int i = 0; i < cannons.length; i++) {
                        if (cannons[i].health > 0) {
                            alive = true;
                            break;
                        }
                    }
                    if (!alive) {
                        actors[1].handleInput(1000);
                        player.scriptStep++;
                        dialog.loadDialog(24);
                        phase = 3;
                        advancePage();
                        addMarker(600, 24, true);
                        return;
                    }
                    break;
                }
            case 197:
                if (phase == 1 && actors[1].x > 576 && actors[1].x < 624 && actors[1].y > 0 && actors[1].y < 48) {
                    onKey(1000);
                    removeMarker(600, 24);
                    GameApp.game.view.startTransition(0, 0, 10, true, false);
                    return;
                }
                break;
            case 198:
                return;
            case 199:
                return;
            case 200:
                // Chapter 5 has the same shape as chapter 4, with the tank stopping at 232 px.
                if (!GameApp.game.view.transitioning) {
                    curtainMoving = true;
                    curtainDirection = 0;
                    player.scriptStep++;
                    return;
                }
                break;
            case 201:
                if (actors[1].y - player.cameraY > 232) {
                    actors[1].handleInput(-1);
                    return;
                }
                actors[1].handleInput(1000);
                player.scriptStep++;
                dialog.loadDialog(26);
                phase = 3;
                advancePage();
                return;
            case 202:
                if (phase == 1) {
                    gameState.load("/script/12.bin");
                    gameState.setListener(this);
                    gameState.update();
                    if (gameState.isDone(-1)) {
                        player.scriptStep++;
                        curtainDirection = 1;
                        return;
                    }
                }
                break;
            case 203:
                {
                    boolean alive = false;
                    for (int i = 0; i < cannons.length; i++) {
                        if (cannons[i].health > 0) {
                            alive = true;
                            break;
                        }
                    }
                    if (!alive) {
                        actors[1].handleInput(1000);
                        player.scriptStep++;
                        dialog.loadDialog(27);
                        phase = 3;
                        advancePage();
                        addMarker(12, 216, true);
                        return;
                    }
                    break;
                }
            case 204:
                if (phase == 1 && actors[1].x > 0 && actors[1].x < 24 && actors[1].y > 192 && actors[1].y < 240) {
                    onKey(1000);
                    removeMarker(12, 216);
                    GameApp.game.view.startTransition(0, 0, 10, true, false);
                    gameState.load("/script/13.bin");
                    return;
                }
                break;
            case 205:
                gameState.update();
                if (!GameApp.game.view.transitioning && gameState.isDone(-1)) {
                    player.scriptStep++;
                    return;
                }
                break;
            case 206:
                {
                    boolean alive = false;
                    for (int i = 0; i < cannons.length; i++) {
                        if (cannons[i].health > 0) {
                            alive = true;
                            break;
                        }
                    }
                    if (!alive) {
                        actors[1].handleInput(1000);
                        player.scriptStep++;
                        dialog.loadDialog(28);
                        phase = 3;
                        advancePage();
                        addMarker(456, 192, true);
                        return;
                    }
                    break;
                }
            case 207:
                if (phase == 1 && actors[1].x > 432 && actors[1].x < 480 && actors[1].y > 168 && actors[1].y < 216) {
                    onKey(1000);
                    removeMarker(456, 192);
                    GameApp.game.view.startTransition(0, 0, 10, true, false);
                    return;
                }
                break;
            case 208:
                return;
            case 210:
                // Chapter 6 opening: here the hero walks in on foot to 232 px.
                if (!GameApp.game.view.transitioning) {
                    curtainMoving = true;
                    curtainDirection = 0;
                    player.scriptStep++;
                    return;
                }
                break;
            case 211:
                if (actors[0].y - player.cameraY > 232) {
                    actors[0].handleInput(-1);
                    return;
                }
                actors[0].handleInput(1000);
                player.scriptStep++;
                dialog.loadDialog(29);
                phase = 3;
                advancePage();
                return;
            case 212:
                if (phase == 1) {
                    gameState.load("/script/14.bin");
                    gameState.setListener(this);
                    gameState.update();
                    if (gameState.isDone(-1)) {
                        player.scriptStep++;
                        curtainDirection = 1;
                        addMarker(360, 12, true);
                        return;
                    }
                }
                break;
            case 213:
                if (actors[0].x > 336 && actors[0].x < 384 && actors[0].y > 0 && actors[0].y < 24) {
                    onKey(1000);
                    removeMarker(360, 12);
                    GameApp.game.view.startTransition(0, 0, 10, true, false);
                    enemies.removeAllElements();
                    gameState.load("/script/15.bin");
                    return;
                }
                break;
            case 214:
                gameState.update();
                if (!GameApp.game.view.transitioning && gameState.isDone(-1)) {
                    player.scriptStep++;
                    dialog.loadDialog(30);
                    phase = 3;
                    advancePage();
                    // Five charge targets, one marker each.
                    addMarker(72, 288, true);
                    addMarker(144, 288, true);
                    addMarker(96, 408, true);
                    addMarker(528, 600, true);
                    addMarker(672, 600, true);
                    return;
                }
                break;
            case 215:
                if (phase == 1) {
                    // Each spot also requires that no charge is pending or burning, so a second
                    // spot cannot replace bombX and bombCannon while a charge is under way.
                    if (actors[0].x > 48 && actors[0].x < 96 && actors[0].y > 264 && actors[0].y < 312 && !player.target1Reached && !countdownTrigger
                            && !busy) {
                        onKey(1000);
                        removeMarker(72, 288);
                        player.target1Reached = true;
                        bubbleShown = true;
                        bubbleType = 10;
                        bombX = 72;
                        bombY = 240;
                        bombCannon = 0;
                    }
                    if (actors[0].x > 120 && actors[0].x < 168 && actors[0].y > 264 && actors[0].y < 312 && !player.target2Reached && !countdownTrigger
                            && !busy) {
                        onKey(1000);
                        removeMarker(144, 288);
                        player.target2Reached = true;
                        bubbleShown = true;
                        bubbleType = 10;
                        bombX = 144;
                        bombY = 240;
                        bombCannon = 1;
                    }
                    if (actors[0].x > 72 && actors[0].x < 120 && actors[0].y > 384 && actors[0].y < 432 && !player.target3Reached && !countdownTrigger
                            && !busy) {
                        onKey(1000);
                        removeMarker(96, 408);
                        player.target3Reached = true;
                        bubbleShown = true;
                        bubbleType = 10;
                        bombX = 72;
                        bombY = 408;
                        bombCannon = 2;
                    }
                    if (actors[0].x > 504 && actors[0].x < 552 && actors[0].y > 576 && actors[0].y < 624 && !player.target4Reached && !countdownTrigger
                            && !busy) {
                        onKey(1000);
                        removeMarker(528, 600);
                        player.target4Reached = true;
                        bubbleShown = true;
                        bubbleType = 10;
                        bombX = 504;
                        bombY = 624;
                        bombCannon = 3;
                    }
                    if (actors[0].x > 648 && actors[0].x < 696 && actors[0].y > 576 && actors[0].y < 624 && !player.target5Reached && !countdownTrigger
                            && !busy) {
                        onKey(1000);
                        removeMarker(672, 600);
                        player.target5Reached = true;
                        bubbleShown = true;
                        bubbleType = 10;
                        bombX = 648;
                        bombY = 624;
                        bombCannon = 4;
                    }
                    boolean alive = false;
                    for (int i = 0; i < cannons.length; i++) {
                        if (cannons[i].health > 0) {
                            alive = true;
                            break;
                        }
                    }
                    if (!alive && !busy) {
                        curtainMoving = true;
                        curtainDirection = 0;
                        player.scriptStep++;
                        dialog.loadDialog(31);
                        phase = 3;
                        addMarker(360, 144, true);
                        return;
                    }
                }
                break;
            case 216:
                if (phase == 1) {
                    curtainDirection = 1;
                    if (actors[0].x > 336 && actors[0].x < 384 && actors[0].y > 120 && actors[0].y < 168) {
                        onKey(1000);
                        removeMarker(360, 144);
                        GameApp.game.view.startTransition(0, 0, 10, true, false);
                        enemies.removeAllElements();
                        gameState.load("/script/16.bin");
                        return;
                    }
                }
                break;
            case 217:
                gameState.update();
                if (!GameApp.game.view.transitioning && gameState.isDone(-1)) {
                    player.scriptStep++;
                    return;
                }
                break;
            case 218:
                {
                    // Final fight. Once every enemy has health 0 or less a fade starts; scriptStep
                    // is not advanced in this method.
                    boolean alive = false;
                    for (int i = 0; i < enemies.size(); i++) {
                        Enemy enemy = (Enemy) enemies.elementAt(i);
                        if (enemy.health > 0) {
                            alive = true;
                            break;
                        }
                    }
                    if (!alive) {
                        GameApp.game.view.startTransition(0, 0, 10, true, false);
                    }
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Creates the hero in slot 0 of a two-slot actors array, with copies of the shared sprites.
     * Nothing is created on chapter 1 map 0.
     */
    private void initHero() {
        if (player.chapter != 1 || player.map != 0) {
            actors = new GameBase[2];
            actors[0] = new GameLevel();
            actors[0].bodySprite = new Sprite(soldierSprite);
            // Action sprite slot 4 is left unset.
            actors[0].actionSprites[0][0] = new Sprite(sprites[0]);
            actors[0].actionSprites[1][0] = new Sprite(sprites[1]);
            actors[0].actionSprites[2][0] = new Sprite(sprites[2]);
            actors[0].actionSprites[3][0] = new Sprite(sprites[3]);
            actors[0].actionSprites[5][0] = new Sprite(sprites[5]);

            actors[0].dynamiteSprite = new Sprite(dynamiteSprite);

            //generate explosion sprite
            actors[0].explosionSprite = new Sprite(explosionSprite);
        }
    }

    /**
     * Loads the tank sprites into fields, so step 162 can release them, and builds actors[1]. It
     * needs actors from initHero and is skipped on chapter 1 map 0.
     */
    private void initTank() {
        if (player.chapter != 1 || player.map != 0) {
            tankBodySprite = new Sprite("/person/tankezuo.sprite", "/person/tankezuo.png");
            tankBarrelSprite = new Sprite("/person/tankepao.sprite", "/person/tankepao.png");
            tankAimSprite = new Sprite("/person/miaozhunqi.sprite", "/person/miaozhunqi.png");

            actors[1] = new HeroController();
            actors[1].bodySprite = new Sprite(tankBodySprite);
            actors[1].barrelSprite = new Sprite(tankBarrelSprite);
            actors[1].aimSprite = new Sprite(tankAimSprite);

            actors[1].effectSprite = new Sprite(sprites[3]);

            //generate explosion sprite
            actors[1].explosionSprite = new Sprite(explosionSprite);
        }

    }

    /**
     * Builds one tower for each object code 2 counted by loadMap. From step 130 on, tower 0 starts
     * in controlMode 2, so reloading a map after the tower fight keeps that mode.
     */
    private void initTowers() {
        if (towerCount > 0) {
            towers = new ProjectileManager[towerCount];
            towerSprite = new Sprite("/spx/jiqiangtai.sprite", "/spx/jiqiangtai.png");
            for (int i = 0; i < towers.length; i++) {
                towers[i] = new ProjectileManager();
                towers[i].bodySprite = new Sprite(towerSprite);
                towers[i].actionSprites[0][0] = new Sprite(sprites[1]);
                if (player.scriptStep > 129) {
                    towers[0].controlMode = 2;
                }
            }
            towerCount = 0;
        }
    }

    /**
     * Builds one cannon for each code 1 or 3, all sharing one image pair chosen by chapter and
     * map; a chapter and map matched by no branch leave the pair null.
     */
    private void initCannons() {
        if (cannonCount > 0) {
            cannons = new ShooterLevel[cannonCount];

            // load the images if needed
            if (cannonUpImage == null) {
                try {
                    // Chapters 1 and 2 below map 4 use one image for both; chapter 1 from map 4 on
                    // falls to the next branch.
                    if (((player.chapter == 1) || (player.chapter == 2)) && (player.map < 4)) {
                        cannonUpImage = Image.createImage("/map/diaobao.png");
                        cannonDownImage = cannonUpImage;
                    } else if ((player.chapter == 1) || ((player.chapter == 4) && (player.map == 0)) ||
                            ((player.chapter == 5) && (player.map == 1))) {
                        cannonUpImage = Image.createImage("/map/gaoshepao1.png");
                        cannonDownImage = Image.createImage("/map/gaoshepao2.png");
                    } else if (player.chapter == 3) {
                        cannonUpImage = Image.createImage("/map/feiji1.png");
                        cannonDownImage = Image.createImage("/map/feiji2.png");
                    } else if (((player.chapter == 4) || (player.chapter == 6)) && (player.map == 1)) {
                        cannonUpImage = Image.createImage("/map/tanke1.png");
                        cannonDownImage = Image.createImage("/map/tanke2.png");
                    } else if ((player.chapter == 5) && (player.map == 0)) {
                        cannonUpImage = Image.createImage("/map/tanke1.png");
                        cannonDownImage = Image.createImage("/map/tanke2.png");
                    }
                } catch (IOException e) {
                }
            }
            for (int i = 0; i < cannons.length; i++) {
                cannons[i] = new ShooterLevel();
                cannons[i].upImage = cannonUpImage;
                cannons[i].downImage = cannonDownImage;
                // also need to create its sprite
                cannons[i].actionSprites[0][0] = new Sprite(sprites[1]);
            }
            cannonCount = 0;
        }
    }


    /**
     * Replaces the map's items with the ones listed for [chapter][map]; a first type of -1 means
     * the map has none.
     */
    public final void refreshItems() {
        player.entities.removeAllElements();      // remove all items currently on the map
        if (itemTypes[player.chapter][player.map][0] > -1) {
            for (int i = 0; i < itemTypes[player.chapter][player.map].length; i++) {   // add all items needed on this map
                MapObject item = new MapObject();
                item.sprite = new Sprite(pickupSprite);
                item.type = itemTypes[player.chapter][player.map][i];
                item.x = itemX[player.chapter][player.map][i];
                item.y = itemY[player.chapter][player.map][i];
                // Ammunition by kind: below 12 only reserve rounds from pickupRounds, 12 and 13
                // also a full clip, 14 and up none.
                if (itemTypes[player.chapter][player.map][i] < 14) {
                    if (itemTypes[player.chapter][player.map][i] < 12) {
                        item.clipRounds = 0;
                        item.reserveRounds = player.pickupRounds[itemTypes[player.chapter][player.map][i]];
                    } else {
                        item.clipRounds = player.clipSizes[itemTypes[player.chapter][player.map][i]];
                        item.reserveRounds = player.pickupRounds[itemTypes[player.chapter][player.map][i]];
                    }
                }
                player.entities.addElement(item);
            }
        }
    }

    /**
     * Adds count enemies at one point. dir 0 spawns them with awake false, any other value awake.
     * A count of 0 or less adds none.
     */
    public final void spawnEnemies(int count, int targetX, int targetY, int dir) {
        // spawn 'count' units at (targetX, targetY)
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                MonsterAi enemy;
                enemy = new MonsterAi();
                enemy.bodySprite = new Sprite(enemySprite);
                if (dir == 0) {
                    enemy.awake = false;
                } else {
                    enemy.awake = true;
                }
                enemy.actionSprites[0][0] = new Sprite(sprites[0]);
                enemy.explosionSprite = new Sprite(explosionSprite);
                enemy.posX = targetX;
                enemy.posY = targetY;
                enemies.addElement(enemy);
            }
        }
    }

    /**
     * Sends one move to enemy index, then tests the position handleInput left. dir 0 sends -1 and
     * tests posY <= offset, 1 sends -2 and posY >= offset, 2 sends -3 and posX <= offset, 3 sends
     * -4 and posX >= offset. Any other dir sends nothing and returns false.
     */
    public final boolean isEnemyBeyond(int dir, int index, int offset) {
        Enemy enemy = (Enemy) enemies.elementAt(index);
        switch (dir) {
            case 0:
                enemy.handleInput(-1);
                if (enemy.posY <= offset) {
                    return true;
                }
                break;
            case 1:
                enemy.handleInput(-2);
                if (enemy.posY >= offset) {
                    return true;
                }
                break;
            case 2:
                enemy.handleInput(-3);
                if (enemy.posX <= offset) {
                    return true;
                }
                break;
            case 3:
                enemy.handleInput(-4);
                if (enemy.posX >= offset) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Sends one direction key and then 1000 in the same call; an action outside 0 to 3 sends only
     * 1000.
     */
    public final void steerEnemy(int index, int action) {
        Enemy enemy = (Enemy) enemies.elementAt(index);
        switch (action) {
            case 0:
                enemy.handleInput(-1);
                break;
            case 1:
                enemy.handleInput(-2);
                break;
            case 2:
                enemy.handleInput(-3);
                break;
            case 3:
                enemy.handleInput(-4);
                break;
        }
        enemy.handleInput(1000);
    }

    /**
     * Places the enemy directly, without going through handleInput.
     */
    public final void setEnemyX(int index, int x) {
        Enemy enemy = (Enemy) enemies.elementAt(index);
        enemy.posX = x;
    }

    public final void setEnemyY(int index, int y) {
        Enemy enemy = (Enemy) enemies.elementAt(index);
        enemy.posY = y;
    }

    // adds 'count' units placed at the given position
    public final void spawnAllies(int count, int targetX, int targetY) {
        // Allies get the same shot, charge and explosion sprites as the hero, but no slot 5
        // sprite.
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                GameLevel ally = new GameLevel();
                ally.bodySprite = new Sprite(soldierSprite);
                ally.actionSprites[0][0] = new Sprite(sprites[0]);
                ally.actionSprites[1][0] = new Sprite(sprites[1]);
                ally.actionSprites[2][0] = new Sprite(sprites[2]);
                ally.actionSprites[3][0] = new Sprite(sprites[3]);
                ally.dynamiteSprite = new Sprite(dynamiteSprite);
                ally.explosionSprite = new Sprite(explosionSprite);
                ally.x = targetX;
                ally.y = targetY;
                allies.addElement(ally);
            }
        }
    }

    /**
     * Same move-then-test as isEnemyBeyond, applied to an ally's x and y.
     */
    public final boolean isAllyBeyond(int dir, int index, int offset) {
        GameBase ally = (GameBase) allies.elementAt(index);
        switch (dir) {
            case 0:
                ally.handleInput(-1);
                if (ally.y <= offset) {
                    return true;
                }
                break;
            case 1:
                ally.handleInput(-2);
                if (ally.y >= offset) {
                    return true;
                }
                break;
            case 2:
                ally.handleInput(-3);
                if (ally.x <= offset) {
                    return true;
                }
                break;
            case 3:
                ally.handleInput(-4);
                if (ally.x >= offset) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Same as steerEnemy for an ally: one direction key, then 1000.
     */
    public final void steerAlly(int index, int action) {
        GameBase ally = (GameBase) allies.elementAt(index);
        switch (action) {
            case 0:
                ally.handleInput(-1);
                break;
            case 1:
                ally.handleInput(-2);
                break;
            case 2:
                ally.handleInput(-3);
                break;
            case 3:
                ally.handleInput(-4);
                break;
        }
        ally.handleInput(1000);
    }

    /**
     * Places the ally directly, without going through handleInput.
     */
    public final void setAllyX(int index, int x) {
        GameBase ally = (GameBase) allies.elementAt(index);
        ally.x = x;
    }

    public final void setAllyY(int index, int y) {
        GameBase ally = (GameBase) allies.elementAt(index);
        ally.y = y;
    }

    /**
     * Writes record 1 of the game's record store: chapter + 10 as an int, then campaignDone. Any
     * exception is printed and the method returns.
     */
    private void saveState() {
        ByteArrayOutputStream byteStream = null;
        DataOutputStream dataStream;
        try {
            byteStream = new ByteArrayOutputStream();
            (dataStream = new DataOutputStream(byteStream)).writeInt(player.chapter + 10);
            dataStream.writeBoolean(player.campaignDone);
            byte[] record = byteStream.toByteArray();
            GameApp.game.recordStore.setRecord(1, record, 0, record.length);
            dataStream.close();
            byteStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

    }

    // One part of a chapter's loading per frame (phase 0); percent is view.loadPercent.
    private void loadStep(int percent) {
        try {
            switch (percent) {
                case 0:
                    // First part: a new dialog and unit lists, map 0, a save of progress, and the
                    // sprite templates that later parts and units copy.
                    dialog = new DialogBox();
                    enemies = new Vector();
                    allies = new Vector();
                    player.map = 0;
                    player.actorIndex = player.chapter == 4 || player.chapter == 5 ? 1 : 0;   // the tank chapters
                    GameApp.game.gameMode = 1;
                    saveState();
                    sprites = new Sprite[6];
                    for (int i = 0; i < sprites.length; i++) {
                        sprites[i] = new Sprite("/spx/zidan" + i + ".sprite", "/spx/zidan" + i + ".png");
                    }
                    soldierSprite = new Sprite("/person/baobo.sprite", "/person/baobo.png");
                    enemySprite = new Sprite("/person/diren.sprite", "/person/diren.png");
                    explosionSprite = new Sprite("/spx/baozha.sprite", "/spx/baozha.png");
                    dynamiteSprite = new Sprite("/spx/zhayao.sprite", "/spx/zhayao.png");
                    pickupSprite = new Sprite("/spx/daoju.sprite", "/spx/daoju.png");
                    bubbleSprite = new Sprite("/spx/qipao.sprite", "/spx/qipao.png");
                    arrowSprite = new Sprite("/spx/yinxian.sprite", "/spx/yinxian.png");
                    mapMarkerSprite = new Sprite("/spx/mubiao.sprite", "/spx/mubiao.png");
                    break;
                case 20:
                    // Tileset, ring buffer and its drawing context, tile animation images, the
                    // minimap and the task page.
                    tileImage = Image.createImage("/map/" + player.chapter + ".png");
                    mapViewWidth = 288;                 // the tile buffer: 12 x 15 tiles, one more than the screen shows
                    mapViewHeight = 360;
                    backgroundImage = Image.createImage(mapViewWidth, mapViewHeight);
                    graphics = backgroundImage.getGraphics();
                    tileAnimImages = new Image[6];
                    for (int i = 0; i < tileAnimImages.length; i++) {
                        tileAnimImages[i] = Image.createImage("/map/donghua" + i + ".png");
                    }
                    loadSmallMap();
                    loadMenuImages();
                    break;
                case 40:
                    // Overlay, bar, prompt, border and decor images; chapter 1 also gets its boats
                    // and soldiers.
                    cishaImage = Image.createImage("/cisha.png");
                    topBarImage = Image.createImage("/menu/zhemu0.png");
                    bottomBarImage = Image.createImage("/menu/zhemu1.png");
                    flashImage = Image.createImage("/renyijian.png");
                    borderImage = Image.createImage("/menu/bian.png");
                    treeImage = Image.createImage("/map/shu.png");
                    steamImage = Image.createImage("/map/zhengqi.png");
                    tableImage = Image.createImage("/map/zhuozi.png");
                    platformImage = Image.createImage("/map/pingtai.png");
                    if (player.chapter == 1) {
                        landingSprites = new Sprite[4];
                        soldierAnimations = new Sprite[4];
                        landingSprites[0] = new Sprite("/spx/dengluting.sprite", "/spx/dengluting.png");
                        soldierAnimations[0] = new Sprite("/spx/shibing.sprite", "/spx/shibing.png");
                        for (int i = 1; i < 4; i++) {
                            landingSprites[i] = new Sprite(landingSprites[0]);
                            soldierAnimations[i] = new Sprite(soldierAnimations[0]);
                        }
                    }
                    break;
                case 60:
                    // the HUD pictures GameView.drawHud draws (loadStage(7) made the arrays)
                    GameView view = GameApp.game.view;
                    for (int i = 0; i < 14; i++) {
                        view.itemImages[i] = Image.createImage("/hud/item" + i + ".png");
                        view.itemIcons[i] = Image.createImage("/hud/itemicon" + i + ".png");
                        if (i < 6) {
                            view.slotImages[i] = Image.createImage("/hud/slot" + i + ".png");
                        }
                        if (i < 3) {
                            view.markerImages[i] = Image.createImage("/hud/marker" + i + ".png");
                        }
                        if (i < 2) {
                            view.pointerImages[i] = Image.createImage("/hud/pointer" + i + ".png");
                        }
                    }
                    view.bannerImage = Image.createImage("/hud/banner.png");
                    break;
                case 80:
                    // initHero comes before loadMap because object code 99 places actors[0]; the
                    // tank comes after, because it copies the hero's position.
                    initHero();
                    loadMap("/map/map" + player.chapter + "-" + player.map + ".map");
                    refreshItems();
                    // Forces a full tile draw on the first frame of play.
                    mapChanged = true;
                    if (player.chapter > 2 && player.chapter < 6) {     // chapters 3 to 5 have the tank, below the hero:
                        initTank();                             // steps 161, 191 and 201 drive it in
                        actors[1].x = actors[0].x;
                        actors[1].y = actors[0].y + 96;
                    }
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            // A failed image load ends this part early; the remaining parts still run on later
            // frames.
            e.printStackTrace();
        }
    }

    // One frame of play (phase 1): the units, the camera, pickups and the hero's death.
    private void updateWorld(GameView view) {
        // Position of the controlled unit before moving, used to tell whether the camera must
        // follow.
        GameBase actor = actors == null ? null : actors[player.actorIndex];
        int lastX = actor == null ? 0 : actor.x;
        int lastY = actor == null ? 0 : actor.y;
        // Update order: actors, towers, cannons, enemies, allies, each with update() before
        // move().
        for (int i = 0; actors != null && i < actors.length; i++) {
            if (actors[i] != null) {
                actors[i].update();
                actors[i].move();
            }
        }
        if (player.actorIndex == 1) {                            // the hero rides in the tank
            actors[0].x = actors[1].x;
            actors[0].y = actors[1].y;
        }
        for (int i = 0; towers != null && i < towers.length; i++) {
            towers[i].update();
        }
        for (int i = 0; cannons != null && i < cannons.length; i++) {
            cannons[i].update();
        }
        for (int i = 0; i < enemies.size(); i++) {
            Enemy enemy = (Enemy) enemies.elementAt(i);
            enemy.update();
            enemy.move();
        }
        for (int i = 0; i < allies.size(); i++) {
            GameBase ally = (GameBase) allies.elementAt(i);
            ally.update();
            ally.move();
        }
        // the camera follows the moving actor in play (curtainDirection 1); the script moves it otherwise
        if (actor != null && curtainDirection == 1 && (actor.x != lastX || actor.y != lastY)) {
            // Centres on the unit and clamps to the map. Example: a unit at (100, 1000) on a 480
            // by 1440 map gives cameraX max(0, min(-20, 240)) = 0 and cameraY min(840, 1120) =
            // 840.
            player.cameraX = Math.max(0, Math.min(actor.x - 120, mapWidth - 240));
            player.cameraY = Math.max(0, Math.min(actor.y - 160, mapHeight - 320));
        }
        // Items are collected only while the hero is on foot.
        int index = player.actorIndex == 0 && actor != null ? player.findEntityAt(actor.x, actor.y) : -1;
        if (index > -1) {
            MapObject item = (MapObject) player.entities.elementAt(index);
            if (item.type < 14) {                       // a weapon replaces the one in hand
                player.weaponTypes[player.weaponIndex] = item.type;
                player.clipRounds[player.weaponIndex] = player.clipSizes[item.type];
                player.reserveRounds[player.weaponIndex] = item.reserveRounds;
            }
            // collectItem is called for every kind, weapons included.
            player.collectItem(index);
        }
        view.updatePanel();
        if (player.health <= 0 && !view.pendingTransition) {   // GameView shows the game over after the fade
            // pendingTransition keeps the fade from being restarted every frame while health stays
            // at 0 or below.
            view.startTransition(0, 0, 10, true, false);
            view.pendingTransition = true;
        }
    }
}
