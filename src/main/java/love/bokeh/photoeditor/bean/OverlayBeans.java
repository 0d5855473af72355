package love.bokeh.photoeditor.bean;

/**
 * One row of the Overlay table: the overlay name, its favicon and one image file of it.
 */
public class OverlayBeans {
    private String Overlay;
    private String Favicon;
    private String Images;

    public OverlayBeans(String Overlay, String Favicon, String Images) {
        this.Overlay = Overlay;
        this.Favicon = Favicon;
        this.Images = Images;
    }

    /**
     * For files found on disk, where no favicon is known.
     */
    public OverlayBeans(String Overlay, String Images) {
        this.Overlay = Overlay;
        this.Images = Images;
    }

    public String getOverlay() {
        return Overlay;
    }

    public String getImages() {
        return Images;
    }
}
