package app.clinical;

/**
 *
 * Caches a patient image potentially loading a given image view
 *
 *
 */
public class PatientImageCacheJob extends JobBase implements ProtocolConstants3 {

    /**
     * Static and shared by all jobs. It maps each image view to the image id that view is
     * currently waiting for. A newer load for the same view overwrites the entry, so an older job
     * finds a different id and does not replace the newer image.
     */
    private static KeyValueMap pendingImageKeys = new KeyValueMap();

    private String patientImageId = null;
    /**
     * Package-visible so ImageUpdateRunnable can reach it. It is neither written nor read by the
     * XML methods, so a job restored from XML has no view.
     */
    ImageView imageView =  null;


    //~--- constructors -------------------------------------------------------

    /**
     * Creates a job for the given image id and optional view.
     */
    private PatientImageCacheJob(String patientImageId, ImageView imageView) {
    	this.patientImageId = patientImageId;
    	this.imageView = imageView;
    }

    public PatientImageCacheJob() {
    }

    /**
     * Queue a job to load the image associated to the specified patient.
     */
    public static void queueImageCacheFor(StaffRole patient) {
        String patientImageId = patient.getUserImageId();

        if (patientImageId != null) {
            queueImageCache(patientImageId);
        }
    }

    /**
     * Background caching only. The job is added at the back of the queue, only when table 50 has
     * no entry for the id, and with no view attached.
     */
    public static void queueImageCache(String patientImageId) {
        BinaryData existing = (BinaryData) EntityDatabase.getInstance().findEntity(50, patientImageId);
        if (existing == null) {
            JobQueue.getInstance().enqueue(new PatientImageCacheJob(patientImageId, null));
        }
    }

    public static void loadPatientImage(StaffRole patient, ImageView imageView, String placeholderImage) {
        loadImage(patient.getUserImageId(), imageView, placeholderImage);
    }

    /**
     * A blank id clears the view's pending entry and shows the placeholder. On a cache miss the
     * placeholder is shown at once and the job goes to the front of the queue. On a hit the view
     * is filled directly, and its pending entry is cleared so that an older job cannot overwrite
     * it.
     */
    public static void loadImage(String patientImageId, ImageView imageView, String placeholderImage) {
    	if (StringUtils.isBlank(patientImageId)) {
    		pendingImageKeys.remove(imageView);
    		imageView.setImage(placeholderImage);
    		return;
    	}
        BinaryData cachedData = (BinaryData) EntityDatabase.getInstance().findEntity(50, patientImageId);

        if (cachedData == null) {
        	pendingImageKeys.put(imageView, patientImageId);
        	imageView.setImage(placeholderImage);
        	JobQueue.getInstance().enqueueFront(new PatientImageCacheJob(patientImageId, imageView));
        } else {
        	pendingImageKeys.remove(imageView);
        	imageView.setImageFromCachedDataAndRefresh(cachedData);
        }
    }

    //~--- methods ------------------------------------------------------------

    /**
     * Get job name.
     *
     * @return Job name as stored in the job queue.
     */
    @Override
    public String getQueueName() {
        // The name includes the image id, so jobs for different images get different names.
        return "PxJobQueueRunnableCacheUserImage_" + patientImageId;
    }

    /**
     * Get type.
     *
     * @return ID.
     */
    @Override
    public int getId() {
        return 125;
    }

    /**
     * Run job.
     */
    @Override
    public int execute() {
        BinaryData cachedData = (BinaryData) EntityDatabase.getInstance().findEntity(50, patientImageId);
        if (cachedData == null) {
            // Ids with the UNSAVED_ prefix are never sent to the server. The job ends with 0.
            if (patientImageId.startsWith("UNSAVED_")) {
                Log.debug("Not trying to hit the server for patientImageId " + patientImageId +" because it is not valid for the server.");
                return 0;
            }
            cachedData = PatientImageFetchTask.fetchPatientImage(patientImageId, "");
            if (cachedData == null) {
                // There is no image available
                return 0;
            }
        }
        deliverImageToView(cachedData);
        return 0;
    }

    private void deliverImageToView(BinaryData image) {
    	if (imageView == null) {
    		return;
    	}

		// The pending entry is removed only when it matches. If there is no entry, get
		// gives null, equals returns false and the view is left alone.
		String pendingImageKey = (String) pendingImageKeys.get(imageView);
		//if the image expected has changed, then this load is out of date.
		if (image.getUniqueId().equals(pendingImageKey)) {
			pendingImageKeys.remove(imageView);
			// The view is only updated through ThreadUtils.runOnUi.
			ThreadUtils.runOnUi(new ImageUpdateRunnable(this, image));
		}

	}

    public boolean hasImageView() {
    	return imageView != null;
    }


    //~--- set methods --------------------------------------------------------

    /**
     * Write fields to XML tag according to table definition.
     *
     * @param tag Tag to write fields to.
     */
    @Override
    public void writeFields(XmlTag tag) {
        // Only the image id is written, and readFields restores only that id.
        tag.setAttribute("UniqueId", patientImageId);
    }

    /**
     * Read fields from XML tag according to table definition.
     *
     * @param tag Tag to read fields from.
     */
    @Override
    public void readFields(XmlTag tag) {
        patientImageId = tag.getAttribute("UniqueId");
    }

    //~--- get methods --------------------------------------------------------

    /**
     * Check whether job is blocking.
     *
     * @return True if blocking.
     */
    @Override
    public boolean isBlocking() {
        return false;
    }

    /**
     * Get retry count.
     *
     * @return -1.
     */
    @Override
    public int getRetryCount() {
        return -1;
    }

    /**
     * Get job description.
     *
     * @return Description.
     */
    @Override
    public String getDescription() {
        return null;
    }

    /**
     * Get icon name.
     *
     * @return Name of icon to use when rendering job.
     */
    @Override
    public String getIconName() {
        return null;
    }

    /**
     * Check whether job can run.
     *
     * @return True if job can run.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Get progress text.
     *
     * @return Progress text.
     */
    @Override
    public String getProgressText() {
        return "Caching user image";
    }

    //~--- get/set methods ----------------------------------------------------

    /**
     * Get PatientImageId for patient whose image is to be cached.
     *
     * @return PatientImageID.
     */
    public String getPatientImageId() {
        return patientImageId;
    }

    /**
     * Set PatientImageId for patient whose image is to be cached.
     *
     * @param patientImageId PatientImageId.
     */
    public void setPatientImageId(String patientImageId) {
        this.patientImageId = patientImageId;
    }

}
