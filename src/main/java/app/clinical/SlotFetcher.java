/*
 * A Producer whose produce call fetches session slots for the owner's staff member. It requests
 * the range from owner.dFrom to FuzzyDate.plusFields(dFrom, 6, 6). On success it stores the
 * sessions in owner.selectedItems, applies them to the owner, checks their reference data and
 * returns them. On failure it shows a message through the owner and returns null.
 */
package app.clinical;

///////////////////////////////////////////////////////
///
/// Producer that fetches available slots for a staff member
/// 
///////////////////////////////////////////////////////

class SlotFetcher implements Producer {
    
    final SessionSelector owner;

    SlotFetcher(SessionSelector owner) {
        this.owner = owner;
    }
    
    public DataList fetchSlots() {

        String staffId = owner.staffMember.getUniqueId();
        SessionListMessage request = new SessionListMessage(owner.dFrom, FuzzyDate.plusFields(owner.dFrom, 6, 6), staffId);

        ServerCallResult callResult = ApiRequests.sendRequest(request);

        // The retry status is checked before success, so a connection failure shows the
        // online-only message rather than the general error.
        if (callResult.isRetryStatus()) {
            owner.showMessage("Offline", "You are only able to book appointments when online. Please check your connection and try again.");
            return null;
        }

        if (callResult.isSuccess()) {
            
            SessionListReplyHandler sessionResult = (SessionListReplyHandler)callResult.getPayload();
            owner.selectedItems = sessionResult.getSessions();
            owner.applySessions(owner.selectedItems, owner.staffMember);

            ReferenceDataLinker.checkList(owner.selectedItems);
            
            return owner.selectedItems;
        }
        
        owner.showMessage("Offline", "No slots could be found because an error occurred.");

        return null;
    }


    @Override
    public Object produce() {
        return fetchSlots();
    }
}
