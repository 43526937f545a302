/*
 * Animates a dog that runs along the ground under the play area, collecting ducks dropped there. A
 * slot of fallenDucksArray is free while its x equals leftX. add fills the first free slot. Each
 * tick moves the dog 6 pixels right, empties the slots it passes and records the last one in
 * carryDuck, then resets once the dog leaves the right edge.
 */
import javax.microedition.lcdui.Image;

class DogEngine {
	private DucksCanvas canvas;
	private Image[] dogImg;
	private int x, initialX, counter, leftX;
	// each row: x position, duck image row, 1 if dropped behind the running dog
	int[][] fallenDucksArray;
	final static int BEFORE = 0;
	final static int AFTER = 1;
	int carryDuck;

	DogEngine(DucksCanvas canvas) {
		this.canvas = canvas;
		dogImg = this.canvas.midlet.dogImg;
		initialX = this.canvas.moveRight - dogImg[counter].getWidth() / 2;
		fallenDucksArray = new int[10][3];
		// Free-slot marker: a duck width left of the play area, clamped to at most -1 so it never
		// equals a visible x.
		leftX = this.canvas.moveRight - this.canvas.largeDucks[0][0].getWidth();
		if (leftX > -1) {
			leftX = -1;
		}
		init();
	}

	void init() {
		for (int i = 0; i < fallenDucksArray.length; i++) {
			for (int j = 0; j < 3; j++) {
				fallenDucksArray[i][j] = leftX;
			}
		}
		counter = 0;
		x = initialX;
		// 1000 means nothing is carried; paint draws the carried duck only once the dog's centre
		// reaches carryDuck.
		carryDuck = 1000;
	}

	void add(int xPos, int numOfImg) {
		for (int i = 0; i < fallenDucksArray.length; i++) {
			if (fallenDucksArray[i][0] == leftX) {
				fallenDucksArray[i][0] = xPos;
				fallenDucksArray[i][1] = numOfImg;
				// A duck dropped behind the running dog is marked AFTER so this run skips it; the
				// reset branch of tick turns it back to BEFORE for the next run.
				if (isRunning() && xPos < x) {
					fallenDucksArray[i][2] = AFTER;
				} else {
					fallenDucksArray[i][2] = BEFORE;
				}
				break;
			}
		}
	}

	boolean isRunning() {
		if (x > initialX) {
			return true;
		} else {
			return false;
		}
	}

	boolean shouldRun() {
		for (int i = 0; i < fallenDucksArray.length; i++) {
			if (fallenDucksArray[i][0] > leftX) {
				return true;
			}
		}
		return false;
	}

	void tick() {
		if (shouldRun() || isRunning()) {
			if (x < canvas.width + canvas.moveRight + dogImg[counter].getWidth()
					/ 2) {
				x += 6;
				for (int i = 0; i < fallenDucksArray.length; i++) {
					if (x >= fallenDucksArray[i][0]
							&& fallenDucksArray[i][2] == BEFORE) {
						if (fallenDucksArray[i][0] > leftX) {
							carryDuck = fallenDucksArray[i][0];
						}
						fallenDucksArray[i][0] = leftX;
						fallenDucksArray[i][1] = leftX;
						fallenDucksArray[i][2] = leftX;
					}
				}
				counter++;
				if (counter == dogImg.length) {
					counter = 0;
				}
			} else {
				x = initialX;
				counter = 0;
				carryDuck = 1000;
				for (int i = 0; i < fallenDucksArray.length; i++) {
					if (fallenDucksArray[i][2] == AFTER) {
						fallenDucksArray[i][2] = BEFORE;
					}
				}
			}
		}
	}

	Image getImage() {
		return dogImg[counter];
	}

	int getX() {
		return x;
	}
}
