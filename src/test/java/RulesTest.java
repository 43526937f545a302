/*
 * Checks the scoring, life, shot, explosion, dog and sound rules directly on the loaded canvas's
 * engines, calling setScore, tick and check by hand. The helpers read the private score and lives
 * by reflection, count each setScore(3) call as a hit, and place a duck by re-initialising it
 * until it has the wanted size. The canvas is shared with GameTest, so the tests compare against
 * the score or lives they find, not against fixed starting values.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** The rules that the jobs rest on, on the loaded game's engines with no game loop running. */
public class RulesTest {

	static DucksHunting midlet = Phone.start();
	static DucksCanvas canvas = midlet.ducksCanvas;

	static int score() {
		return (Integer) Phone.field(canvas, "score");
	}

	static int lives() {
		return (Integer) Phone.field(canvas, "lives");
	}

	static void hits(int count) {
		for (int i = 0; i < count; i++) canvas.setScore(3);
	}

	static DucksLocation duck(int i, int size, int x, int y) {
		DucksLocation duck = canvas.ducksEngine.getLocations()[i];
		// Calls init repeatedly until the duck has the requested size, then overrides its
		// position.
		do duck.init(); while (duck.size != size);
		duck.x = x;
		duck.y = y;
		return duck;
	}

	/** Ticks the dog while the condition holds, a run's length at the most. */
	static void tickDogWhile(BooleanSupplier condition) {
		// The limit of 50 ticks keeps a wrong condition from looping forever; the assert then
		// fails.
		for (int i = 0; i < 50 && condition.getAsBoolean(); i++) canvas.dogEngine.tick();
		assertFalse(condition.getAsBoolean());
	}

	@Test
	public void anExplosionStepsThroughEveryFrameBehindOrInFrontThenFreesItsSlot() {
		// Uses a fresh engine with the midlet's images, so the canvas's explosions are left alone.
		ExplosionEngine explosions = new ExplosionEngine(midlet.expImg);
		explosions.add(10, 20, DucksLocation.SMALL);
		explosions.add(30, 40, DucksLocation.LARGE);
		// Each explosion runs through fifteen frames: the small one is drawn behind and the large
		// one in front, and both slots are free after the fifteenth tick.
		for (int frame = 0; frame < 15; frame++) {
			assertTrue(explosions.isExplosionBehind(0) && !explosions.isExplosionInFront(0));
			assertTrue(explosions.isExplosionInFront(1) && !explosions.isExplosionBehind(1));
			assertSame(midlet.expImg[frame], explosions.getImage(1));
			explosions.tick();
		}
		for (int i = 0; i < 2; i++) {
			assertFalse(explosions.isExplosionBehind(i) || explosions.isExplosionInFront(i));
		}
	}

	@Test
	public void aStreakOfHitsEarnsBonusesAndAnEscapeBreaksIt() {
		// An escape first breaks any streak left by earlier tests.
		canvas.setScore(0);
		int score = score();
		hits(9);
		// Nine hits give 9 × 3 = 27 points, with no bonus.
		assertEquals(score + 27, score());
		hits(91);
		// Another 91 hits bring the streak to 100 hits, worth 300 points plus 1450 in bonuses.
		assertEquals(score + 300 + 450 + 1000, score());
		score = score();
		hits(10);
		// Ten more hits earn 30 points plus a bonus of 10.
		assertEquals(score + 30 + 10, score());
		score = score();
		hits(5);
		canvas.setScore(0);
		hits(5);
		// The escape between the two runs of five hits resets the streak, so they earn only 30
		// points.
		assertEquals(score + 30, score());
	}

	@Test
	public void everyTenthEscapeCostsALife() {
		int lives = lives();
		// Escapes until a life is lost, which takes at most ten, so the escape count starts from
		// zero.
		for (int i = 0; i < 10 && lives() == lives; i++) escape();
		lives = lives();
		for (int i = 0; i < 9; i++) escape();
		assertEquals(lives, lives());
		escape();
		assertEquals(lives - 1, lives());
	}

	/** One duck flies out of the field while the other stays in it. */
	static void escape() {
		// Duck 0 sits off the left edge and heads left, while duck 1 stays in the middle, so one
		// tick records exactly one escape.
		duck(0, DucksLocation.SMALL, -100, canvas.height / 2).direction = DucksLocation.LEFT;
		duck(1, DucksLocation.SMALL, canvas.width / 2, canvas.height / 2);
		canvas.ducksEngine.tick();
	}

	@Test
	public void aShotScoresOnlyForALiveDuckUnderTheSight() {
		// Clearing the explosions makes the new shots take slots 0 and 1.
		canvas.explosionEngine.init();
		DucksLocation small = duck(0, DucksLocation.SMALL, 20, 20);
		DucksLocation large = duck(1, DucksLocation.LARGE, 100, 80);
		int score = score();
		canvas.ducksEngine.check(20, 20, canvas.diam);
		assertEquals(score + 3, score());
		assertEquals(DucksLocation.SHOOT, small.state);
		assertTrue(canvas.explosionEngine.isExplosionBehind(0));
		// A second shot at a duck that is already shot scores nothing.
		canvas.ducksEngine.check(20, 20, canvas.diam);
		assertEquals(score + 3, score());
		canvas.ducksEngine.check(100, 80, canvas.diam);
		assertEquals(score + 5, score());
		assertEquals(DucksLocation.SHOOT, large.state);
		assertTrue(canvas.explosionEngine.isExplosionInFront(1));
		// A shot at an empty spot scores nothing.
		canvas.ducksEngine.check(60, 130, canvas.diam);
		assertEquals(score + 5, score());
	}

	@Test
	public void aShotLargeDuckLandsAndTheDogCarriesItAwayAndOneBehindItOnTheNextRun() {
		DogEngine dog = canvas.dogEngine;
		dog.init();
		// The shot large duck falls from near the bottom until it is killed, and its x of 60 is
		// stored in fallen slot 0.
		DucksLocation duck = duck(0, DucksLocation.LARGE, 60, canvas.height - 10);
		duck.state = DucksLocation.SHOOT;
		while (!duck.killed) duck.tick();
		assertEquals(60, dog.fallenDucksArray[0][0]);
		tickDogWhile(() -> dog.fallenDucksArray[0][0] == 60);
		assertEquals(60, dog.carryDuck);

		// A duck added 10 pixels behind the dog is collected only on its next run.
		int behind = dog.getX() - 10;
		dog.add(behind, 0);
		tickDogWhile(() -> dog.isRunning());
		assertEquals(behind, dog.fallenDucksArray[0][0]);
		tickDogWhile(() -> dog.fallenDucksArray[0][0] == behind);
		assertEquals(behind, dog.carryDuck);
	}

	@Test
	public void theSoundItemFlipsSoundAndItsTextInBothListLayouts() {
		List list = midlet.mainList;
		// Index 2 is where the sound item sits without Continue, and index 3 is where it sits
		// after Continue is inserted at 0.
		for (int item = 2; item < 4; item++) {
			Phone.select("Turn sound off");
			assertFalse(canvas.sound);
			assertEquals("Turn sound on", list.getString(item));
			Phone.select("Turn sound on");
			assertTrue(canvas.sound);
			assertEquals("Turn sound off", list.getString(item));
			if (item == 2) list.insert(0, "Continue", null);
		}
		// Removing Continue restores the six-item list that other tests expect.
		list.delete(0);
	}
}
