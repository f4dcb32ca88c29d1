package app.clinical;

/**
 * Screen for buying membership for a condition
 */
public class BuyMembershipScreen extends SearchableDialog {

    private boolean firstLoad = true;

    public BuyMembershipScreen() {

        setTitleTx2("Buy membership");
    }

    @Override
    protected ItemList buildToolbar() {

        DataList memberships = buildMembershipItems();

        return new MembershipList(this, memberships);
    }

    /**
     * Each new group gets its product before its templates; for example, groups A, A, B give
     * product A, A1, A2, product B, B1.
     */
    private DataList buildMembershipItems() {

        DataList memberships = new DataList();

        Patient patient = PatientCache.getBackgroundPatient();

        // The order of these is determined by the model
        DataList models = MembershipTemplate.forPatient(patient);

        // Starting empty means the first template starts a group unless its own group is empty.
        String prevGroup = "";

        int nItems = models.size();
        for (int i = 0; i < nItems; i++) {

            MembershipTemplate model = (MembershipTemplate) models.get(i);
            String membership = model.getGroup();
            // Only adjacent templates share a product, so a group that recurs later gets a second
            // product entry.
            if (!membership.equals(prevGroup)) {

                // The list shows a product as a header string: the provider's name, or its uid
                // when the provider organisation is not stored.
                String product = Organisation.nameOf(Organisation.findOrganisation(membership), membership);

                memberships.add(product);
            }

            prevGroup = membership;
            memberships.add(model);
        }

        return memberships;
    }

    private void onMembershipsLoaded(ServerCallResult result) {

        // Status 1 means no network connection, and any other non-zero status is an error; only 0
        // saves and refreshes.
        if (result == null)
            Messages.showError("An error occured trying to check for the latest available memberships.");
        else if (result.getStatus() == 1)
            Messages.showInfo("We are unable to check for the latest memberships because there is no network connection available.");
        else if (result.getStatus() != 0)
            Messages.showError("An error occured trying to check for the latest available memberships.");
        else {

            ReplyHandlerAdapter reply = (ReplyHandlerAdapter) result.getPayload();

            // Save to cache
            DataList memberships = reply.getItems();

            EntityDatabase db = EntityDatabase.getInstance();
            // The items are saved before refreshList rebuilds the list.
            db.saveEntities(memberships);

            // Update the list
            refreshList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The search header is not used for refining the membership list
        getSearchContent().setVisible(false);

        // By default, fetch the latest on loading
        reload();

        // Reload once more the first time
        if (this.firstLoad) {

            // The first resume therefore triggers two reloads; later resumes trigger one.
            reload();
            this.firstLoad = false;
        }
    }

    @Override
    public boolean getRefreshable() {
        return true;
    }

    @Override
    public Object loadData() {

        EntityRequest req = new EntityRequest(87, true, "CacheMembershipTemplates");

        return ApiRequests.sendRequest(req);
    }

    @Override
    public void onDataLoaded(Object payload) {
        onMembershipsLoaded((ServerCallResult) payload);
    }

    private void refreshList() {

        DataList memberships = buildMembershipItems();

        DataList selections = getSearchResults();
        // The existing result list is filled in place rather than replaced.
        selections.clear();
        selections.addAll(memberships);
    }

    public static void open() {

        ScreenNavigator.openScreen(new BuyMembershipScreen());
    }
}
