/*
 * Runs on the event thread to show the tile's current image, then revalidates and repaints the
 * tile.
 */
package app.clinical;

class PatientTileRefresher implements Runnable
{
  final PatientTile tile;
  
  PatientTileRefresher(PatientTile tile)
  {
    this.tile = tile;
  }
  
  @Override
  public void run()
  {
    tile.photo.setIcon(tile.image);
    tile.validate();
    tile.repaint();
  }
}
