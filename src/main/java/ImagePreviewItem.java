/*
 * Shows a fixed image as a form item, optionally with an ImageStrip drawn over it at (45, 1). The
 * item asks for exactly the image's width and height.
 */
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ImagePreviewItem extends CustomItem {

    private Image image;
    private ImageStrip overlay;
    private int overlayLeft = 45, overlayTop = 1;

    /**
     * The image must be non-null, since paint and every size query dereference it.
     */
    public ImagePreviewItem(MEdict eDict, int maxWidth, int maxHeight, Image image) {
        super(null);
        this.image = image;
    }

    public final void paint(Graphics g, int w, int h) {
        g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (overlay != null)
            overlay.drawFrames(g, overlayLeft, overlayTop);
    }

    public final void setOverlay(ImageStrip overlay) { this.overlay = overlay; }

    public final int getMinContentHeight() { return image.getHeight(); }
    public final int getMinContentWidth() { return image.getWidth(); }
    public final int getPrefContentHeight(int w) { return image.getHeight(); }
    public final int getPrefContentWidth(int w) { return getMinContentWidth(); }
}
