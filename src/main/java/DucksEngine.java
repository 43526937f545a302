/**
 * Manages the two ducks on screen. check marks any live duck whose box overlaps the crosshair as
 * shot, starts an explosion there and scores it by size. tick moves both ducks and re-inits any
 * duck that was killed or left the bounds, scoring the latter as an escape, then calls randomize
 * with the other duck.
 */
class DucksEngine {
	DucksLocation[] locations;
	private DucksCanvas canvas;
	private int selectImg;
	
	DucksEngine(DucksCanvas canvas) {
		this.canvas = canvas;
		locations = new DucksLocation[2]; 		
		locations[0] = new DucksLocation(this.canvas);
		locations[1] = new DucksLocation(this.canvas);
	}
	
	void init() {
		locations[0].init();
		locations[1].init();
		locations[1].randomize(locations[0]);		
	}
	
	DucksLocation[] getLocations() {
		return locations;
	}
	
	void check(int catchX, int catchY, int diam) {
		int w, h; 		
		for(int i = 0; i < locations.length; ++i) {
			w = locations[i].w;
			h = locations[i].h;			
			// Overlap of the diam-sized crosshair square with the duck's w-by-h box; e.g. a duck
			// at x 50 with w 20 and diam 16 needs 35 < catchX < 69.
			if(catchX > locations[i].x-diam+1 && catchX < locations[i].x+w-1 && catchY > locations[i].y-diam+1 && catchY < locations[i].y+h-1) {
				if(locations[i].state == DucksLocation.ALIVE) {					
					locations[i].state = DucksLocation.SHOOT;
					canvas.explosionEngine.add(locations[i].x, locations[i].y, locations[i].size);	
					switch(locations[i].size) {
						case DucksLocation.SMALL: canvas.setScore(DucksLocation.SMALL_POINTS); break;
						case DucksLocation.LARGE: canvas.setScore(DucksLocation.LARGE_POINTS); break;
					}
				}
			}
		}
	}
	
	void tick() {
		for(int i = 0; i < locations.length; i++) {
			locations[i].tick();
			if(locations[i].ifOutOfBondaries() || locations[i].killed) {
				if(locations[i].ifOutOfBondaries()) {
					canvas.setScore(0);
				}
				locations[i].init();
				if(i == 0) {
					locations[i].randomize(locations[1]);
				} else {
					locations[i].randomize(locations[0]);	
				}
			}
		}
	}		
}
