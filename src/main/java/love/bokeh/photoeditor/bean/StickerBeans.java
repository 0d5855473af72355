package love.bokeh.photoeditor.bean;

/**
 * One row of the Sticker table: a category name and one image file of it.
 */
public class StickerBeans {
    private String Sticker;
    private String Images;

    public StickerBeans(String Sticker, String Images) {
        this.Sticker = Sticker;
        this.Images = Images;
    }

    public String getSticker() {
        return Sticker;
    }

    public String getImages() {
        return Images;
    }
}
