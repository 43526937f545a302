/*
 * Runs the game's MIDlet. On first start a background thread shows a loading gauge, reads the high
 * scores from a record store, loads every image, and builds the game canvas and main menu. It then
 * shows a splash screen that gives way to the menu after three seconds or at a key or pointer
 * press. The menu, help and about screens all report to commandAction, which starts, resumes or
 * exits play and toggles sound. currentDisplayable is the shared record of which screen to show
 * again after a pause.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class DucksHunting extends MIDlet implements CommandListener {

    static final boolean DEBUG = false;
    static final boolean NETWORK = false;
    static final boolean REAL_DEVICE = true;
    static StringBuffer testSB = new StringBuffer();

	Display display;		// Reference to the Display object for the MIDlet.
    /**
     * The screen that startApp shows again on resume; every screen switch and pauseApp keep it up
     * to date.
     */
    Displayable currentDisplayable;
	private Thread thread;
	Form loadingForm;
	Gauge gauge;
	/**
	 * Counts loading steps into the gauge; loading ends at 7 of the gauge's maximum of 10.
	 */
	int iGauge;
	Command backCommand;

    private Form helpForm;
    private Form aboutForm;

//***** SPLASH *****//

	SplashCanvas splashCanvas;
    /**
     * Full-screen splash that returns to the main menu after 3000 ms or at the first key or
     * pointer press, whichever comes first; constructing it makes it the current screen.
     */
    static class SplashCanvas extends FullCanvas {

        private Timer timer;
        private int width;
        private int height;
        private Font bigFont;
        private Font smallFont;
        private final DucksHunting hunting;

        SplashCanvas(DucksHunting hunting) {
            this.hunting = hunting;
            
            timer = new Timer();
            
            try {
            	// Loads the splash image again, overwriting the one startApp loaded; if loading
            	// fails, splashImg keeps its earlier value.
            	hunting.splashImg = Image.createImage(hunting.APP_SPLASH);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
            hunting.display.setCurrent(this);
        }

        protected void showNotify() {
            // The countdown starts when the splash becomes visible, not when it is built.
            timer.schedule(new CountDown(this), 3000L);
        }

        protected void keyPressed(int keyCode) {
            dismiss();
        }

        protected void pointerPressed(int x, int y) {
            dismiss();
        }

        protected void paint(Graphics graphics) {
        	
        	// Without an image, draws the name and version over a blue fill of a fixed 176 by 208
        	// area; either way the content is centred at 88,104, half of those sizes.
        	if(hunting.splashImg==null){        	
	            graphics.setColor(0, 0, 180);
	            graphics.fillRect(0, 0, 176, 208);
	            graphics.setColor(160, 0, 0);
	            graphics.setFont(bigFont);
	            graphics.drawString(hunting.APP_NAME.toUpperCase(), 88, 94, Graphics.BOTTOM | Graphics.HCENTER);
	            graphics.setFont(smallFont);
	            graphics.drawString(hunting.APP_VERSION, 88, 114, Graphics.TOP | Graphics.HCENTER);
        	}else{
        		graphics.drawImage(hunting.splashImg, 88, 104, Graphics.VCENTER | Graphics.HCENTER);
        	}
        }

        /**
         * Cancelling the timer stops a pending countdown from switching screens again after a key
         * press; setting the menu as currentDisplayable makes a resume return to it.
         */
        private void dismiss() {
            timer.cancel();
            hunting.currentDisplayable = hunting.mainList;
            hunting.display.setCurrent(hunting.currentDisplayable);
        }

        /**
         * Timer task that runs dismiss on the timer's thread.
         */
        private static class CountDown extends TimerTask {
            private final SplashCanvas canvas;

            private CountDown(SplashCanvas canvas) {
                this.canvas = canvas;
            }

            public void run() {
                canvas.dismiss();
            }
        }
    }

//***** MIDLET *****//

	public void commandAction(Command command, Displayable displayable) {
	
	    // Any command from the help or about form, which carry only Back, returns to the main
	    // menu.
	    if(displayable==helpForm || displayable==aboutForm) {
	  		currentDisplayable = mainList;
	  		display.setCurrent(currentDisplayable);
	  		return;
	  	}
	
	    if(displayable==mainList) {
	
			// Items are matched by their label text, so these strings must stay identical to those
			// in mainStr and to the labels set below.
			if (mainList.getString(mainList.getSelectedIndex()).equals("New game")) {
				// While the list still has mainStr's six items, no Continue exists yet, so the
				// first new game inserts it at the top once.
				if (mainList.size()==mainStr.length) mainList.insert(0,"Continue",null);
				startNewGame();
			} else if (mainList.getString(mainList.getSelectedIndex()).equals("Continue"))
			   	continueGame();
			else if (mainList.getString(mainList.getSelectedIndex()).equals("High score"))
			   	getHighScore();
			else if (mainList.getString(mainList.getSelectedIndex()).equals("Turn sound off")) {
			   	ducksCanvas.sound = false;
				// The sound item sits at index 2 before Continue is inserted and at 3 after; for
				// example, a 7-item list holds Continue, New game, High score, Turn sound off.
				if (mainList.size()==mainStr.length) mainList.set(2,"Turn sound on",null);
				else mainList.set(3,"Turn sound on",null);
				currentDisplayable = mainList;
		   		display.setCurrent(currentDisplayable);
			} else if (mainList.getString(mainList.getSelectedIndex()).equals("Turn sound on")) {
			   	ducksCanvas.sound = true;
				if (mainList.size()==mainStr.length) mainList.set(2,"Turn sound off",null);
				else mainList.set(3,"Turn sound off",null);
				currentDisplayable = mainList;
		   		display.setCurrent(currentDisplayable);
			} else if (mainList.getString(mainList.getSelectedIndex()).equals("Help"))
				getHelpForm();
			else if (mainList.getString(mainList.getSelectedIndex()).equals("About"))
				getAboutForm();
			else if (mainList.getString(mainList.getSelectedIndex()).equals("Exit"))
				exit();
		}
	}

//*****

	void continueGame() {
		// Resumes the game as it was left, unlike startNewGame, which calls init first.
		ducksCanvas.resumeAnimation();
  		currentDisplayable = ducksCanvas;
  		display.setCurrent(currentDisplayable);
	}

	void startNewGame() {
		ducksCanvas.init();
  		currentDisplayable = ducksCanvas;
  		display.setCurrent(currentDisplayable);
	}

	void getHighScore() {
		// Shows only the top entry; highScores is filled by loadHighScore during startup.
		String message = new StringBuffer().append(highScores[0]).append(" points").toString();

		Alert alert;
		// AlertType.INFO may sound a tone, so it is left out when sound is off.
		if (ducksCanvas.sound) alert = new Alert("Highest score", message, smallDucks[0][5],AlertType.INFO);
		else alert = new Alert("Highest score", message, smallDucks[0][5],null);
		// The alert stays until the user dismisses it, after which the menu is shown.
		alert.setTimeout(Alert.FOREVER);
		display.setCurrent(alert, mainList);
	}

//*****

    final String APP_VERSION = new StringBuffer().append("version ").append(getAppProperty("MIDlet-Version")).toString();
    private byte level = 1;


	/**
	 * Five best scores held in memory, mirroring records 1 to 5 of the highScores record store.
	 */
	public static int[] highScores = new int[5];
	final String APP_NAME = getAppProperty("MIDlet-Name");
	
	final String APP_SPLASH = "/DucksSplash.png";
	Image splashImg;
	
	final String MAIN_STR = getAppProperty("MIDlet-Description");

	final String ABOUT_STR = new StringBuffer().append(APP_NAME).append(", version ").append(getAppProperty("MIDlet-Version")).
	append("\nCopyright 2003 Example Games, Inc. All rights reserved. Developed by ").append(getAppProperty("MIDlet-Vendor")).
	append(" ").append(getAppProperty("MIDlet-Info-URL")).
	append("\nSoftware is provided \"AS IS\" without warranty of any kind. In no event, shall we be liable for any claim, damages or other liability.").toString();
	
	/**
	 * Base menu labels; commandAction compares the list size with this length to tell whether
	 * Continue has been inserted.
	 */
	String[] mainStr = {"New game","High score","Turn sound off","Help","About","Exit"};

	final String HELP_STR = "Try to shot as many ducks as possible and reach maximum score of million points. Move the joystick or press Numeric keys to control the gun. Press '2' to move up, '8' to move down, '4' to move left, '6' to move right. Press '1', '3', '7' or '9' to move diagonally. Press the joystick or '5' to shoot the duck. Each duck shot adds two or three points to your score. Beware of the ducks that fly behind the trees! You get extra points if you shot ducks one after another without missing anyone. Letting 10 ducks flying beyond the screen bondaries costs you one life (you get 3 lives in the beginning of the game). After each 50 ducks shot you proceed to a new stage, speed of the game increases and you are granted additional life. For further assistance please send us an e-mail to support@games.example.";

    DucksCanvas ducksCanvas;

	Image[][] smallDucks;
	Image[][] largeDucks;
	Image[] dogImg;
	Image[] expImg;
	
	Image[] backBelow;
	Image backOver;

	public DucksHunting() {
	}

	List mainList;

	/**
	 * The first call finds display null and starts the loading thread, so the platform's startApp
	 * call returns at once. Later calls, after a pause, only show the saved screen again.
	 */
	public void startApp() {
        if (display==null) {
			thread=new Thread() {
				public void run() {
					try {
						// All steps run on the loading thread; any exception stops loading at that
						// point and is only printed, leaving the last shown screen in place.
						display = Display.getDisplay(DucksHunting.this);
						loadingForm = new Form("Loading...");
						currentDisplayable = loadingForm;
						gauge = new Gauge("Please wait",false,10,0);
						loadingForm.append(gauge);
						gauge.setValue(0);
						display.setCurrent(loadingForm);

						// Shared by the help and about forms.
						backCommand = new Command("Back",Command.BACK,2);

						// Scores are loaded before any image, so they are ready before the menu
						// exists.
						loadHighScore();

						iGauge = 0;
						gauge.setValue(++iGauge);

						gauge.setValue(++iGauge);
						splashImg = Image.createImage(APP_SPLASH);
						gauge.setValue(++iGauge);
						backBelow = new Image[2];
						backBelow[0] = Image.createImage("/backBelow1.png");
						backBelow[1] = Image.createImage("/backBelow2.png");
						backOver = Image.createImage("/backOver.png");
						gauge.setValue(++iGauge);
						// Resources are named by index: for example, /e0.png to /e14.png for
						// explosion frames, and /sd07.png for row 0, frame 7 of the small ducks.
						expImg = new Image[15];
						for(int i=0;i<expImg.length;i++) {
							expImg[i] = Image.createImage("/e"+i+".png");
						}

						dogImg = new Image[7];
						for(int i=0;i<dogImg.length;i++) {
							dogImg[i] = Image.createImage("/d"+i+".png");
						}
						smallDucks = new Image[2][8];
				        for(int i=0;i<smallDucks.length;i++) {
							for (int j=0;j<8;j++) {
								smallDucks[i][j] = Image.createImage("/sd"+i+j+".png");
				   			}
				        }
				        gauge.setValue(++iGauge);
						largeDucks = new Image[2][8];
				        for(int i=0;i<largeDucks.length;i++) {
							for (int j=0;j<8;j++) {
								largeDucks[i][j] = Image.createImage("/ld"+i+j+".png");
				   			}
				        }

						gauge.setValue(++iGauge);
						// Created only after every image field above is set, with this MIDlet
						// passed in.
						ducksCanvas = new DucksCanvas(DucksHunting.this);

						gauge.setValue(++iGauge);
	        		    mainList = new List(APP_NAME, List.IMPLICIT, mainStr, null);
		        		mainList.setCommandListener(DucksHunting.this);

		               	// The menu becomes currentDisplayable before the splash is shown, so a
		               	// pause during the splash resumes to the menu.
		               	currentDisplayable = mainList;

	                    splashCanvas = new SplashCanvas(DucksHunting.this);

					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			};
			thread.start();
		} else {
			// On resume, frees memory before showing the screen that pauseApp saved.
			System.gc();
			display.setCurrent(currentDisplayable);
		}
	}

//***** HELP FORM COMMANDS *****//

    void getHelpForm() {
  		// Built once and reused; its Back command comes back through commandAction.
  		if (helpForm==null) {
  			helpForm = new Form("Help");
	  		helpForm.append(HELP_STR);
	  		helpForm.addCommand(backCommand);
	  		helpForm.setCommandListener(this);
  		}
  		currentDisplayable = helpForm;
  		display.setCurrent(currentDisplayable);
    }

//***** ABOUT FORM COMMANDS *****//

	void getAboutForm() {
  		if (aboutForm==null) {
  			aboutForm = new Form("About");
	  		aboutForm.append(ABOUT_STR);
	  		aboutForm.addCommand(backCommand);
	  		aboutForm.setCommandListener(this);
  		}
  		currentDisplayable = aboutForm;
  		display.setCurrent(currentDisplayable);
	}

//*****

	public void pauseApp() {
		// Nothing is saved while the menu is showing. Leaving the game pauses its animation and
		// records the menu, so resuming shows the menu, where Continue is offered. Any other
		// screen, such as an open alert, is recorded as it is.
		if (currentDisplayable!=mainList)
	    if (currentDisplayable==ducksCanvas) {
	    	ducksCanvas.pauseAnimation();
			System.gc();
			currentDisplayable = mainList;
	    } else currentDisplayable = display.getCurrent();
	}

	public void exit() {
		// Clears references, then tells the platform the MIDlet has ended.
		destroyApp(true);
        notifyDestroyed();
	}

	public void destroyApp(boolean unconditional) {
	    // Drops each reference so that images and screens can be garbage collected; nothing is
	    // written to the record store here.
	    testSB = null;
		display = null;		// Reference to the Display object for the MIDlet.
	    currentDisplayable = null;
		loadingForm = null;
	    helpForm = null;
	    aboutForm = null;
	    splashCanvas = null;
	    mainList = null;
	    ducksCanvas = null;
	    thread = null;
		gauge = null;
		backCommand = null;
		emailForm = null;
		emailTF = null;
		sEmail = null;
		sCode = null;
	    confirmForm = null;

		smallDucks = null;
		largeDucks = null;
		dogImg = null;
		expImg = null;
		splashImg = null;

		backBelow = null;
		backOver = null;

	}

//***** HIGH SCORES *****//

	private void deleteScoresDatabase() {
		// Failures are only printed; a missing store also ends up here.
		try { RecordStore.deleteRecordStore("highScores"); } catch(RecordStoreException e) { e.printStackTrace(); }
	}

	/**
	 * Splits a score into three base-100 digits for a 3-byte record. For example, 123456 gives 12,
	 * 34 and 56, and loadHighScore rebuilds 12*10000+34*100+56 = 123456.
	 */
	static byte[] calcScore(int i) {
		byte[] score = new byte[3];
		score[0] = (byte)(i/10000);
		score[1] = (byte)((i%10000)/100);
		score[2] = (byte)(i%100);
		return score;
	}

	final void loadHighScore() {
		RecordStore highScoreRS=null;
		try {
			highScoreRS = RecordStore.openRecordStore("highScores", true);
			// Record ids 1 to 5 are read, which matches a store whose five records were added
			// right after it was created.
			if (highScoreRS.getNumRecords()==5) { // if database has correct number of valid scores
				byte[] record;
				for (int i=1; i<6; i++) {
					record = highScoreRS.getRecord(i);
					highScores[i-1] = (record[0]*10000)+(record[1]*100)+record[2];
				}
			} else { // if there are invalid scores
				int numRecords = highScoreRS.getNumRecords();
				// The store is closed before deletion, since RMS will not delete an open store; it
				// is then recreated empty and filled with five zero scores.
				highScoreRS.closeRecordStore();
				if (numRecords>0) deleteScoresDatabase();
				highScoreRS = RecordStore.openRecordStore("highScores", true);
				for (int i=1; i<6; i++) {
					highScoreRS.addRecord(calcScore(0),0,3);
					highScores[i-1] = 0;
				}
			}
		} catch(RecordStoreException e) {
			// Any store error deletes the store so that the next load recreates it; highScores
			// keeps whatever values were already set.
			deleteScoresDatabase();
			e.printStackTrace();
		} finally {
			// Closes whichever store handle is open at the end, including the one reopened in the
			// reset branch.
			try { if (highScoreRS!=null) { highScoreRS.closeRecordStore(); }
			} catch(RecordStoreException e) { }
		}
	}

    private Form emailForm;
    private TextField emailTF;
    private String sEmail;

	private String sCode;
	private int iCode;

    private Form confirmForm;

}
