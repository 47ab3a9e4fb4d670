/*
 * Runs three searches and a next page in one session, then checks that the fourth search gets the
 * limit alert and that OK returns to the search form with no word panels.
 */
import static javax.microedition.lcdui.EmulatorUser.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

public class TrialLimitTest {
    @Test
    public void theFourthNewSearchOfASessionIsRefused() throws Exception {
        SearchForm form = Screens.searchForm();
        search("tabe");
        search("onna");
        search("ka");
        select(Screens.more()); // a next page is no new search
        assertFalse(Screens.words().isEmpty());
        search("taberu");
        Alert limit = (Alert)screen();
        assertTrue(limit.getString().startsWith("Number of searches are limited"));
        command("OK");
        assertSame(form, screen());
        assertTrue(Screens.words().isEmpty());
    }
}
