/*
 * Entry point of the MIDlet: startApp stores the running instance in a static field and shows a
 * MainCanvas the first time it runs, pauseApp sends a running game that is in "Play" to its pause
 * state, and destroyApp ends the application.
 */
package package1;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;
import unnamed.PongCanvas;

public class DualPong
    extends MIDlet
{
  public Display display = null;
  public static DualPong instance;
  MainCanvas menu;
  public PongCanvas game; 


  public void startApp()
  {

   instance = this;
    display = Display.getDisplay(this);

    // The host calls startApp again when it resumes the MIDlet; the screen shown then stays.
    if (menu == null)
    {
    menu = new MainCanvas();

display.setCurrent(menu);
    }
  }

  public static DualPong getInstance()
  {
    if (instance == null)
      instance = new DualPong();
    return instance;
  }

  public void pauseApp()
  {
    if(game != null && game.running)
    {
       if(game.state=="Play")
       {
          game.hideNotify();
       }
    }
  }

  public void destroyApp(boolean unconditional)
  {
    notifyDestroyed();
  }
}
