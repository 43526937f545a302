import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: plays the phone. Starts DucksHunting once per test JVM in MicroEmulator's headless
 * mode, with the descriptor's properties, and drives it through its own entry points.
 */
class Phone {

	static DucksHunting midlet;

	/** Starts the MIDlet and waits until its loading thread has finished. */
	static DucksHunting start() {
		if (midlet == null) {
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
					"--propertiesjad", "src/main/jad/DucksHunting.jad", "DucksHunting"});
			waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof DucksHunting
					&& ((DucksHunting) MIDletBridge.getCurrentMIDlet()).splashCanvas != null);
			midlet = (DucksHunting) MIDletBridge.getCurrentMIDlet();
		}
		return midlet;
	}

	/** Display.setCurrent and the game loop act on other threads, so a test waits for them. */
	static void waitFor(BooleanSupplier condition) {
		waitFor(condition, 5000);
	}

	static void waitFor(BooleanSupplier condition, int millis) {
		for (int i = 0; i < millis / 50 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue(condition.getAsBoolean());
	}

	static void waitForScreen(Object screen) {
		waitFor(() -> midlet.display.getCurrent() == screen);
	}

	/**
	 * Goes back to the main list, during play with a soft key as the player does, and picks an
	 * item of it, as the select key does.
	 */
	static void select(String item) {
		List list = midlet.mainList;
		if (midlet.display.getCurrent() == midlet.ducksCanvas) midlet.ducksCanvas.keyPressed(-6);
		else midlet.display.setCurrent(list);
		waitForScreen(list);
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(item)) list.setSelectedIndex(i, true);
		}
		assertTrue(list.getString(list.getSelectedIndex()).equals(item));
		midlet.commandAction(List.SELECT_COMMAND, list);
	}

	/** Reads a private field of the game, such as the canvas's score or lives. */
	static Object field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
