import javax.microedition.lcdui.Image;

class ExplosionEngine {
	private Image[] exp;
	/**
	 * Ten slots of {frame, x, y, size}. A frame of -1 marks the slot as free.
	 */
	private int[][] explosionsArray = {
		{-1,0,0,0},
		{-1,0,0,0},
		{-1,0,0,0},
		{-1,0,0,0},
		{-1,0,0,0},
		{-1,0,0,0},
		{-1,0,0,0},
		{-1,0,0,0},
		{-1,0,0,0},
		{-1,0,0,0}
	};

	ExplosionEngine(Image[] exp) {
		this.exp = exp;
	}

	void init() {
		for (int i=0;i<10;i++) explosionsArray[i][0] = -1;
	}

	/**
	 * Takes the first free slot. When all ten are busy the explosion is dropped.
	 */
	void add(int x, int y, int size) {
		for (int i=0;i<10;i++) {
			if (explosionsArray[i][0]==-1) {
				explosionsArray[i][0] = 0;
				explosionsArray[i][1] = x;
				explosionsArray[i][2] = y;
				explosionsArray[i][3] = size;
				return;
			}
		}
	}

	boolean isExplosionBehind(int i) {
		// A small duck's explosion is drawn behind the foreground and a large duck's in front.
		if (explosionsArray[i][0]>-1 && explosionsArray[i][3]==DucksLocation.SMALL) return true;
		else return false;
	}

	boolean isExplosionInFront(int i) {
		if (explosionsArray[i][0]>-1 && explosionsArray[i][3]==DucksLocation.LARGE) return true;
		else return false;
	}

	void tick() {
		for (int i=0;i<10;i++) {
			if (explosionsArray[i][0]>-1) {
				explosionsArray[i][0]++;
				// The slot frees itself after the last image.
				if (explosionsArray[i][0]==exp.length) explosionsArray[i][0] = -1;
			}
		}
	}

	Image getImage(int i) { return exp[explosionsArray[i][0]]; }
	int getX(int i) { return explosionsArray[i][1]; }
	int getY(int i) { return explosionsArray[i][2]; }
}
