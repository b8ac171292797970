/*
 * Runs on its own thread to move a MainCanvas past its splash screen. In the "Splash" state it
 * waits a second, loads the second splash image and repaints, waits again, then switches to
 * "Main_Menu" and frees the splash. It then loads the menu images and repaints when loading
 * reports success.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

class SplashLoader implements Runnable
{
    private final MainCanvas canvas;

    SplashLoader(MainCanvas canvas)
    {
        this.canvas = canvas;
    }

   public void run()
   {

	  if(MainCanvas.getState() == "Splash")
      {
        try
        {
      		Thread.sleep(1000);
        }catch(InterruptedException e) {e.printStackTrace();}

        try
        {
          canvas.splashImage = Image.createImage("/Splash2.png");
        }
        catch(IOException e) {e.printStackTrace();}
        canvas.repaint();

        try
        {
          Thread.sleep(1000);
        }catch(InterruptedException e) {e.printStackTrace();}

        MainCanvas.setState("Main_Menu");
        canvas.releaseSplashImage();

      }
      if(MainCanvas.getState() == "Main_Menu")
      {

       canvas.loadMainMenuImages();
      }

      if(canvas.loadMainMenuImages())
          canvas.repaint();

    }
}
