/*
 * Edits two settings: the pronunciation mode (setting 4, index 0 to 2) and, when not in lite mode,
 * the kanji font size (setting 3). Values are written only when Back is pressed. The form then
 * shows the given return form and asks the application to redraw.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

final class SettingsForm extends Form implements CommandListener {

    private MEdict edict;
    private ChoiceGroup pronunciation;
    private Gauge fontSize;

    private Command backCommand;
    private Form returnForm;

    SettingsForm(MEdict eDict, Form returnForm) {
        super("Settings");

        this.edict = eDict;
        this.returnForm = returnForm;

        // Setting 4 is the pronunciation mode, setting 3 the kanji font size.
        String[] choices = { "None", "Furigana", "Romaji" };
        append(pronunciation = new ChoiceGroup("Pronunciation", Choice.EXCLUSIVE, choices, null));
        // Setting 4 must already hold 0, 1 or 2, the indices of the three choices.
        pronunciation.setSelectedIndex(eDict.getSetting(4), true);

        if (!eDict.isLite()) {
            // The gauge is built only when not in lite mode, so its maximum is 3 and it starts at
            // the stored size.
            append(fontSize = new Gauge("Kanji font size", true, eDict.isLite() ? 2 : 3, eDict.getSetting(3)));
        } else {
            fontSize = null;
        }
        
        addCommand(backCommand = new Command("Back", Command.BACK, 10));
        setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            edict.setSetting(4, pronunciation.getSelectedIndex());
            // In lite mode no gauge exists, and setting 3 keeps its stored value.
            if (fontSize != null)
                edict.setSetting(3, fontSize.getValue());
            // The return form is made current before refreshScreen, so the redraw happens with the
            // new settings already stored.
            Display.getDisplay(edict).setCurrent(returnForm);
            edict.refreshScreen();
        }
    }
}
