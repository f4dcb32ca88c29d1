/*
 * Screen change listener whose refresh only writes a fixed info log line.
 */
package app.clinical;

class ScreenChangeLogger implements Refreshable {

	final ScreenTab tab;
	
	ScreenChangeLogger(final ScreenTab tab) {
		this.tab = tab;
	}
	
	@Override
	public void refresh() {
		Log.info("SCREEN CHANGE LISTENER TRIGGERED");
	}

}
