import javax.microedition.lcdui.Image;

/**
 * Points to a cached image glyph.
 */
final class CachedGlyph {
    CachedGlyph(Image image, short code) {
        this.image = image;
        this.code = code;
    }
    
    public Image image;
    public short code;
}
