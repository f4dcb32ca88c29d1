/*
 * Loads the organisation's sessions for a SessionSelectPanel when produce is called. A successful
 * server call stores the request's date and session list on the panel and returns that list. A
 * failed call shows an offline message and returns null.
 */
package app.clinical;

class AppointmentsLoader implements Producer {

    final SessionSelectPanel screen;

    AppointmentsLoader(SessionSelectPanel screen) {
        this.screen = screen;
    }

    public DataList fetchAppointments() {
        ListSessionsRequest request = new ListSessionsRequest(screen.organisation);

        if (!ServerCallResult.isSuccessful(ApiRequests.sendRequest(request))) {
            screen.showErrorMessage("Offline", "You are only able to book appointments when online. Please check your connection and try again.");
            return null;
        }

        screen.rangeDate = request.getDate();
        screen.allSessions = request.getSessions();
        ReferenceDataLinker.checkList(screen.allSessions);
        return screen.allSessions;
    }

    @Override
    public Object produce() {
        return fetchAppointments();
    }
}
