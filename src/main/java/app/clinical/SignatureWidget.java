/*
 * Captures a patient signature as a task component, with a label above the inherited entry widget.
 * On addToEvent the entry's drawn lines are rendered onto a white image of the default size and
 * saved as a PNG file. The file's id and the item's label are set on the entry before the
 * inherited save runs.
 */
package app.clinical;

/**
 * Implements the UI for capturing and storing a patient signature.
 *
 * The drawn signature lines are rendered into a PNG image for storage.
 */
final public class SignatureWidget extends TaskComponent
{
   //User interface components
   private BoxLayout2 container = null;

   public SignatureWidget(PatientSignature eg)
   {
      super(eg);
   }

   /**
    * Starts an empty entry with defaults, no lines and the item's template pair; createValue uses
    * it to make the value.
    */
   protected PatientSignatureEntry createSignatureWidget(PatientSignature param)
   {
      Pair t = param.getTemplate();
      PatientSignatureEntry result = new PatientSignatureEntry();
      result.initDefaults();
      result.setSignatureLines(new DataList());
      result.setTemplateEntry(t);
      return result;
   }

   @Override
   protected Toggleable newWidget(final MobileScreen ui)
   {
      String label = ((PatientSignature)getEntity()).getLabelOrDefault();
      container = ui.newFlexRow(Orientation.VERTICAL);

      TextView widgetPrompt = ui.newLabelTx(label);
      container.add(widgetPrompt);

      Widget2 child = super.newWidget(ui);
      container.add(child);
      return container;
   }

   /** Return the correct list of templates for this particular entity.
    */
   @Override
   protected DataList getCodeList(Patient p)
   {
      return p.getSignatureList();
   }

   @Override
   protected boolean isRequired()
   {
      return false;
   }

   @Override
   public void setActive(boolean value)
   {
      super.setActive(value);
      // The container's enabled state is set to the opposite of value.
      container.setPxEnabled(!value);
   }

   @Override
   public void addToEvent(Patient p)
   {
      PatientSignatureEntry entry = (PatientSignatureEntry)getValue();

      //Use a bitmap representation to store the saved signature
      DataList lines = entry.getSignatureLines();

      KeyedContent kc = TextRenderer.newImage(PatientSignatureEntry.DEFAULT_BOUNDS);
      Renderer key = kc.getKey();
      // The white background is filled first so the strokes drawn next stay on top of it.
      key.fillRect(Colour.WHITE, PatientSignatureEntry.DEFAULT_BOUNDS);
      for (int i = 0; i < lines.size(); i++)
      {
         PathBuilder pb = (PathBuilder)lines.get(i);
         // Each stroke is drawn in the default colour at width 4 from the origin.
         key.drawShapeWidth(PatientSignatureEntry.DEFAULT_COLOUR, PointF.ORIGIN, pb, 4.0F);
      }

      entry.setSignatureLabel(((PatientSignature)getEntity()).toRecord());
      entry.setSignatureBlobId(BinaryData.saveFile(kc.getBytes(), "patientSignature.png"));

      // Runs last so the inherited save sees the label and blob id set above.
      super.addToEvent(p);
   }

   @Override
   protected AbstractClinicalEntry createValue(TemplateComponent dl)
   {
      return createSignatureWidget((PatientSignature)dl);
   }
}
