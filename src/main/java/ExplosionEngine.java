import javax.microedition.lcdui.Image;

class ExplosionEngine {
	private Image[] exp;
	/**
	 * Ten slots of {frame, x, y}. A frame of -1 marks the slot as free.
	 */
	private int[][] explosionsArray = {
		{-1,0,0},
		{-1,0,0},
		{-1,0,0},
		{-1,0,0},
		{-1,0,0},
		{-1,0,0},
		{-1,0,0},
		{-1,0,0},
		{-1,0,0},
		{-1,0,0}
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
	void add(int x, int y, int style) {
		for (int i=0;i<10;i++) {
			if (explosionsArray[i][0]==-1) {
				explosionsArray[i][0] = style;
				explosionsArray[i][1] = x;
				explosionsArray[i][2] = y;
				return;
			}
		}
	}

	boolean isExplosionBehind(int i) {
		// Frame 0 is drawn behind the ducks and frame 1 in front.
		if (explosionsArray[i][0]==0) return true;
		else return false;
	}

	boolean isExplosionInFront(int i) {
		if (explosionsArray[i][0]==DucksLocation.SHOOT) return true;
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
