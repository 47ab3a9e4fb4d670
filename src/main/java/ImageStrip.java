import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image strip that handles drawing of images.
 */
final class ImageStrip {
   private Image[] frames;
   
   public ImageStrip(Image[] frames) {
      this.frames = frames;
   }
   
   /** Returns frames array. */
   public final Image[] getFrames() { return frames; }
   /** Returns height of one frame. */
   public final int getFrameHeight() {
      return frames != null && frames[0] != null ? frames[0].getHeight() : 0;
   }
   
   /** Draws all frames on given Graphics. */   
   public final void drawFrames(Graphics g, int x, int y) {
      if (frames == null) return; // nothing to do
      for (int i = 0; i < frames.length; i++)
         if (frames[i] != null) {
            g.drawImage(frames[i], x, y, Graphics.TOP | Graphics.LEFT);
            x += frames[i].getWidth();
         }
   }
}
