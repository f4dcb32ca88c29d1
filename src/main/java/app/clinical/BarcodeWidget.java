package app.clinical;

/**
 * Barcode widget presents a barcoded string in the specified format.
 */
public interface BarcodeWidget extends Toggleable {
  /**
   * Only the formats in BarcodeFormat can be requested: Code 128 or QR.
   */
  public void setBarcodeFormat(BarcodeFormat format);
  public void setBarcodeValue(String value);
  public void setSize(int width, int height);
  public void setMargin(int margin);
  public void setBarHeight(int height);
}
