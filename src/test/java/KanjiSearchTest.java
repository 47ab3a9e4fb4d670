/*
 * Drives the search form in kanji mode through the emulator. It covers switching modes, finding
 * kanji by on and kun readings and by meanings, including the first entry of each index, and
 * opening a kanji's details and returning from them.
 */
import static java.util.Arrays.asList;
import static javax.microedition.lcdui.EmulatorUser.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class KanjiSearchTest {
    @Test
    public void modeCommandAndModeLabelSwitchModes() throws Exception {
        SearchForm form = Screens.searchForm();
        search("ka");
        command("Kanji search");
        // Kanji mode shows four items, the last two being image previews, and switching clears the
        // text field. Selecting the first item returns to the two-item word form, where mizu finds
        // words again.
        assertEquals(4, form.size());
        assertTrue(form.get(2) instanceof ImagePreviewItem && form.get(3) instanceof ImagePreviewItem);
        assertEquals("", ((TextField)form.get(1)).getString());
        select(form.get(0));
        assertEquals(2, form.size());
        search("mizu");
        assertEquals(asList("mizu: water", "mizugi: swimsuit"), Screens.words());
    }

    @Test
    public void onAndKunReadingsFindKanji() throws Exception {
        Screens.kanjiSearchForm();
        // The kun reading mizu and the on reading sui must both reach the same kanji, because both
        // kinds go into the reading index.
        search("mizu");
        assertEquals(asList("water"), Screens.kanji());
        search("sui");
        assertEquals(asList("water"), Screens.kanji());
        search("a"); // the first reading of the index
        assertEquals(asList("frog"), Screens.kanji());
    }

    @Test
    public void meaningsFindKanji() throws Exception {
        Screens.kanjiSearchForm();
        search("water");
        assertEquals(asList("water"), Screens.kanji());
        search("capital"); // the first meaning of the index
        assertEquals(asList("capital"), Screens.kanji());
    }

    @Test
    public void selectingAKanjiShowsItsDetailsAndBackReturnsToIt() throws Exception {
        SearchForm form = Screens.kanjiSearchForm();
        search("mizu");
        // Results follow the four fixed items of the kanji form, so item 4 is the first kanji
        // found.
        select(form.get(4));
        KanjiForm details = (KanjiForm)screen();
        // the glyph; スイ, みず and the nanori みな, each ending its own line; the meanings
        int[] lineEnds = {2, 4, 6};
        for (int i = 0; i < lineEnds.length; i++)
            assertTrue((details.get(lineEnds[i]).getLayout() & Item.LAYOUT_NEWLINE_AFTER) != 0);
        // Item 7 follows the last reading line and carries the meanings, and the radical label and
        // its two images come after it.
        assertEquals("water\n", ((StringItem)details.get(7)).getText());
        assertEquals("Radical:", details.get(8).getLabel());
        assertTrue(details.get(9) instanceof ImageItem && details.get(10) instanceof ImageItem);
        assertEquals("4\n", ((StringItem)details.get(11)).getText());
        assertEquals("1", ((StringItem)details.get(12)).getText());
        command("Back");
        assertSame(form, screen());
    }
}
