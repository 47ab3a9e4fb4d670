/*
 * Walks the help flow from the search form. The contents screen must name the version and
 * CONTENTS, and its third item opens the PAGE LAYOUT section with three loaded images and the
 * expected phrases. Back returns first to the same contents screen, then to the search form.
 */
import static javax.microedition.lcdui.EmulatorUser.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class HelpTest {
    @Test
    public void contentsOpenSectionsAndBackLeadsToTheSearchForm() throws Exception {
        Displayable search = Screens.searchForm();
        command("Help");
        HelpMenu help = (HelpMenu)screen();
        String head = ((StringItem)help.get(0)).getLabel();
        assertTrue(head, head.indexOf("v1.2") >= 0 && head.indexOf("CONTENTS") >= 0);
        select(help.get(2));
        HelpSection section = (HelpSection)screen();
        assertEquals("Help - PAGE LAYOUT", section.getTitle());
        int images = 0;
        String text = "";
        // Only image items that have an image are counted, and the text of every string item is
        // joined so each phrase check spans items.
        for (int i = 0; i < section.size(); i++) {
            if (section.get(i) instanceof ImageItem && ((ImageItem)section.get(i)).getImage() != null)
                images++;
            if (section.get(i) instanceof StringItem)
                text += ((StringItem)section.get(i)).getText();
        }
        assertEquals(3, images);
        assertTrue(text, text.indexOf("mode tabulator") >= 0 && text.indexOf("more button") >= 0);
        command("Back");
        assertSame(help, screen());
        command("Back");
        assertSame(search, screen());
    }
}
