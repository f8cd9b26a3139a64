package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A gun on the map: a cannon (ShooterLevel, in BattleField.cannons) or a machine-gun tower
 * (ProjectileManager, in BattleField.towers). Crewed guns fire at the hero; a tower the hero mounts
 * fires at the enemies.
 */
public abstract class Cannon
{
	public int x;
	public int y;
	public int health;
	// 0 crewed by the enemy, 1 mounted by the hero, 2 abandoned
	public int controlMode;
	// 0 idle, 5 fire, 7 destroyed, 9 locked
	public int state;
	public int tick;
	// [2] = ticks between shots
	public int[] timings;
	// aim 0 (up) .. 7 (up-left), clockwise
	public int direction;
	// last aim in 3..5, the muzzle in use
	public int facing;
	public int[][] muzzleOffsets;
	// shot slots: state -1 free, 0 straight on, >0 towards shotTarget
	public int[] shotState;
	public int[][] shotPos;
	public int[][] shotStart;
	public int[][] shotTarget;
	public int[] shotSteps;
	public int[] shotDir;
	public int[] shotKind;
	public int shotIndex;
	public boolean shotsActive;
	// quadrant (Player.considerDirection) searched for targets when mounted: down
	public int targetQuadrant;
	// enemy aimed at when mounted, -1 none
	public int targetIndex;
	public Sprite bodySprite;
	// [shot kind][direction 0-7]; BattleField fills [kind][0], the other directions are copies of it
	public Sprite[][] actionSprites;
	public Image upImage;
	public Image downImage;
	public Player player;

	public Cannon()
	{
		player = GameApp.game.view.player;
		// Fires at most once every 5 ticks.
		timings = new int[] {0, 0, 5};
		actionSprites = new Sprite[4][8];
		direction = 4;
		facing = 4;
		targetQuadrant = 1;
		targetIndex = -1;
	}

	// keys -1..-5 and 48..57, 1000 = key released
	public abstract void handleInput(int key);

	public abstract void update();

	// shots in flight
	public abstract void paintTop(Graphics g);

	// the gun itself
	public void paint(Graphics g)
	{
		// A gun without a body sprite is not drawn, but its shots still are (paintTop).
		if(bodySprite == null)
			return;
		// Map pixels minus the camera give screen pixels. The shake offset moves the gun up with
		// the screen.
		bodySprite.paint(g, x - player.cameraX, y - player.cameraY - player.shakeOffset);
		bodySprite.nextFrame();
	}

	/**
	 * Health stops at 0. State 7 is set again on every further hit, since nothing checks for an
	 * earlier death.
	 */
	public final void takeDamage(int damage)
	{
		health -= damage;
		if(health <= 0)
		{
			health = 0;
			state = 7;
		}
	}

	protected final void setBodyAction(int action)
	{
		bodySprite.setAction(action);
	}

	// the direction (0 up .. 7 up-left, clockwise) from the gun to (tx, ty)
	protected final int directionTo(int tx, int ty)
	{
		int ax = tx - x;
		int ay = ty - y;
		int absX = Math.abs(ax);
		int absY = Math.abs(ay);
		// Steeper than 1.8 : 1 counts as straight up or down, and 0.5 : 1 or flatter counts as
		// sideways. For (10, -20): 200 > 180, so 0. For (20, 10): 100 <= 100, so 2. A target on
		// the gun itself gives 6.
		if(absY * 10 > absX * 18)
			return ay < 0 ? 0 : 4;
		if(absY * 10 <= absX * 5)
			return ax > 0 ? 2 : 6;
		if(ax > 0)
			return ay < 0 ? 1 : 3;
		return ay < 0 ? 7 : 5;
	}

	// fire from the muzzle: crewed at the hero soldier, mounted at enemy number target
	// (straight down without one)
	protected final void shoot(int mode, int target)
	{
		// The slots form a ring, and the index moves on before it is used. The first shot goes to
		// slot 1, and a new shot takes over the oldest slot even while that shot is still flying.
		if(shotIndex < shotState.length - 1)
			shotIndex++;
		else
			shotIndex = 0;
		int i = shotIndex;
		shotPos[i][0] = shotStart[i][0] = x + muzzleOffsets[facing][0];
		shotPos[i][1] = shotStart[i][1] = y + muzzleOffsets[facing][1];
		shotState[i] = mode;
		shotDir[i] = direction;
		shotKind[i] = 0;
		shotSteps[i] = 0;
		Vector enemies = GameApp.game.battle.enemies;
		GameBase hero = GameApp.game.battle.actors[0];
		// A crewed gun aims at the hero, and a mounted or abandoned one at enemy target. With no
		// valid target the shot flies straight down (state 0, direction 4).
		if(controlMode != 0 && enemies != null && target > -1 && target < enemies.size())
		{
			Enemy enemy = (Enemy)enemies.elementAt(target);
			shotTarget[i][0] = enemy.posX;
			shotTarget[i][1] = enemy.posY - 10;
		}
		else if(controlMode == 0 && hero != null)
		{
			shotTarget[i][0] = hero.x;
			shotTarget[i][1] = hero.y - 10;
		}
		else
		{
			shotState[i] = 0;
			shotDir[i] = 4;
		}
		// The direction copies are made on the first shot from [0][0]. They stay null while [0][0]
		// is null.
		for(int d = 1; d < 8; d++)
		{
			if(actionSprites[0][d] == null && actionSprites[0][0] != null)
				actionSprites[0][d] = new Sprite(actionSprites[0][0]);
		}
		shotsActive = true;
	}
}
