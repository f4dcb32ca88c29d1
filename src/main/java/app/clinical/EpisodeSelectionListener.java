/*
 * Callback through which an episode tile reports the encounter and ward that were clicked.
 */
package app.clinical;

public interface EpisodeSelectionListener
{
	public void onEpisodeSelected(SessionSlot encounter, Session4 ward); 
}
