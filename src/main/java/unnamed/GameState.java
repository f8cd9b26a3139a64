package unnamed;

import java.io.DataInputStream;

/**
 * The mission script interpreter: spawns and steers soldiers through BattleField's callbacks.
 * A script (/script/NAME.bin, DataInputStream) holds: byte trackCount, then for each track
 * byte commandCount and the commands, each byte op + short a, b, c, d (unused ones 0).
 * The tracks run side by side, each update() a track runs its commands in order until one has to wait.
 * "enemy" = BattleField.enemies (spawnEnemies...), "ally" = BattleField.allies (spawnAllies...);
 * a unit is its index in that Vector; dir 0 up, 1 down, 2 left, 3 right.
 *   0 wait a ticks
 *   1 spawn a enemies at (b, c); d 0 = scripted, 1 = awake (fights on its own)
 *   2 spawn a allies at (b, c)
 *   3 walk enemy a towards dir b until its x or y reaches c, then it stops
 *   4 walk ally a towards dir b until its x or y reaches c, then it stops
 *   5 turn enemy a to dir b and stop (b 4: only stop)
 *   6 turn ally a to dir b and stop (b 4: only stop)
 *   7 put enemy a at (b, c)
 *   8 put ally a at (b, c)
 * isDone(n): track n has run all its commands; isDone(-1): every track has.
 */
public final class GameState {
	private BattleField listener;
	private String path;
	// per track: 5 values a command (op, a, b, c, d)
	private short[][] tracks = new short[0][];
	private int[] next = new int[0];
	private int[] waited = new int[0];

	public final void setListener(BattleField listener) {
		this.listener = listener;
	}

	// a script already loaded is loaded again only once it has finished (a bunker's mon3 is used three times)
	public final void load(String path) {
		// Loading the running script again is a no-op, so its tracks keep their places.
		if (path.equals(this.path) && !isDone(-1)) {
			return;
		}
		reset();
		this.path = path;
		try {
			// A missing resource gives a null stream. The first read then throws, and the catch
			// below leaves no tracks.
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path));
			tracks = new short[in.readByte()][];
			for (int i = 0; i < tracks.length; i++) {
				// Counts are signed bytes. Each command takes 5 entries: the op as a byte, then
				// four shorts.
				tracks[i] = new short[in.readByte() * 5];
				for (int j = 0; j < tracks[i].length; j++) {
					tracks[i][j] = j % 5 == 0 ? in.readByte() : in.readShort();
				}
			}
			in.close();
		} catch (Exception e) {
			// a missing script counts as finished
			tracks = new short[0][];
		}
		// Runs after the catch too, so next and waited always match tracks in length.
		next = new int[tracks.length];
		waited = new int[tracks.length];
	}

	public final void update() {
		for (int i = 0; i < tracks.length; i++) {
			// A track runs commands in one update until one has to wait. Commands with no wait all
			// run in the same tick.
			while (next[i] < tracks[i].length && run(i, tracks[i], next[i])) {
				next[i] += 5;
			}
		}
	}

	// runs the command at pos of track i; false while it has to wait
	private boolean run(int i, short[] commands, int pos) {
		int a = commands[pos + 1];
		int b = commands[pos + 2];
		int c = commands[pos + 3];
		switch (commands[pos]) {
		case 0:
			// Holds for a updates and passes on the next: a = 3 waits 3 updates, and a = 0 passes
			// at once.
			if (waited[i]++ < a) {
				return false;
			}
			// Each track has one wait counter, cleared for its next wait.
			waited[i] = 0;
			break;
		case 1:
			listener.spawnEnemies(a, b, c, commands[pos + 4]);
			break;
		case 2:
			listener.spawnAllies(a, b, c);
			break;
		case 3:
			// Waits until enemy a has passed coordinate c along dir b, then stops it (dir 4).
			if (!listener.isEnemyBeyond(b, a, c)) {
				return false;
			}
			listener.steerEnemy(a, 4);
			break;
		case 4:
			if (!listener.isAllyBeyond(b, a, c)) {
				return false;
			}
			listener.steerAlly(a, 4);
			break;
		case 5:
			listener.steerEnemy(a, b);
			break;
		case 6:
			listener.steerAlly(a, b);
			break;
		case 7:
			listener.setEnemyX(a, b);
			listener.setEnemyY(a, c);
			break;
		case 8:
			listener.setAllyX(a, b);
			listener.setAllyY(a, c);
			break;
		}
		return true;
	}

	public final boolean isDone(int n) {
		if (n >= 0) {
			// A track number past the last one counts as done.
			return n >= tracks.length || next[n] >= tracks[n].length;
		}
		for (int i = 0; i < tracks.length; i++) {
			if (next[i] < tracks[i].length) {
				return false;
			}
		}
		// A script with no tracks is done.
		return true;
	}

	public final void reset() {
		// Clearing path makes the next load of any script read it afresh.
		path = null;
		tracks = new short[0][];
		next = new int[0];
		waited = new int[0];
	}
}
