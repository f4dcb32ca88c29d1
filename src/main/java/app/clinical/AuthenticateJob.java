/*
 * Re-authenticates the current staff member with the server and turns the reply into session
 * state. On success it stores the result and re-selects the organisation that was in use. Each
 * other reply code sets a numeric offline status on Session2.
 */
package app.clinical;

public final class AuthenticateJob extends DownloadJob {
	
	private boolean forced = false;
	
	public AuthenticateJob() {
		// do nothing
	}
	
	public AuthenticateJob(boolean forced) {
		this.forced = forced;
	}
	
	@Override
	public int execute() {	
		AuthenticateUserMessage authenticationMessage = AuthenticateUserMessage.parse(Session2.getStaffUniqueId(), forced);
		authenticationMessage.setSessionId(getJobName());
		ServerCallResult result = ApiRequests.sendRequest(authenticationMessage);
	
		int status = result.getStatus();
		// Transport statuses 1 and 2 return 1 to retry; 3 and 5 return 0 and leave the session
		// unchanged.
		if ((status == 1) || (status == 2)) {
			return 1;
		}
	
		if ( (status == 3) || (status == 5) ) {
			return 0;
		}

		AuthenticateUserReplyHandler reply = (AuthenticateUserReplyHandler) result.getPayload();
		int replyStatus = reply.getStatus();
		
		if(replyStatus == 102) {
			Session2.setOfflineStatus(1);						
		}
		else if(replyStatus == 109) {
			Session2.setOfflineStatus(16);
		}
		else if(replyStatus == 101) {
			LogonManager.saveAuthResult(reply);
			
			// Switch into the organisation we were just working on
			String currentOrg = Session2.getOrganisationKey();			
			DataList organisations = reply.getOrganisations();		
			// The loop does not stop at a match, so if several organisations share the ODS id the
			// last one becomes current; with no match the current user is left as it was.
			for(int i = 0, size = organisations.size() ; i < size; ++i) {
				Organisation org = (Organisation) organisations.get(i);
				if(org.getOdsId().equals(currentOrg)) {
					Session2.setCurrentUser(org);
				}					
			}					
		} else if ( (replyStatus == 104) 
				|| (replyStatus == 103)) {
			DiagnosticLog.logWithHeader("Setting the user permanently offline. Error authenticating against the server.");
			Session2.setOfflineStatus(3);	
		
		} else if (replyStatus == 105) {
			Session2.setOfflineStatus(10);	
		} else if (replyStatus == 106) {
			Session2.setOfflineStatus(13);
		} else if (replyStatus == 107) {
			Session2.setOfflineStatus(14);	
		} else {
			// Any reply status not handled above is logged and treated like 103 or 104, giving
			// offline status 3.
			DiagnosticLog.logWithValue("Unexpected status " + replyStatus, (long) replyStatus);
			Session2.setOfflineStatus(3);						
		}
				
		return 0;
	}
	
	@Override
	public int getId() {		
		return 101;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	public boolean isForced() {
		return forced;
	}

	public void setForced(boolean forced) {
		this.forced = forced;
	}

	@Override
	public boolean isComplete() {
		return true;
	}
	
	@Override
	public String getDescription() {
		return TranslationCalls.translate("Authenticating");
	}
	
}
