/*
 * Runs one match of a four-paddle pong game on a full-screen GameCanvas, where touch and key input
 * steer a top and a left paddle and the code steers a bottom and a right one. The constructor
 * loads images and sounds, then starts a thread whose loop acts on the state string: "Play" moves
 * and draws a frame, "Pause" draws the pause menu, and "Result" draws the outcome. The pointer and
 * key handlers only change velocities, the state and the pause-menu index, so the loop picks up
 * their effect on its next pass. A match ends when the clock runs out with unequal scores, and a
 * better winning score is written to a record store. Leaving for the menu clears running, so the
 * loop stops and frees its resources.
 */
package unnamed;

import com.nokia.mid.ui.DeviceControl;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import package1.DualPong;

public class PongCanvas extends GameCanvas implements Runnable
{
  /**
   * Selected pause-menu entry: 1 is resume and 2 is the main menu; updatePausePointerX turns it
   * into the pointer's x.
   */
  public static int menuIndex = 1;
  public RecordStore store;
//pause
private Image transparentImage = null;
  boolean redraw = true;

private	Image pauseButtonImage = null;
private Button pauseButton = null;

private Image resumeImage = null;
private Button resumeButton = null;

private Image menuImage = null;
private Button menuButton = null;

//Game
private Image courtImage = null;

	private Image ballImage = null;
	private Sprite ball = null;
	/**
	 * Ball position in pixels. The int fields take a double velocity by compound assignment, which
	 * truncates toward zero: 100 + 4.4 gives 104, but 100 - 4.4 gives 95, so leftward and upward
	 * steps are one pixel longer.
	 */
	private int ballX;
	private int ballY;
	/**
	 * Each bounce sets only the component it affects to plus or minus the current ballSpeed, so
	 * after a speed-up the two components can differ until both have bounced again.
	 */
	private double ballDx = 4.4;
	private double ballDy = 4.4;
    private double ballSpeed = 4.4;
    /**
     * True only in the frame in which a wall was hit. drawBackground reads it before moveBall
     * resets it, so the yellow court shows on the frame after the score.
     */
    boolean scored = false;

	/**
	 * User-steered paddle along the top edge at y 33; movePlayer clamps its x.
	 */
	private Image playerHImage = null;
	private Sprite playerH = null;
	private int playerHX = getWidth()/2;
	private int playerHY = 33;
	/**
	 * Paddle velocities stay in effect until input changes them, so a paddle keeps sliding until
	 * it reaches its clamp.
	 */
	private double playerHDx = 0;

	private Image playerVImage = null;
	private Sprite playerV = null;
	/**
	 * User-steered paddle on the left edge, placed partly off screen at x -5.
	 */
	private int playerVX = -5;
	private int playerVY = getHeight()/2;
	private double playerVDy = 0;

	private Image enemyHImage = null;
	private Sprite enemyH = null;
	private int enemyHX = getWidth()/2;
	/**
	 * Code-steered paddles: the horizontal one runs along the bottom at y 301 and the vertical one
	 * (enemyV) sits on the right at x 215. Both start at speed 6.
	 */
	private int enemyHY = 301;
	private double enemyHSpeed = 6;

	private Image enemyVImage = null;
	private Sprite enemyV = null;
	private int enemyVX = 215;
	private int enemyVY = getHeight()/2;
	private double enemyVSpeed = 6;

	/**
	 * Match clock as shown by drawHud. drawFrame takes 0.05 off per frame, so it counts frames
	 * rather than real time: about 1976 frames from 99.0 down to 0.2.
	 */
	double timeLeft = 99.0;
	boolean won;

	Player scoreSound;
	Player paddleSound;
	Player loseSound;
	Player winSound;

    Image scoreBg;

    Image timeBg;

	/**
	 * leftScore is the user's points and rightScore the code-steered side's; moveBall decides
	 * which walls award which.
	 */
	private int leftScore = 0;
	private int rightScore = 0;
	boolean newHighScore = false;

    Vector launchArgs;

    Image promoImage;

    Button promoButton;

 /**
  * Where the last press landed, kept so pointerReleased can tell a drag from a tap.
  */
 static int lastPointerX;
     static int lastPointerY;

/**
 * Holds "Play", "Pause" or "Result" while a match runs; the run loop and the input handlers both
 * read it.
 */
public String state = "";
public boolean running;
protected void showNotify()
{
}

/**
 * Called by the platform when the canvas leaves the screen, and by DualPong.pauseApp, so the match
 * freezes in the pause menu.
 */
public void hideNotify()
{
	state = "Pause";
}

  /**
   * Resets the pause selection to resume, with the pointer over it. It loads every asset and only
   * then starts the loop thread, so the first pass finds the sprites built and the state already
   * "Play".
   */
  public PongCanvas()
  {
     super(false);
     setFullScreenMode(true);

     menuIndex = 1;
     MainCanvas.pointerX = 140;
     MainCanvas.pointerY = 80;

     loadAssets();

     running=true;
     state = "Play";
     Thread t = new Thread(this);
     t.start();
  }



public void run()
{
   while(this.running)
   {
     // While playing, each pass keeps the backlight on at full level and drops any pause-menu
     // images. It flushes the buffer before drawing, so the screen shows the frame drawn on the
     // previous pass.
     if(state== "Play")
     {
          DeviceControl.setLights(0,100);
          this.releasePauseAssets();
          this.releaseMisc();
          redraw=true;
          this.flushGraphics();
          this.drawFrame(getGraphics());
          // A 1 ms pause between frames; the frame rate depends mostly on how long drawing takes.
          try{Thread.sleep(1L);}catch(Exception E){}

     }
     else if(state == "Pause")
     {
	flushGraphics();
	// The pause pass rebuilds the menu and draws it over the last game frame left in the buffer.
	if(redraw)
	{
		loadPauseMenu();
		drawPause(getGraphics());
	}
     }
     else if(state == "Result")
     {
       redraw = true;

       flushGraphics();
       updateResult();
       drawResult(getGraphics());
     }
   }
   // Released here, after the last pass, so nothing is cleared while a pass still draws it.
   this.releaseAssets();
   this.releasePauseAssets();
   this.releaseMisc();
}


/**
 * Image load failures are only printed, but the Button and Sprite construction below needs every
 * image to be present.
 */
void loadAssets()
 {

    try
    {
	pauseButtonImage = Image.createImage("/GamePlay/Buttons/btn_Pause.png");
	courtImage = Image.createImage("/GamePlay/court.png");
	ballImage = Image.createImage("/GamePlay/ball.png");
	playerHImage = Image.createImage("/GamePlay/pad_PlayerH.png");
	playerVImage = Image.createImage("/GamePlay/pad_PlayerV.png");
	enemyHImage = Image.createImage("/GamePlay/pad_EnemyH.png");
	enemyVImage = Image.createImage("/GamePlay/pad_EnemyV.png");
	scoreBg = Image.createImage("/GamePlay/30x20.png");
	timeBg = Image.createImage("/GamePlay/50x40.png");
    }
    catch( IOException e )
    {
        System.out.println( e );
    }

    // The button's top-left corner is at (205,45).
    pauseButton = new Button(pauseButtonImage.getWidth(),pauseButtonImage.getHeight(),Graphics.TOP | Graphics.LEFT,pauseButtonImage);
    pauseButton.setPosition(240-35, 45);

    Random rand = new Random();

    ball = new Sprite(ballImage,ballImage.getWidth(),ballImage.getHeight() );

    // Math.abs of a remainder by 40 gives 0 to 39, so the ball starts with x in 100..139 and y in
    // 140..179, near the centre.
    ballX = Math.abs(rand.nextInt()%40)+100;
    ballY = Math.abs(rand.nextInt()%40)+140;
    System.out.println(ballX+"+"+ballY);
    playerH = new Sprite(playerHImage,playerHImage.getWidth(),playerHImage.getHeight() );
    playerV = new Sprite(playerVImage,playerVImage.getWidth(),playerVImage.getHeight() );

    enemyH = new Sprite(enemyHImage,enemyHImage.getWidth(),enemyHImage.getHeight() );
    enemyV = new Sprite(enemyVImage,enemyVImage.getWidth(),enemyVImage.getHeight() );

 	// A sound that fails to load leaves its player null; the play methods drop the exception this
 	// causes.
 	try
    {
		scoreSound = Manager.createPlayer( getClass().getResourceAsStream("/com/audio/sfx_Score.wav"), "audio/x-wav" );
		paddleSound = Manager.createPlayer( getClass().getResourceAsStream("/com/audio/sfx_Paddle.wav"), "audio/x-wav" );
		loseSound = Manager.createPlayer( getClass().getResourceAsStream("/com/audio/sfx_Lose.wav"), "audio/x-wav" );
		winSound = Manager.createPlayer( getClass().getResourceAsStream("/com/audio/sfx_Win.wav"), "audio/x-wav" );
	}
    catch (Exception ex)
    {
		//ignore sound
    }
    // Builds the promo button only when launchArgs is set.
    initPromo();
}


private void drawFrame(Graphics graphics)
{
	// Still layers are drawn first, then positions are advanced and the sprites painted at their
	// new places. The HUD's scores therefore lag one frame behind moveBall.
	drawBackground(graphics);
	//Gameplay
	pauseButton.paint(graphics);
    drawHud(graphics);

    if(this.launchArgs!=null)
           this.drawPromo(graphics);


	moveBall();
	movePlayer();
	moveEnemy();

	// A Sprite's reference pixel is at its top-left corner by default, so these coordinates place
	// the image's top-left corner; the collision box is the whole image.
	playerH.setRefPixelPosition(playerHX,playerHY);
	playerH.defineCollisionRectangle(0,0,playerHImage.getWidth(),playerHImage.getHeight());
	playerH.paint(graphics);

	playerV.setRefPixelPosition(playerVX,playerVY);
	playerV.defineCollisionRectangle(0,0,playerVImage.getWidth(),playerVImage.getHeight());
	playerV.paint(graphics);

	enemyH.setRefPixelPosition(enemyHX,enemyHY);
	enemyH.defineCollisionRectangle(0,0,enemyHImage.getWidth(),enemyHImage.getHeight());
	enemyH.paint(graphics);

	enemyV.setRefPixelPosition(enemyVX,enemyVY);
	enemyV.defineCollisionRectangle(0,0,enemyVImage.getWidth(),enemyVImage.getHeight());
	enemyV.paint(graphics);

	ball.setRefPixelPosition(ballX,ballY);
	ball.defineCollisionRectangle(0,0,ballImage.getWidth(),ballImage.getHeight());
	ball.paint(graphics);
       // The clock stops at 0.2 or below. If the scores are tied then, play goes on with no clock
       // until one side leads, which ends the match in that same frame.
       if(timeLeft > 0.2)
       {timeLeft-=0.05;}

       if(timeLeft <= 0.2 && leftScore != rightScore)
       {
           state = "Result";
           if(leftScore > rightScore)
           {
               won = true;
              this.playWinSound();
               // A better result is a higher own score, or an equal score with fewer points
               // conceded. It is saved as "left|right".
               if(leftScore>MainCanvas.highScore || (leftScore== MainCanvas.highScore&&rightScore<MainCanvas.highOpponentScore))
               {
                   MainCanvas.highScore = leftScore;
                   MainCanvas.highOpponentScore = rightScore;
                   newHighScore = true;
                   saveRecord(leftScore+"|"+rightScore);
                   System.out.println("BookmarkSaved");
               }
           }

           else if( leftScore< rightScore )
           {
               won = false;
            this.playLoseSound();
           }


       }
}


private void moveBall()
{
    ballX += ballDx;
	ballY += ballDy;
    scored = false;

    // When the clock passes 70, 60, 50, 40, 30 and 20, each 0.2-wide window catches a few frames
    // at 0.05 per frame. Each of those frames adds 0.2 while ballSpeed is at most 7.0, so the
    // speed can end slightly above 7.0.
    if( ballSpeed <= 7.0)
	{
		if( timeLeft > 69.8 && timeLeft < 70.0 )
		{
			ballSpeed+=0.2;
		}
	}
	if( ballSpeed <= 7.0)
	{
		if( timeLeft> 59.8 && timeLeft <60.0 )
		{
			ballSpeed+=0.2;
		}
	}
	if( ballSpeed <= 7.0)
	{
		if( timeLeft> 49.8 && timeLeft <50.0 )
		{
			ballSpeed+=0.2;
		}
	}
	if( ballSpeed <= 7.0)
	{
		if( timeLeft> 39.8 && timeLeft <40.0 )
		{
			ballSpeed+=0.2;
		}
	}
	if( ballSpeed <= 7.0)
	{
		if( timeLeft> 29.8 && timeLeft <30.0 )
		{
			ballSpeed+=0.2;
		}
	}
	if( ballSpeed <= 7.0)
	{
		if( timeLeft> 19.8 && timeLeft <20.0 )
		{
			ballSpeed+=0.2;
		}
	}
	// Crossing the left or top edge scores for the code-steered side; crossing the right or bottom
	// edge scores for the user. The ball is turned back and sped up by 0.2. Only one wall is
	// handled per frame, so a ball past a corner meets the second wall on a later frame.
	if(ballX<=0)
	{
		ballDx = ballSpeed;
        scored = true;
		rightScore++;
        this.playScoreSound();
		if(ballSpeed <= 7.0)
		{
			ballSpeed+=0.2;
		}
	}
	else if( ballX >= 240 )
	{
		ballDx = -ballSpeed;
        scored = true;
		leftScore++;
        this.playScoreSound();
		if(ballSpeed <= 7.0 )
		{
			ballSpeed+=0.2;
		}
	}
	else if( ballY <= 40 )
	{
		ballDy = ballSpeed;
        scored = true;
		rightScore++;
        this.playScoreSound();
		if(ballSpeed <= 7.0)
		{
			ballSpeed+=0.2;
		}
	}
    else if( ballY >= 320 )
	{
		ballDy = -ballSpeed;
        scored = true;
		leftScore++;
        this.playScoreSound();
		if(ballSpeed <= 7.0 )
		{
			ballSpeed+=0.2;
		}
	}
//Collisions
	if(ball.collidesWith(enemyH, false))
	{
		this.playPaddleSound();
		ballDy = -ballSpeed;
		if(playerHDx < 0)
		{
		 	ballDx = -ballSpeed;
		}
	}
	else if(ball.collidesWith(enemyV, false))
	{	this.playPaddleSound();
		ballDx = -ballSpeed;
		if(playerVDy > 0)
		{
		 	ballDy =ballSpeed;
		}
	}
	else if(ball.collidesWith(playerV, false))
	{	this.playPaddleSound();
		ballDx = ballSpeed;
		if(playerVDy > 0)
		{
		 	ballDy =ballSpeed;
		}
	}
	else if(ball.collidesWith(playerH, false))
	{	this.playPaddleSound();
		ballDy = ballSpeed;
		if(playerHDx > 0)
		{
		 	ballDx = ballSpeed;
		}
    }
}


private void movePlayer()
{
   playerHX += playerHDx;
    playerVY += playerVDy;

	// Keeps the top paddle's x in 5..230-width and the left paddle's y in 45..308-height. The
	// velocity is not cleared, so a paddle rests against its limit until input reverses it.
	if(playerHX <= 5)
 	{
		playerHX = 5;
	}
	else if( playerHX + playerH.getWidth() >= 230 )
	{
		playerHX = 230 - playerH.getWidth();
	}
	if(playerVY <= 45 )
	{
		playerVY = 45;
	}
	else if( playerVY + playerV.getHeight() >= 308 )
	{
		playerVY = 308 - playerV.getHeight();
    }
}


private void moveEnemy()
{
    // Once ballSpeed reaches 6.0, both code-steered paddles move at 7.4; nothing in this class
    // lowers them again.
    if(ballSpeed >= 6.0)
	{
		enemyHSpeed = 7.4;
		enemyVSpeed = 7.4;
	}

	// The bottom paddle chases the ball's x relative to its own centre, but only while the ball is
	// below y 60. The right paddle chases the ball's y relative to its top edge while the ball is
	// right of x 20. Truncation turns a 7.4 step into 8 pixels leftward (120 to 112) or 7
	// rightward (120 to 127).
	if(ballX <enemyHX+enemyH.getWidth()/2 && ballY >60)
	{
		enemyHX-=enemyHSpeed;
	}
	if(ballX > enemyHX+enemyH.getWidth()/2  && ballY >60)
	{
		enemyHX+=enemyHSpeed;
	}
	if(ballY< enemyVY  && ballX > 20)
	{
		enemyVY-=enemyVSpeed;
	}
	if(ballY > enemyVY  && ballX > 20)
	{
		enemyVY+=enemyVSpeed;
	}

     // Keeps the bottom paddle's x in 12..235-width and the right paddle's y in 48..315-height.
     if(enemyHX <= 12)
 	{
		enemyHX = 12;
	}
	else if( enemyHX + enemyH.getWidth() >= 235 )
	{
		enemyHX = 235 - enemyH.getWidth();
	}
	if(enemyVY <= 48 )
	{
		enemyVY = 48;
	}
	else if( enemyVY + enemyV.getHeight() >= 315 )
	{
		enemyVY = 315 - enemyV.getHeight();
	}
}


private void drawHud(Graphics graphics)
{
	graphics.setColor(0xFFFFFF);
    // Scores and time are drawn into small images, then rotated 90 degrees and centred, so the
    // HUD reads sideways. The left score sits at (120,144) and the right at (120,219).
    Image leftScoreImage = Image.createImage(30,20);
    leftScoreImage.getGraphics().drawImage(scoreBg,0,0,Graphics.TOP | Graphics.LEFT);
    leftScoreImage.getGraphics().drawString(""+leftScore, 15, 0, Graphics.HCENTER | Graphics.TOP);
    graphics.drawRegion(leftScoreImage,0,0,30,20,Sprite.TRANS_ROT90, 120 ,144,Graphics.VCENTER | Graphics.HCENTER);
     Image rightScoreImage = Image.createImage(30,20);
        rightScoreImage.getGraphics().drawImage(scoreBg,0,0,Graphics.TOP | Graphics.LEFT);
        rightScoreImage.getGraphics().drawString(""+rightScore, 15, 0, Graphics.HCENTER | Graphics.TOP);
        graphics.drawRegion(rightScoreImage,0,0,30,20,Sprite.TRANS_ROT90, 120,219,Graphics.VCENTER | Graphics.HCENTER);


     Image timeImage = Image.createImage(50,40);
     timeImage.getGraphics().drawImage(timeBg,0,0,Graphics.TOP | Graphics.LEFT);
    timeImage.getGraphics().drawString("Time", 25, 0, Graphics.HCENTER | Graphics.TOP);
    // Each getGraphics call returns a new context, so the time is coloured and drawn through one.
    Graphics time = timeImage.getGraphics();
    // Once under 15, the time turns red on even whole seconds: 14.3 truncates to 14 and draws red,
    // 13.9 truncates to 13 and draws white.
    if( ( (int)timeLeft) %2 == 0 && timeLeft < 15)
        time.setColor(0xFF0000);
    else
        time.setColor(0xFFFFFF);
    time.drawString( ""+(int)timeLeft, 25, 20, Graphics.HCENTER | Graphics.TOP);
    timeImage.getGraphics().setColor(0x4F4FC7);
    graphics.drawRegion(timeImage,0,0,50,40,Sprite.TRANS_ROT90, 212,286,Graphics.VCENTER | Graphics.HCENTER);
}



private void drawBackground(Graphics graphics) {
	// fill the background with black
	graphics.setColor(0x000000);
	graphics.fillRect(0, 0, getWidth(), getHeight());
    //Court
    if(!scored)
        graphics.setColor(0x4F4FC7);
    else
        graphics.setColor(0xE2F544);
    // The court colour fills everything below y 40, so the top 40 pixels stay black; the court
    // image is then drawn over both from the origin.
    graphics.fillRect(0, 40, getWidth(), getHeight());
	graphics.drawImage(courtImage,0,0,Graphics.TOP | Graphics.LEFT);
}

public void initPromo()
{
    if(launchArgs!=null)
       {
       // launchArgs holds the promo Image at index 0 and its link String at index 1; the promo is
       // centred at x 120 along the top edge.
       promoImage = (Image)launchArgs.elementAt(0);
       promoButton = new Button(promoImage.getWidth(),promoImage.getHeight(),Graphics.HCENTER | Graphics.TOP,promoImage);
       promoButton.setPosition(120,0);
       }

}
public void openPromo()
{

if(this.launchArgs!=null)
{
String url = (String)launchArgs.elementAt(1);
if( null != url && !url.equals("") )
{
try
{
// platformRequest returns true when the MIDlet must close before the request can be handled, so in
// that case the app pauses and destroys itself. Any failure is ignored.
if (DualPong.getInstance().platformRequest( url ))
{
DualPong.getInstance().pauseApp();
DualPong.getInstance().notifyDestroyed();
}
}catch(Exception e)
{

}
}
}
}

public void drawPromo(Graphics g)
{
        // Needs promoButton, which initPromo builds only when launchArgs is set; callers check
        // that first.
        promoButton.paint(g);
}

public void playScoreSound()
{
	// realize and prefetch do nothing once the player is already in that state, and start then
	// plays the sound. Any exception, including one from a player that failed to load, is dropped
	// so the game carries on silently.
	try
	{
	scoreSound.realize();
	scoreSound.prefetch();
	scoreSound.start();
	}
	catch (Exception ex)
	{

	}
}

public void playPaddleSound()
{
	try
	{
	paddleSound.realize();
	paddleSound.prefetch();
	paddleSound.start();
	}
	catch (Exception ex)
	{

	}
}
public void playLoseSound()
{
	try
	{
	loseSound.realize();
	loseSound.prefetch();
	loseSound.start();
	}
	catch (Exception ex)
	{

	}
}
public void playWinSound()
{
	try
	{
	winSound.realize();
	winSound.prefetch();
	winSound.start();
	}
	catch (Exception ex)
	{

	}
}










//pause menu
  boolean loadPauseMenu()
  {
    // Reloads the three pause images and rebuilds both buttons on every call, which the run loop,
    // drawPause and pointerPressed each make. When it returns, it returns true. The play pass
    // drops these images again as soon as play resumes.
    try
   {
     transparentImage = Image.createImage("/GamePlay/Buttons/Transparent.png");
     resumeImage = Image.createImage("/GamePlay/Buttons/btn_Resume.png");
     menuImage = Image.createImage("/GamePlay/Buttons/btn_Menu.png");
    }
    catch( IOException e )
    {
        System.out.println( e );
    }
    // The shared pointer is placed at MainCanvas.pointerX/pointerY, which updatePausePointerX and
    // the constructor keep in step with menuIndex.
    MainCanvas.pointerButton.setPosition(MainCanvas.pointerX,MainCanvas.pointerY);
    resumeButton = new Button(resumeImage.getWidth(),resumeImage.getHeight(),Graphics.TOP | Graphics.LEFT,resumeImage);
    // Top-left corners: resume at (130,120) and menu at (90,120).
    resumeButton.setPosition(240-110,160-40);

    menuButton = new Button(menuImage.getWidth(),menuImage.getHeight(),Graphics.TOP | Graphics.LEFT,menuImage);
    menuButton.setPosition(240-150,160-40);
    return true;
  }

private void drawPause(Graphics g){

	// The overlay image goes first, then the two buttons and the shared pointer on top.
	g.drawImage(transparentImage,0,0,Graphics.TOP | Graphics.LEFT);
	if(loadPauseMenu())
	{
		resumeButton.paint(g);

		menuButton.paint(g);

		MainCanvas.pointerButton.paint(g);
	}

}


void updateResult()
{
}

private void drawResult(Graphics graphics)
{
	graphics.setColor(0xFFFFFF);
	graphics.fillRect(0, 0, getWidth(), getHeight());
	graphics.setColor(0x000000);

    // Each message is drawn into a small image and rotated 90 degrees around (120,160), matching
    // the sideways HUD; the high-score version uses a 240x40 strip to fit a second line.
    if(won)
    {
       if(newHighScore==false)
       {
           Image img = Image.createImage(80,20);
           img.getGraphics().drawString("YOU WIN", 40, 0, Graphics.HCENTER | Graphics.TOP);
           graphics.drawRegion(img,0,0,80,20,Sprite.TRANS_ROT90, 120 ,160,Graphics.VCENTER | Graphics.HCENTER);
       }
       else
       {
           Image img = Image.createImage(240,40);
           img.getGraphics().drawString("YOU WIN", 120, 0, Graphics.HCENTER | Graphics.TOP);
           img.getGraphics().drawString("NEW HIGH SCORE IS "+leftScore+" : "+rightScore, 120, 20, Graphics.HCENTER | Graphics.TOP);
           graphics.drawRegion(img,0,0,240,40,Sprite.TRANS_ROT90, 120 ,160,Graphics.VCENTER | Graphics.HCENTER);
       }

    }
    else
    {
        Image img = Image.createImage(80,20);
           img.getGraphics().drawString("YOU LOSE", 40, 0, Graphics.HCENTER | Graphics.TOP);
           graphics.drawRegion(img,0,0,80,20,Sprite.TRANS_ROT90, 120 ,160,Graphics.VCENTER | Graphics.HCENTER);
    }
}


  protected void pointerPressed(int x, int y)
  {
    // The state checks run one after another in the same call, so the later blocks act on a state
    // set by an earlier one for the same touch.
    if(state == "Play")
    {
	System.out.println("Play");
       if (pauseButton.contains(x,y))
       {
		state = "Pause";
	}
        if(launchArgs!=null)
       {

        if(this.promoButton.contains(x, y))
        {
         this.openPromo();
        }
       }
	// A touch in the left strip, x 0..40, steers the left paddle toward it at speed 4, and one in
	// the band y 40..80 steers the top paddle. A touch where they overlap sets both.
	if( x> 0 && x < 40 )
	{
		if(y> playerVY)
		{
			playerVDy = 4;
		}
		else
		{
			playerVDy = -4;
		}
    }
	if( y> 40 && y < 80 )
	{
		if(x > playerHX)
		{
			playerHDx = 4;
        }
		else
		{
			playerHDx = -4;
        }
    }
    }
    if(state == "Pause")
    {
       // Menu is tested before resume. Because loadPauseMenu rebuilds the buttons, this works even
       // after a play pass has dropped them.
       if( loadPauseMenu() && running )
       {
		   if (menuButton.contains(x,y))
		   {
			exitToMenu();
       }
		   else if (resumeButton.contains(x,y))
		   {
                flushGraphics();
                state= "Play";
       }
       }
    }
    if(state == "Result")
    {
         // Any touch on the result screen returns to the menu; clearing running inside exitToMenu
         // keeps a second touch from creating another menu.
         if(running)
            exitToMenu();
    }
// Saved after every press, in any state, for the drag test in pointerReleased.
lastPointerX = x;
lastPointerY = y;

  }

  protected void pointerReleased(int x, int y)
  {
    if(state== "Play")
{
// A drag of more than 15 pixels sets the paddle velocity to 6 in the drag's direction. For
// example, press at y 100 and release at y 130 gives playerVDy 6. Shorter moves keep the velocity
// set by pointerPressed.
if(Math.abs(y-lastPointerY)>15)
 {
 if( lastPointerY < y )
  {
    playerVDy = 6;
    repaint();
   }
   else if( lastPointerY > y )
   {
    playerVDy = -6;
    repaint();
   }
 }
 if(Math.abs(x-lastPointerX)>15)
 {
  if( lastPointerX < x )
  {
    playerHDx = 6;
    repaint();
  }
  else if( lastPointerX > x)
  {
    playerHDx = -6;
    repaint();
  }
 }
}
}

 protected void keyPressed(int keyCode)
  {
    if(state == "Play")
    {
	// Codes -3 and -4, or keypad 4 and 6, drive the top paddle; -2 and -1, or 8 and 2, drive the
	// left paddle, all at speed 6.
	if(keyCode == -3 || keyCode == Canvas.KEY_NUM4 )
        {
		playerHDx = -6;
	}
	else if(keyCode == -4|| keyCode == Canvas.KEY_NUM6)
	{
		playerHDx = 6;
        }
	if(keyCode == -2|| keyCode == Canvas.KEY_NUM8)
	{
		playerVDy = 6;
	}
	else if(keyCode == -1|| keyCode == Canvas.KEY_NUM2)
	{
		playerVDy = -6;
    }
    if(launchArgs!=null)
    {
        if(keyCode == -6 )
        {	this.openPromo();    }
    }
    }//end state play

     if(state == "Pause")
    {
         // Left moves the selection to menu (2) and right back to resume (1), each stopping at its
         // end, and the pointer is moved to match. Select or 5 then acts on the selection.
         if(keyCode == -3 || keyCode == Canvas.KEY_NUM4 )
        {
            if(menuIndex<2)
            {
                menuIndex++;
                updatePausePointerX();
            }
        }
        else if(keyCode == -4|| keyCode == Canvas.KEY_NUM6)
        {
            if(menuIndex>1)
            {
                menuIndex--;
                updatePausePointerX();
            }
        }

        if(keyCode == -5 || keyCode == Canvas.KEY_NUM5)
        {
            if(menuIndex==1)
               state="Play";
            else if (menuIndex ==2)
            {
              exitToMenu();
            }
        }
    }
    if( state == "Result")
    {
         if(running==true)
         {
           if(keyCode == -5 || keyCode == Canvas.KEY_NUM5)
           {
              exitToMenu();
           }
         }
    }//endresult

   // Checked after the state blocks, so it toggles whatever state they left.
   if(keyCode  == -7)
    {
      if(state=="Play")
      {
        state="Pause";
      }
      else if(state=="Pause")
        state="Play";
    }
      //-3 for left
      //-2 for down
      //-4 for right
      //-6 promo
      //-5 (pause)menu item select/choose
      //-7 launch pause
     repaint();
  }

   public static void updatePausePointerX()
   {
     // Moves the shared pointer over resume at x 140 or over menu at x 100; any other index leaves
     // it where it is.
     if(menuIndex==1)
       MainCanvas.pointerX = 140;
     else if(menuIndex==2)
       MainCanvas.pointerX = 100;

   }

   public void exitToMenu()
   {
    // Clearing running stops the loop after its current pass, and the loop then releases the
    // assets.
    this.running=false;
    // The new MainCanvas is shown through the instance that DualPong.startApp stored.
    MainCanvas m = new MainCanvas();
    DualPong.instance.display.setCurrent(m);
   }


    public void saveRecord(String score)
    {
        try
        {
        // The store is deleted first and then recreated by openRecordStore with create set, so a
        // successful save leaves only the latest text. getBytes uses the platform's default
        // encoding.
        this.deleteRecord();
        store = RecordStore.openRecordStore("DualPong", true);
        byte[] record = score.getBytes();
        store.addRecord(record, 0, record.length);
        store.closeRecordStore();
        }
        catch(Exception e)
        {
            System.out.println(e.toString());
        }
        System.out.println(score);
  }

     public void deleteRecord()
     {
         try{
            // Deleting a store that does not exist throws, and the exception is printed and
            // ignored, so the first save still goes ahead.
            RecordStore.deleteRecordStore("DualPong");
            System.out.println("Deleted");
         }catch(Exception e)
         {
             System.out.println(e.toString());
         }
     }



   void releaseAssets()
    {
    flushGraphics();
    // A player that failed to load is null, and so is every one after it.
    try
    {
     scoreSound.deallocate();
	  scoreSound.close();
	  paddleSound.deallocate();
	  paddleSound.close();
	  loseSound.deallocate();
	  loseSound.close();
	  winSound.deallocate();
	  winSound.close();
    }
    catch (Exception ex)
    {
    }
    //gameplay

	  pauseButtonImage = null;
	  pauseButton = null;
    courtImage = null;

	  ballImage = null;
	  ball = null;

	  playerHImage = null;
	  playerVImage = null;
	  playerH = null;
	  playerV = null;

	  enemyHImage = null;
	  enemyVImage = null;
	  enemyH = null;
	  enemyV = null;
    promoImage = null;
    promoButton = null;
    scoreBg = null;
    timeBg = null;
   // System.gc is a hint to reclaim the dropped images and sprites. After this the canvas cannot
   // draw a frame again, since drawFrame uses the cleared fields.
   System.gc();
}

  void releasePauseAssets()
  {
  // Called on every play frame, so System.gc is requested once per frame while playing.
  resumeImage = null;
  resumeButton = null;
  menuImage = null;
  menuButton = null;
  transparentImage = null;
   System.gc();
  }


  void releaseMisc()
  {
  }

}
