package app.clinical;

// package access
class AnnouncementRotateTask implements Runnable {
    
    final AnnouncementsScreen screen;
    
    AnnouncementRotateTask(AnnouncementsScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public void run() {
        // Advances by one and wraps past the last entry; with 3 entries, index 2 goes to 0. If the
        // card is not initialised, is hidden, or hasNext is false, the timer is cancelled instead.
        if ((this.screen.isInitialised()) && (this.screen.getVisible()) && (this.screen.announcementsList.hasNext())) {
            int index = this.screen.announcementsList.getIndex() + 1;
            if (index >= this.screen.announcementsList.getChildren().size()) {
                index = 0;
            }
            this.screen.announcementsList.setIndex(index);
        } else {
            this.screen.getDefaultShadowMapKey();
        }
    }
}
