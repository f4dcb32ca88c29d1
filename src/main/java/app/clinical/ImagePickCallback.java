/*
 * Takes images picked from the store and appends them to the screen's list, refusing the whole
 * batch if the total would exceed six. For example, 5 held plus 2 picked shows the limit error and
 * adds neither.
 */
package app.clinical;

class ImagePickCallback implements Callback {
    final IdentityVerificationScreen screen;

    ImagePickCallback(IdentityVerificationScreen s) {
        screen = s;
    }

    @Override
    public void accept(Object o) {
        onImagesPicked((DataList) o);
    }

    public void onImagesPicked(DataList pickedImages) {
        if (screen.images.size() + DataList.sizeSafe(pickedImages) > 6) {
            screen.showImageLimitError();
        } else {
            screen.images.addAll(pickedImages);
            screen.refreshImages();
        }
    }
}
