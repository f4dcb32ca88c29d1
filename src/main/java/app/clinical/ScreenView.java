package app.clinical;

/**
 * Screen or panel whose content can be read and written as HTML.
 */
public interface ScreenView {
    StringBuilder getHtml();

    void setHtml(String html);

    DataList getItems();
}
