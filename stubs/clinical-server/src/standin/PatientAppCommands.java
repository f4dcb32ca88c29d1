// Stand-in for the clinical server, not part of the product: only for running the client locally.
package standin;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;

import app.clinical.XmlTag;

/**
 * The patient app's accounts: sign-up (with a signup code or by the patient's details), the
 * username check, verification codes by email or SMS (also the second factor of a logon), logon
 * with a patient-app account, the forgotten username, the three-step password reset, disabling the
 * account and the MFA preference. It also registers the patient services (PatientServiceCommands)
 * and the clinician/eObs app's commands (ClinicianAppCommands).
 * <p>
 * Store kinds: PatientAccount (made by sign-up: UserName, PatientId, OrgId, Email, Mobile, Salt,
 * Hash, Enabled, Mfa), SignupCode (seeded: PatientId, Used), VerificationCode (by address: Code,
 * Sent, Attempts), PasswordReset (by username: Code, Attempts, Confirmed), Outbox (each email or SMS
 * "sent": To, Subject, text) and ClientProperties (the AppClientProperties the version check hands
 * the client). Nothing is sent anywhere: what would be sent is the Outbox, where a user reads it.
 */
final class PatientAppCommands implements Router.Group
{
	static final int OK = Router.OK;
	/** A verification or reset code lasts ten minutes and allows five wrong tries. */
	static final long CODE_MILLIS = 10 * 60_000L;
	static final int MAX_ATTEMPTS = 5;
	/** The user id of a patient-app account is its account id plus USER_OFFSET, its role's plus ROLE_OFFSET. */
	static final long USER_OFFSET = 1_000_000L;
	static final long ROLE_OFFSET = 2_000_000L;
	private static final SecureRandom random = new SecureRandom();

	private Store store;
	private Router router;

	@Override
	public void register(Router router)
	{
		this.router = router;
		this.store = router.store;
		Router.Handler checkVersion = router.handler("CheckVersion");
		router.on("CheckVersion", "VersionChecked", call -> withClientProperties(checkVersion.handle(call)));
		Router.Handler authenticate = router.handler("AuthenticateUser");
		router.on("AuthenticateUser", call -> {
			Store.Entry account = account(call.attr("UserName"));
			return account == null ? authenticate.handle(call) : logOn(account, call);
		});
		router.on("VerifySignupCode", this::verifySignupCode);
		router.on("CheckUsername", call -> flag(reply("CheckUsername"), "UsernameAvailable", available(call.attr("Username"))));
		router.on("VerifyEmail", this::sendVerificationCode);
		router.on("CheckVerificationCode", call -> {
			XmlTag reply = reply("CheckVerificationCode");
			int error = checkCode(address(call.attr("Email"), call.attr("MobileTelephone")), call.attr("Code"));
			reply.setIntAttribute("ErrorCode", error);
			return reply;
		});
		router.on("PatientSignUp", this::signUp);
		router.on("RequestUsernameEmail", this::requestUsername);
		router.on("PasswdResetRequest", this::resetRequest);
		router.on("PasswdResetConfirmCode", this::resetConfirm);
		router.on("PasswdReset", this::reset);
		router.on("DisableAccount", this::disable);
		router.on("SetMfaPreference", call -> {
			Store.Entry account = sessionAccount(call);
			if (account == null)
				return Router.error(213, "Not logged on");
			XmlTag data = account.data;
			data.setAttribute("Mfa", call.attr("MfaPreference"));
			store.put("PatientAccount", account.id, data);
			return flag(reply("SetMfaPreference"), "Success", true);
		});
		// RecordCommands answers PatientRetrieve; a patient-app account's own record comes
		// back as theirs: its UserUniqueId is the account's user (Session2.isUserChanged compares them).
		// Seeded appointments (Slot) given as StartInMinutes/Minutes are placed that far from the
		// time of the retrieve, so today's appointment is today whenever the seed is used.
		Router.Handler retrieve = router.handler("PatientRetrieve");
		router.on("PatientRetrieve", "PatientRetrievalReply", call -> {
			XmlTag reply = retrieve.handle(call);
			Store.Entry account = sessionAccount(call);
			XmlTag record = reply.getSingleChildByName("Patient");
			if (account != null && record != null && account.data.getAttributeOrEmpty("PatientId").equals(call.attr("PatientId")))
				record.setAttribute("UserUniqueId", userId(account));
			if (record != null)
				for (XmlTag slot : tags(record, "Slot"))
					placeRelative(slot);
			return reply;
		});
		router.on("CheckInToAppointment", this::checkIn);
		router.on("AppointmentWaitDetails", this::waitDetails);
		router.on("CancelAppointment", this::cancel);
		// The key a device keeps for biometric logon (FingerprintAuthenticator.enroll); the
		// logon group may answer it instead.
		if (router.handler("RetrieveKey") == null)
			router.on("RetrieveKey", call -> {
				Store.Entry account = sessionAccount(call);
				if (account == null)
					return Router.error(213, "Not logged on");
				XmlTag data = account.data;
				if (data.getAttribute("DeviceKey") == null)
				{
					data.setAttribute("DeviceKey", newCode() + newCode());
					store.put("PatientAccount", account.id, data);
				}
				XmlTag reply = reply("RetrieveKey");
				reply.setAttribute("Key", data.getAttribute("DeviceKey"));
				return reply;
			});
		router.on("AmendPatientDetails", this::amendDetails);
		router.on("LinkAccount", this::linkAccount);
		new PatientServiceCommands(this).register(router);
		new ClinicianAppCommands(this).register(router);
	}

	static XmlTag flag(XmlTag reply, String name, boolean value)
	{
		reply.setYesNoAttribute(name, value);
		return reply;
	}

	static String childText(XmlTag parent, String name)
	{
		String text = parent.getChildText(name);
		return text == null ? "" : text;
	}

	static XmlTag reply(String command)
	{
		return Router.reply(command, OK);
	}

	/** The version check's reply with the client properties of the store added. */
	private XmlTag withClientProperties(XmlTag reply)
	{
		for (XmlTag properties : store.list("ClientProperties"))
			reply.addChild(properties);
		return reply;
	}

	/** The patient's record (Store.patient) with its id as UniqueId, as the client reads a patient; or null. */
	XmlTag patient(String id)
	{
		XmlTag record = store.patient(id);
		if (record != null)
			record.setAttribute("UniqueId", id);
		return record;
	}

	/** The patient-app account with the user name (any case), or null. */
	Store.Entry account(String userName)
	{
		for (Store.Entry entry : store.all("PatientAccount"))
			if (entry.data.getAttributeOrEmpty("UserName").equalsIgnoreCase(userName.trim()))
				return entry;
		return null;
	}

	/** The account of the device's logon session, or null. */
	Store.Entry sessionAccount(Router.Call call)
	{
		return call.session == null ? null : account(call.session.user.getAttributeOrEmpty("UserName"));
	}

	private boolean available(String userName)
	{
		return !userName.isBlank() && account(userName) == null && router.directory.findUser(userName) == null;
	}

	static String address(String email, String mobile)
	{
		return !email.isBlank() ? email.trim().toLowerCase() : mobile.replaceAll("[^0-9+]", "");
	}

	static String newCode()
	{
		return String.format("%06d", random.nextInt(1_000_000));
	}

	/** "Sends" a message: it goes in the Outbox, where the user (or a driver) reads it. */
	void send(String to, String subject, String text)
	{
		XmlTag message = new XmlTag("Message");
		message.setAttribute("To", to);
		message.setAttribute("Subject", subject);
		message.setLongAttribute("Sent", System.currentTimeMillis());
		message.setText(text);
		store.put("Outbox", store.newId(), message);
		ClinicalServer.log("outbox: to " + to + ": " + subject + ": " + text);
	}

	/**
	 * A new verification code to the email address or mobile given, or for a second factor
	 * (MFA=y) to the logged-on user's own address. CommunicationMethod 2 = email, 3 = SMS.
	 */
	private XmlTag sendVerificationCode(Router.Call call)
	{
		XmlTag reply = reply("VerifyEmail");
		String email = call.attr("Email");
		String mobile = call.attr("MobileTelephone");
		if (email.isBlank() && mobile.isBlank() && call.request.getFlagAttributeOr("MFA", false))
		{
			XmlTag contact = contactOf(call.attr("UserUniqueID"));
			if (contact != null)
			{
				email = contact.getAttributeOrEmpty("Email");
				mobile = contact.getAttributeOrEmpty("Mobile");
			}
		}
		String to = address(email, mobile);
		if (to.isEmpty())
		{
			reply.setAttribute("ErrorDescription", "There is no email address or mobile number to send the code to.");
			return reply;
		}
		if (!email.isBlank() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
		{
			reply.setAttribute("ErrorDescription", "The email address " + email + " is not valid.");
			return reply;
		}
		String code = newCode();
		XmlTag record = new XmlTag("VerificationCode");
		record.setAttribute("Code", code);
		record.setLongAttribute("Sent", System.currentTimeMillis());
		record.setIntAttribute("Attempts", 0);
		store.put("VerificationCode", to, record);
		send(to, "Verification code", "Your verification code is " + code);
		reply.setIntAttribute("CommunicationMethod", email.isBlank() ? 3 : 2);
		return reply;
	}

	/** The email/mobile of a logged-on user: a patient-app account's, or the directory user's. */
	private XmlTag contactOf(String userUniqueId)
	{
		for (Store.Entry entry : store.all("PatientAccount"))
			if (userId(entry).equals(userUniqueId))
				return entry.data;
		XmlTag user = router.directory.findUserById(userUniqueId);
		XmlTag contact = store.get("StaffContact", userUniqueId);
		return user != null && user.getAttribute("Email") != null ? user : contact;
	}

	/**
	 * -1 when the code sent to the address matches, else 101 incorrect, 102 expired (or none sent),
	 * 100 after too many wrong tries.
	 */
	int checkCode(String to, String code)
	{
		XmlTag record = store.get("VerificationCode", to);
		if (record == null || System.currentTimeMillis() - record.getLongAttributeOr("Sent", 0) > CODE_MILLIS)
			return 102;
		int attempts = (int) record.getLongAttributeOr("Attempts", 0);
		if (attempts >= MAX_ATTEMPTS)
			return 100;
		if (!record.getAttributeOrEmpty("Code").equals(code.trim()))
		{
			record.setIntAttribute("Attempts", attempts + 1);
			store.put("VerificationCode", to, record);
			return attempts + 1 >= MAX_ATTEMPTS ? 100 : 101;
		}
		return -1;
	}

	/** The patient of an unused signup code when the surname and birth date match theirs. */
	private XmlTag verifySignupCode(Router.Call call)
	{
		XmlTag reply = reply("VerifySignupCode");
		XmlTag patient = patientOfCode(childText(call.request, "SignupCode"));
		if (patient != null && sameText(surname(patient), childText(call.request, "Surname"))
			&& sameDay(patient.getAttributeOrEmpty("DateOfBirth"), call.attr("birthDate")))
			reply.addChild(patient);
		return reply;
	}

	private XmlTag patientOfCode(String code)
	{
		XmlTag signup = code.isBlank() ? null : store.get("SignupCode", code.trim().toUpperCase());
		if (signup == null || signup.getFlagAttributeOr("Used", false))
			return null;
		return patient(signup.getAttributeOrEmpty("PatientId"));
	}

	static String surname(XmlTag patient)
	{
		XmlTag name = patient.getSingleChildByName("Name");
		return name == null ? "" : name.getAttributeOrEmpty("Surname");
	}

	static boolean sameText(String a, String b)
	{
		return !a.isBlank() && a.trim().equalsIgnoreCase(b.trim());
	}

	/** Two of the client's date-times (as text or as milliseconds) on the same day. */
	static boolean sameDay(String a, String b)
	{
		app.clinical.FuzzyDate first = date(a), second = date(b);
		return first != null && second != null && first.getYear() == second.getYear()
			&& first.getMonth() == second.getMonth() && first.getDay() == second.getDay();
	}

	/** One of the client's date-times read as the client reads it, or null. */
	static app.clinical.FuzzyDate date(String text)
	{
		XmlTag holder = new XmlTag("Date");
		holder.setAttribute("At", text);
		return holder.getDateTimeRaw("At");
	}

	/**
	 * A new account. ErrorCode -1 done; 3 username taken; 2 no such patient (by the signup code, or
	 * by NHS number, surname and birth date); 7 the patient already has an account; 101/102/100 the
	 * email or SMS code is wrong; 5 no password.
	 */
	private XmlTag signUp(Router.Call call)
	{
		XmlTag reply = reply("PatientSignUp");
		XmlTag given = call.request.getSingleChildByName("Patient");
		XmlTag details = call.request.getSingleChildByName("SignupDetails");
		String userName = details.getAttributeOrEmpty("UserName").trim();
		String password = details.getAttributeOrEmpty("pwdPlain");
		String signupCode = details.getAttributeOrEmpty("SignupCode");
		int error = -1;
		XmlTag patient = null;
		if (!available(userName))
			error = 3;
		else if (password.isEmpty())
			error = 5;
		else if (!signupCode.isBlank())
			patient = patientOfCode(signupCode);
		else
		{
			// The code was sent to the email address or by SMS to the mobile number: either counts.
			String code = details.getAttributeOrEmpty("EmailVerificationCode");
			String email = address(given.getAttributeOrEmpty("Email"), "");
			String mobile = address("", given.getAttributeOrEmpty("MobileTelephone"));
			error = email.isEmpty() ? 102 : checkCode(email, code);
			if (error != -1 && !mobile.isEmpty() && store.get("VerificationCode", mobile) != null)
				error = checkCode(mobile, code);
			if (error == -1)
				patient = matchPatient(given);
		}
		if (error == -1 && patient == null)
			error = 2;
		if (error == -1)
			for (Store.Entry entry : store.all("PatientAccount"))
				if (entry.data.getAttributeOrEmpty("PatientId").equals(patient.getAttribute("UniqueId")))
					error = 7;
		reply.setIntAttribute("ErrorCode", error);
		if (error != -1)
			return reply;

		XmlTag account = new XmlTag("PatientAccount");
		account.setAttribute("UserName", userName);
		account.setAttribute("PatientId", patient.getAttribute("UniqueId"));
		account.setAttribute("OrgId", patient.getAttributeOr("RegisteredOrgId", "RCH01"));
		account.setAttribute("Email", firstOf(given.getAttributeOrEmpty("Email"), patient.getAttributeOrEmpty("Email")));
		account.setAttribute("Mobile", firstOf(given.getAttributeOrEmpty("MobileTelephone"), patient.getAttributeOrEmpty("MobileTelephone")));
		setPassword(account, password);
		account.setAttribute("Enabled", "y");
		account.setAttribute("Mfa", "n");
		account.setLongAttribute("Created", System.currentTimeMillis());
		for (XmlTag answer : Directory.tags(call.request, "UpdateMemorableInformation"))
			account.addChild(Store.copyOf(answer));
		String id = store.newId();
		store.put("PatientAccount", id, account);
		if (!signupCode.isBlank())
		{
			XmlTag code = store.get("SignupCode", signupCode.trim().toUpperCase());
			code.setAttribute("Used", "y");
			store.put("SignupCode", signupCode.trim().toUpperCase(), code);
		}
		reply.setAttribute("SuggestedUsername", userName);
		reply.setAttribute("OrganisationsSubscribedTo", account.getAttribute("OrgId"));
		ClinicalServer.log("patient app: account " + id + " " + userName + " for patient " + account.getAttribute("PatientId"));
		return reply;
	}

	private static String firstOf(String a, String b)
	{
		return a.isBlank() ? b : a;
	}

	/** The stored patient with the NHS number (when given) or else the surname and birth date given. */
	private XmlTag matchPatient(XmlTag given)
	{
		String nhs = given.getAttributeOrEmpty("NhsNumber").replaceAll("\\s", "");
		for (Store.Entry entry : store.all("Patient"))
		{
			XmlTag patient = patient(entry.id);
			boolean born = sameDay(patient.getAttributeOrEmpty("DateOfBirth"), given.getAttributeOrEmpty("DateOfBirth"));
			if (!nhs.isEmpty() ? nhs.equals(patient.getAttributeOrEmpty("NhsNumber")) && born
				: sameText(surname(patient), surname(given)) && born)
				return patient;
		}
		return null;
	}

	/** Salt and hash as data/users.xml keeps them, from the hash the client sends at logon. */
	static void setPassword(XmlTag account, String password)
	{
		byte[] saltBytes = new byte[8];
		random.nextBytes(saltBytes);
		StringBuilder salt = new StringBuilder();
		for (byte b : saltBytes)
			salt.append(String.format("%02x", b));
		account.setAttribute("Salt", salt.toString());
		account.setAttribute("Hash", Base64.getEncoder().encodeToString(
			Directory.saltedHash(salt.toString(), app.clinical.CryptoUtil.hashPassword(password))));
	}

	static String userId(Store.Entry account)
	{
		return Long.toString(Long.parseLong(account.id) + USER_OFFSET);
	}

	static String roleId(Store.Entry account)
	{
		return Long.toString(Long.parseLong(account.id) + ROLE_OFFSET);
	}

	/**
	 * AuthenticateUser for a patient-app account: 101 with its organisation and one role that
	 * carries the patient; 102 wrong password, 105 disabled. The session's user is made from the
	 * account, so the rest of the logon (CompleteLogon, RequestDbKey) treats it as any user.
	 */
	private XmlTag logOn(Store.Entry account, Router.Call call)
	{
		XmlTag data = account.data;
		if (!Directory.passwordMatches(data, call.attr("Password")))
			return Router.reply("AuthenticateUser", 102);
		if (!data.getFlagAttributeOr("Enabled", false))
			return Router.reply("AuthenticateUser", 105);
		XmlTag org = router.directory.findOrganisation(data.getAttributeOrEmpty("OrgId"));
		if (org == null)
			return Router.reply("AuthenticateUser", 104);
		XmlTag user = new XmlTag("User");
		user.setAttribute("UserName", data.getAttribute("UserName"));
		user.setAttribute("UserUniqueId", userId(account));
		user.setAttribute("Enabled", "y");
		user.addChild(role(account, org));
		Router.Session session = new Router.Session(user);
		router.sessions.put(call.device, session);
		XmlTag reply = Router.reply("AuthenticateUser", OK);
		reply.setAttribute("SessionId", session.id);
		reply.setAttribute("UserUniqueId", userId(account));
		reply.setAttribute("Initials", "");
		reply.setLongAttribute("SuperUserLevel", 0);
		reply.setYesNoAttribute("MfaPreference", data.getFlagAttributeOr("Mfa", false));
		reply.setAttribute("Key", dbKey(account));
		XmlTag orgTag = Router.copy(org, "DbKey");
		XmlTag preferences = store.get("OrgPreferences", org.getAttributeOrEmpty("OdsId"));
		if (preferences != null && orgTag.getSingleChildByName("OrganisationPreferences") == null)
		{
			preferences.setTag("OrganisationPreferences");
			orgTag.addChild(preferences);
		}
		XmlTag role = Router.copy(role(account, org), null);
		role.setAttribute("UserUniqueId", userId(account));
		orgTag.addChild(role);
		reply.addChild(orgTag);
		return reply;
	}

	/**
	 * The key of the account's local database on a device (made at its first logon, then kept):
	 * the logon gives it as Key, so the device opens the database with it, keeps it in a key file
	 * under the password, and after a password reset files it again under the new one.
	 */
	private String dbKey(Store.Entry account)
	{
		XmlTag data = account.data;
		if (data.getAttribute("DbKey") == null)
		{
			byte[] key = new byte[32];
			random.nextBytes(key);
			data.setAttribute("DbKey", Base64.getEncoder().encodeToString(key));
			store.put("PatientAccount", account.id, data);
		}
		return data.getAttribute("DbKey");
	}

	/** The account's one role: at its organisation, for its patient. */
	private XmlTag role(Store.Entry account, XmlTag org)
	{
		XmlTag patient = patient(account.data.getAttributeOrEmpty("PatientId"));
		XmlTag role = new XmlTag("Role");
		role.setAttribute("UniqueId", roleId(account));
		role.setAttribute("Description", "Patient");
		role.setAttribute("OrgId", org.getAttributeOrEmpty("OdsId"));
		role.setAttribute("Enabled", "y");
		role.setAttribute("StaffRoles", "0");
		if (patient != null)
		{
			XmlTag name = patient.getSingleChildByName("Name");
			if (name != null)
				role.addChild(Store.copyOf(name));
			XmlTag details = name == null ? new XmlTag("PatientDetails") : Store.copyOf(name);
			details.setTag("PatientDetails");
			details.setIntAttribute("StaffRolePatientDetailsType", 1);
			details.setAttribute("PatientUniqueId", patient.getAttribute("UniqueId"));
			details.setAttribute("birthDate", patient.getAttributeOrEmpty("DateOfBirth"));
			details.setAttribute("Gender", patient.getAttributeOrEmpty("Gender"));
			details.setAttribute("NhsNumber", patient.getAttributeOrEmpty("NhsNumber"));
			details.setAttribute("PatientImageId", "");
			details.setAttribute("HomeTelephone", patient.getAttributeOrEmpty("HomeTelephone"));
			details.setAttribute("PreferredTelecom", patient.getAttributeOrEmpty("PreferredTelecom"));
			role.addChild(details);
		}
		// A patient retrieves and saves their own record.
		for (String right : new String[] { "RetrievePatientRecords", "SavePatientRecords" })
		{
			XmlTag granted = new XmlTag("AccessRight");
			granted.setAttribute("Right", right);
			granted.setText("true");
			role.addChild(granted);
		}
		return role;
	}

	/**
	 * The forgotten username: the accounts whose patient has the names and birth date given get
	 * their username sent to their own address. ErrorCode -1 whether or not one matched (the reply
	 * tells nothing about who has an account); CommunicationMethod 2 email, 3 SMS.
	 */
	private XmlTag requestUsername(Router.Call call)
	{
		XmlTag reply = reply("RequestUsernameEmail");
		reply.setIntAttribute("ErrorCode", -1);
		reply.setIntAttribute("CommunicationMethod", call.attr("Email").isBlank() ? 3 : 2);
		for (Store.Entry entry : store.all("PatientAccount"))
		{
			XmlTag patient = patient(entry.data.getAttributeOrEmpty("PatientId"));
			XmlTag name = patient == null ? null : patient.getSingleChildByName("Name");
			if (name != null && sameText(name.getAttributeOrEmpty("Surname"), call.attr("Surname"))
				&& sameText(name.getAttributeOrEmpty("FirstName"), call.attr("FirstName"))
				&& sameDay(patient.getAttributeOrEmpty("DateOfBirth"), call.attr("DateOfBirth")))
				send(address(entry.data.getAttributeOrEmpty("Email"), entry.data.getAttributeOrEmpty("Mobile")),
					"Your username", "Your username is " + entry.data.getAttribute("UserName"));
		}
		return reply;
	}

	/** Step 1: a reset code to the account's address. PasswdResetError -1 sent, 3 no address, 2 too many requests. */
	private XmlTag resetRequest(Router.Call call)
	{
		XmlTag reply = reply("PasswdResetRequest");
		String userName = call.attr("PasswdResetUsername");
		Store.Entry account = account(userName);
		XmlTag previous = store.get("PasswordReset", userName.trim().toLowerCase());
		int requests = previous == null ? 0 : (int) previous.getLongAttributeOr("Requests", 0);
		if (account == null)
		{
			reply.setIntAttribute("PasswdResetError", -1);
			return reply;
		}
		String to = address(account.data.getAttributeOrEmpty("Email"), account.data.getAttributeOrEmpty("Mobile"));
		if (to.isEmpty())
			reply.setIntAttribute("PasswdResetError", 3);
		else if (requests >= MAX_ATTEMPTS)
			reply.setIntAttribute("PasswdResetError", 2);
		else
		{
			XmlTag reset = new XmlTag("PasswordReset");
			String code = newCode();
			reset.setAttribute("Code", code);
			reset.setLongAttribute("Sent", System.currentTimeMillis());
			reset.setIntAttribute("Attempts", 0);
			reset.setIntAttribute("Requests", requests + 1);
			store.put("PasswordReset", userName.trim().toLowerCase(), reset);
			send(to, "Password reset", "Your password reset code is " + code);
			reply.setIntAttribute("PasswdResetError", -1);
			reply.setIntAttribute("CommunicationMethod", to.contains("@") ? 2 : 3);
		}
		return reply;
	}

	/** -1 the reset code is right (and within its time), 0 wrong, 1 too many wrong tries. */
	private int resetCode(String userName, String code, boolean confirm)
	{
		String key = userName.trim().toLowerCase();
		XmlTag reset = store.get("PasswordReset", key);
		if (reset == null || account(userName) == null || System.currentTimeMillis() - reset.getLongAttributeOr("Sent", 0) > CODE_MILLIS)
			return 0;
		int attempts = (int) reset.getLongAttributeOr("Attempts", 0);
		if (attempts >= MAX_ATTEMPTS)
			return 1;
		if (!reset.getAttributeOrEmpty("Code").equals(code.trim()))
		{
			reset.setIntAttribute("Attempts", attempts + 1);
			store.put("PasswordReset", key, reset);
			return attempts + 1 >= MAX_ATTEMPTS ? 1 : 0;
		}
		if (confirm)
		{
			reset.setAttribute("Confirmed", "y");
			store.put("PasswordReset", key, reset);
		}
		return -1;
	}

	/** Step 2: the code the user received. */
	private XmlTag resetConfirm(Router.Call call)
	{
		XmlTag reply = reply("PasswdResetConfirmCode");
		reply.setIntAttribute("PasswdResetError", resetCode(call.attr("PasswdResetUsername"), call.attr("PasswdResetVerificationToken"), true));
		return reply;
	}

	/**
	 * Step 3: the new password, with the confirmed code. 101 done (the reset is used up) with the
	 * account's database Key, 102 the code is not confirmed, 1 too many tries, 105 the same password as now.
	 */
	private XmlTag reset(Router.Call call)
	{
		XmlTag reply = reply("PasswdReset");
		String userName = call.attr("PasswdResetUsername");
		int check = resetCode(userName, call.attr("PasswdResetVerificationToken"), false);
		XmlTag reset = store.get("PasswordReset", userName.trim().toLowerCase());
		Store.Entry account = account(userName);
		String password = call.attr("PasswordPlain");
		if (check == 1)
			reply.setIntAttribute("PasswdResetError", 1);
		else if (check != -1 || reset == null || !reset.getFlagAttributeOr("Confirmed", false) || password.isEmpty())
			reply.setIntAttribute("PasswdResetError", 102);
		else if (Directory.passwordMatches(account.data, app.clinical.CryptoUtil.hashPassword(password)))
			reply.setIntAttribute("PasswdResetError", 105);
		else
		{
			XmlTag data = account.data;
			setPassword(data, password);
			data.setAttribute("Enabled", "y");
			store.put("PatientAccount", account.id, data);
			store.remove("PasswordReset", userName.trim().toLowerCase());
			reply.setIntAttribute("PasswdResetError", 101);
			// The device keeps its database, whose key it now files under the new password.
			reply.setAttribute("Key", dbKey(account));
			// The device keeps its database, whose key it now files under the new password.
		}
		return reply;
	}

	/** A seeded Slot's StartInMinutes/Minutes made into its Start and End from now. */
	static void placeRelative(XmlTag slot)
	{
		String in = slot.getAttributeOrEmpty("StartInMinutes");
		if (in.isEmpty())
			return;
		long start = System.currentTimeMillis() / 60_000L * 60_000L + Long.parseLong(in) * 60_000L;
		slot.setDateTime("Start", app.clinical.FuzzyDate.ofMillis(start));
		slot.setDateTime("End", app.clinical.FuzzyDate.ofMillis(start + Long.parseLong(slot.getAttributeOr("Minutes", "15")) * 60_000L));
		slot.getAttributes2().remove("StartInMinutes");
		slot.getAttributes2().remove("Minutes");
	}

	/**
	 * The logged-on patient checks in to their own appointment today: it is marked arrived (Status
	 * 1, Arrived now) with the next number of the day's queue. SaveSuccessful="n" and a message
	 * for an appointment that is not theirs, already arrived, or not today.
	 */
	private XmlTag checkIn(Router.Call call)
	{
		XmlTag reply = reply("CheckInToAppointment");
		Store.Entry account = sessionAccount(call);
		String patientId = account == null ? call.attr("patientId") : account.data.getAttributeOrEmpty("PatientId");
		XmlTag record = patient(patientId);
		XmlTag slot = null;
		if (record != null)
			for (XmlTag each : tags(record, "Slot"))
				if (each.getAttributeOrEmpty("UniqueId").equals(call.attr("AppointmentId")))
					slot = each;
		String problem = null;
		if (slot == null)
			problem = "We could not find this appointment.";
		else
		{
			placeRelative(slot);
			app.clinical.FuzzyDate start = slot.getDateTimeRaw("Start");
			if (slot.getIntAttribute("Status", 0) != 0)
				problem = "You have already checked in to this appointment.";
			else if (start == null || start.getEpochMillis() / 86_400_000L != System.currentTimeMillis() / 86_400_000L)
				problem = "You can only check in on the day of your appointment.";
		}
		if (problem != null)
		{
			reply.setYesNoAttribute("SaveSuccessful", false);
			reply.setAttribute("userFriendlyMessage", problem);
			return reply;
		}
		int number = 1;
		for (XmlTag each : tags(record, "Slot"))
			number = Math.max(number, (int) each.getLongAttributeOr("AppointmentNumber", 0) + 1);
		slot.setIntAttribute("Status", 1);
		slot.setDateTime("Arrived", app.clinical.FuzzyDate.now());
		slot.setLongAttribute("AppointmentNumber", number);
		record.getAttributes2().remove("UniqueId");
		store.putPatient(patientId, record);
		reply.setYesNoAttribute("SaveSuccessful", true);
		reply.setLongAttribute("AppointmentNumber", number);
		return reply;
	}

	/** Disables the logged-on patient's account (Success), when the patient id is theirs. */
	private XmlTag disable(Router.Call call)
	{
		Store.Entry account = sessionAccount(call);
		boolean own = account != null && account.data.getAttributeOrEmpty("PatientId").equals(call.attr("PatientUniqueId"));
		if (own)
		{
			XmlTag data = account.data;
			data.setAttribute("Enabled", "n");
			data.setAttribute("RemovalFlags", call.attr("AccountRemovalFlags"));
			data.setLongAttribute("Disabled", System.currentTimeMillis());
			store.put("PatientAccount", account.id, data);
		}
		return flag(reply("DisableAccount"), "Success", own);
	}

	/** The appointment (Slot) of the logged-on patient's record (else of patientId) with the id, placed in time, or null. */
	private XmlTag appointment(Router.Call call, XmlTag record)
	{
		if (record != null)
			for (XmlTag each : tags(record, "Slot"))
				if (each.getAttributeOrEmpty("UniqueId").equals(call.attr("AppointmentId")))
				{
					placeRelative(each);
					return each;
				}
		return null;
	}

	private String patientOf(Router.Call call)
	{
		Store.Entry account = sessionAccount(call);
		return account == null ? call.attr("patientId") : account.data.getAttributeOrEmpty("PatientId");
	}

	/**
	 * Where the patient stands in the queue of their appointment's staff member today: the
	 * arrived appointments (of any patient) with a lower number, and their minutes.
	 */
	private XmlTag waitDetails(Router.Call call)
	{
		XmlTag reply = reply("AppointmentWaitDetails");
		XmlTag slot = appointment(call, patient(patientOf(call)));
		if (slot == null)
			return flag(reply, "Success", false);
		long number = slot.getLongAttributeOr("AppointmentNumber", -1);
		long waiting = 0, minutes = 0;
		if (slot.getIntAttribute("Status", 0) == 1)
			for (Store.Entry entry : store.all("Patient"))
			{
				XmlTag other = store.patient(entry.id);
				for (XmlTag each : other == null ? List.<XmlTag>of() : tags(other, "Slot"))
					if (each.getIntAttribute("Status", 0) == 1 && each.getLongAttributeOr("AppointmentNumber", 0) < number
						&& each.getAttributeOrEmpty("StaffUniqueId").equals(slot.getAttributeOrEmpty("StaffUniqueId")))
					{
						placeRelative(each);
						waiting++;
						minutes += (each.getDateTimeRaw("End").getEpochMillis() - each.getDateTimeRaw("Start").getEpochMillis()) / 60_000L;
					}
			}
		reply.setLongAttribute("NumWaitingAppts", waiting);
		reply.setLongAttribute("ExpectedWaitMins", minutes);
		reply.setIntAttribute("AppointmentStatus", slot.getIntAttribute("Status", 0));
		reply.setLongAttribute("AppointmentNumber", number);
		reply.setYesNoAttribute("AppointmentCalled", false);
		return flag(reply, "Success", true);
	}

	/** Cancels the patient's own appointment, unless they have already arrived or it has started. */
	private XmlTag cancel(Router.Call call)
	{
		XmlTag reply = reply("CancelAppointment");
		String patientId = patientOf(call);
		XmlTag record = patient(patientId);
		XmlTag slot = appointment(call, record);
		String problem = slot == null ? "We could not find this appointment."
			: slot.getIntAttribute("Status", 0) != 0 || slot.getDateTimeRaw("Start").getEpochMillis() < System.currentTimeMillis()
				? "This appointment can no longer be cancelled. Please contact your care provider." : null;
		if (problem != null)
		{
			reply.setAttribute("userFriendlyMessage", problem);
			return flag(reply, "SaveSuccessful", false);
		}
		record.getChildren2().remove(slot);
		record.getAttributes2().remove("UniqueId");
		store.putPatient(patientId, record);
		return flag(reply, "SaveSuccessful", true);
	}

	static List<XmlTag> tags(XmlTag parent, String name)
	{
		return Directory.tags(parent, name);
	}

	/**
	 * The profile: the logged-on patient's own phone and email (a change the app verified with the
	 * code the server sent to the new address), and name, go into their record and account.
	 * ErrorMessage when it is not their record or a code is wrong.
	 */
	private XmlTag amendDetails(Router.Call call)
	{
		XmlTag reply = reply("AmendPatientDetails");
		Store.Entry account = sessionAccount(call);
		String patientId = call.attr("patientId");
		XmlTag record = patient(patientId);
		if (account == null || record == null || !account.data.getAttributeOrEmpty("PatientId").equals(patientId))
		{
			reply.setAttribute("ErrorMessage", "You can only change your own details.");
			return reply;
		}
		String email = call.attr("Email").trim();
		String mobile = call.attr("mobPhone").trim();
		// A changed address is checked with the code sent to it when the app verified it (the app
		// verifies only where its region asks it to, and then sends the code).
		if (!email.isEmpty() && !email.equalsIgnoreCase(record.getAttributeOrEmpty("Email")) && !call.attr("EmailVerificationCode").isEmpty()
			&& checkCode(address(email, ""), call.attr("EmailVerificationCode")) != -1)
		{
			reply.setAttribute("ErrorMessage", "The email verification code is not correct.");
			return reply;
		}
		if (!mobile.isEmpty() && !address("", mobile).equals(address("", record.getAttributeOrEmpty("MobileTelephone"))) && !call.attr("PhoneVerificationCode").isEmpty()
			&& checkCode(address("", mobile), call.attr("PhoneVerificationCode")) != -1)
		{
			reply.setAttribute("ErrorMessage", "The phone verification code is not correct.");
			return reply;
		}
		if (!email.isEmpty())
			record.setAttribute("Email", email);
		if (!mobile.isEmpty())
			record.setAttribute("MobileTelephone", mobile);
		XmlTag name = call.request.getSingleChildByName("Name");
		if (name != null && !name.getAttributeOrEmpty("Surname").isBlank() && record.getSingleChildByName("Name") != null)
			for (String part : new String[] { "Title", "FirstName", "MiddleNames", "Surname" })
				record.getSingleChildByName("Name").setAttribute(part, name.getAttributeOrEmpty(part));
		store.putPatient(patientId, record);
		XmlTag data = account.data;
		data.setAttribute("Email", record.getAttributeOrEmpty("Email"));
		data.setAttribute("Mobile", record.getAttributeOrEmpty("MobileTelephone"));
		store.put("PatientAccount", account.id, data);
		reply.setAttribute("InfoMessage", "Your details have been updated.");
		return reply;
	}

	/**
	 * Links the logged-on patient's account to their account at another service: the account id
	 * and linkage key that service gave them (seed kind LinkageKey, Id = the account id there) must
	 * match, at that service's ODS code. The link is kept on the account; ErrorMessage otherwise.
	 */
	private XmlTag linkAccount(Router.Call call)
	{
		XmlTag reply = reply("LinkAccount");
		Store.Entry account = sessionAccount(call);
		XmlTag key = store.get("LinkageKey", call.attr("AccountId").trim());
		if (account == null)
			reply.setAttribute("ErrorMessage", "You must be logged on to link an account.");
		else if (key == null || !key.getAttributeOrEmpty("Key").equalsIgnoreCase(call.attr("LinkageKey").trim())
			|| !key.getAttributeOrEmpty("OdsCode").equalsIgnoreCase(call.attr("OdsCode").trim())
			|| !key.getAttributeOrEmpty("PatientId").equals(account.data.getAttribute("PatientId")))
			reply.setAttribute("ErrorMessage", "The account ID, linkage key and ODS code do not match an account.");
		else
		{
			XmlTag data = account.data;
			XmlTag link = new XmlTag("Link");
			link.setAttribute("AccountId", call.attr("AccountId").trim());
			link.setAttribute("OdsCode", key.getAttribute("OdsCode"));
			link.setLongAttribute("Linked", System.currentTimeMillis());
			data.addChild(link);
			store.put("PatientAccount", account.id, data);
		}
		return reply;
	}
}
