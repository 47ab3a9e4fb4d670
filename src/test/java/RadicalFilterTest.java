/*
 * Drives the radical selector from kanji search: it narrows and restores the radical list, marks
 * one radical and unmarks it, and checks that the marked one keeps its glyph after the list is
 * rebuilt. Back then shows kanji results holding only that radical's kanji, whatever the query.
 */
import static java.util.Arrays.asList;
import static javax.microedition.lcdui.EmulatorUser.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;

import org.junit.Test;

public class RadicalFilterTest {
    @Test
    public void radicalIsMarkedClearedAndKeepsOnlyItsKanji() throws Exception {
        SearchForm form = Screens.kanjiSearchForm();
        select(form.get(2));
        RadicalSelector selector = (RadicalSelector)screen();
        // Four items come before the 74 radicals.
        assertEquals(4 + 74, selector.size());
        select(selector.get(1));
        assertEquals(4 + 68, selector.size());
        // Item 0 restores the full list; with only 68 radicals, index 4 + 69 would not exist.
        select(selector.get(0));
        Item water = selector.get(4 + 69);
        select(water);
        // Marking radical 69 stores 70 in setting 6; a second select clears it to 0.
        assertEquals(70, Screens.setting(6));
        select(water);
        assertEquals(0, Screens.setting(6));
        select(water);
        select(selector.get(1));
        select(selector.get(0));
        Image red = ((MEdict)midlet()).obtainStyle((byte)12, 0xFFFF0020, -1).loadGlyph(RadicalSelector.getCode(69));
        assertSame(red, ((ImageItem)selector.get(4 + 69)).getImage());
        command("Back");
        assertSame(form, screen());
        search("");
        assertEquals(asList("water", "pond, cistern", "sea, ocean"), Screens.kanji());
        search("yama");
        assertFalse(Screens.kanji().contains("mountain"));
        assertEquals(asList("water", "pond, cistern", "sea, ocean"), Screens.kanji());
    }
}
