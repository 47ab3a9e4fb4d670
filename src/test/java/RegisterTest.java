/*
 * Walks the register form: Back with an empty key returns to the search form, while a wrong key
 * brings an invalid-key alert, leaves setting 9 at 0 and, after OK, keeps the register form and
 * the trial title.
 */
import static javax.microedition.lcdui.EmulatorUser.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

public class RegisterTest {
    @Test
    public void emptyKeyReturnsAndAWrongKeyIsRefused() throws Exception {
        SearchForm form = Screens.searchForm();
        command("Register");
        command("Back");
        assertSame(form, screen());
        command("Register");
        RegisterForm register = (RegisterForm)screen();
        type("KRT5BE2F");
        command("Back");
        Alert refused = (Alert)screen();
        assertTrue(refused.getString().startsWith("Key is invalid!"));
        assertEquals(0, Screens.setting(9));
        command("OK");
        assertSame(register, screen());
        assertTrue(form.getTitle().endsWith("(Trial version)"));
    }
}
