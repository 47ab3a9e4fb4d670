/*
 * Maps glyph codes to images by a linear search over a vector of CachedGlyph entries; putImage
 * overwrites the image of a code already present rather than adding another, so each code has at
 * most one entry.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * This class is responsible for caching Image instances.
 */
public final class ImageCache
{
  private Vector entries=new Vector();

  private CachedGlyph findEntry(short code)
  {
    CachedGlyph ce;
    int i;
    for (i=0;i<entries.size();i++)
      if (((ce=(CachedGlyph)entries.elementAt(i)).code)==code)
        return ce;

    return null;
  }

  public final Image getImage(short code)
  {
    CachedGlyph ce=findEntry(code);
    return ce!=null ? ce.image : null;
  }

  public final void putImage(Image image,short code)
  {
    CachedGlyph ce=findEntry(code);
    if (ce==null)
      entries.addElement(new CachedGlyph(image,code));
    else
      ce.image=image;
  }
}
