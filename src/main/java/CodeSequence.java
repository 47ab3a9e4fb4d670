import javax.microedition.lcdui.Image;

/**
 * This class presents the sequence of font glyph codes.
 */
public final class CodeSequence
{
  private short[] codes;

  public CodeSequence(short[] codes)
  {
    this.codes=codes;
  }

  public final int size()
  {
    return codes.length;
  }

  public final Image[] toImages(FontLoader fl)
  {
    // An empty sequence yields null, not an empty array.
    if (codes.length==0)
      return null;
    Image[] result=new Image[codes.length];
    for (int i=0;i<codes.length;i++)
      result[i]=fl.loadGlyph(codes[i]);
    return result;
  }

  public final boolean containsHighCode()
  {
    for (int i=0;i<codes.length;i++)
      if (codes[i]>940) return true;
    return false;
  }

  /**
   * Compares two code sequences and returns integer less than,
   * equal to or greater than zero as one code sequence is regarded
   * less than, equal to, or greater than the other.
   */
  public final int compareCodes(CodeSequence other)
  {
    int minLen=Math.min(other.codes.length,codes.length);
    for (int i=0;i<minLen;i++)
    {
      int cmp=codes[i]-other.codes[i];
      // A mismatch returns twice the difference, so its magnitude is at least 2, while a pure
      // length difference returns ±1. For example, [3,5] vs [3,7] gives -4, and [3] vs [3,5] gives
      // -1.
      if (cmp!=0) return 2*cmp;
    }
    if (codes.length<other.codes.length)
      return -1;
    if (codes.length>other.codes.length)
      return 1;
    return 0;
  }
}
