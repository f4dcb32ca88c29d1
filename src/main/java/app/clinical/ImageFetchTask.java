package app.clinical;

public class ImageFetchTask extends StatusJob
{
  /**
   * Last requested key for each ImageView, so that results of older requests
   * are discarded.
   */
  private static KeyValueMap pendingImageViews = new KeyValueMap();
  /**
   * Null for prefetches, which store the image without showing it.
   */
  ImageView imageView = null;
  private String imageKey = null;

  public ImageFetchTask(ImageView target, String key)
  {
    imageView = target;
    imageKey = key;
  }

  @Override
  public int execute()
  {
    CachedData cachedImage = EntityDatabase.getInstance().findTagRecord(imageKey);

    if (cachedImage == null)
    {
      cachedImage = ApiRequests.fetchByKey(imageKey);
    }

    if (cachedImage != null && imageView != null)
    {
      String latestKey = (String)pendingImageViews.get(imageView);

      // Applied only if this key is still the latest one requested for the view. A newer loadImage
      // call replaces the entry, and this result is then discarded.
      if (imageKey.equals(latestKey))
      {
        ThreadUtils.runOnUi(new ImageApplier(this, cachedImage));
      }
    }

    if (imageView != null && imageKey.equals(pendingImageViews.get(imageView)))
    {
      // The view's entry is removed once the fetch ends, if it still holds this task's key.
      pendingImageViews.remove(imageView);
    }

    return 0;
  }

  @Override
  public int getId()
  {
    return 303;
  }

  @Override
  public String getProgressText()
  {
    return "Retrieving image";
  }

  @Override
  public boolean isBlocking()
  {
    return false;
  }

  @Override
  public boolean isAvailable()
  {
    return true;
  }

  /**
   * Fetches and saves an image to the db, without rendering it.
   *
   * <p>If an image with the specified key already exists in the db, it is not
   * downloaded again.
   */
  public static void prefetchImage(String key)
  {
    if (EntityDatabase.getInstance().hasEntityWithKey(3, key))
    {
      return;
    }

    ImageFetchTask task = new ImageFetchTask(null, key);
    JobQueue.getInstance().enqueue(task);
  }

  /**
   * Replaces the image source of a target {@link ImageView}.
   */
  public static void loadImage(String key, ImageView target, String logoResPath)
  {
    // Removing the entry first discards results of any earlier fetch for this view, even when the
    // new key is empty or already cached.
    pendingImageViews.remove(target);
    
    if (StringUtils.isEmpty(key))
    {
      target.setImage(logoResPath);
      return;
    }
    
    CachedData cachedImage = EntityDatabase.getInstance().findTagRecord(key);

    if (cachedImage == null)
    {
      // The logo is shown while the fetch runs.
      target.setImage(logoResPath);
      pendingImageViews.put(target, key);

      ImageFetchTask task = new ImageFetchTask(target, key);
      JobQueue.getInstance().enqueue(task);
    }
    else
    {
      target.setImageFromCachedDataAndRefresh(cachedImage);
    }
  }
}
