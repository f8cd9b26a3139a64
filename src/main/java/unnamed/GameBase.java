package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A unit of the player's side on the battle map: the hero soldier and allies (GameLevel) and the tank
 * (HeroController). Position (x, y) is the unit's feet in map pixels; the hero's hit points and armour
 * are Player.health and Player.armour.
 */
public abstract class GameBase
{
	public int x;
	public int y;
	public Player player;
	// 0 idle, 1-4 walk up/down/left/right, 5 fire, 7 dying, 8 tank turning, 9 key 0 (use)
	public int state;
	public int facing;
	public int aimDir;
	public boolean dead;
	public int deathStep1;
	public int deathLimit1;
	public int deathStep2;
	public int deathLimit2;
	public int tick;
	// [2] = ticks between shots
	public int[] timings;
	public int health;
	public int[][] muzzleOffsets;
	public int[][] targetOffsets;
	public int dx;
	public int dy;
	public byte tileUp;
	public byte tileDown;
	public byte tileLeft;
	public byte tileRight;
	public int tile;
	// the hero is stabbing the crew of a gun tower
	public boolean contact;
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
	public int[] slotX;
	public int[] slotY;
	public int[] slotWidth;
	public int[] slotHeight;
	public int blastX;
	public int blastY;
	public boolean blastVisible;
	public boolean wallVisible;
	public Sprite bodySprite;
	// [shot kind][direction 0-7]; BattleField fills [kind][0], the other directions are copies of it
	public Sprite[][] actionSprites;
	public Sprite explosionSprite;
	public Sprite dynamiteSprite;
	public Sprite effectSprite;
	public Sprite barrelSprite;
	public Sprite aimSprite;
	public int pose;

	// direction of a straight shot for each facing (up, down, left, right)
	private static final int[] FACING_DIRS = {0, 4, 6, 2};
	// one step along the 8 directions, clockwise from up
	private static final int[][] STEPS = {{0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}};

	public GameBase()
	{
		player = GameApp.game.view.player;
		timings = new int[] {0, 0, 5};
		actionSprites = new Sprite[6][8];
		targetOffsets = new int[8][2];
		for(int d = 0; d < 8; d++)
		{
			// Straight directions reach 100 px, and diagonals 70 px on each axis (about 99 px in a
			// line). For d = 1 the offset is (70, -70).
			int reach = d % 2 == 0 ? 100 : 70;
			targetOffsets[d][0] = STEPS[d][0] * reach;
			targetOffsets[d][1] = STEPS[d][1] * reach;
		}
	}

	// keys -1..-5 and 48..57, 1000 = key released
	public abstract void handleInput(int key);

	public abstract void update();

	public abstract void move();

	// shots in flight
	public abstract void paintShots(Graphics g);

	// the explosion where a shot landed
	public abstract void paintBlast(Graphics g);

	// the body (tank: body, barrel, and the reticle while it is driven)
	public void paint(Graphics g)
	{
		if(dead)
			return;
		int screenX = x - player.cameraX;
		int screenY = y - player.cameraY - player.shakeOffset;
		bodySprite.paint(g, screenX, screenY);
		bodySprite.nextFrame();
		if(barrelSprite != null)
		{
			barrelSprite.paint(g, screenX, screenY);
			barrelSprite.nextFrame();
		}
		// The reticle shows only while the tank (actor 1) is driven.
		if(aimSprite != null && player.actorIndex == 1)
		{
			aimSprite.paint(g, screenX + targetOffsets[aimDir][0], screenY + targetOffsets[aimDir][1]);
			aimSprite.nextFrame();
		}
	}

	public final void paintTop(Graphics g)
	{
		paintShots(g);
		paintBlast(g);
	}

	public void paintExtra(Graphics g)
	{
	}

	// a hit: the hero and the tank lose the player's hit points, an ally its own
	public final void takeDamage(int damage)
	{
		int left;
		// The hero and the tank share Player.health, clamped at 0. An ally uses its own health,
		// which can go below 0.
		if(this == GameApp.game.battle.actors[0] || this == GameApp.game.battle.actors[1])
		{
			player.health -= damage;
			if(player.health < 0)
				player.health = 0;
			left = player.health;
		}
		else
		{
			health -= damage;
			left = health;
		}
		// The state 7 check starts the death animation once, however many hits follow.
		if(left <= 0 && state != 7)
		{
			state = 7;
			deathStep1 = 0;
			deathLimit1 = 6;
			deathStep2 = 0;
			deathLimit2 = 18;
		}
	}

	// the part of a hit that the armour (Player.armour) takes
	public final void damageArmor(int damage)
	{
		player.armour -= damage;
		// Armour stops at 0. The shown code does not pass any excess damage on to health.
		if(player.armour < 0)
			player.armour = 0;
	}

	protected final void setBodyAction(int action)
	{
		bodySprite.setAction(action);
	}

	protected final void setBarrelAction(int action)
	{
		barrelSprite.setAction(action);
	}

	protected final boolean bodyAnimDone()
	{
		// True on the last frame of the current action.
		return bodySprite.getFrame() == bodySprite.getFrameCount() - 1;
	}

	protected final void setPose(int pose)
	{
		this.pose = pose;
	}

	// fire the player's weapon from the muzzle: mode 0 straight along the facing, mode 1 at enemy number
	// target, mode 2 at the nearest enemy in front (straight on when there is none)
	protected final void shoot(int mode, int target)
	{
		Vector enemies = GameApp.game.battle.enemies;
		// facing 0..3 (up, down, left, right) picks the straight direction; mode 2 may override it
		// below.
		aimDir = FACING_DIRS[facing];
		if(mode == 2)
		{
			target = -1;
			player.resetTargets();
			for(int i = 0; enemies != null && i < enemies.size(); i++)
			{
				Enemy enemy = (Enemy)enemies.elementAt(i);
				player.considerDirection(x, y, facing, enemy.posX, enemy.posY, enemy.health);
			}
			if(player.bestDirection > -1)
			{
				aimDir = player.bestDirection;
				target = player.bestIndex;
			}
		}
		// Ring of slots; the index moves on before use, so the oldest shot is overwritten.
		if(shotIndex < shotState.length - 1)
			shotIndex++;
		else
			shotIndex = 0;
		int i = shotIndex;
		shotPos[i][0] = shotStart[i][0] = x + muzzleOffsets[aimDir][0];
		shotPos[i][1] = shotStart[i][1] = y + muzzleOffsets[aimDir][1];
		// Mode 1 with an index outside enemies also falls back to a straight shot.
		if(mode != 0 && enemies != null && target > -1 && target < enemies.size())
		{
			Enemy enemy = (Enemy)enemies.elementAt(target);
			shotTarget[i][0] = enemy.posX;
			shotTarget[i][1] = enemy.posY - 10;
		}
		else
		{
			// A straight shot ends 100 px along each moving axis, so a diagonal lands at (100,
			// 100) from the muzzle, beyond the 70 px reticle.
			shotTarget[i][0] = shotStart[i][0] + STEPS[aimDir][0] * 100;
			shotTarget[i][1] = shotStart[i][1] + STEPS[aimDir][1] * 100;
		}
		// kind indexes actionSprites, which has 6 kinds.
		int kind = player.shotKinds[player.weaponTypes[player.weaponIndex]];
		shotState[i] = mode;
		shotDir[i] = aimDir;
		shotKind[i] = kind;
		shotSteps[i] = 0;
		// The blast is placed at the aim point when the shot is fired.
		blastX = shotTarget[i][0];
		blastY = shotTarget[i][1];
		for(int d = 1; d < 8; d++)
		{
			if(actionSprites[kind][d] == null && actionSprites[kind][0] != null)
				actionSprites[kind][d] = new Sprite(actionSprites[kind][0]);
		}
		shotsActive = true;
	}

	// tiles of the solid layer beside the feet (1 = solid), for move()
	protected final void readTiles(int reachX, int reachY)
	{
		// reachX and reachY set how far from the feet the walls are tested.
		tileUp = solidAt(x, y - reachY);
		tileDown = solidAt(x, y + reachY);
		tileLeft = solidAt(x - reachX, y);
		tileRight = solidAt(x + reachX, y);
	}

	private static byte solidAt(int px, int py)
	{
		byte[][][] map = GameApp.game.battle.mapData;
		// No map, or a point outside it, reads as open ground (0). Tiles are 24 px: (50, 30) is
		// row 1, column 2.
		if(map == null || px < 0 || py < 0 || py / 24 >= map[0].length || px / 24 >= map[0][0].length)
			return 0;
		// The last layer is the solid layer.
		return map[map.length - 1][py / 24][px / 24];
	}

	// key 0: stab the crew of a manned gun tower within reach (Player.stabbing shows the stab picture for
	// Player.stabTicks ticks, contact is set meanwhile); elsewhere only the pose; then stand up again
	protected final void useAction()
	{
		if(player.stabbing)
		{
			// stabTicks counts down once per call while the stab picture shows.
			if(--player.stabTicks > 0)
				return;
			player.stabbing = false;
			// Restores the count for the next stab. Control then falls through to stand the hero
			// up.
			player.stabTicks = 20;
		}
		else if(!contact)
		{
			Cannon[] towers = GameApp.game.battle.towers;
			for(int i = 0; towers != null && i < towers.length; i++)
			{
				// Only a crewed tower (controlMode 0) within 30 px sideways and 40 px up or down
				// can be stabbed.
				if(towers[i] != null && towers[i].controlMode == 0 && Math.abs(towers[i].x - x) < 30 && Math.abs(towers[i].y - y) < 40)
				{
					contact = true;
					player.stabbing = true;
					return;
				}
			}
			// Without a tower in reach, the hero keeps the pose until its animation reaches the
			// last frame.
			if(!bodyAnimDone())
				return;
		}
		contact = false;
		state = 0;
	}
}
