/*
 * Lists the background patient's linked devices so push can be turned on or off for each. A proxy
 * session gets a notice. When the reference store is enabled and the patient has devices, the
 * current device appears under its own heading and the rest under "Other Devices"; otherwise an
 * online-only notice is shown. In continue mode a Continue button sets config entry 21 and closes
 * the screen, and onShown waits on NotificationDispatcher while that entry is false.
 */
package app.clinical;

/**
 * Screen for selecting which devices should receive the push notifications
 */
public class PushSettingsScreen extends MobileScreen {

    /**
     * Taken at construction, so the layout reflects the background patient as it was when the
     * screen opened.
     */
    private Patient patient = null;
    private boolean continueMode = false;

    public PushSettingsScreen(boolean continueMode) {

        setTitleTx2("Push Notification Settings");

        this.continueMode = continueMode;
        this.patient = PatientCache.getBackgroundPatient();
    }

    @Override
    public Toggleable createLayout() {

        BoxLayout2 holder = newFlexRow(Orientation.VERTICAL);
        holder.setTrailingSpacing(Spacing.NONE);
        holder.setLeadingSpacing(Spacing.NONE);

        final DataList allDevices = this.patient.getDevices();
        DataList linked = this.patient.getLinkedDevices();
        // Sorted before splitting so the other-devices rows keep this order.
        linked.sortBy(DeviceContext.CONVERTER, true);

        if (Session2.isProxySession()) {
            holder.add(newLabel("You cannot change these settings on behalf of another person.", 0));
        } else if (Session2.getReferenceStore().isEnabled() && !DataList.isNullOrEmpty(allDevices)) {

            if (DataList.isNullOrEmpty(linked)) {

                holder.add(newLabel("You have no linked devices which Airmid can send push nofications to.", 0));
            } else {

                holder.add(newLabelTranslatedStyled("The following devices are linked to your account. \nYou can choose whether to receive push notifications for each device.\nThe same device may appear more than once in the list due to uninstalling Airmid or restoring from a backup.", 0));

                DevicePushRow thisDevice = null;
                DataList otherDevices = new DataList(); // filled afterwards so that can have current first

                int nLinked = linked.size();
                for (int i = 0; i < nLinked; i++) {

                    DeviceContext dev = (DeviceContext) linked.get(i);
                    DevicePushRow data = new DevicePushRow(this, dev);

                    // If more than one device is marked current, the last one replaces earlier
                    // ones as thisDevice.
                    if (dev.isCurrent())
                        thisDevice = data;
                    else
                        otherDevices.add(data);
                }

                // Currently on the device
                holder.add(newHeading("This Device:"));

                // The heading is added even when no current device was found, leaving that section
                // empty.
                if (thisDevice != null)
                    holder.add(thisDevice);

                holder.add(newHeading("Other Devices:"));

                int nOther = otherDevices.size();
                for (int i = 0; i < nOther; i++) {

                    holder.add((DevicePushRow) otherDevices.get(i));
                }
            }
        } else {

            holder.add(newLabel("You can only view and change these settings when you log into the app when online and are currently online.", 0));
        }

        // The Continue button exists only in continue mode.
        if (this.continueMode)
            setFloatingActionButtonTx("Continue");

        return holder;
    }

    @Override
    public void onShown() {

        // Only while push settings have not yet been made
        MiscellaneousEntry cfg = Session2.getConfig(21L);
        // A false entry means push settings have not yet been made.
        if (!cfg.getBoolean()) {

            NotificationDispatcher.waitForIdle();
        }
    }

    @Override
    public boolean getRefreshable() {
        return false;
    }

    @Override
    public Object loadData() {
        return null;
    }

    @Override
    public void onDataLoaded(Object payload) {
    }

    @Override
    public boolean handleCustomButton(String id) {

        // Setting and saving entry 21 makes onShown skip the wait next time.
        if (id.equals("Continue")) {

            // Indicate that push settings have been made
            MiscellaneousEntry cfg = Session2.getConfig(21L);
            cfg.putBoolean(true);
            Session2.saveConfig(cfg);

            // Close this screen
            finish();

            // Any other id is left unhandled.
            return true;

        } else
            return false;
    }
}
