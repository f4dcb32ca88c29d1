/*
 * Removes the image at a fixed index from the verification screen's list, then rebuilds the grid,
 * which renumbers the remaining thumbnails.
 */
package app.clinical;

class RemoveImageAction implements Runnable {
    final int index;
    final IdentityVerificationScreen screen;

    RemoveImageAction(IdentityVerificationScreen s, int i) {
        screen = s;
        index = i;
    }

    @Override
    public void run() {
        screen.images.remove(index);
        screen.refreshImages();
    }
}
