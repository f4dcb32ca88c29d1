/*
 * Downloads the user's access rights from the server and stores them locally. execute sends a
 * request whose session id is the job name, returns 1 to retry on any non-zero transport status,
 * and otherwise passes the reply's rights map to AccessRights.saveRights and returns 0.
 */
package app.clinical;

import java.util.HashMap;

/**
 * Job to download access rights.
 *
 *
 */
public final class AccessRightsDownloadJob extends DownloadJob {

	@Override
	public String getQueueName() {
		// The queue name comes from this instance's identity hash rather than fixed text, so it is
		// tied to the object and not to the job type.
		return "" + System.identityHashCode(this);
	}

    //~--- methods ------------------------------------------------------------

    /**
     * Execute job.
     *
     * @return 0 when done, 1 to retry.
     */
    @Override
    public int execute() {
        UserAccessRightsRequest   message = new UserAccessRightsRequest();

        message.setSessionId(getJobName());

        ServerCallResult  response = ApiRequests.sendRequest(message);

        // Any non-zero status means retry, and the payload is not read at all.
        if (response.getStatus() != 0) {
            return 1;
        }

        AccessRightsReply  reply = (AccessRightsReply) response.getPayload();
        HashMap            rights = reply.getAccessRights();

        AccessRights.saveRights(rights);
        return 0;
    }

    //~--- get methods --------------------------------------------------------

    /**
     * Get id.
     *
     * @return Id.
     */
    @Override
    public int getId() {
        return 208;
    }

    /**
     * Get job description.
     *
     * @return Description.
     */
    @Override
    public String getDescription() {
        return TranslationCalls.translate("Downloading access rights");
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
	public boolean isRequiredForLogon() {
		// This job is needed for logon only when the session has role sub code three.
		return Session2.isRoleSubCodeThree();
	}
}
