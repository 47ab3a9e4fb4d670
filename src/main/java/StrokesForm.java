/*
 * Edits setting 8 with a gauge from 0 to 30; going back stores the gauge value and refreshes the
 * screen.
 */
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;

final class StrokesForm extends NavigableForm
{
  private Gauge strokeGauge;

  public StrokesForm(MEdict midlet,Item returnItem)
  {
    super(midlet,returnItem,"Strokes");
    append(strokeGauge=new Gauge(null,true,30,edict.getSetting
      (8)));
  }

  public final void onBack()
  {
    edict.setSetting(8,strokeGauge.getValue());
    edict.refreshScreen();
  }
}
