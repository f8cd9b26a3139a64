package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An enemy soldier (MonsterAi) in BattleField.enemies. (posX, posY) is the feet in map pixels.
 * awake: wanders and attacks by itself; otherwise only the script moves it.
 */
public abstract class Enemy
{
	public int posX;
	public int posY;
	public int health;
	public boolean dead;
	public boolean awake;
	// 0 idle, 1-4 walk up/down/left/right, 5 fire, 7 dying, 9 key 0
	public int state;
	public int facing;
	public int tick;
	// [0] = ticks between shots
	public int[] timings;
	public int attackDir;
	public int waitTicks;
	public int waitLimit;
	public int deathStep1;
	public int deathLimit1;
	public int deathStep2;
	public int deathLimit2;
	public int phase;
	public int dx;
	public int dy;
	public byte tileUp;
	public byte tileDown;
	public byte tileLeft;
	public byte tileRight;
	public int[][] muzzleOffsets;
	// shot slots: state -1 free, 0 straight on, >0 towards shotTarget
	public int[] shotState;
	public int[][] shotPos;
	public int[][] shotStart;
	public int[][] shotTarget;
	public int[] shotSteps;
	public int[] shotDir;
	public int[] bulletDelays;
	public int[] shotKind;
	public int shotIndex;
	public boolean shotsActive;
	public int blastX;
	public int blastY;
	public boolean blastVisible;
	public Sprite bodySprite;
	// [shot kind][direction 0-7]; BattleField fills [kind][0], the other directions are copies of it
	public Sprite[][] actionSprites;
	public Sprite explosionSprite;
	public Player player;

	public Enemy()
	{
		player = GameApp.game.view.player;
		// Fires at most once every 20 ticks.
		timings = new int[] {20};
		actionSprites = new Sprite[4][8];
	}

	// keys -1..-5 and 48..57, 1000 = key released
	public abstract void handleInput(int key);

	public abstract void update();

	public abstract void move();

	// shots in flight
	public abstract void paintShots(Graphics g);

	// the explosion where a shot landed
	public abstract void paintBlast(Graphics g);

	public final void paint(Graphics g)
	{
		// A dead enemy is not drawn, but its shots and blast still are (paintTop).
		if(dead)
			return;
		bodySprite.paint(g, posX - player.cameraX, posY - player.cameraY - player.shakeOffset);
		bodySprite.nextFrame();
	}

	public final void paintTop(Graphics g)
	{
		paintShots(g);
		paintBlast(g);
	}

	public final void takeDamage(int damage)
	{
		health -= damage;
		// The state 7 check means a death is counted once in enemyKills, however many hits follow.
		if(health <= 0 && state != 7)
		{
			health = 0;
			state = 7;
			deathStep1 = 0;
			// Death animation limits, the same as for the player's units.
			deathLimit1 = 6;
			deathStep2 = 0;
			deathLimit2 = 18;
			GameApp.game.battle.enemyKills++;
		}
	}

	protected final void setBodyAction(int action)
	{
		bodySprite.setAction(action);
	}

	// the sector (0 up .. 7 up-left, clockwise) in which (tx, ty) lies, -1 when it is out of sight
	protected final int targetSector(int tx, int ty)
	{
		int ax = tx - posX;
		int ay = ty - posY;
		// Compares squared distances, so no square root is needed. (100, 100) is out of sight:
		// 20000 > 19600.
		if(ax * ax + ay * ay > 140 * 140)
			return -1;
		return sector(ax, ay);
	}

	/**
	 * Same split as Cannon.directionTo: steeper than 1.8 : 1 is vertical, 0.5 : 1 or flatter is
	 * sideways. (0, 0) gives 6.
	 */
	private static int sector(int ax, int ay)
	{
		int absX = Math.abs(ax);
		int absY = Math.abs(ay);
		if(absY * 10 > absX * 18)
			return ay < 0 ? 0 : 4;
		if(absY * 10 <= absX * 5)
			return ax > 0 ? 2 : 6;
		if(ax > 0)
			return ay < 0 ? 1 : 3;
		return ay < 0 ? 7 : 5;
	}

	// fire a shot of the given kind from the muzzle towards (tx, ty)
	protected final void shoot(int kind, int tx, int ty)
	{
		// The muzzle and the shot direction both follow the sector of the target, not the enemy's
		// facing.
		int dir = sector(tx - posX, ty - posY);
		// Ring of slots; the index moves on before use, so the oldest slot is reused.
		if(shotIndex < shotPos.length - 1)
			shotIndex++;
		else
			shotIndex = 0;
		int i = shotIndex;
		shotPos[i][0] = shotStart[i][0] = posX + muzzleOffsets[dir][0];
		shotPos[i][1] = shotStart[i][1] = posY + muzzleOffsets[dir][1];
		shotTarget[i][0] = tx;
		// Aims 10 px above the target's feet.
		shotTarget[i][1] = ty - 10;
		shotState[i] = 1;
		shotDir[i] = dir;
		shotKind[i] = kind;
		shotSteps[i] = 0;
		// Only one blast per enemy. Each shot moves it to its own target.
		blastX = tx;
		blastY = ty - 10;
		for(int d = 1; d < 8; d++)
		{
			if(actionSprites[kind][d] == null && actionSprites[kind][0] != null)
				actionSprites[kind][d] = new Sprite(actionSprites[kind][0]);
		}
		shotsActive = true;
	}
}
