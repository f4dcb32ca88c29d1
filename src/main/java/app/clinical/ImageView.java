package app.clinical;

/**
 * Target that an image can be loaded into.
 */
public interface ImageView {
    /** Shows the image at this resource path or URL. */
    void setImage(String path);

    /** Shows the image held in this data and redraws. */
    void setImageFromCachedDataAndRefresh(BinaryDataSource source);
}
