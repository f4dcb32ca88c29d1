/*
 * Shows a photo just taken and lets the user keep, retake or discard it. The image bytes come in
 * through the constructor and are decoded for display when loadPatient runs. Save attaches the
 * bytes to the current patient as photo.jpg and returns to AttachmentsScreen; Take Again goes back
 * to WebcamCaptureScreen, and Cancel returns to AttachmentsScreen without saving.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Icon;

import app.ui.windows.screen.widget.IconPanel;

public final class PhotoPreviewScreen extends BaseScreen implements TextListener
{
   private byte[] photoBytes = null;
   
   public PhotoPreviewScreen(byte[] photoBytes)
   {
      this.photoBytes = photoBytes;
      buildLayout();
   }
   
   private void buildLayout()
   {
      setLayout(new BorderLayout());
      
      add(photoPanel, BorderLayout.CENTER);
   }
   
   private final IconPanel photoPanel = new IconPanel();

   @Override
   public void loadPatient(Patient patient)
   {
      try
      {
         // ImageIO chooses a decoder from the bytes themselves; an IOException is logged and the
         // panel is left without an image.
         Icon icon = IconFactory.toIcon(ImageIO.read(new ByteArrayInputStream(photoBytes)));
         photoPanel.displayIcon(icon);
      }
      catch (IOException ex)
      {
         DiagnosticLog.logException(ex);
      }
   }

   @Override
   public String getScreenTitle()
   {
      return "Save Photo";
   }

   @Override
   public DataList getPatientActionButtons()
   {
      DataList buttons = new DataList();
      // Each button's second string is the command that onText compares against.
      ActionButton.addButton(buttons, "<HTML>Save</HTML>", "Save", "res\\windows\\patientRecord\\", "Save.png", IconFactory.okColor);
      ActionButton.addButton(buttons, "<HTML>Take Again</HTML>", "Take Again", "res\\windows\\patientRecord\\", "Camera.png", null);
      ActionButton.addButton(buttons, "<HTML>Cancel</HTML>", "Cancel", "res\\windows\\patientRecord\\", "Save.png", IconFactory.alertColor);
      return buttons;
   }

   @Override
   public void onText(String actionCommand)
   {
      // Commands other than these three are ignored.
      if (actionCommand.equals("Save"))
      {
         savePhoto();
      }
      else if (actionCommand.equals("Take Again"))
      {
         retakePhoto();
      }
      else if (actionCommand.equals("Cancel"))
      {
         cancelPhoto();
      }
   }
   
   private void savePhoto()
   {
      // The photo is stored for the patient cached as current, then the screen switches back to
      // the attachments list.
      FileUtils2.attachBytes(PatientCache.getCurrentPatient(), photoBytes, "photo.jpg");
      cancelPhoto();
   }
   
   private void retakePhoto()
   {
      MainWindow.getVxScreen().showScreenOfType(WebcamCaptureScreen.class);
   }
   
   private void cancelPhoto()
   {
      MainWindow.getVxScreen().showScreenOfType(AttachmentsScreen.class);
   }
}
