class DucksEngine {
	DucksLocation[] array;
	private DucksCanvas canvas;
	private int selectImg;
	
	DucksEngine(DucksCanvas canvas) {
		this.canvas = canvas;
		array = new DucksLocation[2]; 		
		array[0] = new DucksLocation(this.canvas);
		array[1] = new DucksLocation(this.canvas);
	}
	
	void init() {
		array[0].init();
		array[1].init();
		array[1].randomize(array[0]);		
	}
	
	DucksLocation[] getLocations() {
		return array;
	}
	
	/**
	 * A hit needs the sight square to overlap a duck's box by more than a pixel; one shot can hit
	 * both ducks, and a duck already shot scores nothing.
	 */
	void check(int catchX, int catchY, int diam) {
		int w, h; 		
		for(int i = 0; i < array.length; ++i) {
			w = array[i].w;
			h = array[i].h;			
			if(catchX > array[i].x-diam+1 && catchX < array[i].x+w-1 && catchY > array[i].y-diam+1 && catchY < array[i].y+h-1) {
				if(array[i].state == DucksLocation.ALIVE) {					
					array[i].state = DucksLocation.SHOOT;
					canvas.explosionEngine.add(array[i].x, array[i].y, array[i].size);	
					switch(array[i].size) {
						case DucksLocation.SMALL: canvas.setScore(DucksLocation.SMALL_POINTS); break;
						case DucksLocation.LARGE: canvas.setScore(DucksLocation.LARGE_POINTS); break;
					}
				}
			}
		}
	}
	
	void tick() {
		for(int i = 0; i < array.length; i++) {
			array[i].tick();
			// Escaped ducks count as misses; shot ones respawn without penalty, placed against the
			// other duck.
			if(array[i].ifOutOfBondaries() || array[i].killed) {
				if(array[i].ifOutOfBondaries()) {
					canvas.setScore(0);
				}
				array[i].init();
				if(i == 0) {
					array[i].randomize(array[1]);
				} else {
					array[i].randomize(array[0]);	
				}
			}
		}
	}		
}
