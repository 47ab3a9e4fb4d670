/*
 * Searches words by reading and by meaning and reads the word panels shown, checking prefix
 * matches, long-vowel and n variants, paging through the more image, the details form of a word,
 * and the empty query.
 */
import static java.util.Arrays.asList;
import static javax.microedition.lcdui.EmulatorUser.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class WordSearchTest {
    @Test
    public void readingFindsTheWordAndEveryWordStartingWithIt() throws Exception {
        Screens.searchForm();
        search("taberu");
        assertEquals(asList("taberu: to eat"), Screens.words());
        search("tabe");
        // The prefix also finds the longer reading tabemono.
        assertEquals(asList("tabemono: food", "taberu: to eat"), Screens.words());
    }

    @Test
    public void variantsFindLongVowelAndN() throws Exception {
        Screens.searchForm();
        search("tokyo");
        // tokyo matches the stored reading toukyou.
        assertEquals(asList("toukyou: Tokyo"), Screens.words());
        search("onna");
        // onna also finds onnanoko, which starts with it.
        assertEquals(asList("onna: woman, female", "onnanoko: girl"), Screens.words());
    }

    @Test
    public void meaningFindsTheWordAlsoWithToBeforeIt() throws Exception {
        Screens.searchForm();
        search("water");
        assertEquals(asList("mizu: water"), Screens.words());
        // eat matches the meaning "to eat".
        search("eat");
        assertEquals(asList("taberu: to eat"), Screens.words());
    }

    @Test
    public void moreShowsTheNextPage() throws Exception {
        Screens.searchForm();
        search("ka");
        List<String> shown = new ArrayList<>(Screens.words());
        // At least three fit on the first page; after one more page the more image is gone, so all
        // eight lie on two pages.
        assertTrue(shown.size() >= 3);
        select(Screens.more());
        shown.addAll(Screens.words());
        assertNull(Screens.more());
        assertEquals(asList("kau: to buy", "kaeru: to return, to go home", "kaeru: frog", "kao: face",
            "kaku: to write", "kasa: umbrella", "kami: paper", "kawa: river, stream"), shown);
    }

    @Test
    public void selectingAWordShowsItsDetailsAndBackReturnsToIt() throws Exception {
        SearchForm form = Screens.searchForm();
        search("kitte");
        select(form.get(2));
        WordForm details = (WordForm)screen();
        // 切手 in two glyphs, then its reading きって in three, then the meaning
        assertEquals(6, details.size());
        // The five glyphs before the last item are images; only the last item is text.
        for (int i = 0; i < 5; i++)
            assertNotNull(((ImageItem)details.get(i)).getImage());
        assertEquals("postage stamp", ((StringItem)details.get(5)).getText());
        command("Back");
        assertSame(form, screen());
        // Back restores the form with its result panels still in place.
        assertTrue(form.get(2) instanceof KanjiHeaderPanel);
    }

    @Test
    public void emptyFieldShowsNoResults() throws Exception {
        SearchForm form = Screens.searchForm();
        search("");
        // Three items: the label, the field and the "No results" text.
        assertEquals(3, form.size());
        assertEquals("No results", ((StringItem)form.get(2)).getText());
    }
}
