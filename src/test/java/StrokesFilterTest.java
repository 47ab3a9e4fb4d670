/*
 * Sets the stroke gauge in kanji search to 4, which is stored in setting 8, and checks that two
 * result pages list exactly seven kanji and that the query yama does not add mountain.
 */
import static java.util.Arrays.asList;
import static javax.microedition.lcdui.EmulatorUser.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Gauge;

import org.junit.Test;

public class StrokesFilterTest {
    @Test
    public void strokeCountKeepsOnlyKanjiWithThatMany() throws Exception {
        SearchForm form = Screens.kanjiSearchForm();
        select(form.get(3));
        Gauge strokes = (Gauge)((StrokesForm)screen()).get(0);
        assertEquals(30, strokes.getMaxValue());
        strokes.setValue(4);
        command("Back");
        assertSame(form, screen());
        assertEquals(4, Screens.setting(8));
        search("");
        List<String> shown = new ArrayList<>(Screens.kanji());
        // The seventh kanji lies on the second page, reached through the more image.
        select(Screens.more());
        shown.addAll(Screens.kanji());
        assertEquals(asList("water", "tree, wood", "fire", "day, sun, Japan", "month, moon", "dog", "hand"), shown);
        search("yama");
        assertFalse(Screens.kanji().contains("mountain"));
    }
}
