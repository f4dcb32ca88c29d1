/*
 * Confirms the logon with the server by sending the staff member's unique id and the current user
 * id, then turns the returned status code into session state. A non-zero transport status or a
 * null payload returns 1 to retry. Handled codes return 0, except 107, which throws.
 * enforceSmartCardLogon is public and static and is also used here for code 101.
 */
package app.clinical;

/**
 * Job to check with the server that the requested unit and staff member are acceptable.
 *
 *
 */
public final class CompleteLogonJob extends DownloadJob implements ProtocolConstants3 {

    //~--- methods ------------------------------------------------------------

    /**
     * Execute job.
     *
     * @return 0 when done, 1 to retry.
     */
    @Override
    public int execute() {
    	System.out.println("Running complete logon job");

        // The same staff object is reused by the 106 branch, which disables it and saves it.
        StaffRole staff = Session2.getStaffMember();
		String staffUniqueId = staff.getUniqueIdValue();
        String prUnitUniqueId = Session2.getCurrentUserId();
        CompleteLogonMessage message = new CompleteLogonMessage(staffUniqueId, prUnitUniqueId);

        message.setSessionId(getJobName());
        message.setAppId(AppSession.getUserRole());

        ServerCallResult result = ApiRequests.sendRequest(message);

        if (result.getStatus() != 0) {
            return 1;
        }

        CompleteLogonReplyHandler completeLogonHandler = (CompleteLogonReplyHandler) result.getPayload();
        // A null payload is logged together with the transport status and then retried.
        if (completeLogonHandler == null) {
         DiagnosticLog.logWithHeader("Got null completeLogonHandler: completeLogonResponse.getStatusCode() = " + result.getStatus());
         return 1;
        }

        int statusCode = completeLogonHandler.getStatus();

        // Each known code sets its own offline status, for example 102 gives 6, 104 gives 11, 108
        // gives 17 and 109 gives 19. Codes 105 and 106 both set 2 and also save a change: 105
        // marks the unit not live and 106 disables the staff member.
        if (statusCode == 101) {
			enforceSmartCardLogon();
		} else if (statusCode == 106) {
			Session2.setOfflineStatus(2);
			staff.setEnabled(false);
			EntityDatabase.getInstance().saveEntity(staff);
		} else if (statusCode == 105) {
			Session2.setOfflineStatus(2);
			Organisation prunit = Session2.getCurrentUser();
			prunit.setLive(false);
			EntityDatabase.getInstance().saveEntity(prunit);
        }

		else if(statusCode == 107) {
			// Code 107 leaves execute with an unchecked exception instead of a return code.
			throw new RuntimeException("Device killed.");

		}
		else if (statusCode == 103) {
			DiagnosticLog.logErrorMessage("General log on failure. This could be related to a prunit mismatch as in 869344.");
			Session2.setOfflineStatus(3);
		}
		else if (statusCode == 102) {
			Session2.setOfflineStatus(6);
        } else if (statusCode == 104) {
        	Session2.setOfflineStatus(11);
        } else if (statusCode == 108) {
        	Session2.setOfflineStatus(17);
        }
        else if(statusCode == 109){
        	Session2.setOfflineStatus(19);
		}
		else {
			DiagnosticLog.logErrorMessage("Unexpected logon status: " + statusCode);
			Session2.setOfflineStatus(3);
		}
        // Every handled code returns 0, so the job is not retried after the server has answered.
        return 0;
    }

  /**
	 * Requires smart card logon when the current unit enforces it and
	 * smart card logon is not already in use.
	 */
	public static void enforceSmartCardLogon() {
		// Smart card use is marked as required only when all four checks pass: there is no login
		// count, the role is default, the unit has ForceSmartCardUse enabled and no password is
		// saved. Any failed check returns without changing anything.
		if (Session2.hasLoginCount()) {
			return;
		}

		if (!Session2.isRoleDefault()) {
			return;
		}
		if (!Session2.getCurrentUser().isPreferenceEnabled("ForceSmartCardUse")) {
			return;
		}

		if (Session2.isPasswordSaved()) {
			return;
		}

		Session2.markUserSmartCardRequired();
	}


	//~--- get methods --------------------------------------------------------

    /**
     * Get id.
     *
     * @return Id.
     */
    @Override
    public int getId() {
        return 102;
    }

    /**
     * Get job description.
     *
     * @return Description.
     */
    @Override
    public String getDescription() {
        return TranslationCalls.translate("Completing logon");
    }


    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }


	@Override
	public boolean isComplete() {
		return true;
	}
}
