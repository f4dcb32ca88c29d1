/*
 * Event-thread task that shows the card's current photoIcon, then revalidates and repaints the
 * card.
 */
package app.clinical;

class PhotoRefreshTask implements Runnable {
    final PatientCard card;

    PhotoRefreshTask(PatientCard card) {
        this.card = card;
    }

    @Override
    public void run() {
        card.photo.setIcon(card.photoIcon);
        card.validate();
        card.repaint();
    }
}
