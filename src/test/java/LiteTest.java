import static java.util.Arrays.asList;
import static javax.microedition.lcdui.EmulatorUser.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;

import org.junit.Test;

/** Runs with the resource named lite on the class path (see the pom). */
public class LiteTest {
    @Test
    public void liteEditionReadsTheSmallDictionariesAndCapsGlyphs() throws Exception {
        SearchForm form = Screens.searchForm();
        assertTrue(form.getTitle(), form.getTitle().startsWith("Pocket Kanji Lite"));
        search("kaeru"); // the frog is no common word, so edict_c lacks it
        assertEquals(asList("kaeru: to return, to go home"), Screens.words());
        command("Settings");
        assertEquals(1, ((Form)screen()).size()); // no font size gauge
        command("Back");
        command("Kanji search");
        search("mizu");
        select(form.get(4));
        assertEquals(16, ((ImageItem)((KanjiForm)screen()).get(0)).getImage().getWidth());
    }
}
