/*
 * Draws a search-mode icon followed by a grey rule as a form item that can be clicked, sized to
 * the icon's height and the width passed in. updateLabel packs settings 1, 2 and 0 into flag bits
 * 1, 2 and 4, and paint uses only the icon.
 */
import java.io.IOException;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;

/**
 * This class presents current search label to user. It is presented as
 * an item in form to allow it to be 'clicked' aka its defined default
 * command invoked.
 */
public final class SearchLabel extends CustomItem
{
  private int flags,width;
  private MEdict midlet;
  private Image labelImage;

  public SearchLabel(MEdict midlet,int width)
  {
    super(null);
    setLayout(Item.LAYOUT_DEFAULT);
    this.midlet=midlet;
    this.width=width;
    updateLabel();
  }

  public final void updateLabel()
  {
    try
    {
      int newFlags=
      (
        ((midlet.getSetting(1)!=0)?1:0)
        |
        ((midlet.getSetting(2)!=0)?2:0)
        |
        ((midlet.getSetting(0)!=0)?4:0)
      );
      // The image is reloaded only when bit 0 changes; flags going from 1 to 5 give xor 4, so the
      // kanji icon is kept without reading the file again.
      if (labelImage==null || (((flags^newFlags)&1)!=0))
        labelImage=Image.createImage
        (
          "/gfx/search-"+(((newFlags&1)!=0)?"kanji":"word")+".gif"
        );
      flags=newFlags;
    } catch (IOException e) {System.out.println("Label gfx error");}

    repaint();
  }

  public final void paint(Graphics g,int w,int h)
  {
    // Icon
    g.drawImage(labelImage,0,0,Graphics.TOP|Graphics.LEFT);

    g.setColor(0x868788);
    g.drawLine(labelImage.getWidth(),labelImage.getHeight()-1,w,labelImage.getHeight()-1);

    g.setColor(0xff000000);
  }

  public final int getMinContentHeight()
  {
    // Reports zero height until an icon has loaded.
    return labelImage!=null?labelImage.getHeight():0;
  }

  public final int getMinContentWidth()
  {
    return width;
  }

  public final int getPrefContentHeight(int h)
  {
    return getMinContentHeight();
  }

  public final int getPrefContentWidth(int w)
  {
    return getMinContentWidth();
  }
}
