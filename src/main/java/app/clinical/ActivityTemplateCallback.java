/*
 * Copies the activity, contact, method and duration of a chosen EventActivityTemplate into the
 * edit screen's fields, then closes the picker screen and re-runs the screen's validation.
 */
package app.clinical;

class ActivityTemplateCallback implements Callback {
	final MobileActivityEditScreen screen;
	
	ActivityTemplateCallback(MobileActivityEditScreen screen) {
		this.screen = screen;
		}

	public void onSelected(Object d) {
		EventActivityTemplate t = (EventActivityTemplate) d;
		screen.pcActivity = t.getActivity();
		screen.pcContactWith = t.getContact();
		screen.pcContactMethod = t.getMethod();
		screen.duration = t.getDuration();

		screen.closePlatformScreen();
		screen.validateScreen();		
		}
	
	@Override public void accept(Object ob) {
		onSelected(ob);
		};
	}
