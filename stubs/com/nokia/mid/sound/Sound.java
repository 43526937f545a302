/*
 * Stand-in for the Nokia UI API's Sound, which no registry serves: it hands the WAV bytes on to
 * the host's MMAPI player. Where no player can be made, the constructor throws.
 */
package com.nokia.mid.sound;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class Sound {

	public static final int FORMAT_WAV = 5;

	private Player player;

	public Sound(byte[] data, int type) {
		init(data, type);
	}

	public void init(byte[] data, int type) {
		if (player != null) player.close();
		try {
			player = Manager.createPlayer(new ByteArrayInputStream(data), "audio/x-wav");
		} catch (IOException | MediaException e) {
			throw new IllegalArgumentException(e.toString());
		}
	}

	public void play(int loop) {
		try {
			player.setLoopCount(loop);
			player.start();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}
}
