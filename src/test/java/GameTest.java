/*
 * Plays whole games on the one MIDlet that Phone starts. The tests drive it through the main list,
 * the canvas's key handler and its score setter, wait for screen changes, and read private canvas
 * fields by reflection. Every test shares the same midlet and canvas, so state carries over
 * between them. Each test that plays therefore begins with newGame, which the checks on stage,
 * lives and score show starts from scratch.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of a game, played through the list, the keys and the game loop. */
public class GameTest {

	/**
	 * Loading the class starts the MIDlet, but Phone.start launches it only once per JVM, so every
	 * test class gets the same instance.
	 */
	static DucksHunting midlet = Phone.start();
	static DucksCanvas canvas = midlet.ducksCanvas;

	@BeforeClass
	public static void waitForTheList() {
		Phone.waitForScreen(midlet.mainList);
	}

	/**
	 * Phone.select also works while the canvas is showing, because it first leaves the canvas with
	 * the soft key.
	 */
	static void newGame() {
		Phone.select("New game");
		Phone.waitForScreen(canvas);
	}

	/**
	 * Turns a game action into this canvas's key code, so keyPressed maps it back to the same
	 * action.
	 */
	static void press(int gameAction) {
		canvas.keyPressed(canvas.getKeyCode(gameAction));
	}

	@Test
	public void newGameInsertsContinueOnceAndRunsTheField() {
		newGame();
		// Starting twice checks that Continue is added only once: the list grows from six items to
		// seven, with Continue at index 0.
		newGame();
		assertEquals("Continue", midlet.mainList.getString(0));
		assertEquals(7, midlet.mainList.size());
		assertEquals(1, Phone.field(canvas, "stage"));
		assertEquals(3, Phone.field(canvas, "lives"));
		assertEquals(0, Phone.field(canvas, "score"));
		assertEquals(2, canvas.ducksEngine.getLocations().length);
		// The value is boxed, so equals compares the numbers; a change in the sky offset shows the
		// game loop thread is running.
		Object skyX = Phone.field(canvas, "skyX1");
		Phone.waitFor(() -> !Phone.field(canvas, "skyX1").equals(skyX));
	}

	@Test
	public void theSightMovesByStepAndStopsOnePixelInsideThePlayArea() {
		newGame();
		int x = canvas.catchX, y = canvas.catchY;
		// Key 9 moves the sight one step right and one step down.
		canvas.keyPressed(Canvas.KEY_NUM9);
		assertEquals(x + canvas.step, canvas.catchX);
		assertEquals(y + canvas.step, canvas.catchY);
		// The sight's limits are the play area's origin plus its size minus the sight's diameter.
		int right = canvas.moveRight + canvas.width - canvas.diam, bottom = canvas.moveDown + canvas.height - canvas.diam;
		canvas.catchX = right - 3;
		canvas.catchY = bottom - 3;
		// Starting 3 pixels short of the limits, the expected right - 1 and bottom - 1 show that a
		// move is clamped one pixel inside each limit.
		press(Canvas.RIGHT);
		press(Canvas.DOWN);
		assertEquals(right - 1, canvas.catchX);
		assertEquals(bottom - 1, canvas.catchY);
		canvas.catchX = canvas.moveRight + 3;
		canvas.catchY = canvas.moveDown + 3;
		// Key 1 moves up and to the left, and is clamped one pixel inside the origin.
		canvas.keyPressed(Canvas.KEY_NUM1);
		assertEquals(canvas.moveRight + 1, canvas.catchX);
		assertEquals(canvas.moveDown + 1, canvas.catchY);
	}

	@Test
	public void fireShootsTheDucksUnderTheSight() {
		newGame();
		int points = 0;
		for (DucksLocation duck : canvas.ducksEngine.getLocations()) {
			duck.x = canvas.catchX;
			duck.y = canvas.catchY;
			// A small duck is worth 3 points and any other size 2, the same values RulesTest finds
			// for a shot.
			points += duck.size == DucksLocation.SMALL ? 3 : 2;
		}
		press(Canvas.FIRE);
		assertEquals(points, Phone.field(canvas, "score"));
		for (DucksLocation duck : canvas.ducksEngine.getLocations()) {
			assertEquals(DucksLocation.SHOOT, duck.state);
		}
		// Slots 0 to 9 are scanned; exactly one explosion per shot duck must be active, either
		// behind or in front.
		int explosions = 0;
		for (int i = 0; i < 10; i++) {
			if (canvas.explosionEngine.isExplosionBehind(i) || canvas.explosionEngine.isExplosionInFront(i)) explosions++;
		}
		assertEquals(2, explosions);
	}

	@Test
	public void fiftyDucksStartANewStageThatResumesWhenTheAlertIsDismissed() {
		newGame();
		// Each setScore(3) counts as a hit, and fifty of them move the game to stage 2 with one
		// more life and a delay of 40.
		for (int i = 0; i < 50; i++) canvas.setScore(3);
		Phone.waitForScreen(canvas.newStageAlert);
		// Setting the canvas as current is how the alert gets dismissed here.
		midlet.display.setCurrent(canvas);
		Phone.waitForScreen(canvas);
		assertEquals(2, Phone.field(canvas, "stage"));
		assertEquals(4, Phone.field(canvas, "lives"));
		assertEquals(40, Phone.field(canvas, "delay"));
		// Moving the sight proves the canvas takes keys again after the alert.
		int x = canvas.catchX;
		press(Canvas.LEFT);
		assertEquals(x - canvas.step, canvas.catchX);
	}

	@Test
	public void gameOverSavesTheBestScoreInAStoreResetToFiveRecords() throws Exception {
		// A store holding one 3-byte record does not have the five-record layout, so loadHighScore
		// must rebuild it as five records with a zero at byte 2.
		RecordStore store = RecordStore.openRecordStore("highScores", true);
		store.addRecord(DucksHunting.calcScore(7), 0, 3);
		store.closeRecordStore();
		midlet.loadHighScore();
		store = RecordStore.openRecordStore("highScores", false);
		assertEquals(5, store.getNumRecords());
		for (int i = 1; i < 6; i++) assertEquals(0, store.getRecord(i)[2]);
		store.closeRecordStore();

		newGame();
		// Four hits give 12 points, the score later found in highScores[0].
		for (int i = 0; i < 4; i++) canvas.setScore(3);
		// The loop thread is captured before the game ends, so the test can join it afterwards.
		Thread loop = (Thread) Phone.field(canvas, "t");
		// setScore(0) counts as an escape, and with every tenth escape costing a life, thirty
		// escapes take all three lives.
		for (int i = 0; i < 30; i++) canvas.setScore(0);
		Phone.waitForScreen(canvas.gameOverAlert);
		// Joining waits for the loop to finish, so the list and the scores are final when they are
		// checked.
		loop.join();
		assertEquals(6, midlet.mainList.size());
		assertEquals(12, DucksHunting.highScores[0]);
		DucksHunting.highScores[0] = 0;
		// Clearing the array and reloading shows that 12 was written to the store, not just held
		// in memory.
		midlet.loadHighScore();
		assertEquals(12, DucksHunting.highScores[0]);
	}

	@Test
	public void aMillionPointsWinsTheGame() throws Exception {
		newGame();
		Thread loop = (Thread) Phone.field(canvas, "t");
		canvas.setScore(1000000);
		Phone.waitForScreen(canvas.gameOverAlert);
		loop.join();
		// A result above 0 means the phrase appears somewhere after the start of the alert text.
		assertTrue(canvas.gameOverAlert.getString().indexOf("million points") > 0);
		assertEquals(6, midlet.mainList.size());
	}

	@Test
	public void aSoftKeyOrTheHostPausesAndContinueResumes() {
		newGame();
		// Key code -6 is the soft key that leaves play for the list.
		canvas.keyPressed(-6);
		Phone.waitForScreen(midlet.mainList);
		Phone.select("Continue");
		Phone.waitForScreen(canvas);
		// A pause from the host followed by a restart shows the list with Continue, rather than
		// resuming play straight away.
		midlet.pauseApp();
		midlet.startApp();
		Phone.waitForScreen(midlet.mainList);
		Phone.select("Continue");
		Phone.waitForScreen(canvas);
		int x = canvas.catchX;
		press(Canvas.LEFT);
		assertEquals(x - canvas.step, canvas.catchX);
	}

	@Test
	public void highScoreShowsTheBestScore() {
		Phone.select("High score");
		Phone.waitFor(() -> midlet.display.getCurrent() instanceof Alert
				&& midlet.display.getCurrent().getTitle().equals("Highest score"));
		Alert alert = (Alert) midlet.display.getCurrent();
		// The expected text comes from whatever best score earlier tests left in highScores[0].
		assertEquals(DucksHunting.highScores[0] + " points", alert.getString());
	}

	@Test
	public void helpShowsTheTextAndBackReturnsToTheList() {
		assertEquals(midlet.HELP_STR, showForm("Help"));
	}

	@Test
	public void aboutShowsTheDescriptorsNameVersionVendorAndAddress() {
		String about = showForm("About");
		assertTrue(about.startsWith("Ducks Hunting, version 1.0.0\n"));
		assertTrue(about.indexOf("Developed by Example Games, Inc. http://www.games.example\n") > 0);
	}

	/** Opens a form from the list, reads its text and goes back to the list. */
	static String showForm(String item) {
		// Waits for any Form and then checks its title, reads its text after going back, and
		// relies on the test still holding the form object.
		Phone.select(item);
		Phone.waitFor(() -> midlet.display.getCurrent() instanceof Form);
		Form form = (Form) midlet.display.getCurrent();
		assertEquals(item, form.getTitle());
		midlet.commandAction(midlet.backCommand, form);
		Phone.waitForScreen(midlet.mainList);
		return ((StringItem) form.get(0)).getText();
	}
}
