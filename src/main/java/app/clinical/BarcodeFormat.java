package app.clinical;

/**
 * Barcode formats supported by the barcode widget.
 */
public enum BarcodeFormat {

  /** Code 128 linear barcode. */
  CODE128,

  /** QR matrix code. */
  QR;


}
