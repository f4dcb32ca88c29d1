/*
 * Command-line entry for a load test: with three arguments (environment, users CSV, messages file)
 * it sets up logging, session, services and a window, then sends the message list for each user in
 * turn. runLoadTest suspends the device store and pauses the job queue for the run and restores
 * both in finally, even when loading fails. Users are read from CSV rows by column name, one
 * LoadTestUser per row until readMap returns null.
 */
package app.windows.screen.test;

import java.io.File;
import java.io.IOException;

import app.windows.util.PxMobileUtils;
import app.windows.util.SoftwareUpdateHandler;
import app.windows.util.UncaughtExceptionLogger;

import app.clinical.AppSession;
import app.clinical.CryptoUtil;
import app.clinical.CsvFile;
import app.clinical.DataList;
import app.clinical.FileUtils3;
import app.clinical.IoUtils;
import app.clinical.JobQueue;
import app.clinical.KeyValueMap;
import app.clinical.Log;
import app.clinical.MainWindow;
import app.clinical.Session2;

/**
 * A stress test for the Mobile Working API
 */
public final class PxLoadTest {

	/**
	 * Hashed once at class load and read by LoadTestUser.fillMessage for every AuthenticateUser
	 * tag.
	 */
	static final String password = CryptoUtil.hashPassword("<load-test-password>".toCharArray());

	public static void main(String[] args) {

		// With fewer than three arguments it prints usage and returns before any initialisation.
		if (args.length < 3) {
			System.out.println("Runs load testing for the Mobile Working API");
			System.out.println("Usage: java px.mw.windows.screen.test.PxLoadTest <environment e.g. env:caliban> <users file> <messages file>");
			return;
		}

		Thread.setDefaultUncaughtExceptionHandler(UncaughtExceptionLogger.getInstance());
		SoftwareUpdateHandler.logSoftwareCrc();

		Session2.setCoderModeFlag(true);
		Session2.setCoderModeAndLog(true);
		Session2.applyEnvironmentArgument(args[0].toLowerCase());
		MainWindow.initServices();
		AppSession.initialise();		
		PxMobileUtils.showWindow("SystmOne Mobile Working");

		String usersPath = args[1];
		String messagesPath = args[2];
		runLoadTest(new File(usersPath), new File(messagesPath));
	}

	static void runLoadTest(File usersFile, File messagesFile) {

		Session2.getDeviceStore().setSuspended(true);
		JobQueue.getInstance().pause();

		try {

			DataList users = loadUsers(usersFile);
			DataList messages = loadMessages(messagesFile);

			int userCount = users.size();
			for (int userIndex = 0; userIndex < userCount; userIndex++) {
				LoadTestUser thisUser = (LoadTestUser)users.get(userIndex);
				thisUser.sendMessages(messages);
			}

		} catch (IOException ex) {
			Log.error(ex);
		} finally {
			JobQueue.getInstance().resume();
			Session2.getDeviceStore().setSuspended(false);
		}
	}

	private static DataList loadMessages(File file) {
		// Each returned line is used by LoadTestUser as one XML message string.
		return FileUtils3.readLinesSafely(file, true);
	}

	static DataList loadUsers(File file) throws IOException {
		
		DataList users = new DataList();
		CsvFile linesIn = null;

		try {
			linesIn = CsvFile.openFile(file);
			// The header is read first so readMap can key each row's fields by column name.
			linesIn.readHeader();
			LoadTestUser user = readUser(linesIn);
			while (user != null) {
				users.add(user);
				user = readUser(linesIn);
			}
		} finally { 
			IoUtils.closeQuietly(linesIn);
		}

		return users;
	}


	private static LoadTestUser readUser(CsvFile file) {
		KeyValueMap data = file.readMap();
		if (data == null)
			return null;
		// Column names map to constructor order: organisationId becomes the unit id and
		// patientUniqueId the patient id.
		return new LoadTestUser(
			data.getString("userId"),
			data.getString("deviceId"),
			data.getString("organisationId"),
			data.getString("patientUniqueId"),
			data.getString("userUniqueID"),
			data.getString("staffUniqueId")
		);
	}
}
