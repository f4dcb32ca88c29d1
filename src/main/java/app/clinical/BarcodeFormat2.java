package app.clinical;

/**
 * Barcode formats supported by the barcode widget.
 */
public enum BarcodeFormat2 {

  /** Code 128 linear barcode. */
  CODE128,

  /** QR matrix code. */
  QR;


}
