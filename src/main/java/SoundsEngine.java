/*
 * Loads WAV resources into 50000-byte buffers wrapped in platform Sound objects and plays them
 * once on request. A load failure, including running out of memory, leaves that Sound null, and a
 * null Sound turns its play method into a no-op.
 */
import com.nokia.mid.sound.Sound;

import java.io.InputStream;

class SoundsEngine {

	private Sound missedLife;
	private byte[] missedLifeBytes;

	private Sound shot;
	private byte[] shotBytes;

	private Sound felt;
	private byte[] feltBytes;

	private InputStream tune;

	SoundsEngine() {
		missedLifeBytes = new byte[50000];
		try {
			tune = getClass().getResourceAsStream("/missedLife.wav");
			// A single read is made, so the buffer keeps only what that one call returns.
			tune.read(missedLifeBytes,0,missedLifeBytes.length);
			tune.close();
			missedLife = new Sound(missedLifeBytes,Sound.FORMAT_WAV);
		} catch(OutOfMemoryError ome) {
			ome.printStackTrace();
			missedLife = null;
		} catch(Exception e) {
			e.printStackTrace();
			missedLife = null;
		}

		shotBytes = new byte[50000];
		try {
			tune = getClass().getResourceAsStream("/shot.wav");
			tune.read(shotBytes,0,shotBytes.length);
			tune.close();
			shot = new Sound(shotBytes,Sound.FORMAT_WAV);
		} catch(OutOfMemoryError ome) {
			ome.printStackTrace();
			shot = null;
		} catch(Exception e) {
			e.printStackTrace();
			shot = null;
		}

	}

	void playShot() {
		if (shot!=null) {
			// Re-initialised from the buffer before each play.
			shot.init(shotBytes,Sound.FORMAT_WAV);
			shot.play(1);
		}
	}

	void playFelt() {
		if (felt!=null) {
			felt.init(feltBytes,Sound.FORMAT_WAV);
			felt.play(1);
		}
	}

	void playMissedLife() {
		if (missedLife!=null) {
			missedLife.init(missedLifeBytes,Sound.FORMAT_WAV);
			missedLife.play(1);
		}
	}
}
