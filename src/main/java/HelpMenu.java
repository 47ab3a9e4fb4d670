import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

public final class HelpMenu extends NavigableForm implements ItemCommandListener {
   private Command showCommand = new Command("Show", Command.SCREEN, 10);
   private StringItem[] items;
   
   /**
    * Entry i in titles pairs with texts[2i] as heading and texts[2i+1] as body, so texts must hold
    * exactly two strings per title; bodies may embed <IMG=path> tags, which HelpSection turns into
    * images.
    */
   private static String[] titles = new String[] {
      "Introduction", "Page layout", "Menu items",
      "Word search", "Kanji search", "Settings",
      "About"
   };
   
   // pairs of page heading and page text
   private static String[] texts = new String[] {
      // introduction page
"INTRODUCTION",
"Pocket Kanji is a Japanese-English dictionary. It has about 110,000 words and 6,500 kanjis (22,500 and 1,100 and in Lite version).\n" +
"You can search either Japanese readings (written as romaji) or English meanings. No kanji font is needed and memory consumption is " +
 "minimal, works with almost every device.\n\n",
      // page layout
"PAGE LAYOUT",
"Page layout has a mode tabulator (word or kanji) on the top. <IMG=/gfx/help/tab.gif>In kanji mode, there are buttons for selecting radical " +
"and stokes under the keyword field.<IMG=/gfx/help/radicalstrokes.gif>Results come under those items. If all results don't fit to screen, more button presents next page.<IMG=/gfx/help/more.gif>",
      // main menu
"MENU",
"- Search command begins search (clicking keyword does same)\n" +
"- Word/kanji search: searches words or kanjis (clicking tabulators at top is same)\n" +
"- Settings: opens settings page\n- Help: opens help page\n- Register: Input registration key (on trial version)\n- Exit: closes application\n",
      // word search
"WORD SEARCH",
"Write keyword to text field. Word can in English or in romajized Japanese. Results show the word written as kanjis, reading and meanings.<IMG=/gfx/help/word.gif>" +
"Selecting a result shows the word bigger on a separate page. Page has the word written in kanjis, Japanese reading and English meanings.<IMG=/gfx/help/wordinfo.gif>",
      // kanji search
"KANJI SEARCH",
"Write keyword to text field, either in English or Japanese. Results can be narrowed by selecting radical and number of strokes. " +
"Result consist of kanji character, readings (onyomi and kunyomi) and meanings.<IMG=/gfx/help/kanji.gif>" +
"Selecting a result shows it on own page with more information (strokes and grade).\nPage shows first the kanji, then onyomi (Chinese) and kunyomi (Japanese)" +
" readings. Readings in grey are used with names. After those is English meanings, radical kanji, number of strokes and school grade.<IMG=/gfx/help/kanjiinfo.gif>",
      // settings
"SETTINGS",
"Pronunciation: how to show readings. Options are none, furigana (hiragana or katakana) or romaji (alphabet).\n" +
"Kanji size: font size for kanji in result items. Range is 33%..100%",
      // about
"CONTACT",
"Designed by Example Studio Inc. Website: http://www.studio.example.\n\n" +
"Dictionary uses EDICT (http://www.csse.monash.edu.au/~jwb/edict.html) and KANJIDIC (http://www.csse.monash.edu.au/~jwb/kanjidic.html) databases. Databases are owned by Monash University, Australia."
   };
   
   HelpMenu(MEdict edict, Item returnItem) {
      super(edict, returnItem, "Help");
      
      // here's a head with software version
      append(new StringItem("Pocket Kanji v" + "1.2" + (edict.isLite() ? " Lite" : "")
        + "\n\nCONTENTS", "\n", Item.LAYOUT_DEFAULT));
      // items keeps the entries in title order so commandAction can map a selected item back to
      // its index by identity.
      items = new StringItem[titles.length];
      for (int i = 0; i < titles.length; i++) {
         append(items[i] = new StringItem(null, titles[i] + "\n", Item.LAYOUT_DEFAULT));
         // With a default command set, selecting the entry sends showCommand straight to
         // commandAction without opening a menu.
         items[i].setDefaultCommand(showCommand);
         items[i].setItemCommandListener(this);
      }
      append(new StringItem(null, "\nCopyright \u00a9 " + 2008 + " Example Studio\n", StringItem.LAYOUT_LEFT));
      append(new ImageItem(null, null, ImageItem.LAYOUT_LEFT, null));
   }
   
   public final void onBack() {
   }
   
   /**
    * Scans items for the selected one. For the second entry, i = 1, the page is titled "Help -
    * PAGE LAYOUT" from texts[2], shows that heading plus a newline as its label, and uses texts[3]
    * as the body; commands other than showCommand are ignored.
    */
   public final void commandAction(Command c, Item item) {
      if (c == showCommand)
         // show helps
         for (int i = 0; i < titles.length; i++)
            if (items[i] == item)
               Display.getDisplay(edict).setCurrent(new HelpSection(edict, items[i],
                  "Help - " + texts[i << 1], texts[(i << 1)] + "\n", texts[(i << 1) + 1]));        
   }   
}
