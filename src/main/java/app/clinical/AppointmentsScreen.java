/*
 * Shows the active patient's pending events in a searchable list and keeps the list current while
 * the screen is resumed. onResume refreshes the list and subscribes to CodeRepository for two
 * codes, and onPause unsubscribes from the same two. Change batches arrive in onResults. It first
 * folds matching appointments and visits into the patient's cached lists through updateOwnedItems,
 * then rebuilds the list from pending events only if the screen is resumed.
 */
package app.clinical;

public final class AppointmentsScreen extends SearchableDialog implements ResultListener {
  public AppointmentsScreen() {
    setTitleTx2("Appointments & Visits");
  }
  
  protected DiaryAdapter createAdapter() {
    return new DiaryAdapter(this);
  }

  @Override
  public Toggleable createLayout() {
    return super.createLayout();
  }

  @Override
  public void onResume() {
    super.onResume();
    
    refreshItems();
    
    // Listen for data changes to keep the list current
    CodeRepository.getInstance().addListener(this, 33);
    // These two codes must match the ones removed in onPause.
    CodeRepository.getInstance().addListener(this,
        1);
  }

  @Override
  public void onPause() {
    super.onPause();
    
    // Remove ourselves from events notifications.
    CodeRepository.getInstance().removeListener(this,
        33);
    CodeRepository.getInstance().removeListener(this,
        1);
  }

  @Override
  public boolean handleAction(String action) {
    if (action.equals("Book")) {
      // Opens the add menu anchored on the floating action button.
      getAddContentActions().show(getFloatingActionButton());
      return true;
    }
    
    return super.handleAction(action);
  }

  public ActionMenu getAddContentActions() {
    ActionMenu menu = new ActionMenu();
    menu.addItem(MenuItems.healthLinksItem);
    menu.addItem(MenuItems.weightItem);
    
    return menu;
  }

  public void refreshItems() {
    Patient p = PatientCache.getActivePatient();
    
    // Attach the patient to each appointment
    DataList appointments = PatientEvent.getPendingEventsForPatient(p);
    // Each event gets the patient set before the list goes to the adapter, which is cast to
    // DiaryAdapter because createAdapter builds that type.
    for (int i = 0; i < appointments.size(); i++) {
      ((PatientEvent) appointments.get(i)).setPatient(p);
    }
    
    ((DiaryAdapter) getAdapter()).setItems(appointments); 
  }

  private void updateOwnedItems(DataList items) {
    Patient patient = PatientCache.getActivePatient();
    String patientId = patient.getUniqueId();
    DataList pendingAppointments = patient.getAppointments();
    DataList pendingVisits = patient.getVisits();
    for (int i = 0; i < items.size(); i++) {
      StorableEntity s = (StorableEntity) items.get(i);
      // Only items whose patient id matches the active patient change its lists. An active,
      // unlocked item is added or replaced and any other is removed, e.g. a locked appointment
      // already listed drops out.
      if (s instanceof Appointment5) {
        Appointment5 appt = (Appointment5) s;
        if (!appt.getPatientUniqueId().equals(patientId)) {
          continue;
        }
        if (appt.isActive() && !appt.isLocked()) {
          pendingAppointments.addOrReplace(appt);
        } else {
          pendingAppointments.remove(appt);
        }
      }
      if (s instanceof Visit) {
        Visit v = (Visit) s;
        if (v.getPatientUniqueId().equals(patientId)) {
          if (v.isActive() && !v.isLocked()) {
            pendingVisits.addOrReplace(v);
          } else {
            pendingVisits.remove(v);
          }
        }
      }
    }
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  protected ItemAdapter buildToolbar() {
    return createAdapter();
  }

  @Override
  public void onResults(DataList result) {
    updateOwnedItems(result);
    if (isResumed()) {
      refreshItems();
    }
  }
}
