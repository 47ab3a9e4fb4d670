import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

final class WordForm extends NavigableForm implements CommandListener {
    public WordForm(MEdict midlet, Item element, KanjiEntry ke) {
        super(midlet, element, "Word");
        Image[] set;
        FontLoader loader = midlet.obtainStyle((byte)24, midlet.getForegroundColor(), -1);
        // A null toImages result adds nothing.
        if ((set = ke.getIndexTable().toImages(loader)) != null) appendImages(null, set);
        int mode = midlet.getSetting(4);
        // The reading is rendered only when setting 4 is 2 or the headword needs it, and codeFor
        // receives true only in mode 2.
        if ((mode == 2 || ke.getIndexTable().containsHighCode()) &&
            (set = ke.getReadingTable().codeFor(mode == 2).toImages(midlet.obtainStyle((byte)12, 0xFF2000A0, -1))) != null) {
            appendImages(null, set);
        }
        append(new StringItem(null, ke.joinedMeanings()));
    }

    public final void onBack() {
    }
}
