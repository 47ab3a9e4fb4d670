import static javax.microedition.lcdui.EmulatorUser.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class HelpTest {
    @Test
    public void helpOpensContentsAndBackReturnsToSearchForm() throws Exception {
        start();
        command("OK");
        Displayable search = screen();
        command("Help");
        HelpMenu help = (HelpMenu)screen();
        assertTrue(((StringItem)help.get(0)).getLabel().indexOf("CONTENTS") >= 0);
        command("Back");
        assertSame(search, screen());
    }
}
