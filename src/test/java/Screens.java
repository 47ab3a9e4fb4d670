import static javax.microedition.lcdui.EmulatorUser.*;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;

/** What the search form shows, read as a person reads it. */
final class Screens {
    /** Starts MEdict and passes the trial notice to the search form. */
    static SearchForm searchForm() throws Exception {
        start();
        command("OK");
        return (SearchForm)screen();
    }

    /** Starts MEdict at the search form in kanji mode, switching with the mode command if needed. */
    static SearchForm kanjiSearchForm() throws Exception {
        SearchForm form = searchForm();
        if (form.size() == 2)
            command("Kanji search");
        return form;
    }

    static int setting(int key) {
        return ((MEdict)midlet()).getSetting(key);
    }

    /** The word panels shown: reading in romaji, then the meanings. */
    static List<String> words() throws Exception {
        List<String> shown = new ArrayList<>();
        Form form = (Form)screen();
        for (int i = 0; i < form.size(); i++)
            if (form.get(i) instanceof KanjiHeaderPanel) {
                KanjiEntry entry = ((KanjiHeaderPanel)form.get(i)).getEntry();
                shown.add(entry.getReadingTable().toRomaji() + ": " + entry.joinedMeanings());
            }
        return shown;
    }

    /** The kanji panels shown, by their meanings. */
    static List<String> kanji() throws Exception {
        List<String> shown = new ArrayList<>();
        Form form = (Form)screen();
        for (int i = 0; i < form.size(); i++)
            if (form.get(i) instanceof EntryHeaderPanel)
                shown.add(((EntryHeaderPanel)form.get(i)).getInfo().joinedMeanings());
        return shown;
    }

    /** The more image, or null when the results fit in a page. */
    static Item more() throws Exception {
        Form form = (Form)screen();
        Item last = form.get(form.size() - 1);
        return last instanceof ImageItem ? last : null;
    }
}
