/*
 * Sets a patient image fetch task's view to the loaded image when run; PatientImageFetchTask posts
 * it to the UI thread.
 */
package app.clinical;

class PatientImageApplier implements Runnable
{
  final CachedData image;
  final PatientImageFetchTask task;

  PatientImageApplier(PatientImageFetchTask imageTask, CachedData patientImage)
  {
    task = imageTask;
    image = patientImage;
  }

  @Override
  public void run()
  {
    task.imageView.setImageFromCachedDataAndRefresh(image);
  }
}
