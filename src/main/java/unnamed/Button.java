package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image button with a hit test. Call setPosition before contains, because right and bottom are
 * only computed there.
 */
public class Button
{

	private int x;

	private int y;

	private int height;

	private int width;

	private Image image;

	private int anchor;

	private int right;

	private int bottom;

	private boolean active;


	/**
	 * Construct the default button
	 * Active state set to false.
	 */
	public Button()
	{
		this.x       = 0;
		this.y       = 0;
		this.active  = false;
	}

	/**
	 * Construct a button specifying the width,height and the button image
	 * @param  width  integer value of the button width
	 * @param  height integer value of the button height
	 * @param  anchor integer value of the button anchor
	 * @param  image instance of the image
	 */
	public Button( int width, int height, int anchor, Image image)
	{
		this.width   = width;
		this.height  = height;
		this.anchor  = anchor;
		this.image   = image;
	}

	/**
	 * Set the buttons location.
	 * The right and the Bottom w.r.t to the anchor is calculated
	 * @param  x integer value
	 * @param  y integer value
	 */
	public void setPosition(int x, int y)
	{
		// For a horizontally centred anchor the right edge is x plus half the width. Width 40 at x
		// 120 gives 140; with anchor 20 (TOP|LEFT) it stays at 160.
		right    = (x+width);
                this.x = x;
		// Passes when subtracting the centre flag leaves one anchor constant or zero. For example
		// 17 (TOP|HCENTER) minus HCENTER leaves TOP.
		if(this.isValidAnchor(anchor - Graphics.HCENTER))
		{
			right-=width/2;
		}
		if(this.isValidAnchor(anchor - Graphics.RIGHT))
		{
			right-=width;
		}
		bottom = (y+height);
                this.y=y;
		if(this.isValidAnchor(anchor - Graphics.VCENTER))
		{
			bottom-=height/2;
		}
		if(this.isValidAnchor(anchor - Graphics.BOTTOM))
		{
			bottom-=height;
		}
	}

	/**
	 * Checks if the anchor is valid or not
	 * @param  aX integer value of the position
	 * @return true if valid
	 *         false if invalid
	 * Not a perfect function to check if the value of anchor is valid or ont
	 */

	private boolean isValidAnchor(int aX)
	{

		// Zero is accepted, so an anchor equal to the subtracted flag itself also passes.
		if(	aX == Graphics.BASELINE ||
			aX == Graphics.BOTTOM   ||
			aX == Graphics.HCENTER  ||
			aX == Graphics.RIGHT    ||
			aX == Graphics.TOP      ||
			aX == Graphics.VCENTER  ||
			aX == Graphics.LEFT     ||
			aX == 0)
			return true;
		else
			return false;

	}

	/**
	 * Check if the point pX,pY is contained inside the Button
	 * @param  pX horizontal position of the point
	 * @param  pY vertical position of the point
	 * @return true is is point is in the Button else false
	 */

	public boolean contains(int pX, int pY)
	{
		// Branches are tried in this order, so a fully centred anchor wins over the single-axis
		// cases. Every edge is exclusive, so a point on the border is outside.
		if(this.isValidAnchor(anchor - Graphics.HCENTER) && this.isValidAnchor(anchor - Graphics.VCENTER))
		{
			return (pX > x-width/2 && pX < right && pY > y-height/2  && pY < bottom );
		}
		else if(this.isValidAnchor(anchor - Graphics.HCENTER))
		{
			return (pX > x-width/2 && pX < right && pY > bottom-height  && pY < bottom );
		}
		else if(this.isValidAnchor(anchor - Graphics.VCENTER))
		{
			return (pX > right-width && pX < right && pY > y-height/2  && pY < bottom );
		}
		else if(this.isValidAnchor(anchor - Graphics.RIGHT))
		{
			return (pX > x - width && pX < right && pY > bottom-height  && pY < bottom );
		}
		else if(this.isValidAnchor(anchor - Graphics.BOTTOM))
		{
			return (pX > x && pX < right && pY > y - height  && pY < bottom );
		}
		else
		{
			return (pX > x && pX < right && pY > y && pY < bottom );
		}
	}

	/**
	 * Paint the button in a graphic context g
	 * @param g Graphics instance
	 */
	public void paint (  Graphics g)
	{
		g.drawImage(image,x,y,anchor);
	}

}
