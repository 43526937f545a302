/*
 * Runs the duck-shooting game screen on its own thread. Each pass of run draws a frame and checks
 * for game over, a million points or a new stage. It then scrolls the sky, advances the explosion,
 * duck and dog engines on every repaintDelay-th pass, and sleeps delay milliseconds. Key presses
 * move a crosshair inside the play area and fire at the ducks, whose engine reports hits and
 * escapes through setScore. Pausing sets goWait, which parks the loop in wait() on the canvas
 * until resumeAnimation calls notifyAll.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class DucksCanvas extends FullCanvas implements Runnable {
	/**
	 * Bytes of free memory below which starting, resuming or running the loop first calls
	 * System.gc.
	 */
	final private long MIN_MEMORY = 300000;
    final private int NUM_TO_DIE = 10; //sets the limit for missed ducks after which player looses the life 
    final private int NUM_TO_NEW_STAGE = 50; //sets the limit for caught ducks after which player is on next stage
    final private int INITIAL_DELAY = 50; //sets initial delay in milliseconds
	private Thread t = null;
	private int delay, repaintCounter, repaintDelay, skyX1, skyX2,
			missed, numDucksCaught, oneAfterAnother, level, prevLevel, score,
			lives, stage;
	/**
	 * goOn keeps the run loop alive and goWait pauses it. afterNewStage stops the same catch count
	 * from starting a second new stage.
	 */
	private boolean moveLeft, million, showString, goOn, goWait, firstTime,
			afterNewStage, bNewStageAlert; 
	boolean exit, sound, newGame;
	private String resultStr, ducksStr, titleStr;
	private Font smallFont, bigFont, ducksFont;	
	Alert newStageAlert, gameOverAlert, pauseAlert;
	/**
	 * width and height are the play area; moveRight and moveDown are its offset from the screen's
	 * top-left corner.
	 */
	int screenWidth, screenHeight, width, height, moveRight, moveDown;
	private int scoreStrHeight, imgHeight, imgWidth, ducksHeight;
	/**
	 * catchX and catchY are the crosshair's top-left corner, diam is its size and step is the
	 * number of pixels moved per key press.
	 */
	int catchX, catchY, expX, expY, diam = 16, step = 8;
	Image[][] smallDucks, largeDucks;	
	private Image backBelow1, backBelow2, backOver;
	DucksLocation[] locations;
	DucksEngine ducksEngine;
	ExplosionEngine explosionEngine;
	SoundsEngine soundsEngine;
	DogEngine dogEngine;
	DucksHunting midlet;
	
	DucksCanvas(DucksHunting midlet) { 
		this.midlet = midlet;
		backBelow1 = this.midlet.backBelow[0];
		backBelow2 = this.midlet.backBelow[1];
		backOver = this.midlet.backOver;
		smallDucks = this.midlet.smallDucks;
		largeDucks = this.midlet.largeDucks;
		explosionEngine = new ExplosionEngine(this.midlet.expImg);
		dogEngine = new DogEngine(this);
		soundsEngine = new SoundsEngine();
		ducksEngine = new DucksEngine(this);
		smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,Font.SIZE_SMALL);
		bigFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,Font.SIZE_LARGE);
		ducksFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,Font.SIZE_MEDIUM);
		screenWidth = getWidth();
		screenHeight = getHeight();
		// resultStr is still null here; each alert gets its text through setString just before it
		// is shown.
		newStageAlert = new Alert("New stage", resultStr, smallDucks[0][5], AlertType.INFO);
		gameOverAlert = new Alert("Game over", resultStr, smallDucks[0][5], AlertType.INFO);
		// With all three background images the play area spans the full width. Otherwise it is
		// inset 5 pixels on each side and at the top, and framed in paint; e.g. a 128-pixel screen
		// gives width 118 and moveRight 5.
		if(backBelow1 != null && backBelow2 != null && backOver != null) {
			height = screenHeight - screenHeight/4;
			width = screenWidth;
			moveRight = 0;
			moveDown = 0;
		} else {
			height = screenHeight - screenHeight/4;
			width = screenWidth-10;
			moveRight = (screenWidth - width)/2;
			moveDown = 5;
		}
		scoreStrHeight = screenHeight-13;	
		sound = true;
		prevLevel = 1;
		exit = false;
		firstTime = true;
	}
	
	/**
	 * Resets all game state for a new game. The game-over paths stop the thread and set firstTime
	 * back to true, so the next game starts a new thread; otherwise the parked thread is resumed.
	 */
	void init() {
		level = 1;
		catchX = moveRight+width/2-diam/2;
		catchY = moveDown+height/2-diam/2;
		skyX1 = 0;
		skyX2 = screenWidth;
		moveLeft = true;
		delay = INITIAL_DELAY;
		// Engines advance once every repaintDelay frames; starting the counter at -1 delays the
		// first advance by one frame.
		repaintDelay = 3;
		repaintCounter = -1;
		million = false;
		score = 0;
		lives = 3;
		stage = 1;
		missed = 0;
		numDucksCaught = 0;
		oneAfterAnother = 0;
		ducksEngine.init();
		dogEngine.init();
		if(firstTime)	{					
			firstTime = false;			
			startAnimation();
		} else {			
			resumeAnimation();
		}				
	}

	public void run() {
		if (Runtime.getRuntime().freeMemory()<MIN_MEMORY) {
			System.gc();
		}
		while(goOn) {
			if(goWait) {
				try {
					// goWait is read again while holding the lock that resumeAnimation takes for
					// notifyAll.
					synchronized(this) {
						if(goWait) wait();
					}
				} catch(Exception e) {}
			}
			repaint();
			serviceRepaints();
			checkIfGameIsOver();
			// Two sky panels slide left one pixel per frame. Once a panel passes -screenWidth it
			// jumps screenWidth to the right of the other; e.g. with screenWidth 128, a panel
			// reaching -129 restarts at the other's x plus 128.
			if(skyX1 < -screenWidth) {
				skyX1 = skyX2 + screenWidth;
			} else {
				skyX1--;
			}
			if(skyX2 < -screenWidth) {
				skyX2 = skyX1 + screenWidth;
			} else {
				skyX2--;
			}
			++repaintCounter;
			if(repaintCounter >= repaintDelay) {
				repaintCounter = 0;
				explosionEngine.tick();
				ducksEngine.tick();
				dogEngine.tick();
			}
			try {
				Thread.sleep(delay);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}	
	
	void startAnimation() {
		if (Runtime.getRuntime().freeMemory()<MIN_MEMORY) {
			System.gc();
		}
		goOn = true;
		// A thread is created only when none exists; stopAnimation clears t so a later start makes
		// a fresh one.
		if (t==null) {
			t = new Thread(this);
			t.start();
		}
	}
	
	/**
	 * Hiding the canvas during play pauses the game and shows the menu. This is skipped while one
	 * of the canvas's own alerts is on screen or the game is already paused.
	 */
	protected void hideNotify() {
		if(!newStageAlert.isShown() && !gameOverAlert.isShown() && goOn && !goWait) {
			pauseAnimation();
			midlet.currentDisplayable = midlet.mainList;
			midlet.display.setCurrent(midlet.currentDisplayable);
		}		
	}
	
	protected void showNotify() {
		// Only a pause caused by the new-stage alert is lifted automatically when the canvas
		// returns.
		if(bNewStageAlert && goWait) {
			resumeAnimation();
			bNewStageAlert = false;
		}
	}
	
	void pauseAnimation() {
		goWait = true;
	}
	
	void resumeAnimation() {
		if (Runtime.getRuntime().freeMemory()<MIN_MEMORY) {
			System.gc();
		}
		goWait = false;
		synchronized(this) { 
			notifyAll();				
		}
	}
	
	void stopAnimation() {
		goOn = false;
		t = null;
	}

	/**
	 * Layers from back to front: sky, small ducks, rear explosions, foreground or frame, large
	 * ducks, front explosions, fallen ducks and the dog on the ground line at height+3, crosshair,
	 * and the status line.
	 */
	public void paint(Graphics g) { 		
		if(backBelow1 != null && backBelow2 != null) {
			g.drawImage(backBelow1, skyX1, 0, Graphics.LEFT | Graphics.TOP);
			g.drawImage(backBelow2, skyX2, 0, Graphics.LEFT | Graphics.TOP);
		} else {			
			g.setColor(0x64B87B);
			g.fillRect(0, 0, screenWidth, screenHeight);
		}
		locations = ducksEngine.getLocations();
		for(int i = 0; i < locations.length; ++i) {
			if(locations[i].size == DucksLocation.SMALL && smallDucks[locations[i].direction][locations[i].frame] != null) {
				g.drawImage(smallDucks[locations[i].direction][locations[i].frame], locations[i].x, locations[i].y, Graphics.LEFT | Graphics.TOP);	
			}	
		}
		for(int i = 0; i < 10; ++i) {	
			if(explosionEngine.isExplosionBehind(i) && explosionEngine.getImage(i) != null) {
				g.drawImage(explosionEngine.getImage(i), explosionEngine.getX(i),
						explosionEngine.getY(i), Graphics.LEFT | Graphics.TOP);
			}	
		}
		// Without a foreground image, green bands cover whatever was drawn outside the play area,
		// and a dark green rectangle outlines it.
		if(backOver == null) {
			g.setColor(0x64B87B);
			g.fillRect(0, 0, screenWidth, moveDown);
			g.fillRect(0, moveDown+height, screenWidth, screenHeight-moveDown-height);
			g.fillRect(0, 0, moveRight, screenHeight);
			g.fillRect(moveRight+width, 0, screenWidth-moveRight-width, screenHeight);
			g.setColor(0, 100, 0);	 
			g.drawRect(moveRight, moveDown, width, height);
		} else {
			g.drawImage(backOver, 0, 0, Graphics.LEFT | Graphics.TOP);	   	
		}
		for(int i = 0; i < locations.length; ++i) {
			if(locations[i].size == DucksLocation.LARGE && largeDucks[locations[i].direction][locations[i].frame] != null) {
				g.drawImage(largeDucks[locations[i].direction][locations[i].frame], locations[i].x, locations[i].y, Graphics.LEFT | Graphics.TOP);
			}		
		}
		for(int i=0;i<10;++i) {	
			if(explosionEngine.isExplosionInFront(i) && explosionEngine.getImage(i) != null) {
				g.drawImage(explosionEngine.getImage(i), explosionEngine.getX(i),	
						explosionEngine.getY(i), Graphics.LEFT | Graphics.TOP);
			}
		}		
		for(int i = 0; i < dogEngine.fallenDucksArray.length; i++) {
			if(dogEngine.fallenDucksArray[i][0] > -1) {
				int imgNo = dogEngine.fallenDucksArray[i][1];
				if(largeDucks[imgNo][4] != null) {
					g.drawImage(largeDucks[imgNo][4], dogEngine.fallenDucksArray[i][0], height+3, Graphics.LEFT | Graphics.TOP);
				}
			}
		}
		if(dogEngine.isRunning()) {
			// The carried duck is drawn at the dog's x once the dog's centre reaches the x where
			// it picked up a duck.
			if(dogEngine.getImage() != null && dogEngine.carryDuck <= dogEngine.getX() + dogEngine.getImage().getWidth()/2 && largeDucks[1][3] != null) {
				g.drawImage(largeDucks[1][3], dogEngine.getX(), height+3, Graphics.LEFT | Graphics.TOP);
			}
			if(dogEngine.getImage() != null) {
				g.drawImage(dogEngine.getImage(), dogEngine.getX(), height+3, Graphics.HCENTER | Graphics.TOP);
			}
		}
		g.setColor(0xA00000);
		// Crosshair: an outer and an inner circle plus four short ticks on the outer circle's
		// axes.
		g.drawArc(catchX, catchY, diam, diam, 0, 360);
		g.drawArc(catchX+diam/4, catchY+diam/4, diam/2, diam/2, 0, 360);
		g.drawLine(catchX+diam/2, catchY, catchX+diam/2, catchY+diam/4);
		g.drawLine(catchX+diam/2, catchY+diam-diam/4, catchX+diam/2, catchY+diam);
		g.drawLine(catchX, catchY+diam/2, catchX+diam/4, catchY+diam/2);
		g.drawLine(catchX+diam-diam/4, catchY+diam/2, catchX+diam, catchY+diam/2);
		g.setFont(smallFont);
		g.setColor(0xFFCC00);
		g.drawString("stage:"+stage, moveRight+1, scoreStrHeight, Graphics.TOP | Graphics.LEFT);
		g.drawString(String.valueOf(score), screenWidth/2, scoreStrHeight, Graphics.TOP | Graphics.HCENTER);
		g.drawString("lives:"+lives, moveRight+width-1, scoreStrHeight, Graphics.TOP | Graphics.RIGHT);
	}
                           
	/**
	 * Only the movement keys repeat, so holding fire does not shoot repeatedly.
	 */
	protected void keyRepeated(int key) {
		if(goWait) return;
		if(getGameAction(key)==Canvas.RIGHT || getGameAction(key)==Canvas.LEFT || getGameAction(key)==Canvas.UP || getGameAction(key)==Canvas.DOWN || key == Canvas.KEY_NUM1	|| key == Canvas.KEY_NUM3 || key == Canvas.KEY_NUM7 || key == Canvas.KEY_NUM9) {
			keyPressed(key);
		}
    }
 
	protected synchronized void keyPressed(int key) { 
		if(goWait) return;		
		// soft keys pause the game and return to the menu
		if(key == -6 || key == -7) { 
			pauseAnimation();
			midlet.currentDisplayable = midlet.mainList;
			midlet.display.setCurrent(midlet.currentDisplayable);  
           	return;
        }		
		if(getGameAction(key)==Canvas.RIGHT) {
			// Moves step pixels, then clamps to one pixel inside the right limit. E.g. with
			// moveRight 0, width 128 and diam 16 the limit is 112; from 108 the move gives 116,
			// which is past 112, so catchX becomes 111.
			if(catchX < moveRight+width-diam) {
				catchX += step;
				if(catchX > moveRight+width-diam) {
					catchX = moveRight+width-diam-1;
				}
			}
		} else if(getGameAction(key)==Canvas.LEFT) {
			if(catchX > moveRight) {
				catchX -= step;
				if(catchX < moveRight) {
					catchX = moveRight+1;
				}
			}
		} else if(getGameAction(key)==Canvas.UP) {
			if(catchY > moveDown) {
				catchY -= step;
				if(catchY < moveDown) {
					catchY = moveDown+1;
				}
			}
		} else if(getGameAction(key)==Canvas.DOWN) {
			// The start test allows 5 pixels past the lower limit, but the result is still clamped
			// to one pixel inside it.
			if(catchY < moveDown+height-diam+5) {
				catchY += step;
				if(catchY > moveDown+height-diam) {
					catchY = moveDown+height-diam-1;
				}
			}
		} else if(getGameAction(key)==Canvas.FIRE) {
			if(sound) {
				soundsEngine.playShot();
			}
			ducksEngine.check(catchX, catchY, diam);
		} else if(key == Canvas.KEY_NUM1) {
			if(catchX > moveRight) {
				catchX -= step;
				if(catchX < moveRight) {
					catchX = moveRight+1;
				}
			}
			if(catchY > moveDown) {
				catchY -= step;
				if(catchY < moveDown) {
					catchY = moveDown+1;
				}
			}
		} else if(key == Canvas.KEY_NUM3) {
			if(catchY > moveDown) {
				catchY -= step;
				if(catchY < moveDown) {
					catchY = moveDown+1;
				}
			}
			if(catchX < moveRight+width-diam) {
				catchX += step;
				if(catchX > moveRight+width-diam) {
					catchX = moveRight+width-diam-1;
				}
			}
		} else if(key == Canvas.KEY_NUM7) {
			if(catchX > moveRight) {
				catchX -= step;
				if(catchX < moveRight) {
					catchX = moveRight+1;
				}
			}
			if(catchY < moveDown+height-diam+5) {
				catchY += step;
				if(catchY > moveDown+height-diam) {
					catchY = moveDown+height-diam-1;
				}
			}
		} else if(key == Canvas.KEY_NUM9) {
			if(catchY < moveDown+height-diam+5) {
				catchY += step;
				if(catchY > moveDown+height-diam) {
					catchY = moveDown+height-diam-1;
				}
			}
			if(catchX < moveRight+width-diam) {
				catchX += step;
				if(catchX > moveRight+width-diam) {
					catchX = moveRight+width-diam-1;
				}
			}
		}
	}
	
	/**
	 * Positive points are added for a hit; 0 means a duck escaped.
	 */
	void setScore(int points) {
		// A hit re-arms the new-stage check and extends the streak. Every tenth hit in a row adds
		// a bonus equal to the streak length, up to 90, and the hundredth adds 1000 and restarts
		// the streak; e.g. the 30th straight hit earns 30 extra.
		if(points > 0) {
			afterNewStage = false;
			++numDucksCaught;
			score += points;
			++oneAfterAnother;
			switch(oneAfterAnother) {
				case 10:score+=10; break;
				case 20:score+=20; break;
				case 30:score+=30; break;
				case 40:score+=40; break;
				case 50:score+=50; break;
				case 60:score+=60; break;
				case 70:score+=70; break;
				case 80:score+=80; break;
				case 90:score+=90; break;
				case 100:score+=1000;
				oneAfterAnother = 0;
				break;
			}
		} else {
			// A miss ends the streak; NUM_TO_DIE misses since the last lost life or new stage cost
			// a life.
			++missed;
			oneAfterAnother = 0;
			if(missed >= NUM_TO_DIE) {
				missed = 0;
				lives--;
				if(sound) {
					soundsEngine.playMissedLife();
				}
			}
		}
	}
	
	private boolean isHighestScore() {
		// level picks both the highScores slot (from 0) and the record id (from 1). The store is
		// opened without creating it, so if it is missing the exception is printed, yet the
		// in-memory best is already raised and true is still returned.
		if(score > DucksHunting.highScores[level-1]) {
			DucksHunting.highScores[level-1] = score;
			RecordStore rs = null;
			try {
				rs = RecordStore.openRecordStore("highScores", false);				
				rs.setRecord(level, DucksHunting.calcScore(score), 0, 3);						
			} catch (RecordStoreException e) {
				e.printStackTrace();
			} finally {
				try {
					if(rs != null) {
						rs.closeRecordStore();
					}
				} catch (RecordStoreException ex) {}
			}			
			return true;
		}
		return false;
	}	
	
	private void checkIfGameIsOver() {		 
		if(lives < 1) {
			stopAnimation();
			firstTime = true;
			if(isHighestScore()) {
				resultStr = new StringBuffer().append("Congratulations!\nBest result!!!\nYour score is ").
				append(score).append("!").append("\nYou shot ").
				append(numDucksCaught).append(" ducks and reached stage ").	
				append(stage).append("!").toString();
			} else {
				resultStr = new StringBuffer().append("You reached stage ").append(stage).
				append(".\nYou shot ").append(numDucksCaught).append(" ducks and your score is ").append(score).append("!").toString();
			}
			gameOverAlert.setString(resultStr);
			gameOverAlert.setTimeout(Alert.FOREVER);
			midlet.mainList.delete(0);		   
			midlet.currentDisplayable = midlet.mainList;
			midlet.display.setCurrent(gameOverAlert, midlet.currentDisplayable);			
		} else if(score >= 1000000) {
			stopAnimation();
			firstTime = true;
			isHighestScore();
			million = true; 
			resultStr = new StringBuffer().append("Congratulations!!!\nYou are the best!\nYou shot ").
			append(numDucksCaught).append(" ducks, scored million points and won ").
			append("the game on stage ").append(stage).append("!").toString();
			gameOverAlert.setString(resultStr);
			gameOverAlert.setTimeout(Alert.FOREVER);
			midlet.mainList.delete(0);		   
			midlet.currentDisplayable = midlet.mainList;
			midlet.display.setCurrent(gameOverAlert, midlet.currentDisplayable);
		} else if(!afterNewStage && numDucksCaught > 0 && numDucksCaught%NUM_TO_NEW_STAGE == 0) {
			afterNewStage = true;
			// The loop parks here; showNotify resumes it when the canvas is shown again after the
			// alert.
			pauseAnimation();
			lives = lives+1;
			stage++;
			missed = 0;
			if(delay > 9) delay = delay - 10;
			if(repaintDelay > 0) repaintDelay--;			
			bNewStageAlert = true;
			explosionEngine.init();
			dogEngine.init();
			ducksEngine.init();
			resultStr = new StringBuffer().append("Congratulations!!!\nYou shot ").append(numDucksCaught).
			append(" ducks and reached stage ").append(stage).append("!!!\n").
			append("Your score is ").append(score).append(" and you get a new life!").toString();
			newStageAlert.setString(resultStr);
			newStageAlert.setTimeout(Alert.FOREVER);   
			midlet.display.setCurrent(newStageAlert, midlet.currentDisplayable);
		} 
	}
}
