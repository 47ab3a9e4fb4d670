/*
 * Backdates the stored first-run day to 15 days ago and restarts: the expired alert shows at start
 * and again on a search, which then lists no words, and setting 10 ends at 1.
 */
import static javax.microedition.lcdui.EmulatorUser.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class TrialExpiredTest {
    @Test
    public void pastFourteenDaysTheExpiredAlertShowsAtStartAndAtEverySearch() throws Exception {
        Screens.searchForm();
        // Whole days since the epoch, by integer division of milliseconds by 86,400,000.
        int today = (int)(System.currentTimeMillis() / (1000 * 60 * 60 * 24));
        ((MEdict)midlet()).setSetting(10, today - 15); // the first run was 15 days ago
        command("Exit");
        start();
        assertEquals("Trial period expired", screen().getTitle());
        command("OK");
        SearchForm form = (SearchForm)screen();
        search("taberu");
        assertEquals("Trial period expired", screen().getTitle());
        command("OK");
        assertSame(form, screen());
        assertTrue(Screens.words().isEmpty());
        assertEquals(1, Screens.setting(10));
    }
}
