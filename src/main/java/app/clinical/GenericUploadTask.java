/*
 * Base for upload-style jobs that supplies a generic description and icon, zero retries and
 * constant availability. isAlwaysReady is final and returns false for every subclass.
 */
package app.clinical;

public abstract class GenericUploadTask extends JobBase {

  @Override
  public final boolean isAlwaysReady() {
    return false;
  }

  @Override
  public int getRetryCount() {
    return 0;
  }

  @Override
  public String getDescription(){
    return TranslationCalls.translate("Uploading data");
  }

  @Override
  public String getIconName() {
    return "genericUpload.png";
  }

  @Override
  public boolean isAvailable() {
    return true;
  }

}
