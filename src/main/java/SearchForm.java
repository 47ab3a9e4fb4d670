/*
 * Runs the main search screen. The form keeps the mode label and text field as its first two
 * items, adds the radical and stroke grids in kanji mode, and during a search shows a progress
 * gauge, then one page of result panels and a "more" image. search(true) reads the filter
 * settings, turns the typed romaji into a KanaReading and resets all cursors; search(false) drops
 * the page already shown and keeps filling from the saved cursors and offsets. Setting 1 picks the
 * kanji index or the word index, and toggleMode drops both so the next search reopens the right
 * one.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class SearchForm extends Form implements CommandListener, ItemCommandListener
{
  /**
   * registerCommand is only ever added by refresh, and selectCommand is never added to the form;
   * it serves only as the default command of the grids and result panels.
   */
  private Command searchCommand,modeCommand,settingsCommand,helpCommand,
    exitCommand,selectCommand,registerCommand;
  private TextField searchField;
  private SearchLabel modeLabel;
  private ImagePreviewItem radicalGrid,strokeGrid;
  private ImageItem moreItem;
  private MEdict midlet;
  private IndexReader kanjiDict;
  private WordIndex wordDict;
  /**
   * wordOffset is the stream position of the reading walk in word mode, and wordCursor is the next
   * index into the word meaning list.
   */
  private int wordOffset,wordCursor;
  private String query;
  /**
   * Stays null when the typed text does not convert back to the same romaji, so only the meaning
   * search runs.
   */
  private KanaReading readingQuery;
  private short radicalFilter;
  /**
   * searchCount counts fresh searches for the trial limit, matchLimit is the largest reading
   * distance accepted, and pageSize is the number of results shown at once.
   */
  private int strokeCount,searchCount,matchLimit,pageSize;
  private boolean commonOnly;
  /**
   * Filled up to pageSize+1 panels; the one extra panel is what decides whether the "more" item is
   * shown.
   */
  private Vector results;
  private Gauge progress;
  /**
   * Kept as fields between calls so that search(false) continues each walk where the previous page
   * stopped.
   */
  private IndexCursor meaningCursor,readingCursor,radicalCursor;

  public SearchForm(MEdict midlet)
  {
    // buildTitle is static because nothing of the instance may be used before the superclass
    // constructor has run.
    super(buildTitle(midlet));
    this.midlet=midlet;
    midlet.clearCache();
    results=new Vector();

    // The label and the search field are items 0 and 1, which are the only items relayout keeps.
    append(modeLabel=new SearchLabel(midlet,getWidth()));

    searchCommand=new Command("Search",Command.SCREEN,2);
    addCommand(searchCommand);

    settingsCommand=new Command("Settings",Command.ITEM,10);
    addCommand(settingsCommand);

    helpCommand=new Command("Help",Command.ITEM,12);
    addCommand(helpCommand);

    registerCommand=new Command("Register",Command.ITEM,13);

    exitCommand=new Command("Exit",Command.BACK,14);
    addCommand(exitCommand);

    selectCommand=new Command("Select",Command.SCREEN,1);
    modeLabel.setItemCommandListener(this);

    append(searchField=new TextField(null,"",40,TextField.ANY));
    searchField.setDefaultCommand(searchCommand);
    searchField.setItemCommandListener(this);

    try
    {
      radicalGrid=new ImagePreviewItem(midlet,0x2d,1
        ,Image.createImage("/gfx/radical.gif"));
      radicalGrid.setDefaultCommand(selectCommand);
      radicalGrid.setItemCommandListener(this);
      radicalGrid.setLayout(Item.LAYOUT_LEFT);

      strokeGrid=new ImagePreviewItem(midlet,0x2d,1
        ,Image.createImage("/gfx/strokes.gif"));
      strokeGrid.setDefaultCommand(selectCommand);
      strokeGrid.setItemCommandListener(this);
      strokeGrid.setLayout(Item.LAYOUT_LEFT|Item.LAYOUT_NEWLINE_AFTER);
    }
    catch (IOException ioe) {}

    // The "more" image reuses searchCommand as its default, but commandAction(Command,Item) tells
    // it apart by the item and calls search(false).
    moreItem=new ImageItem(null,midlet.getMoreImage(),0,null);
    moreItem.setDefaultCommand(searchCommand);
    moreItem.setItemCommandListener(this);

    // refresh() computes pageSize and the overlays before relayout() appends the grids in kanji
    // mode.
    refresh();
    Display.getDisplay(midlet).setCurrentItem(searchField);
    relayout();
    setCommandListener(this);
  }

  private static String buildTitle(MEdict midlet)
  {
    return "Pocket Kanji"+(midlet.isLite()?" Lite":"")+
           (midlet.isFullVersion()?"":" (Trial version)");
  }

  /**
   * Re-reads settings into the title, mode command, page size, register command and grid overlays;
   * called after any setting changes and from the constructor.
   */
  public final void refresh()
  {
    setTitle(buildTitle(midlet));

    // The old mode command is removed from both the label and the form first, otherwise a second
    // one would appear next to the new text.
    if (modeCommand!=null)
    {
      modeLabel.removeCommand(modeCommand);
      removeCommand(modeCommand);
    }
    modeCommand=new Command(isKanjiMode()?"Word search":"Kanji search"
      ,Command.ITEM,8);
    addCommand(modeCommand);
    modeLabel.setDefaultCommand(modeCommand);

    // Example: height 200 with a header height of 40 gives 5 results per page; height 80 gives 2,
    // raised to the minimum of 3.
    pageSize=Math.max
    (
      3,
      getHeight()/EntryHeaderPanel.computeHeight(midlet)
    );

    modeLabel.updateLabel();

    if (midlet.getSetting(9)!=0)
      removeCommand(registerCommand);
    else
      addCommand(registerCommand);

    FontLoader fl=midlet.obtainStyle((byte)12,0xff000000,0);
    int selRad;
    // Setting 6 is a one-based radical index, so the selector is asked for entry selRad-1.
    if ((selRad=midlet.getSetting(6))>0)
    {
      Image[] radGly=new Image[1];
      radGly[0]=fl.loadGlyph(RadicalSelector.getCode(selRad-1));
      radicalGrid.setOverlay(new ImageStrip(radGly));
    }
    else
      radicalGrid.setOverlay(null);

    // Stroke count shown as one or two digit glyphs
    int vol=midlet.getSetting(8);
    // The array gets 0, 1 or 2 slots and is filled from its last slot backwards; for vol 12, slot
    // 1 gets glyph 0x0cb+2, vol becomes 1, then slot 0 gets glyph 0x0cb+1, while vol 0 leaves an
    // empty strip.
    Image[] strGly=new Image[vol>0?(vol>=10?2:1):0];
    for (int i=strGly.length-1;i>=0;i--)
    {
      strGly[i]=fl.loadGlyph((short)(0x0cb+(vol%10)));
      vol/=10;
    }
    strokeGrid.setOverlay(new ImageStrip(strGly));
  }

  /**
   * Wraps a word entry in a panel that opens a WordForm when selected; used only for word-mode
   * results.
   */
  private void addWordItem(KanjiEntry wt)
  {
    KanjiHeaderPanel ki=new KanjiHeaderPanel(this,midlet,wt);
    ki.setItemCommandListener(this);
    ki.setDefaultCommand(selectCommand);
    results.addElement(ki);
  }

  /**
   * This deletes every item after the first two, then re-adds the two grids when isKanjiMode() is
   * true.
   */
  private void relayout()
  {
    // Deleting from the end while more than two items remain removes the gauge, old results, the
    // "more" item and the grids in one pass.
    midlet.clearCache();
    while (size()>2)
      delete(size()-1);
    if (isKanjiMode())
    {
      append(radicalGrid);append(strokeGrid);
    }
  }

  /**
   * Besides resetting the layout, empties the result vector so later item lookups in commandAction
   * find nothing.
   */
  private void clearResults()
  {
    relayout();
    results.removeAllElements();
  }

  private boolean isKanjiMode()
  {
    return midlet.getSetting(1)!=0;
  }

  /**
   * Returns false when the trial limit stops the search or reading fails, and true once a page of
   * results or "No results" is on screen.
   */
  private boolean search(boolean fresh)
  {
    relayout();
    // The gauge maximum is pageSize, and incrementProgress steps it once per accepted result.
    progress=new Gauge(null,false,pageSize,0);

    append(progress);Display.getDisplay(midlet).setCurrentItem(progress);
    // Paging removes at most pageSize panels from the front; with 6 held and pageSize 5, the one
    // left over becomes the first panel of the next page.
    if (!fresh)
    {
      for (int c=Math.min(results.size(),pageSize);c>0;c--)
        results.removeElementAt(0);
    }
    else
    {
      // For a trial build, setting 10 equal to 1 ends searching, and otherwise the fourth fresh
      // search and every later one in the session are refused.
      if (!midlet.isFullVersion())
      {
        if (midlet.getSetting(10)==1)
        {
          midlet.showTrialExpired(null);
          return false;
        }
        searchCount++;
        if (searchCount>3)
        {
          Alert alert=new Alert("Trial version","Number of searches are limited"+
            " in trial version. You need to restart dictionary to continue searching"+
            " words. To get rid of limitation, obtain full release in http://"+
            "www.kanjiapp.example"+".",null,AlertType.INFO);
          Display.getDisplay(midlet).setCurrent(alert);

          // Removes the progress gauge that was added above, since the search never runs.
          relayout();
          return false;
        }
      }

      int rad=midlet.getSetting(6);
      // Setting 6 is one-based with 0 meaning none, so radicalFilter -1 turns it off.
      radicalFilter=rad>0?RadicalSelector.getRadical(rad-1):-1;
      strokeCount=midlet.getSetting(8);
      commonOnly=midlet.getSetting(7)!=0;
      // A reading counts as a hit when its distance is between 0 and 1.
      matchLimit=1;

      query=searchField.getString().toLowerCase();
      if (query.length()==0)
        query=null;

      if (query!=null)
      {
        // Convert the romaji query into a reading code sequence
        byte[] bytes=new byte[query.length()+1];
        // c counts bytes written, d is the read position in the query, and idx and amt hold the
        // matched syllable index and its length.
        int c=0,len=query.length(),idx,amt=0;
        for (int d=0;d<len;)
        {
          char ch=query.charAt(d);
          // A doubled consonant such as "kk" in "gakko" writes byte 72 and advances one character,
          // leaving the second "k" to start the next syllable.
          if (d<len-1 && (ch==query.charAt(d+1) && "kgsztdnhbpmyrwvcjfw".indexOf(ch)>=0))
          {
            System.out.print("* ");bytes[c++]=72;d++;continue;
          }
          // The first syllable matched while scanning from the end of KanaReading.syllables wins, so
          // precedence follows that table's order.
          for (idx=KanaReading.syllables.length-1;idx>=0;idx--)
          {
            amt=KanaReading.syllables[idx].length();
            if (len-d>=amt && KanaReading.syllables[idx].compareTo(query.substring(d,d+amt))==0)
              break;
          }
          if (idx>=0)
          {
            // Each syllable code is stored as (code-3)<<1, and a nonzero high byte adds a second
            // byte in the same form; code 0x0508 gives bytes 10 then 4.
            bytes[c++]=(byte)((KanaReading.codes[idx]-3)<<1);
            if ((KanaReading.codes[idx]&0xff00)!=0)
              bytes[c++]=(byte)((((KanaReading.codes[idx]&0xff00)>>8)-3)<<1);
            d+=amt;
            System.out.print(KanaReading.syllables[idx]+" ");
          }
          else
          {
            // An unmatched character is skipped, so the round-trip check below fails and the
            // reading search is not used.
            d++;System.out.print("? ");
          }
        }
        System.out.println("");
        byte[] result=new byte[c];
        System.arraycopy(bytes,0,result,0,c);
        readingQuery=new KanaReading(result);
        // Keeping the reading only when it converts back to exactly the typed text stops plain
        // English words from also running as readings.
        if (!readingQuery.toRomaji().equals(query))
          readingQuery=null;
      }
      else
        readingQuery=null;

      // A new vector and null cursors and dictionaries make every walk start again from the
      // beginning.
      results=new Vector();
      meaningCursor=readingCursor=radicalCursor=null;
      kanjiDict=null;wordDict=null;
    }

    Descriptor descriptor;
    String[] names;
    int offset,matches,c;
    try
    {
      if (isKanjiMode())
      {
        c=0;
        if (kanjiDict==null)
        {
          kanjiDict=new IndexReader();
          // Lite builds read the "_c" variant of the kanji index.
          kanjiDict.open("/kanji/kanji"+(midlet.isLite()?"_c":"")+".dic");
        }
        // One result more than a page is gathered so the extra one can show that more exist.
        while (results.size()<pageSize+1)
        {
          gcEvery(c++);
          descriptor=null;
          matches=0;
          if (readingQuery!=null)
          {
            if (readingCursor==null)
              readingCursor=kanjiDict.findRange((short)0,readingQuery
                ,null,(byte)0,(short)0);
            // A negative offset means the range is used up; the next variant of the reading is
            // tried, and when none is left the loop falls through to the meaning search.
            offset=(readingCursor!=null?readingCursor.readNext():-1);
            if (offset<0)
            {
              readingCursor=null;
              if (readingQuery.nextVariant())
                continue;
              readingQuery=null;
              continue;
            }
            descriptor=kanjiDict.readRecord(offset);
            KanaReading[] ri=descriptor.getReadings();
            if (ri==null)
            {
              System.out.println("No readings!");
              continue;
            }
            // skip stays true only if no reading has distance at most matchLimit, and matches
            // becomes 0 only for a distance from 0 to matchLimit.
            boolean skip=true;
            matches=-1;
            for (int i=ri.length-1;i>=0;i--)
            {
              int dist=ri[i].matchAgainst(readingQuery);
              if (dist<=matchLimit)
                skip=false;
              if (dist>=0 && dist<=matchLimit)
              {
                matches=0;
                break;
              }
            }
            if (skip)
              readingCursor.reset();
          }
          else
            if (query!=null)
            {
              if (meaningCursor==null)
                meaningCursor=kanjiDict.findRange((short)0,null
                  ,query,(byte)0,(short)0);
              offset=(meaningCursor!=null?meaningCursor.readNext():-1);
              if (offset<0)
              {
                query=null;meaningCursor=null;
                continue;
              }
              matches=-1;
              descriptor=kanjiDict.readRecord(offset);
              names=descriptor.getMeanings();
              if (names!=null)
              {
                boolean skip=true;
                for (int i=0;i<names.length;i++)
                {
                  // Each meaning is compared as a prefix in lower case; query "wat" and meaning
                  // "Water" compare "wat" with "wat" and match, while a shorter meaning is
                  // compared whole.
                  int pl=query.length(),nl=names[i].length(),cmp;
                  String lower=names[i].toLowerCase();
                  if (pl<=nl)
                    cmp=lower.substring(0,pl).compareTo(query);
                  else
                    cmp=lower.compareTo(query);

                  if (cmp==0)
                  {
                    matches=0;
                    break;
                  }
                  // A meaning that sorts at or before the query clears skip, so the cursor is
                  // reset only when every meaning sorts after it.
                  if (cmp<=0)
                    skip=false;
                }
                if (skip && matches<0)
                  meaningCursor.reset();
              }
              else
                meaningCursor.reset();
            }
            else
              if (meaningCursor==null && readingCursor==null)
              {
                if (radicalCursor==null)
                  if ((radicalCursor=kanjiDict.findRange((short)0,null,null
                    ,(byte)strokeCount,radicalFilter))==null)
                    break;
                offset=radicalCursor.readNext();
                if (offset<0)
                  break;
                descriptor=kanjiDict.readRecord(offset);
              }
          // A pass that read no record ends the page.
          if (descriptor==null)
            break;

          // Filters: exact stroke count when strokeCount>0, nonzero grade when commonOnly is set,
          // and radical equal to radicalFilter when it is 0 or more.
          if (matches<0 || (strokeCount>0 && descriptor.getStrokes()!=strokeCount) || (commonOnly
            && descriptor.getGrade()==0) || (radicalFilter>=0
            && descriptor.getRadical()!=radicalFilter))
            continue;

          // Searches backwards through the panels gathered so far for one whose info matches this
          // record, so a kanji reached by several paths is listed once.
          for (matches=results.size()-1;matches>=0
            && !((EntryHeaderPanel)(results.elementAt(matches))).getInfo()
            .matches(descriptor);matches--);
          if (matches<0)
          {
            EntryHeaderPanel ki=new EntryHeaderPanel(this,midlet,descriptor);
            ki.setDefaultCommand(selectCommand);
            ki.setItemCommandListener(this);
            results.addElement(ki);
            incrementProgress();
          }
        }
      }
      else
      {
        KanjiEntry entry;
        c=0;
        if (wordDict==null)
        {
          wordDict=new WordIndex();
          wordDict.open("/word/edict"+(midlet.isLite()?"_c":"")+".dic");
          // wordOffset is -1 without a reading, and wordCursor is the first meaning position for
          // the query prefix.
          wordOffset=readingQuery!=null?wordDict.findPosition(readingQuery):-1;
          wordCursor=wordDict.prefixPosition(query);
        }
        int recordKey,qsl=query!=null?query.length():0;
        DataInputStream dis=null;
        // The loop runs until the page is full or both the reading and meaning walks are finished.
        while (results.size()<(pageSize+1) && (readingQuery!=null || query!=null))
        {
          gcEvery(c++);
          if (readingQuery!=null)
          {
            if (dis==null)
              dis=wordDict.openWordStream(wordOffset);
            // lim holds the block of the entry about to be read, to detect when the read crosses
            // into another block.
            int lim=wordDict.blockOf(wordOffset);
            entry=new KanjiEntry();
            // readFrom returns the number of bytes read, which moves wordOffset to the next entry.
            wordOffset+=entry.readFrom(dis);
            // When an entry crosses into another block, the stream is closed so the next read
            // reopens at the new block.
            if (wordDict.blockOf(wordOffset)!=lim)
            {
              dis.close();
              dis=null;
            }

            // The first entry whose distance exceeds matchLimit ends this variant; the walk moves
            // to the next variant's position or stops, and the stream is closed so the next read
            // reopens at the new offset.
            if ((matches=entry.getReadingTable().matchAgainst(readingQuery))>matchLimit)
            {
              if (readingQuery.nextVariant())
                wordOffset=wordDict.findPosition(readingQuery);
              else
                readingQuery=null;
              if (dis!=null)
                dis.close();
              dis=null;continue;
            }
            // A negative distance skips the entry but keeps walking; with commonOnly set, only
            // flagged entries are added.
            if (matches>=0 && (!commonOnly || entry.isFlagged()))
            {
              addWordItem(entry);
              incrementProgress();
            }
          }
          else
          {
            if (query!=null)
            {
              // Each key packs the entry's stream offset in its low 24 bits and the index of the
              // matched meaning in its top 8 bits; 0x02001234 gives offset 0x1234 and meaning 2.
              if ((recordKey=wordDict.getMeaning(wordCursor++))<0)
                break;
              dis=wordDict.openWordStream(recordKey&0x00ffffff);
              entry=new KanjiEntry();
              entry.readFrom(dis);
              dis.close();
              int lastOffset=recordKey>>>24,result,lim;
              String[] meanings=entry.getMeanings();
              lim=-1;
              if (qsl<=(meanings[lastOffset].toLowerCase()).length())
                lim=meanings[lastOffset].toLowerCase().substring(0,qsl).compareTo(query);
              else
                lim=meanings[lastOffset].toLowerCase().compareTo(query);
              result=lim;
              if (lim==0 && (!commonOnly || entry.isFlagged()))
              {
                // Scans the panels gathered so far backwards for the same entry, so an entry with
                // several matching meanings is added once.
                for (lim=results.size()-1;lim>=0
                  && !((KanjiHeaderPanel)results.elementAt(lim)).getEntry().sameAs(entry)
                  ;lim--
                );
                if (lim<0)
                {
                  addWordItem(entry);
                  incrementProgress();
                }
              }
              // Once meanings sort past the query, the search is restarted once with "to " in
              // front, e.g. "eat" becomes "to eat"; when the prefix is already there, the meaning
              // search ends.
              if (result>0)
                if (!query.startsWith("to "))
                {
                  query="to "+query;qsl=query.length();
                  wordCursor=wordDict.prefixPosition(query);
                  System.out.println("with 'to '...");
                }
                else
                  query=null;
            }
          }
        }
      }

      // The gauge is removed, then at most pageSize panels are appended, plus the "more" item when
      // an extra panel was gathered.
      relayout();
      c=results.size();
      if (c>0)
      {
        for (int i=0;i<Math.min(results.size(),pageSize);i++)
          append((ButtonItem)(results.elementAt(i)));
        if (results.size()>pageSize)
          append(moreItem);
      }
      else
        append(new StringItem("","No results"));

      return true;
    }
    catch (Exception e)
    {
      // Any failure while reading clears all results and shows only an error line.
      clearResults();append(new StringItem(null,"Read error"));
      return false;
    }
  }

  private void incrementProgress()
  {
    // Capped at the gauge maximum, since results beyond pageSize are still counted.
    if (progress!=null && progress.getValue()<progress.getMaxValue())
      progress.setValue(progress.getValue()+1);
  }

  /**
   * Flips setting 1, drops both open dictionaries and clears the field and results, then refresh
   * replaces the mode command text and grid overlays.
   */
  private void toggleMode()
  {
    midlet.setSetting(1,isKanjiMode()?0:1);
    kanjiDict=null;
    wordDict=null;
    searchField.setString("");
    clearResults();
    refresh();
  }

  /**
   * Handles commands on the form itself; selecting the label, field, grids or result panels goes
   * to the Item overload.
   */
  public final void commandAction(Command c,Displayable d)
  {
    if (c==searchCommand)
    {
      search(true);return;
    }

    if (c==modeCommand)
    {
      toggleMode();return;
    }

    if (c==null)
    {
      midlet.setSetting(0,(midlet.getSetting(0)!=0)?0:1);
      refresh();return;
    }

    if (c==null)
    {
      midlet.setSetting(2,(midlet.getSetting(2)!=0)?0:1);
      searchField.setString("");
      refresh();return;
    }

    if (c==settingsCommand)
    {
      Display.getDisplay(midlet).setCurrent(new SettingsForm(midlet,this));return;
    }

    if (c==helpCommand)
    {
      Display.getDisplay(midlet).setCurrent
      (
        new HelpMenu(midlet,searchField)
      );
      return;
    }

    if (c==registerCommand)
    {
      Display.getDisplay(midlet).setCurrent(new RegisterForm(midlet,this));return;
    }

    if (c==exitCommand)
    {
      // The MIDlet's own cleanup runs before the platform is told the application has ended.
      midlet.destroyApp(false);
      midlet.notifyDestroyed();
    }
  }

  /**
   * Dispatches by the item selected: the "more" image continues paging, the field starts a fresh
   * search, and the grids open their pickers.
   */
  public final void commandAction(Command c,Item i)
  {
    if (i==moreItem)
    {
      search(false);return;
    }

    if (i==modeLabel)
    {
      toggleMode();return;
    }

    if (i==searchField)
    {
      search(true);return;
    }

    if (i==radicalGrid)
    {
      Display.getDisplay(midlet).setCurrent(new RadicalSelector(midlet,radicalGrid));
      return;
    }
    if (i==strokeGrid)
    {
      Display.getDisplay(midlet).setCurrent(new StrokesForm(midlet,strokeGrid));
      return;
    }

    // In kanji mode results hold EntryHeaderPanel objects; otherwise they hold KanjiHeaderPanel
    // objects.
    for (int ri=0;ri<results.size();ri++)
    {
      EntryHeaderPanel descriptorItem;
      KanjiHeaderPanel wordItem;
      if (isKanjiMode())
      {
        // Items are matched by reference against each held panel, and the panel's class depends on
        // the current mode.
        if ((descriptorItem=(EntryHeaderPanel)results.elementAt(ri))==i)
          Display.getDisplay(midlet).setCurrent
            (new KanjiForm(midlet,descriptorItem,descriptorItem.getInfo()));
      }
      else
      {
        if ((wordItem=(KanjiHeaderPanel)results.elementAt(ri))==i)
          Display.getDisplay(midlet).setCurrent
            (new WordForm(midlet,wordItem,wordItem.getEntry()));
      }
    }
  }

  /**
   * Requests garbage collection on iterations 0, 32, 64 and so on, because (iteration&31) is zero
   * only for multiples of 32.
   */
  private static void gcEvery(int iteration)
  {
    if ((iteration&31)==0)
      System.gc();
  }
}
