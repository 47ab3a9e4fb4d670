package javax.microedition.lcdui;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Uses MEdict in MicroEmulator (headless, in this JVM) as a person would: starts it, types into
 * the field, runs a command, selects an item, and reads the screen shown. It sits in the lcdui
 * package to reach what the emulator itself calls: Item.select() (the fire key on an item) and a
 * screen's commands.
 */
public final class EmulatorUser {
    private static boolean started;

    /** Starts MEdict; a later call starts it again in the same emulator, with the same record store. */
    public static MIDlet start() throws Exception {
        if (!started) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "MEdict"});
            started = true;
        } else {
            ((Common)MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        return midlet();
    }

    public static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    /** The screen shown once the emulator has handled every event so far, painted as it is shown. */
    public static Displayable screen() throws Exception {
        onEventThread(null);
        final Displayable shown = Display.getDisplay(midlet()).getCurrent();
        onEventThread(new Runnable() {
            public void run() {
                shown.paint(Image.createImage(shown.getWidth(), shown.getHeight()).getGraphics());
            }
        });
        return shown;
    }

    /** Runs the command with this label from the shown screen's menu. */
    public static void command(String label) throws Exception {
        final Displayable d = screen();
        Vector commands = d.getCommands();
        String labels = "";
        for (int i = 0; i < commands.size(); i++) {
            final Command c = (Command)commands.elementAt(i);
            if (c.getLabel().equals(label)) {
                onEventThread(new Runnable() {
                    public void run() {
                        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(c, d);
                    }
                });
                return;
            }
            labels += " [" + c.getLabel() + "]";
        }
        throw new AssertionError("no command " + label + " on " + d.getTitle() + ":" + labels);
    }

    /** Selects the item (the fire key): its default command runs. */
    public static void select(final Item item) throws Exception {
        onEventThread(new Runnable() {
            public void run() {
                item.select();
            }
        });
    }

    /** Types the text into the shown form's text field. */
    public static void type(String text) throws Exception {
        Form form = (Form)screen();
        for (int i = 0; i < form.size(); i++)
            if (form.get(i) instanceof TextField)
                ((TextField)form.get(i)).setString(text);
    }

    /** Types the query into the search field and runs Search from the form's menu. */
    public static void search(String query) throws Exception {
        type(query);
        command("Search");
    }

    /** Runs the action on the emulator's event thread, then waits until the events it queued ran. */
    private static void onEventThread(Runnable action) throws Exception {
        final Throwable[] failure = new Throwable[1];
        for (int round = 0; round < 3; round++) {
            final Runnable step = round == 0 ? action : null;
            final Object done = new Object();
            final boolean[] ran = new boolean[1];
            synchronized (done) {
                Display.getDisplay(midlet()).callSerially(new Runnable() {
                    public void run() {
                        try {
                            if (step != null)
                                step.run();
                        } catch (Throwable t) {
                            failure[0] = t;
                        }
                        synchronized (done) {
                            ran[0] = true;
                            done.notifyAll();
                        }
                    }
                });
                for (long end = System.currentTimeMillis() + 10000; !ran[0] && System.currentTimeMillis() < end; )
                    done.wait(1000);
                if (!ran[0])
                    throw new AssertionError("the emulator's event thread did not answer");
            }
        }
        if (failure[0] != null)
            throw new AssertionError(failure[0]);
    }
}
