/*
 * Runs the dictionary MIDlet. The constructor loads persisted settings, picks lite or full limits,
 * records the first-run day and shows the search screen, preceded by a trial alert or replaced by
 * an expiry alert unless setting 9 marks a full version. Other screens read and change settings
 * through getSetting and setSetting, and destroyApp saves them. Fonts come from obtainStyle, which
 * keeps one FontLoader per size, color and outline until clearCache empties the list.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class MEdict extends MIDlet implements CommandListener {
    private RecordStorage settings;
    private ItemVector cache;
    private SearchForm screen;

    private Image moreImage;
    private boolean lite;
    private byte maxSize;

    public MEdict() {
        // Lite mode depends only on whether a resource named lite is packaged beside the class.
        lite = getClass().getResourceAsStream("lite") != null;

        // default values of the eleven settings slots
        settings = new RecordStorage(new int[] {
            1,
            0,
            0,
            lite ? 1 : 2,
            1,
            10,
            0, 0, 0, 0, 0}, "status");
        settings.load();
        cache = new ItemVector();
        // Caps every font size that obtainStyle hands out.
        maxSize = (lite ? (byte)16 : (byte)32);

        try {
            // If the image can't be read, the exception is ignored and getMoreImage returns null.
            moreImage = Image.createImage("/gfx/more.gif");
        } catch (IOException e) {
        }

        // Whole days since the epoch, by integer division.
        long today = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
        if (getSetting(10) == 0) {
            setSetting(10, (int)today);
        }

        long trialPeriod = 14;
        // Setting 10 holds the first-run day, so starting on day 100 and opening on day 105 gives
        // 14 + 100 - 105 = 9 days left.
        long daysLeft = trialPeriod + getSetting(10) - today;
        if (isFullVersion()) {
            Display.getDisplay(this).setCurrent(screen = new SearchForm(this));
        } else {
            // Fifteen is allowed so a clock set back by up to one day still counts. Any other
            // value, including every value after setting 10 was forced to 1, takes the expired
            // branch.
            if (daysLeft > 0 && daysLeft <= trialPeriod + 1) {
                Alert a = new Alert("Trial version",
                                    "Free trial version limits number of " +
                                    "searches to three in each session. " +
                                    "Trial version stops working after " +
                                    "two weeks (you have " + daysLeft +
                                    " days left). Full version can be " +
                                    "purchased in http://" + "www.vendor.example" +
                                    ".", null, AlertType.INFO);
                a.setTimeout(Alert.FOREVER);
                Display.getDisplay(this).setCurrent(a, screen = new SearchForm(this));
            } else {
                // marks the trial as expired for good
                setSetting(10, 1);
                showTrialExpired(screen = new SearchForm(this));
            }
        }
    }

    protected void startApp() {
        // MicroEmulator may skip drawing the screen set in the constructor; setting its ticker
        // again draws it now.
        Displayable first = Display.getDisplay(this).getCurrent();
        if (first != null) first.setTicker(first.getTicker());
    }

    protected void destroyApp(boolean unconditional) {
        settings.save();
    }

    protected void pauseApp() {
    }

    public void commandAction(Command cmd, Displayable dsp) {
    }

    public final Image getMoreImage() {
        return moreImage;
    }

    public final void refreshScreen() {
        if (screen != null) screen.refresh();
    }

    public final boolean isLite() {
        return lite;
    }

    public final boolean isFullVersion() {
        return getSetting(9) != 0;
    }

    public final int getSetting(int key) {
        return settings.getValue(key);
    }

    public final void setSetting(int key, int newValue) {
        settings.setValue(key, newValue);
    }

    public final byte getLineHeight() {
        int order = getSetting(3);
        // Setting 3 steps the height by four pixels: the default 2 gives 20, and the lite default
        // 1 gives 16.
        return (byte)(12 + (order << 2));
    }

    public final FontLoader obtainStyle(byte size, int color, int outlineColor) {
        // A lite build asking for size 32 gets 16 and shares the loader cached for 16.
        byte is = (byte)Math.min(size, maxSize);

        // Linear search, and the cache only grows until clearCache.
        for (int i = 0; i < cache.size(); i++) {
            FontLoader fl = (FontLoader)cache.elementAt(i);
            if (fl.getSize() == is &&
                fl.getColor() == color &&
                fl.getOutlineColor() == outlineColor) {
                return fl;
            }
        }
        FontLoader fl = new FontLoader(is, color, outlineColor);
        cache.addElement(fl);
        return fl;
    }

    public final void showTrialExpired(Form resolveToTopLevel) {
        Alert a = new Alert("Trial period expired",
                            "Two weeks trial period is expired. You can obtain full release in http://" + "www.vendor.example" + ".", null,
                            AlertType.WARNING);
        a.setTimeout(Alert.FOREVER);
        // Without a target form, the alert returns to whatever screen was current when it is
        // dismissed.
        if (resolveToTopLevel == null) {
            Display.getDisplay(this).setCurrent(a);
        } else {
            Display.getDisplay(this).setCurrent(a, resolveToTopLevel);
        }
    }

    protected final int getForegroundColor() {
        // Display reports 0xRRGGBB, so the top byte is set to make the color fully opaque.
        return 0xFF000000 | Display.getDisplay(this).getColor(Display.COLOR_FOREGROUND);
    }

    public final void clearCache() {
        cache.removeAllElements();
        System.gc();
    }
}
