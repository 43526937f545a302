/*
 * Holds one duck's position, size, heading, vertical drift, animation frame and life state, and
 * moves it one step per tick. init gives it random values and places it just off the side it flies
 * in from, and randomize spreads it away from another duck. ifOutOfBondaries reports when a living
 * duck has left the play area. A shot duck falls to the lower bound and is then marked killed; a
 * large one also hands its x and heading to the canvas's dog engine.
 */
import java.util.Random;

class DucksLocation {

	static final int SMALL = 0;
	static final int LARGE = 1;

	static final int ALIVE = 0;
	static final int SHOOT = 1;
	static final int FELT = 2;
	static final int REMOVED = 3;

	static final int SMALL_POINTS = 3;
	static final int LARGE_POINTS = 2;
	static final int FALL_POINTS = 1;

	static final int LEFT = 0;
	static final int RIGHT = 1;

	private static final int S_W = 21;
	private static final int S_H = 14;
	private static final int L_W = 30;
	private static final int L_H = 20;

	int x;
	int y;
	int w;
	int h;
	int size;
	int direction;
	int frame;
	int step;
	int upDown;
	int state;
	boolean killed;

	int lowBondary;
	int upperBondary;
	int leftBondary;
	int rightBondary;

	Random random = new Random();
	DogEngine dogEngine;
	DucksCanvas canvas;

	void printDuck() {
		System.out.println("upDown = "+upDown);
		if (direction==LEFT) System.out.println("direction = LEFT");
		else System.out.println("direction = RIGHT");
		System.out.println("x = "+x);
		System.out.println("y = "+y);
		if (size==LARGE) System.out.println("size = LARGE");
		else System.out.println("size = SMALL");
	}

	/**
	 * The canvas's dogEngine must already exist, since it is copied here only once.
	 */
	DucksLocation(DucksCanvas canvas) {
		dogEngine = canvas.dogEngine;
		this.canvas = canvas;
	}

	void init() {
		killed = false;
		state = ALIVE;
		frame = 0;
		// The abs of nextInt()%3 is 0 to 2, so step is 2 to 4 pixels per tick.
		step  = Math.abs(random.nextInt()%3)+2;
		size  = Math.abs(random.nextInt()%2);
		if (size==SMALL) {
			w = S_W; h = S_H;
		} else {
			w = L_W; h = L_H;
		}
		// The upper and left bounds sit one duck height or width outside the area offset by
		// moveDown and moveRight; the lower and right bounds lie at its far edges.
		lowBondary = canvas.moveDown + canvas.height;
		upperBondary = canvas.moveDown - h;
		leftBondary = canvas.moveRight - w;
		rightBondary = canvas.moveRight + canvas.width;
		direction = Math.abs(random.nextInt()%2);
		upDown = Math.abs(random.nextInt()%3)-1; // -1, 0 or 1
		x = getX(direction);
		y = getY(upDown);
	}

	/**
	 * Spreads this duck away from another one. With the same direction it must drift differently,
	 * from a y drawn for that drift, and its y is redrawn until they are at least 20 pixels apart.
	 */
	void randomize(DucksLocation ducksLocation) {
		if (direction==ducksLocation.direction) {
			while (upDown==ducksLocation.upDown) {
				upDown = Math.abs(random.nextInt()%3)-1; // -1, 0 or 1
			}
			y = getY(upDown);
		}
		while (y>ducksLocation.y-20 && y<ducksLocation.y+20) {
			y = getY(upDown);
		}
	}


	int getX(int direction) {
		int x = 0;
		switch (direction) {
			case LEFT: x = canvas.width + canvas.moveRight; break;
			case RIGHT: x = canvas.moveRight - L_W; break;	// Safe in both sizes!
		}
		return x;
	}

	/**
	 * A rising duck (upDown -1) starts in the lower half and a sinking one in the upper half. With
	 * height 200, -1 gives 100 to 179, 0 gives 0 to 179 and 1 gives 0 to 99, each plus moveDown.
	 */
	int getY(int upDown) {
		int y = 0;
		switch (upDown) {
			case -1: y = Math.abs(random.nextInt()%(canvas.height/2-20))+canvas.moveDown+canvas.height/2; break;
			case 0: y = Math.abs(random.nextInt()%(canvas.height-20))+canvas.moveDown; break;
			case 1: y = Math.abs(random.nextInt()%(canvas.height/2))+canvas.moveDown; break;
		}
		return y;
	}


	boolean ifOutOfBondaries() {
		boolean outOfBondaries = false;
		if (state==ALIVE) {
			switch (direction) {
				case LEFT: if (x<leftBondary || y<upperBondary || y>lowBondary) outOfBondaries = true; break;
				case RIGHT: if (x>rightBondary || y<upperBondary || y>lowBondary) outOfBondaries = true; break;
			}
		}
		return outOfBondaries;
	}

	void tick() {
		switch (state) {
			case ALIVE:
				frame++;
				if (frame>7) frame = 0;
				switch (direction) {
					case LEFT: x-=step; y+=upDown;
						// A large duck is held at the lower edge with its drift stopped, so it
						// never sinks below lowBondary-h.
						if (size==LARGE && y>lowBondary-h) { upDown = 0; y = lowBondary-h; }
					return; // ALIVE + LEFT
					case RIGHT: x+=step; y+=upDown;
						if (size==LARGE && y>lowBondary-h) { upDown = 0; y = lowBondary-h; }
					return; // ALIVE + RIGHT
				}
			break; // Wrong direction!
			case SHOOT:
				// While falling, the frame alternates between 5 and 1 and the duck drops 4 pixels
				// per tick.
				if (frame==5) frame = 1;
				else frame = 5;
				if (y<lowBondary) y+=4;
				else {
					// Once the duck reaches the lower bound, a large duck calls the dog at its x,
					// frame 3 is shown and killed is set.
					if (size==LARGE) dogEngine.add(x,direction);
					frame = 3;
					killed = true;
				}
			break; // SHOOT + ALL
		}
	}
}
