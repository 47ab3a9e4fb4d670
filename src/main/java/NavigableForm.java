import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;

/** A form that can hold added images, and a "Back" command. */
public abstract class NavigableForm extends Form implements CommandListener {

    /** Pointer back to the current instance of the Edict application. */
    protected MEdict edict;

    private Item returnItem;
    private Displayable returnScreen;
    private Command backCommand;

    /** Construct a new form, initially holding no items.
     *
     * @param edict A reference back to the enclosing <code>MEdict</code>.
     * @param returnItem A reference to the <code>Item</code> that the user should
     *      be returned to when he returns from this form.
     * @param title The form's title.
     */
    public NavigableForm(MEdict edict, Item returnItem, String title) {
        super(title);
        this.returnItem = returnItem;
        this.edict = edict;
        returnScreen = Display.getDisplay(edict).getCurrent();
        addCommand(backCommand = new Command("Back", Command.BACK, 30));
        setCommandListener(this);
    }

    /**
     * The last image ends the row, so the next item starts on a new line. A null array adds
     * nothing.
     */
    protected final void appendImages(String altText, Image[] images) {
        if (images != null) {
            for (int i=0; i<images.length; ++i)
                append(new ImageItem(null, images[i],
                    ImageItem.LAYOUT_LEFT | (i == images.length-1 ? ImageItem.LAYOUT_NEWLINE_AFTER : 0),
                    altText, ImageItem.PLAIN));
        }
    }

    /**
     * Subclasses may handle other commands themselves, but Back always calls onBack before
     * returning.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            onBack();
            // The screen this form was opened from shows again, then returnItem is focused.
            Display.getDisplay(edict).setCurrent(returnScreen);
            Display.getDisplay(edict).setCurrentItem(returnItem);
        }
    }

    /**
     * Runs before the display switches back to returnItem.
     */
    public abstract void onBack();
}
