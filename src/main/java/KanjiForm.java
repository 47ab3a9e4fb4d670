import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

/**
 * Details of one kanji: a large glyph, readings and nanori, meanings, radical glyphs,
 * stroke count, and the grade when it is positive.
 */
final class KanjiForm extends NavigableForm implements CommandListener {
    public KanjiForm(MEdict midlet, Item element, Descriptor desc) {
        super(midlet, element, "Kanji:");

        // Size 32 is clamped to 16 in lite mode; -1 is passed as the outline colour.
        FontLoader fl = midlet.obtainStyle((byte)32,
                                           midlet.getForegroundColor(),
                                           -1);
        Image big = fl.loadGlyph(desc.getCode());
        append(new ImageItem(null, big, ImageItem.LAYOUT_LEFT | ImageItem.LAYOUT_NEWLINE_AFTER, null));

        fl = midlet.obtainStyle((byte)12,
                                midlet.getForegroundColor(),
                                -1);
        // Setting 4 equal to 2 is passed to codeFor for every item, the same test WordForm uses.
        boolean romaji = midlet.getSetting(4) == 2;
        KanaReading[] readings = desc.getReadings();
        if (readings != null) {
            // The last-index test runs first and short-circuits, so readings[i + 1] is never read
            // past the end.
            for (int i = 0; i < readings.length; i++) {
                // items of the same type stay on one line, separated by glyph 0
                boolean finish = (i == readings.length - 1) || (readings[i].getType() != readings[i + 1].getType());
                Image[] set = readings[i].codeFor(romaji).toImages(fl);
                for (int p = 0; p < set.length; p++) {
                    int flags = ImageItem.LAYOUT_LEFT;
                    // Only the last image of the last item in a run of one type ends the line.
                    if (finish && p == set.length - 1) flags |= ImageItem.LAYOUT_NEWLINE_AFTER;
                    append(new ImageItem(null, set[p], flags, null));
                }
                if (!finish) {
                    big = fl.loadGlyph((short)0);
                    append(new ImageItem(null, big, ImageItem.LAYOUT_DEFAULT, null));
                }
            }
        }
        fl = midlet.obtainStyle((byte)12,
                                0xFF808080,
                                -1);
        readings = desc.getNanori();
        if (readings != null) {
            for (int i = 0; i < readings.length; i++) {
                boolean finish = (i == readings.length - 1);
                // All nanori share one grey line whatever their type, with glyph 0
                // between each pair.
                if (i > 0) {
                    big = fl.loadGlyph((short)0);
                    append(new ImageItem(null, big, ImageItem.LAYOUT_LEFT, null));
                }
                Image[] set = readings[i].codeFor(romaji).toImages(fl);
                for (int p = 0; p < set.length; p++) {
                    int flags = ImageItem.LAYOUT_LEFT;
                    if (finish && p == set.length - 1) flags |= ImageItem.LAYOUT_NEWLINE_AFTER;
                    append(new ImageItem(null, set[p], flags, null));
                }
            }
        }
        String s2 = desc.joinedMeanings();
        if (s2 != null) {
            append(new StringItem(null, s2 + "\n"));
        }
        fl = midlet.obtainStyle((byte)16,
                                0xFF000000,
                                -1);
        short[] codes = RadicalSelector.codesOfRadical(desc.getRadical());
        append(new StringItem("Radical:", null));
        // An empty group adds no glyphs after the label and no line break.
        for (int i = 0; i < codes.length; i++) {
            big = fl.loadGlyph(codes[i]);
            int flags = ImageItem.LAYOUT_LEFT;
            if (i == codes.length - 1) flags |= ImageItem.LAYOUT_NEWLINE_AFTER;
            append(new ImageItem(null, big, flags, null));
        }
        append(new StringItem("Strokes:", "" + desc.getStrokes() + "\n"));
        if (desc.getGrade() > 0) {
            append(new StringItem("Grade:", "" + desc.getGrade()));
        }
    }

    public final void onBack() {
    }
}
