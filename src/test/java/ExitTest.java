/*
 * Picks Exit from the main list and checks that the MIDlet drops its display and stops being the
 * emulator's current MIDlet.
 */
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void theSplashCountsDownToTheListAndExitEndsTheMidlet() {
		DucksHunting midlet = Phone.start();
		Phone.waitForScreen(midlet.mainList);

		Phone.select("Exit");
		assertNull(midlet.display);
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
	}
}
