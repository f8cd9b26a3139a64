package unnamed;

import J2ME.GameScreen;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BattleField implements GameScreen {
	private boolean active;
	GameHost host;
	private Mission mission;
	public GameState gameState = new GameState();
	public int phase = 0;
	public static boolean isRunning = true;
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
	public boolean bubbleShown = false;
	public int bubbleType;
	public boolean finished = false;
	private int screenWidth = 240;
	private int offsetX;
	private int offsetY;
	private int keyState;
	public byte[][][] mapData;
	public int cursor;
	public int score;
	private Image backImage;
	private Image frontImage;
	private Sprite bgSprite;
	private int lives;
	private int ammo2;
	private int mapCols;
	private int mapRows;
	public boolean animTrigger;
	public Image backgroundImage;
	private Graphics graphics;
	private int dialogIndex;
	private int dialogLine;
	private int cursorX;
	private int cursorY;
	private int counter;
	private int mapViewHeight;
	private int scrollPos = 0;
	private int blinkCounter;
	private Image[] bulletImages;
	private Sprite mapMarkerSprite;
	private Vector events;
	private Marker currentMarker;
	private int marginX = 20;
	private int marginY = 163;
	// 8 coordinate pairs
	private int[][] dirOffsets = {
			{39, 19},
			{58, 19},
			{58, 40},
			{58, 62},
			{39, 62},
			{15, 62},
			{15, 40},
			{15, 19}
	};
	private Image[] dialogImages;
	private int dialogY;
	private int dialogWidth = 120;
	private int dialogHeight = 130;
	private int dialogDirection;
	private int dialogSelection;
	// menu item labels
	private String[] menuItems = {
			"Продолжить",
			"Задания",
			"Опции",
			"Справка",
			"В меню"
	};
	private Sprite cannonSprite;
	private boolean confirmingQuit;
	private int exitCode;
	private int enemyCount;
	private int bulletCount;
	private int itemCount;
	private String[] messages;
	private Vector logEntries;
	private byte[][] keyStates = new byte[10][2];
}
