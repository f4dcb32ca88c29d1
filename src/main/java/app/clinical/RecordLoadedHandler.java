/*
 * Receives the result of a file pick for EditProfilePage; a non-empty result has its single file's
 * bytes stored on the page, shown as the profile picture and saved with the profile, while empty
 * or null results do nothing.
 */
package app.clinical;

class RecordLoadedHandler implements Callback {
    final EditProfilePage screen;

    RecordLoadedHandler(EditProfilePage editProfilePage) {
        screen = editProfilePage;
    }

    public void onLoaded(DataList response) {
        if (!DataList.isNullOrEmpty(response)) {
            SelectedFile loadedImage = (SelectedFile) response.getSingle();

            screen.pictureBytes = loadedImage.getData();
            screen.profilePicture.setImageBytes(screen.pictureBytes);
            screen.saveProfile();
        }
    }

    @Override
    public void accept(Object result) {
        onLoaded((DataList) result);
    }
}
