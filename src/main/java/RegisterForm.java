import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Register form.
 */
public final class RegisterForm extends Form implements CommandListener {
	private Form returnForm;
	private Command backCommand;
	private MEdict edict;
	private TextField keyField;
   
	/**
    * Construct a register screen.
	 * 
	 * @param edict Root of MIDlet
	 * @param returnForm Form to go when screen is completed
	 */
	public RegisterForm(MEdict edict, Form returnForm) {
		super("Register");
      this.edict = edict;
      this.returnForm = returnForm;
      
		// add textfield & commands
		append(keyField = new TextField("Register key", "", 9, TextField.INITIAL_CAPS_SENTENCE));
		addCommand(backCommand = new Command("Back", Command.BACK, 30));
		setCommandListener(this);
	}
   
	// handle commands
	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
         if (keyField.getString().length() == 0) {
            // nothing written for key, no need to test it
            Display.getDisplay(edict).setCurrent(returnForm);
            return;
         }
         
         // get input in upper case
			String usr = keyField.getString().toUpperCase();         
         
			// validate register code
			boolean _vUSR = false;
			if (usr.length() == 8) {
            // first half of the key is the seed
				String usr1 = usr.substring(0,4);
            long tmp = 0;
            
            // convert string to number
            for (int i = (usr1.length() - 1); i >= 0; --i) {
               int pos;
               if ((pos = REGISTERCHARS.indexOf(usr1.charAt(i))) >= 0)
                  tmp = tmp * REGISTERCHARS.length() + pos;
            }
            
				// make a hash from first half, written with key characters (lowest digit first)
				long hash = tmp * 4238923432L + ((tmp ^ 0x234523432354L) * 827389549L) + 3423454233L;
				StringBuffer sb = new StringBuffer();
				if (hash < 0)
					hash = -hash;
				long base = REGISTERCHARS.length();
				for (; hash != 0; hash /= base)
					sb.append(REGISTERCHARS.charAt((int) (hash % base)));
				usr1 = sb.toString();
            
				// second half of the key must match the hash
				_vUSR = usr1.substring(0,4).compareTo(usr.substring(4,8)) == 0;               
			}
			     
         // store registration state
         edict.setSetting(9, _vUSR ? 1 : 0);
         

         // refresh screen, empty the registration code
         edict.refreshScreen();
         keyField.setString("");
         
         // show alert
			Alert alert = new Alert("Registration key");
			alert.setTimeout(Alert.FOREVER);
			alert.setString(_vUSR ? "Key is valid!\n Thank you for registering." :
							"Key is invalid!\n Please check that you input the key correctly.");			
			alert.setType(_vUSR ? AlertType.INFO : AlertType.ERROR);
			Display.getDisplay(edict).setCurrent(alert, _vUSR ? (Displayable)returnForm : this);
		}
	}
   
	// valid characters for register key
	private static final String REGISTERCHARS = "KRT5BE2FL4X6ACZGHN8JDMP3QSU9VWY";
}
