/*
 * Shows a live webcam preview and takes a photo for the current patient. getPatientActionButtons
 * builds the Take Photo, Change Camera and Cancel buttons and keeps the first two in fields, and
 * onBeforeShow then starts the camera and enables them by what it finds, so the buttons must exist
 * before the screen is shown. A photo is written to a fixed file in the application folder, read
 * back as bytes, deleted and handed to PhotoPreviewScreen. unInit closes the camera that
 * onBeforeShow opened.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.io.IOException;

import app.ui.windows.screen.widget.EmbeddedWindowCanvas;
import app.windows.util.PxWebcam;
import app.windows.util.SoftwareUpdateHandler;
import app.windows.util.UtilityException;

public final class WebcamCaptureScreen extends BaseScreen implements TextListener, SourceObject
{
   /**
    * One fixed file reused for every photo; takePhoto deletes it right after reading it.
    */
   private static String TEMP_PHOTO_PATH;
   
   static
   {
      TEMP_PHOTO_PATH = SoftwareUpdateHandler.appDir + "\\temp.jpg";
   }
   
   private PxWebcam webcam = null;
   /**
    * Stays -1 until startPreview has counted the devices.
    */
   private int cameraCount = -1;
   private int cameraIndex = 0;
   private ActionButton changeCameraButton = null;
   private ActionButton takePhotoButton = null;
   
   public WebcamCaptureScreen()
   {
      buildLayout();
   }
   
   private void buildLayout()
   {
      setLayout(new BorderLayout());
      add(previewPanel, BorderLayout.CENTER);
   }
   
   private final EmbeddedWindowCanvas previewPanel = new EmbeddedWindowCanvas();

   @Override
   public void loadPatient(Patient patient)
   {
      // Nothing to load
   }
   
   @Override
   public void onBeforeShow()
   {
      startPreview();
   }

   private void startPreview()
   {
      try
      {
         DiagnosticLog.logWithHeader("Creating webcam");
         // The preview is drawn into previewPanel.
         webcam = new PxWebcam(previewPanel, true);
         
         DiagnosticLog.logWithHeader("Starting preview");
         webcam.start();
         
         cameraCount = webcam.getDevices().size();
         cameraIndex = 0;
         
         // Change Camera is enabled only when more than one device is found.
         changeCameraButton.setEnabled(cameraCount > 1);
      }
      catch (UtilityException ex)
      {
         // If the camera cannot be created or started, both buttons are disabled and a message is
         // shown; webcam stays set when only start failed.
         changeCameraButton.setEnabled(false);
         takePhotoButton.setEnabled(false);
         
         DiagnosticLog.logWithHeader("Webcam not supported");
         Messages.showMessage("Camera is not available");
      }
   }

   @Override
   public void unInit()
   {
      super.unInit();
      
      // Nothing to close when the camera was never created.
      if (webcam == null)
      {
         return;
      }
      
      try
      {
         webcam.closeCamera();
      }
      catch (UtilityException ex)
      {
         DiagnosticLog.logException(ex);
      }
   }

   @Override
   public void onText(String actionCommand)
   {
      if (actionCommand.equals("Take Photo"))
      {
         takePhoto();
      }
      else if (actionCommand.equals("Change Camera"))
      {
         switchCamera();
      }
      else if (actionCommand.equals("Cancel"))
      {
         cancelCapture();
      }
   }

   private void switchCamera()
   {
      if (webcam == null)
      {
         Messages.showMessage("Camera is not available");
         return;
      }
      
      try
      {
         // Steps to the next device and wraps round, so with 3 cameras the index goes 0, 1, 2, 0.
         cameraIndex = (cameraIndex + 1) % cameraCount;
         webcam.selectDevice(cameraIndex);
      }
      catch (UtilityException ex)
      {
         DiagnosticLog.logException(ex);
      }
   }

   private void cancelCapture()
   {
      MainWindow.getVxScreen().showScreenOfType(AttachmentsScreen.class);
   }

   private void takePhoto()
   {
      if (webcam == null)
      {
         Messages.showMessage("Camera is not available");
         return;
      }

      try
      {
         // The photo is captured to the temporary file, read through the file store, then deleted
         // before the preview opens, so from then on the bytes live only in memory.
         webcam.takePhoto(TEMP_PHOTO_PATH);
         
         FileAccess fileAccess = FileUtils2.getFileStore();
         byte[] photoBytes = fileAccess.readFile(TEMP_PHOTO_PATH);
         fileAccess.deleteFile(TEMP_PHOTO_PATH);
         
         PhotoPreviewScreen photoPreview = new PhotoPreviewScreen(photoBytes);
         // A new preview screen carrying the bytes is built for each photo.
         MainWindow.getVxScreen().showScreen(photoPreview);
      }
      catch (UtilityException ex)
      {
         DiagnosticLog.logException(ex);
         Messages.showMessage("A photo could not be taken. Check your camera is configured correctly.");
      }
      catch (IOException e)
      {
         // Both failure kinds show the same message to the user and differ only in how they are
         // logged.
         DiagnosticLog.logWithHeader("Had IOException taking photo: " +
            e.toString());
         Messages.showMessage("A photo could not be taken. Check your camera is configured correctly.");
      }
   }
   
   @Override
   public String getScreenTitle()
   {
      return "Take Photo";
   }

   @Override
   public DataList getPatientActionButtons()
   {
      DataList buttons = new DataList();
      
      // The created buttons are kept in fields so startPreview can enable or disable them.
      takePhotoButton = ActionButton.create("<HTML>Take Photo</HTML>", "Take Photo", "res\\windows\\patientRecord\\", "Camera.png", IconFactory.okColor);
      buttons.add(takePhotoButton);
      changeCameraButton = ActionButton.create("<HTML>Change Camera</HTML>", "Change Camera", "res\\windows\\patientRecord\\", "Camera.png", null);
      buttons.add(changeCameraButton);
      ActionButton.addButton(buttons, "<HTML>Cancel</HTML>", "Cancel", "res\\windows\\patientRecord\\", "Save.png", IconFactory.alertColor);
      return buttons;
   }
}
