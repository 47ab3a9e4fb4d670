/*
 * Supplies the shared look and focus handling of a custom form button. Subclasses get a fixed
 * 320-pixel minimum width, a height set through setMinHeight, and paintFrame, which draws a
 * rounded frame whose colours follow the focus flag that traverse and traverseOut toggle before
 * repainting.
 */
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;

/**
 * Button is a custom item.
 */
abstract class ButtonItem extends CustomItem {
   protected MEdict edict;
   
   public ButtonItem(Form parent, MEdict edict) {
      super(null);
      this.edict = edict;
   }
   
   public final void setMinHeight(int minHeight) {
      // Clamps to the default font height plus 5, so with a font 14 pixels high any request below
      // 19 becomes 19; until this is called, minHeight stays 0.
      this.minHeight = Math.max(Font.getDefaultFont().getHeight() + 5, minHeight);      
   }
   
   // get button height
   public int getMinContentHeight() { return minHeight; }
   // get button width
   public int getMinContentWidth() { return 320; }
   // get preferred heights and widths
   public int getPrefContentHeight(int width) { return minHeight; }
   public int getPrefContentWidth(int height) { return getMinContentWidth(); }
   
   protected boolean traverse(int dir, int viewportWidth, int viewportHeight,
            int[] visRect_inout) {
      focused = true;
      repaint();
      // Returning false reports no internal traversal, so focus passes through the button as a
      // single stop.
      return false;
   }
   
   protected void traverseOut() {
      focused = false;
      repaint();
   }
   
   protected final void paintFrame(Graphics g, int w, int h) {
      // draw background
      g.setColor(focused ? 0x8fe9ff07 : 0x8fe1ff80);
      g.fillRoundRect(0, 0, w, h, 8, 8);
      // draw outline
      g.setColor(focused ? 0x8fd8ee00 : 0x8fd0ee70);
      g.drawRoundRect(0, 0, w, h, 8, 8);
      
      // reset color 
      g.setColor(0xff000000);
   }
      
   protected int minHeight; // minimum height of item
   private boolean focused; // has button focusing?
}
