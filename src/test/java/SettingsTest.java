/*
 * Changes the two settings controls and checks that results redrawn after a new search follow
 * them: more word panels fit on a page, and the reading is drawn in letters rather than kana.
 */
import static javax.microedition.lcdui.EmulatorUser.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SettingsTest {
    /** How many reading glyphs a word panel draws under its headword. */
    private static int readingGlyphs(Object panel) throws Exception {
        // The glyph array is private to the panel, so reflection reads it.
        Field images = KanjiHeaderPanel.class.getDeclaredField("rightImages");
        images.setAccessible(true);
        return ((Image[])images.get(panel)).length;
    }

    @Test
    public void romajiAndFontSizeChangeTheResultPanels() throws Exception {
        SearchForm form = Screens.searchForm();
        search("ka");
        int page = Screens.words().size();
        assertEquals(2, readingGlyphs(form.get(2))); // かう in kana
        command("Settings");
        SettingsForm settings = (SettingsForm)screen();
        ((ChoiceGroup)settings.get(0)).setSelectedIndex(2, true);
        ((Gauge)settings.get(1)).setValue(0);
        command("Back");
        assertSame(form, screen());
        assertEquals(2, Screens.setting(4));
        assertEquals(0, Screens.setting(3));
        search("ka");
        // Gauge value 0 lets more word panels onto one page than the default did.
        assertTrue(Screens.words().size() > page);
        assertEquals(3, readingGlyphs(form.get(2))); // "kau" in letters
    }
}
