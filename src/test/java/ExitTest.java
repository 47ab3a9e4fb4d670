/*
 * Checks that a setting changed before Exit survives a restart: the search form is gone after
 * Exit, the next start creates a new MIDlet, and setting 4 reads 0.
 */
import static javax.microedition.lcdui.EmulatorUser.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class ExitTest {
    @Test
    public void aSettingChangedBeforeExitIsThereAfterTheNextStart() throws Exception {
        Screens.searchForm();
        MIDlet first = midlet();
        command("Settings");
        ((ChoiceGroup)((SettingsForm)screen()).get(0)).setSelectedIndex(0, true);
        command("Back");
        command("Exit");
        assertFalse(screen() instanceof SearchForm);
        Screens.searchForm();
        assertNotSame(first, midlet());
        assertEquals(0, Screens.setting(4));
    }
}
