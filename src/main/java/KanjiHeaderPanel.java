/*
 * Builds and paints the header item for a kanji entry. The entry's character glyphs sit in a row
 * at the top left, with its joined meanings to their right. Optionally, its reading images appear
 * on a second row beneath the glyphs. All images are loaded once in the constructor from the
 * current settings, and paint only positions them.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class KanjiHeaderPanel extends ButtonItem {

    private KanjiEntry entry;
    private Image[] leftImages;
    private Image[] rightImages;

    public KanjiHeaderPanel(Form parent, MEdict ui, KanjiEntry entry) {
        super(parent, ui);

        this.entry = entry;
        // Setting 4 is the pronunciation mode.
        setMinHeight((ui.getSetting(4) > 0 ? 8 : 0)+ui.getLineHeight()+2);

        // Load the character icon(s).
        leftImages = this.entry.getIndexTable().toImages(this.edict.obtainStyle(this.edict.getLineHeight(), 0xFF000000, 0));

        // Load the frames.
        CodeSequence frames;
        int pronunciation;
        frames = null;
        // Readings load whenever the mode is 2, and in mode 1 only when the index table contains a
        // high code; mode 0 never loads them. codeFor gets true only in mode 2.
        if ((pronunciation = this.edict.getSetting(4)) == 2 ||
            (pronunciation == 1 && this.entry.getIndexTable().containsHighCode()))
            frames = this.entry.getReadingTable().codeFor(pronunciation == 2);
        rightImages = frames != null ? frames.toImages(this.edict.obtainStyle((byte) 8, 0xFF4000D0, 0)) : null;
    }

    public final KanjiEntry getEntry() { return entry; }

    public final void paint(Graphics g, int w, int h) {
        int left = 1;
        int top = 1;
        paintFrame(g, w, h);

        // Draw the character icon(s) on the left.
        if (leftImages != null) {
            // The reading row starts 1 pixel below the first glyph's height; a null first glyph
            // gives y=1.
            top = (leftImages[0] != null ? leftImages[0].getHeight() : 0)+1;
            for (int i=0; i<leftImages.length; ++i) {
                if (leftImages[i] != null)
                    g.drawImage(leftImages[i], left, 1, Graphics.TOP | Graphics.LEFT);
                left += (leftImages[i] != null ? leftImages[i].getWidth() : 0);
            }
            // The meaning text begins 3 pixels past the last glyph.
            left += 3;
        }

        // Draw the reading images below the character icons.
        if (rightImages != null) {
            // Readings start at x=0 rather than at the glyph row's margin of 1.
            int right = 0;
            for (int i=0; i<rightImages.length; ++i) {
                if (rightImages[i] != null)
                    g.drawImage(rightImages[i], right, top, Graphics.TOP | Graphics.LEFT);
                right += (rightImages[i] != null ? rightImages[i].getWidth() : 0);
            }
        }

        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        // All descriptor strings of the entry.
        String str;
        if (entry != null && (str = entry.joinedMeanings()) != null)
            g.drawString(str, left, 1, Graphics.TOP | Graphics.LEFT);
    }
}
