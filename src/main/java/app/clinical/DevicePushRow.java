/*
 * A row widget for one linked device: the brand as title, manufacturer plus model and link date as
 * subtitles, and a toggle bound to the AllowPushNotifications property. When the toggle fires, the
 * field value is compared with the device context. A change that enables push on the current
 * device first waits for notification permission; any other change is sent at once. The update
 * runs in the background on a copy of the context, and on error the field and toggle are rolled
 * back.
 */
package app.clinical;

/**
 * One row of linked devices
 */
public class DevicePushRow extends CompoundWidgetBase implements SelectionListener, SourceObject {

    /**
     * Holds the stored setting; its push flag changes only after the server accepts an update.
     */
    DeviceContext deviceInfo = null;
    /**
     * The UI-side value written by the toggle; a change is detected by comparing it with
     * deviceInfo.isPushEnabled().
     */
    boolean allowPushNotifications = false;

    EditableText pushToggle = null;

    public DevicePushRow(MobileScreen session, DeviceContext data) {
        super(session);

        this.deviceInfo = data;
        // Starting in sync means a toggle event that carries no change is ignored.
        this.allowPushNotifications = data.isPushEnabled();

        prepareLayout();
    }

    @Override
    protected ActionableLayout buildLayout(MobileScreen session) {

        // Keyed by the device's unique id, so each row has its own key.
        setShadowMapKey(this.deviceInfo.getUniqueId());

        BoxLayout2 layout = session.newSectionLayout(Orientation.HORIZONTAL);
        layout.setSpacing(1);

        PhotoCard holder = new PhotoCard(session,
                false,
                false,
                false);
        layout.add(holder);

        String name = this.deviceInfo.getDeviceManufacturer();
        String model = this.deviceInfo.getDeviceModel();
        String adminName = this.deviceInfo.getDeviceBrand();

        FuzzyDate creation = this.deviceInfo.getDtCreation();

        // getDtCreation() must return a non-null date here.
        String dateSummary = TranslationCalls.translate("Linked on ") + creation.toExactString();

        // For example Samsung vs Galaxy S7
        String fullDisplay = name;
        // The model is appended only when it differs, ignoring case, from the manufacturer:
        // "Maker" with "M100" gives "Maker M100", but "Maker" with "maker" stays "Maker".
        if (!name.equalsIgnoreCase(model)) {
            fullDisplay += " " + model;
        }

        // Leading caption
        holder.setTitle(adminName);
        holder.setSubtitleLines(DataList.of(fullDisplay, dateSummary));

        // The empty label is deliberate; the toggle's value comes from the bound source property.
        this.pushToggle = session.newDataSourceTx("");
        this.pushToggle.setSourceProperty("AllowPushNotifications");
        layout.add(this.pushToggle);

        return layout;
    }

    @Override
    public void initialise() {
        super.initialise();

        // Added here and removed in uninitialise, so a detached row gets no toggle events.
        this.pushToggle.addListener(this);

        // If this notification reaches onSelect, onPushToggled returns early because the two
        // values still match.
        refreshToggle();
    }

    @Override
    public void uninitialise() {
        super.uninitialise();

        this.pushToggle.removeListener(this);
    }

    private void refreshToggle() {
        this.pushToggle.notifyListeners();
    }

    @Override
    public void onSelect(DataConnect snd) {

        // Only the push toggle is handled; any other sender is reported as unrecognised.
        if (snd == this.pushToggle) {
            onPushToggled();
            return;
        }

        DataConnectAdapter.reportUnrecognised(snd);
    }

    private void onPushToggled() {

        // Did the user actually send no update?
        final boolean current = this.deviceInfo.isPushEnabled();
        // Equal values mean no real change, as after the first notification or after a rollback.
        if (current == this.allowPushNotifications) {
            return;
        } else {
            // Otherwise, we accept the new state of the UI

            // For the current device, permission must be granted before enabling
            if (this.deviceInfo.isCurrent()
                    && this.allowPushNotifications) {

                // Both outcomes post their work to the UI thread through ThreadUtils.runOnUi
                // before touching the widget or sending.
                Runnable whenDone = new Runnable() {
                    @Override
                    public void run() {

                        ThreadUtils.runOnUi(new Runnable() {

                            @Override
                            public void run() {
                                // The old value is passed so a server error can restore it.
                                sendPushSetting(current);
                            }
                        });
                    }
                };

                Runnable failed = new Runnable() {
                    @Override
                    public void run() {

                        ThreadUtils.runOnUi(new Runnable() {

                            @Override
                            public void run() {

                                // Force user to adjust this
                                allowPushNotifications = false;
                                // deviceInfo is untouched here, so the next toggle is still
                                // compared against the stored setting.
                                pushToggle.notifyListeners();
                                Messages.showWarning("You must grant permission to receive push notifications before you can enable them for this device.");
                            }
                        });
                    }
                };

                // Disabling, or any change for another device, skips this wait and is sent
                // directly below.
                NotificationDispatcher.runWhenReady(whenDone, failed);
            } else {

                // Can be applied immediately
                sendPushSetting(current);
            }
        }
    }

    /**
     * Sends the setting in the background; the job returns an error string, or null on success,
     * and the callback on that result either rolls back to current or commits the new value to
     * deviceInfo.
     */
    private void sendPushSetting(final boolean current) {

        Producer job = new Producer() {
            @Override
            public Object produce() {

                // See if there is a message to display
                String error = null;

                // Working on a copy keeps deviceInfo at its old value until success, which the
                // comparison in onPushToggled relies on.
                DeviceContext copy = deviceInfo.copy();
                copy.setPushEnabled(allowPushNotifications);
                UpdateDeviceContext rw = UpdateDeviceContext.forContext(copy);

                ServerCallResult result = ApiRequests.sendRequest(rw);
                // A failed call gets a generic translated message; a successful call whose reply
                // has an error code uses the request's own friendly message instead.
                if (!ServerCallResult.isSuccessful(result))
                    error = TranslationCalls.translate("There was an error updating the push notification setting. Please go online and try again.");
                else if (rw.hasErrorCode())
                    error = rw.getUserFriendlyMessage();

                return error;
            }
        };

        Callback whenDone = new Callback() {

            @Override
            public void accept(Object payload) {
                String errorMsg = (String) payload;

                // A null or blank result means the update succeeded.
                if (!StringUtils.isBlank(errorMsg)) {

                    // Restore the data source to the previous state
                    allowPushNotifications = current;
                    // Notifying pushes the restored value back to the toggle.
                    pushToggle.notifyListeners();

                    Messages.showMessage(errorMsg);

                } else {

                    // Write back to be safe
                    deviceInfo.setPushEnabled(allowPushNotifications);
                }
            }
        };

        BackgroundTasks.runInBackground(job, whenDone, "PxSPatDevicePushNotificationChoice.notificationSettingChanged");
    }

    /**
     * Getter and setter matching the AllowPushNotifications source property bound to the toggle.
     */
    public boolean getAllowPushNotifications() {
        return this.allowPushNotifications;
    }

    public void setAllowPushNotifications(boolean push) {
        this.allowPushNotifications = push;
    }
}
