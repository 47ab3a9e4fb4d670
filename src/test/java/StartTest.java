/*
 * Checks the first run: a trial notice counting 14 days left, then, after OK, the search form
 * marked as a trial version, with a label and a text field as its first two items.
 */
import static javax.microedition.lcdui.EmulatorUser.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class StartTest {
    @Test
    public void firstRunShowsTrialNoticeThenSearchForm() throws Exception {
        start();
        Alert notice = (Alert)screen();
        assertTrue(notice.getString(), notice.getString().indexOf("you have 14 days left") >= 0);
        command("OK");
        Form form = (Form)screen();
        assertTrue(form instanceof SearchForm);
        assertTrue(form.getTitle(), form.getTitle().endsWith("(Trial version)"));
        // Equal first and last positions mean the trial suffix is in the title once.
        assertEquals(form.getTitle().indexOf("(Trial version)"), form.getTitle().lastIndexOf("(Trial version)"));
        assertTrue(form.get(0) instanceof SearchLabel);
        assertTrue(form.get(1) instanceof TextField);
    }
}
