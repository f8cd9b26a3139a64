package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.control.VolumeControl;

/** The sound manager: plays a music track by number (/music/N.mid), stops it and applies the volume. */
public final class Settings {
	public static int volume = 60;
	// the track that plays, or would play with sound on; resumed after an interruption
	public static int currentTrack;
	static javax.microedition.media.Player music;

	public static Settings create() {
		return new Settings();
	}

	public final void play(int track) {
		// The track is recorded even with sound off, so it can be resumed when sound comes on.
		currentTrack = track;
		// Only one player exists at a time; the old one is closed before a new one is made.
		stopMusic();
		if (!GameApp.game.soundEnabled || volume == 0) {
			return;
		}
		try {
			music = Manager.createPlayer(getClass().getResourceAsStream("/music/" + track + ".mid"), "audio/midi");
			// Realized before the volume is read and set, so the first note already plays at the
			// set volume.
			music.realize();
			// -1 loops the track until it is stopped.
			music.setLoopCount(-1);
			applyVolume();
			music.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void stopMusic() {
		if (music != null) {
			music.close();
			music = null;
		}
	}

	public final void applyVolume() {
		if (music != null) {
			VolumeControl control = (VolumeControl) music.getControl("VolumeControl");
			if (control != null) {
				// MMAPI levels run from 0 to 100.
				control.setLevel(volume);
			}
		}
	}
}
