package unnamed;

import J2ME.GameScreen;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class BattleField implements GameScreen {

  GameState gameState;
  private int counter;

  private String[] missionTexts = {
    "",
    "1.\u0412\u044b\u0441\u0430\u0434\u043a\u0430 \u043d\u0430 \u043f\u043b\u044f\u0436\u0435\n\u041c\u044b \u0432\u044b\u0441\u0430\u0434\u0438\u043b\u0438\u0441\u044c \u043d\u0430 \u043f\u043b\u044f\u0436\u0435. \u041d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u043e \u0443\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u0442\u044c \u0432\u0441\u0435\u0445 \u0432\u0440\u0430\u0433\u043e\u0432 \u0434\u043b\u044f \u0434\u0430\u043b\u044c\u043d\u0435\u0439\u0448\u0435\u0433\u043e \u043f\u0440\u043e\u0434\u0432\u0438\u0436\u0435\u043d\u0438\u044f.\n2.\u041f\u0443\u043b\u0435\u043c\u0435\u0442\n\u042f\u043f\u043e\u043d\u0441\u043a\u0438\u0439 \u043f\u0443\u043b\u0435\u043c\u0435\u0442 \u043f\u0440\u0435\u0433\u0440\u0430\u0436\u0434\u0430\u0435\u0442 \u043f\u0443\u0442\u044c \u043d\u0430\u0448\u0438\u043c \u0442\u043e\u0432\u0430\u0440\u0438\u0449\u0430\u043c. \u043d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u043e \u0443\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u0442\u044c \u0435\u0433\u043e!\n3.\u0411\u0443\u043d\u043a\u0435\u0440\n\u0411\u0443\u043d\u043a\u0435\u0440\u044b \u043f\u0440\u0435\u0433\u0440\u0430\u0436\u0434\u0430\u044e\u0442 \u043d\u0430\u043c \u043f\u0443\u0442\u044c. \u0413\u043b\u0443\u043f\u043e \u043b\u043e\u043c\u0438\u0442\u044c\u0441\u044f \u043d\u0430\u043f\u0440\u043e\u043b\u043e\u043c. \u041f\u043e\u043f\u0440\u043e\u0431\u0443\u044e \u043e\u0431\u043e\u0439\u0442\u0438 \u0441\u0437\u0430\u0434\u0438.\n4.\u041e\u043a\u043e\u043f\u044b \u0432\u0440\u0430\u0433\u0430\n\u0412\u043e\u0437\u043c\u043e\u0436\u043d\u043e, \u0432\u0440\u0430\u0433 \u0432 \u0437\u0430\u0441\u0430\u0434\u0435. \u041e\u043f\u044b\u0442\u043d\u044b\u0439 \u043a\u0430\u043f\u0438\u0442\u0430\u043d \u0441\u043a\u0430\u0437\u0430\u043b \u0431\u044b\u0442\u044c \u043e\u0441\u0442\u043e\u0440\u043e\u0436\u043d\u0435\u0439. \u042f \u0441\u0445\u043e\u0436\u0443 \u043f\u043e\u0441\u043c\u043e\u0442\u0440\u044e, \u0447\u0442\u043e \u0442\u0430\u043c.\n5.\u0417\u0435\u043d\u0438\u0442\u043d\u044b\u0435 \u043f\u0443\u0448\u043a\u0438\n\u041d\u0430\u0448\u0438 \u0431\u043e\u043c\u0431\u0430\u0440\u0434\u0438\u0440\u043e\u0432\u0449\u0438\u043a\u0438 \u0443\u0436\u0435 \u0440\u044f\u0434\u043e\u043c. \u041d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u043e \u0443\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u0442\u044c \u0432\u0441\u0435 \u0437\u0435\u043d\u0438\u0442\u043d\u044b\u0435 \u043e\u0440\u0443\u0434\u0438\u044f \u0432\u0440\u0430\u0433\u0430.",
    "",
    "1. \u0417\u0430\u0445\u0432\u0430\u0442\u0438\u0442\u044c \u043c\u043e\u0441\u0442\n\u041e\u043d\u0438 \u043f\u044b\u0442\u0430\u044e\u0442\u0441\u044f \u0440\u0430\u0441\u0448\u0438\u0440\u0438\u0442\u044c \u0430\u044d\u0440\u043e\u043f\u043e\u0440\u0442! \u041d\u0435 \u043f\u043e\u0437\u0432\u043e\u043b\u0438\u043c \u0438\u043c! \u0417\u0430\u0445\u0432\u0430\u0442\u0438\u043c \u043c\u043e\u0441\u0442, \u0447\u0435\u0440\u0435\u0437 \u043a\u043e\u0442\u043e\u0440\u044b\u0439 \u043e\u043d\u0438 \u0441\u043d\u0430\u0431\u0436\u0430\u044e\u0442\u0441\u044f \u0440\u0435\u0441\u0443\u0440\u0441\u0430\u043c\u0438!\n2. \u0410\u044d\u0440\u043e\u043f\u043e\u0440\u0442 \u0432\u0440\u0430\u0433\u0430\n\u0412\u044b\u0434\u0432\u0438\u0433\u0430\u0435\u043c\u0441\u044f \u043a \u0430\u044d\u0440\u043e\u043f\u043e\u0440\u0442\u0443!\n3. \u0423\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u0442\u044c \u0442\u0440\u0438 \u0432\u0440\u0430\u0436\u0435\u0441\u043a\u0438\u0445 \u0441\u0430\u043c\u043e\u043b\u0435\u0442\u0430...\n\u0414\u043e\u0440\u043e\u0433\u0430 \u0432\u043e\u0437\u043b\u0435 \u0430\u044d\u0440\u043e\u043f\u043e\u0440\u0442\u0430 \u0434\u043e\u043b\u0436\u043d\u0430 \u0431\u044b\u0442\u044c \u0431\u0435\u0437\u043e\u043f\u0430\u0441\u043d\u043e\u0439! \u0423\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u043c \u0441\u0430\u043c\u043e\u043b\u0435\u0442\u044b \u0432\u0440\u0430\u0433\u0430!\n4.\u0412 \u0448\u0442\u0430\u0431-\u043a\u0432\u0430\u0440\u0442\u0438\u0440\u0443 \u0437\u0430 \u0441\u0432\u044f\u0437\u044c\u044e...\n\u041f\u043e\u0434 \u0448\u043a\u0430\u043b\u043e\u043c \u043e\u0433\u043d\u044f \u043c\u043d\u043e\u0433\u0438\u0435 \u0441\u0430\u043c\u043e\u043b\u0435\u0442\u044b \u0432\u0440\u0430\u0433\u0430 \u043f\u0440\u0435\u0432\u0440\u0430\u0442\u0438\u043b\u0438\u0441\u044c \u0432 \u043c\u0435\u0442\u0430\u043b\u043b\u043e\u043b\u043e\u043c. \u041d\u043e \u043d\u0435 \u0432\u0441\u0435 \u0412\u0412\u0421 \u0443\u043d\u0438\u0447\u0442\u043e\u0436\u0435\u043d\u044b! \u041a \u0441\u043e\u0436\u0430\u043b\u0435\u043d\u0438\u044e, \u043a\u043e\u043c\u043c\u0443\u043d\u0438\u043a\u0430\u0446\u0438\u044f \u0443 \u043d\u0430\u0441 \u043d\u0430 \u0431\u0430\u0437\u0435 \u0440\u0430\u0437\u0440\u0443\u0448\u0435\u043d\u0430. \u0415\u0434\u0438\u043d\u0441\u0442\u0432\u0435\u043d\u043d\u044b\u0439 \u0441\u043f\u043e\u0441\u043e\u0431 - \u043d\u0430\u0439\u0442\u0438 \u0440\u0430\u0434\u0438\u043e\u0441\u0442\u0430\u043d\u0446\u0438\u044e \u0432\u0440\u0430\u0433\u0430...\n5. \u042d\u0432\u0430\u043a\u0443\u0430\u0446\u0438\u044f!\n\u0420\u0430\u0434\u0438\u043e\u0441\u0442\u0430\u043d\u0446\u0438\u044f \u0437\u0430\u0445\u0432\u0430\u0447\u0435\u043d\u0430. \u041f\u043e\u0440\u0430 \u0441\u043c\u0430\u0442\u044b\u0432\u0430\u0442\u044c\u0441\u044f \u043e\u0442\u0441\u044e\u0434\u0430! \u041d\u0430\u0441 \u0436\u0434\u0435\u0442 \u043f\u0440\u0435\u043a\u0440\u0430\u0441\u043d\u044b\u0439 \u0431\u0430\u043d\u043a\u0435\u0442!",
    "1. \u0423\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u0442\u044c \u0437\u0435\u043d\u0438\u0442\u043d\u044b\u0435 \u043e\u0440\u0443\u0434\u0438\u044f\n\u041d\u0430 \u044d\u0442\u043e\u0442 \u0440\u0430\u0437 \u043d\u0430\u043c \u0434\u0430\u043b\u0438 \u0442\u0430\u043d\u043a. \u041c\u044b \u0434\u043e\u043b\u0436\u043d\u044b \u043f\u0440\u043e\u0440\u0432\u0430\u0442\u044c\u0441\u044f!\n2. \u0423\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u0442\u044c \u0442\u0430\u043d\u043a\u0438\n\u041d\u0430\u043c \u043f\u043e\u0432\u0435\u0437\u043b\u043e! \u042f\u043f\u043e\u043d\u0446\u044b \u043a\u0430\u043a \u0440\u0430\u0437 \u0438\u0445 \u043f\u0435\u0440\u0435\u0432\u043e\u0437\u044f\u0442! \u0412\u043e\u0442 \u044d\u0442\u043e \u0431\u0443\u0434\u0435\u0442 \u0443\u0434\u0430\u0440!\n3. \u042d\u0432\u0430\u043a\u0443\u0430\u0446\u0438\u044f\n\u041c\u044b \u0434\u043e\u043b\u0436\u043d\u044b \u0431\u0435\u0436\u0430\u0442\u044c \u0441 \u044d\u0442\u043e\u0439 \u0431\u0430\u0437\u044b, \u043d\u0435\u043c\u0435\u0434\u043b\u0435\u043d\u043d\u043e!!",
    "1. \u0422\u0440\u0435\u0442\u0438\u0439 \u0431\u0430\u0442\u0430\u043b\u044c\u043e\u043d\n\u0422\u0440\u0435\u0442\u0438\u0439 \u0442\u0430\u043d\u043a\u043e\u0432\u044b\u0439 \u0431\u0430\u0442\u0430\u043b\u044c\u043e\u043d \u0432\u0440\u0430\u0433\u0430 \u0434\u0435\u043b\u0430\u0435\u0442 \u043f\u043e\u0441\u043b\u0435\u0434\u043d\u0438\u0439 \u0431\u043e\u0439, \u043d\u0430\u0441\u0442\u043e\u044f\u0449\u0430\u044f \u0431\u0438\u0442\u0432\u0430 \u0432\u043e\u0442-\u0432\u043e\u0442 \u043d\u0430\u0447\u043d\u0435\u0442\u0441\u044f, \u043c\u044b \u0445\u043e\u0442\u0438\u043c \u043f\u043e\u043b\u043d\u043e\u0441\u0442\u044c\u044e \u0435\u0433\u043e \u0443\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u0442\u044c.\n2. \u042f\u043f\u043e\u043d\u0441\u043a\u0430\u044f \u0430\u0440\u0442\u0438\u043b\u043b\u0435\u0440\u0438\u044f\n\u041e\u043d\u0430 \u0434\u043e\u0441\u0442\u0430\u0432\u0438\u043b\u0430 \u043d\u0430\u043c \u043c\u043d\u043e\u0433\u043e \u043f\u0440\u043e\u0431\u043b\u0435\u043c! \u0423\u043d\u0438\u0447\u0442\u043e\u0436\u044c\u0442\u0435 \u0435\u0435 \u043a\u0430\u043a \u043c\u043e\u0436\u043d\u043e \u0441\u043a\u043e\u0440\u0435\u0435!\n3. \u041f\u0440\u043e\u0440\u0432\u0430\u0442\u044c \u043e\u0431\u043e\u0440\u043e\u043d\u0443!\n\u041d\u0430 \u044d\u0442\u043e\u0442 \u0440\u0430\u0437 \u043c\u044b \u0434\u0430\u0434\u0438\u043c \u0438\u043c \u0437\u043d\u0430\u0442\u044c, \u0447\u0442\u043e \u0434\u0430\u0436\u0435 \u0441\u0430\u043c\u0430\u044f \u043d\u0430\u0434\u0435\u0436\u043d\u0430\u044f \u043e\u0431\u043e\u0440\u043e\u043d\u0430 \u0434\u043b\u044f \u043d\u0430\u0441 \u043d\u0435 \u043f\u043e\u043c\u0435\u0445\u0430!",
    "1. \u041d\u0430\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u0435: \u041f\u043e\u0441\u043b\u0435\u0434\u043d\u044f\u044f \u0431\u0430\u0437\u0430 \u043f\u0440\u043e\u0442\u0438\u0432\u043d\u0438\u043a\u0430\n\u042d\u0442\u043e \u043f\u043e\u0441\u043b\u0435\u0434\u043d\u0438\u0439 \u0431\u043e\u0439. \u0412\u043f\u0435\u0440\u0435\u0434!\n2. \u0423\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u0442\u044c \u0432\u0441\u0435 \u0442\u0430\u043d\u043a\u0438\n\u0412\u0440\u0430\u0433 \u043f\u044b\u0442\u0430\u0435\u0442\u0441\u044f \u0432\u043e\u0441\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c \u044d\u043d\u0435\u0440\u0433\u0438\u044e. \u041c\u044b \u0434\u043e\u043b\u0436\u043d\u044b \u0443\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u0442\u044c \u0438\u0445 \u043f\u043e\u0441\u043b\u0435\u0434\u043d\u044e\u044e \u043d\u0430\u0434\u0435\u0436\u0434\u0443! \u0423\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u0442\u044c \u0432\u0441\u0435 \u0442\u0430\u043d\u043a\u0438 \u0431\u0430\u0437\u044b!\n3. \u0423\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u0442\u044c \u043a\u043e\u043c\u0430\u043d\u0434\u0438\u0440\u0430 \u0431\u0430\u0437\u044b\n\u041a\u043e\u043c\u0430\u043d\u0434\u0438\u0440 \u0431\u0430\u0437\u044b \u0433\u0434\u0435-\u0442\u043e \u0432\u043d\u0443\u0442\u0440\u0438. \u041c\u044b \u0434\u043e\u043b\u0436\u043d\u044b \u0443\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u0442\u044c \u0435\u0433\u043e \u0438 \u043f\u043e\u043b\u043e\u0436\u0438\u0442\u044c \u043a\u043e\u043d\u0435\u0446 \u044d\u0442\u043e\u0439 \u0432\u043e\u0439\u043d\u0435!"
  };

  private int jumpOffset = -75;
  private int cameraX;
  private int cameraY;
  private int groundY = 25;
  private Image[] explosionFrames;
  private int[] bobOffsets = {
    0, 0, 1, 1, 2, 2, 3, 3, 2, 2, 1, 1
  };
  private int bobIndex;
  private boolean fired;
  private int[] pathStates = {
    0, 0, 0, 0, 0
  };
  private int[] bunkerX = {
    40, 120, 190, 260
  };
  private int[] bunkerY = {
    360, 330, 390, 340
  };
  private boolean gameOver;
  private Sprite[] smokeSprites;
  private int[] slotIds;
  private int[][] smokeOffsetsX = {
    {-15, 0, 15}, {-8, 8, -8, 8}, {0}
  };
  private int[][] smokeOffsetsY = {
    {-20, -20, -20}, {0, 0, 15, 15}, {30}
  };
  private Sprite[] fireworkSprites;
  private boolean finished2;
  private int[] barrierWidth = {
    30, 27, 31, 27, 31
  };
  private int[] fireworkYs = {
    10, -15, -40, -65, -80
  };
  private int[] barrierHeight = {
    130, 120, 110, 100, 90
  };
  private int[] backupSpeeds;
  private Sprite[] bunkers;
  private boolean loaded;
  private int[] gunTimers = {
    0, 0, 0
  };
  private int[] counts = {0, 0, 0, 0};
  private int[] mineX = {
    190, 80, 220
  };
  private int[] mineY = {
    -20, -100, -300
  };
  private int[] shipX = {
    140, 280, 300
  };
  private int[] shipOffsets = {
    0, -15, 15, 0
  };
  public boolean busy;
  public boolean countdownTrigger;
  private int spawnTimer;
  private int countdownFrame;
  private boolean bossActive;
  private int bossHealth;
  private int bossPhase;
  private int bossTimer;
  private Image[] explosionImages;
  private Image[] numberImages;
  public int enemyKills;
  public int playerY;
  private int ammo;
  private int clockMinutes;
  private int clockSeconds;
  private int clockTicks;
  private boolean cameraFollow;
  private int cameraMode;
  public int maxAltitude = 88;
  private boolean missionComplete;
  private Image backgroundImage2;
  private int[] cloudX = {
    -20, 60, 120, 160, 210
  };
  private int[] cloudY = {
    450, 350, 520, 400, 470
  };
  private int cloudCount;
  public int cannonAngle;
  public int cannonPower;
  public int menuFocus;
  public int savedScrollX;
  private boolean anyAlive = false;
  private int[] hitFlags = new int[8];
  public Vector projectiles;
  private Projectile[] effects;
  private int particleCapacity = 10;
  private int difficulty = 1;
  public Building[] enemies;
  public Mover[] towers;
  public Mover[] cannons;
  private int[][][] mapLayoutX = {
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
  private int[][][] mapLayoutY = {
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
  private int[][][] mapTileTypes = {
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
  Image mapImage;
  private Sprite babySprite;
  private Sprite effectSprite;
  private Sprite barrelSprite;
  private Sprite bunkerSprite;
  private Sprite explosionSprite;
  private Sprite bulletSprite;
  private Sprite aimSprite;
  private Sprite arrowSprite;
  public Sprite pickupSprite;
  private Sprite arrowSprite2;
  public Sprite[] sprites;
  private Sprite dynamiteSprite;
  private Image[] buttonImages;
  private Image[] iconImages;
  Image cishaImage;
  private Image topBarImage;
  private Image bottomBarImage;
  Image flashImage;
  Image bridgeImage;
}
