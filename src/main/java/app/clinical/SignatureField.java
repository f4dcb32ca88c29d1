/*
 * Captures a signature as a list of stroke paths on a fixed 300 by 150 drawing, and paints any
 * stored signature image, found by the entry's blob id, beneath those strokes. A stroke begins at
 * startStroke or at the first point fed to setStrokes, and addStrokePoint ends it, turning a
 * stroke shorter than 4 into a dot. The Clear action empties the stroke list and repaints; the
 * erase and replace methods only log. Strokes come from the template at construction and again
 * whenever applyTemplate runs, which also sets the reason editing is disabled.
 */
package app.clinical;

final public class SignatureField extends DrawingWidget implements ImageView {

	//Private instance properties
	private DataList strokes = new DataList(); 
	private PathBuilder currentStroke = null; 
	private PointF lastPoint = null; 
	private float strokeLength = 0f; //The greatest distance from the start of the current stroke

	//Constructor
	protected SignatureField(MobileScreen parentScreen, PatientSignatureEntry recallTemplate) {
		super(parentScreen, recallTemplate);
		// Replaces the initial empty list with the template's signature lines.
		strokes = recallTemplate.getSignatureLines(); 
	}
	
	public boolean hasContent() { 
		return !DataList.isNullOrEmpty(strokes); //No strokes means no signature has been provided yet
	}

	protected void addReadOnlyControls(MobileScreen screen, BoxLayout2 container) {
		//No header buttons
	}
	
	protected void addEditControls(MobileScreen screen, BoxLayout2 toolbar) {
		BoxLayout2 row = screen.newFlexRow(Orientation.HORIZONTAL);
		toolbar.add(row, Alignment.CENTRED); 
		row.add(screen.newButton(ButtonEmphasis.MEDIUM_EMPHASIS, "drawing_clear", "Clear"), Alignment.CENTRED); 
	}
	
	//Built-in drawing primitives
	protected void startStroke(PointF pt) { 
		startNewStroke(pt);
	}
	protected void setStrokes(DataList pts) { 
		for (int i=0; i<pts.size(); i++) { 
			PointF pt = (PointF)pts.get(i);
			if (currentStroke == null) {
				startStroke(pt); 
			}
			else {
				currentStroke.lineTo(pt); 
				// lastPoint stays at the stroke's first point, so this tracks the farthest reach.
				// For example, a start at (0,0) followed by (3,0) and then (1,0) leaves 3.
				strokeLength = Math.max(strokeLength, lastPoint.distanceTo(pt));
			}
		}
	}
	protected void addStrokePoint(PointF pt) { 
		// For example, with a length of 2.5 the just-built path is dropped via pollLast and
		// replaced by a fresh path at pt holding a bar of width 4.
		if (strokeLength<4.0f) { //If the stroke is very small replace it with a dot at the pen-up point 
			strokes.pollLast();
			startNewStroke(pt); 
			TextRenderer.drawBar(currentStroke, pt, 4.0f);
		}
		// Clearing the current stroke makes the next point given to setStrokes start a new stroke.
		currentStroke = null;
	}

	private void startNewStroke(PointF initialPoint) { 
		currentStroke = TextRenderer.obtainPath();  
		strokeLength = 0.0f; 
		lastPoint = initialPoint; 
		strokes.add(currentStroke);
		currentStroke.moveTo(initialPoint);
	}
	
	protected void eraseStroke(PointF pt) { 
		Log.logInvalidMethod();
	}
	protected void replaceStrokes(DataList pts) { 
		Log.logInvalidMethod();
	}
	protected void eraseAt(PointF pt) { 
		Log.logInvalidMethod();
	}
	
	protected void paintContent(Renderer renderer) {
		PatientSignatureEntry signature = (PatientSignatureEntry)getDrawing(); 
		if (signature != null) { 
			String hashcode = signature.getSignatureBlobId(); 
			// Without a blob id, only the strokes are painted.
			if (!(StringUtils.isNullOrEmpty(hashcode))) { 
				//Load the image from the cache
				BinaryData unsafeData = BinaryData.loadById(hashcode); 
				if (unsafeData == null) { 
					//Data not yet ready - load it in the background
					PatientImageCacheJob.loadImage(hashcode, this, ""); 
				}
				else { 
					renderer.drawImage(unsafeData.getData(0),getViewport());
				}
			}
		}
		for (int i=0; i<DataList.sizeSafe(strokes); i++) { 
			PathBuilder path = (PathBuilder)strokes.get(i); 
			// Each path is mapped into view coordinates before being drawn with a width of 4.
			path = toViewRect(path); 
			renderer.drawShapeWidth(PatientSignatureEntry.DEFAULT_COLOUR, PointF.ORIGIN, path, 4.0f); 
		}
	}
	
	/**
	 * Left empty, so pan and zoom transforms have no effect on this drawing.
	 */
	public void applyTransform(float dx, float dy, float scale) { 
	}
	
	public boolean handleAction(String tag) {
		if (tag.equals("Clear")) { 
			// Only the strokes are cleared; a stored image is still painted, because paintContent
			// reads the blob id from the drawing.
			redraw();
			return true; 
		}
		else return super.handleAction(tag); 
	}
	
	public void redraw() {
		strokes.clear();
		refreshCanvas();
	}
	
	//Required of DrawingWidget
	protected String getImageKey() {
		return "ICON_MEDICAL_DRAWING_Signature";
	}

	protected void rescale(PxRect width, PxRect height) {
		//No behaviour required
	}
	
	protected float getDrawingWidth() {
		return 300.0f;
	}
	protected float getDrawingHeight() {
		return 150.0f; 
	}

	//ImageView implementation
	public void setImageFromCachedDataAndRefresh(BinaryDataSource cachedData) { 
		setLoading(false); 
		refreshCanvas(); 
	}
	public void setImage(String imageFileName) { 
		setLoading(true); 
	}
	
	protected PatientSignatureEntry applyTemplate(PatientSignatureEntry templateData) {
		strokes = templateData.getSignatureLines(); 
		// The reason is set on every template application, including the path through copyDrawing.
		setEditDisabledErrorReason(TranslationCalls.translate("Patient signatures cannot be amended after the template is confirmed.")); 
		return templateData; 
	}
	protected AbstractClinicalEntry copyDrawing(AbstractClinicalEntry entry) { 
		return applyTemplate((PatientSignatureEntry)entry); 
	}

}
