/*
 * Sets a fetch task's view to a fetched image when run; ImageFetchTask posts it to the UI thread.
 */
package app.clinical;

class ImageApplier implements Runnable
{
  final CachedData image;
  final ImageFetchTask task;

  ImageApplier(ImageFetchTask imageTask, CachedData imageCache)
  {
    task = imageTask;
    image = imageCache;
  }

  @Override
  public void run()
  {
    task.imageView.setImageFromCachedDataAndRefresh(image);
  }
}
