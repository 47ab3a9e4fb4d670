/*
 * Builds and paints the header item for a dictionary entry. It shows a glyph for the descriptor's
 * code at the top left and the joined meanings as text beside it. When the pronunciation setting
 * is above 0, it also shows reading images in rows along the bottom edge. The constructor loads
 * every image once, reading settings through the inherited edict reference, so paint only lays out
 * cached images. A change to the settings shows only in panels built after it.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class EntryHeaderPanel extends ButtonItem {

    private Descriptor info;
    private Image icon;
    /**
     * One strip per item of getReadings(), in the same order. It stays null when pronunciation is
     * off or there are no readings, and paint then skips all reading rows.
     */
    private ImageStrip[] leftStrips;
    private ImageStrip[] rightStrips;

    public EntryHeaderPanel(Form parent, MEdict ui, Descriptor info) {
        super(parent, ui);
        this.info = info;
        // The height comes from the pronunciation mode and line height read at construction time,
        // so it matches the strips loaded below.
        setMinHeight(computeHeight(ui));

        int pronunciation;
        // This line height is used only for the entry icon's glyph size; the reading strips always
        // use size 8.
        byte fontSize = edict.getLineHeight();

        // Load the reading and nanori strips (setting 4 is the pronunciation mode).
        if ((pronunciation = edict.getSetting(4)) > 0) {
            KanaReading[] items;
            // Strips are built only for a non-empty list. codeFor gets true when the setting is 2,
            // which the settings form lists as Romaji, and false when it is 1.
            if ((items = this.info.getReadings()) != null && items.length > 0) {
                FontLoader fonts = edict.obtainStyle((byte) 8, 0xFF2000A0, 0);
                leftStrips = new ImageStrip[items.length];
                for (int i=0; i<items.length; ++i)
                    leftStrips[i] = new ImageStrip(items[i].codeFor(pronunciation == 2).toImages(fonts));
            }
            if ((items = this.info.getNanori()) != null && items.length > 0) {
                FontLoader fonts = edict.obtainStyle((byte) 8, 0xFF2000A0, 0);
                rightStrips = new ImageStrip[items.length];
                for (int i=0; i<items.length; ++i)
                    rightStrips[i] = new ImageStrip(items[i].codeFor(pronunciation == 2).toImages(fonts));
            }
        }
        
        // Load the entry symbol.
        icon = edict.obtainStyle(fontSize, 0xFF000000, 0).loadGlyph(this.info.getCode());
    }

    public final Descriptor getInfo() { return info; }

    /**
     * Reserves 16 pixels for the two reading rows when pronunciation is on, plus one text line and
     * 2 pixels. For example, line height 12 gives 16+12+2 = 30, or 14 with pronunciation off.
     */
    public static int computeHeight(MEdict edict) {
        return (edict.getSetting(4) > 0 ? 16 : 0) + edict.getLineHeight() + 2;
    }

    public final void paint(Graphics g, int w, int h) {
        int textLeft = 1;

        paintFrame(g, w, h);
        if (icon != null) {
            g.drawImage(icon, 1, 1, Graphics.TOP | Graphics.LEFT);
            // Text starts 3 pixels right of the icon; with no icon it stays at x=1.
            textLeft = icon.getWidth() + 3;
        }

        // Draw the frame icons, if enabled.
        if (leftStrips != null) {
            // There are two independent x cursors. Reversed readings sit on the bottom row, with
            // their bottom edge at minHeight. Other readings sit one glyph height above it. Each
            // row packs left to right on its own.
            int leftIndex = 1;
            int rightIndex = 1;
            for (int i=0; i<leftStrips.length; ++i) {
                Image[] frames = leftStrips[i].getFrames();
                int glyphSize = leftStrips[i].getFrameHeight();
                // leftStrips[i] was built from getReadings()[i], so this relies on the
                // descriptor returning the same items in the same order.
                if (info.getReadings()[i].isReversed()) {
                    for (int j=0; j<frames.length; ++j) {
                        if (frames[j] != null)
                            g.drawImage(frames[j], rightIndex, minHeight, Graphics.BOTTOM | Graphics.LEFT);
                        // A null frame draws nothing and takes no width.
                        rightIndex += (frames[j] != null ? frames[j].getWidth() : 0);
                    }
                    // After each strip, a gap equal to the strip's frame height separates it from
                    // the next strip on the same row.
                    rightIndex += glyphSize;
                } else {
                    for (int j=0; j<frames.length; ++j) {
                        if (frames[j] != null)
                            g.drawImage(frames[j], leftIndex, minHeight-glyphSize, Graphics.BOTTOM | Graphics.LEFT);
                        leftIndex += (frames[j] != null ? frames[j].getWidth() : 0);
                    }
                    leftIndex += glyphSize;
                }
            }
        }

        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        // Draw header string.
        String s;
        // The text is drawn at y=1 whatever the reading rows hold; a null meaning list leaves the
        // header text blank.
        if ((s = info.joinedMeanings()) != null)
            g.drawString(s, textLeft, 1, Graphics.TOP | Graphics.LEFT);
    }
}
