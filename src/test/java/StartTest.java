/*
 * Checks start-up on the shared MIDlet: the splash shows with the loading gauge at 7, and the
 * high-score store holds five records. Then a fire key leaves the splash for the six-item main
 * list at once.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest {

	@Test
	public void startLoadsScoresAndImagesThenTheSplashLeavesOnAKey() throws Exception {
		DucksHunting midlet = Phone.start();
		Phone.waitForScreen(midlet.splashCanvas);
		assertEquals(7, midlet.gauge.getValue());
		RecordStore store = RecordStore.openRecordStore("highScores", false);
		assertEquals(5, store.getNumRecords());
		store.closeRecordStore();

		midlet.splashCanvas.keyPressed(midlet.splashCanvas.getKeyCode(Canvas.FIRE));
		// well before the splash's three seconds are up
		Phone.waitFor(() -> midlet.display.getCurrent() == midlet.mainList, 1000);
		assertEquals(6, midlet.mainList.size());
		for (int i = 0; i < 6; i++) assertEquals(midlet.mainStr[i], midlet.mainList.getString(i));
	}
}
