package app.windows.util;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import app.clinical.Base64Codec;
import app.clinical.DataList;
import app.clinical.DiagnosticLog;
import app.clinical.IoUtils;
import app.clinical.Session2;

/**
 * Keeps a per-environment device identifier record on disk. On every start the record is checked
 * against the current machine GUID and C drive id.
 */
public final class DeviceIdentifier {

	private static final String programDataDir = "C:\\ProgramData";

	private static final String vendorDataDir = "C:\\ProgramData\\Acme";

	private static final String identifierFileName = "device.acme";

	// These indices are used to store the
	// values in the identifier record list.	
	// They are also the order that they are
	// written to the file.
	private static final int idIndex = 0;
	private static final int machineGuidIndex = 1;
	private static final int cDriveIdIndex = 2;
	private static final int processorIndex = 3;
	private static final int saltIndex = 4;
	/**
	 * The checksum must stay last. buildIdentifierRecord computes it over the earlier entries
	 * before appending it, and verifyIdentifier removes it by this index.
	 */
	private static final int checksumIndex = 5;

	/**
	 * Version 1.
	 * deviceId
	 * guid
	 * cdriveid
	 * processor
	 * salt
	 * checksum
	 */
	private static final int formatVersion = 1;
	
	/**
	 * Device identifier initialisation.
	 * 
	 * Reads the identifier from the environment identifier file, or else from the
	 * legacy identifier file in the working directory.  A legacy identifier is
	 * converted to the new identifier format, and the legacy file removed.  If neither
	 * file exists, a new identifier is generated and written to the environment file.
	 * 
	 * @return True if this function succeeded, false otherwise.
	 */
	public static boolean initialiseDeviceId() {

		File legacyFile = identifierFile(false);
		File envFile = identifierFile(true);
		if (envFile == null) {
			return(false);
		}

		boolean legacyExists = legacyFile.exists();
		boolean envExists = envFile.exists();
		
		int formatVersion = -1;
		
		String deviceId = null; // For backwards compatibility
		String guid = null;
		String cdriveid = null;
		String processor = null;
		String salt = null;
		String checksum = null;
		
		DataInputStream dis = null;
		
		try {
		
			// Load the existing identifiers, and convert.
			if (legacyExists && envExists) {
				
				// Don't verify this identifier.
				if (! legacyFile.delete()) {
					// When both files exist the environment file wins. The legacy file is deleted
					// unread, and failure to delete it aborts initialisation.
					return(false);
				}
				
				legacyExists = false;
			}
			
			if (envExists) {

				FileInputStream fis = new FileInputStream(envFile);
				dis = new DataInputStream(fis);
				
				// Newest format is version 1, followed by the full identifier record.
				formatVersion = dis.readInt();
				
				// Fields are read in the order saveIdentifier writes them. A truncated file throws
				// EOFException and the method returns false.
				deviceId = dis.readUTF();
				guid = dis.readUTF();
				cdriveid = dis.readUTF();
				processor = dis.readUTF();
				salt = dis.readUTF();
				checksum = dis.readUTF();
				
			} else if (legacyExists) {

				FileInputStream fis = new FileInputStream(legacyFile);
				dis = new DataInputStream(fis);

				// Older formats stored deviceId as the first data element.  Just need this now.
				deviceId = dis.readUTF();
			}

		} catch (Throwable e) {
			
			DiagnosticLog.logException(e);
			return(false);
			
		} finally {
			
			IoUtils.closeQuietly((Closeable) dis);
		}
		
		DataList identifierRecord = new DataList();
		
		// Generate new identifiers.
		if ((! legacyExists) && (! envExists)) {
			
			identifierRecord = generateIdentifier();
			
			if (identifierRecord == null) {
				return (false);
			}

			deviceId = (String) identifierRecord.get(idIndex);
			formatVersion = DeviceIdentifier.formatVersion;
			
			if (! saveIdentifier(identifierRecord)) {
				return (false);
			}
			
		} else if (legacyExists) {

			// Only take the deviceId from the legacy file, regenerate the rest
			identifierRecord = buildIdentifierRecord(deviceId);
			// The legacy deviceId is kept. GUID, C drive id, processor and salt are read again
			// from this machine, with a new salt.
			formatVersion = DeviceIdentifier.formatVersion;

			if (identifierRecord == null) {
				return (false);
			}

			if (! saveIdentifier(identifierRecord)) {
				return(false);
			}
			
			// The legacy file is removed only after the new file is saved. A failed save therefore
			// leaves it in place to be converted on the next start.
			if (! legacyFile.delete()) {
				return (false);
			}
			
		} else {
			
			// Entries are added at ascending indices, which rebuilds the record in file order.
			identifierRecord.add(idIndex, deviceId);
			identifierRecord.add(machineGuidIndex, guid);
			identifierRecord.add(cDriveIdIndex, cdriveid);
			identifierRecord.add(processorIndex, processor);
			identifierRecord.add(saltIndex, salt);
			identifierRecord.add(checksumIndex, checksum);
		}
		
		// verifyIdentifier won't have changed deviceId.

		if (! verifyIdentifier(identifierRecord, formatVersion)) {
			// On failure deviceId is not set in Session2. For example, a file copied from another
			// machine fails the GUID comparison.
			return(false);
		}
		
		DiagnosticLog.logWithHeader("deviceId = " + deviceId);

		Session2.setDeviceId(deviceId);
		
		return(true);
	}

	/**
	 * Accepts only the current format version, a checksum matching the other five entries, and a
	 * GUID and C drive id equal to this machine's. Processor name and salt are checked only
	 * through the checksum.
	 */
	private static boolean verifyIdentifier(DataList identifierRecord, int version) {
		
		if (version != formatVersion) {
			return(false);
		}
		
		String guid = PxMobileUtils.getMachineGuid();
		String cdriveid = PxMobileUtils.getCDriveId();
		
		// Works on a copy so that removing the checksum leaves the caller's record intact.
		DataList recordCopy = new DataList(identifierRecord);
		String checksum = (String) recordCopy.remove(checksumIndex);
		
		String generatedChecksum = computeChecksum(recordCopy);
		
		// Compare the checksum and registry readings against those in the identifier record.
		if (! generatedChecksum.equals(checksum)) {
			return(false);
		}
		
		String guid2 = (String) identifierRecord.get(machineGuidIndex);
		String cdriveid2 = (String) identifierRecord.get(cDriveIdIndex);
		
		if (! guid2.equals(guid)) {
			return(false);
		}
		
		if (! cdriveid2.equals(cdriveid)) {
			return(false);
		}
		
		return(true);
	}

	/**
	 * Generates a new device identifier.
	 * 
	 * The identifier is a random salt followed by the machine GUID.
	 * 
	 * @return The generated identifier
	 */
	private static DataList generateIdentifier() {
		return buildIdentifierRecord((String) null);
	}
	
	/**
	 * Builds the identifier record.
	 * 
	 * @return The built identifier record.
	 */
	private static DataList buildIdentifierRecord(String deviceId) {

		String machineGuid = PxMobileUtils.getMachineGuid();
		String cDriveId = PxMobileUtils.getCDriveId();
		
		String hashedProcessorName = PxMobileUtils.getHashedProcessorName();

		final String unknown = "Unknown Entry";
		
		// Gives up only when all three readings are "Unknown Entry". One or two unknown values
		// still produce a record.
		if (
			machineGuid.equals(unknown) && 
			cDriveId.equals(unknown) && 
			hashedProcessorName.equals(unknown)) {

			String msg = "Unknown values returned from the registry, not generating identifier.";
			DiagnosticLog.logErrorMessage(msg);

			return(null);
		}

		// We generate a random salt for the device ID.
		String salt = Session2.generateRandomString(32);

		String checksum = null;

		// A new device ID is the salt followed by the machine GUID.
		if (! (deviceId == null)) {
			// Do nothing.
		} else {
			// A non-null deviceId, such as one taken from a legacy file, is kept unchanged. Only a
			// new identifier is built from salt plus GUID.
			deviceId = salt.concat(machineGuid);
		}
		
		DataList record = new DataList();
		
		record.add(idIndex, deviceId);
		record.add(DeviceIdentifier.machineGuidIndex, machineGuid);
		record.add(DeviceIdentifier.cDriveIdIndex, cDriveId);
		record.add(DeviceIdentifier.processorIndex, hashedProcessorName);
		record.add(DeviceIdentifier.saltIndex, salt);

		// The checksum is taken over the five entries so far, concatenated without separators. For
		// example, entries "a", "b", "c", "d" and "e" give the Base64 encoding of "abcde".
		checksum = computeChecksum(record);
		
		record.add(DeviceIdentifier.checksumIndex, checksum);
	
		return(record);
	}
	
	/**
	 * Computes the checksum for a device identifier record.
	 * 
	 * All the elements of the given record are appended in order
	 * and the resulting string is encoded.
	 * 
	 * @param identifierRecord The identifier record for which to compute a checksum.
	 * @return The checksum string.
	 */
	private static String computeChecksum(DataList identifierRecord) {

		StringBuilder sb = new StringBuilder();
		
		int size = identifierRecord.size();
		
		for (int x = 0; x < size; x++) {
			
			sb.append((String) identifierRecord.get(x));
		}
		
		String d = sb.toString();
		String b64 = Base64Codec.encode(d);
		
		return(b64);
	}
	
	/**
	 * Saves an identifier record.
	 * 
	 * The actual identifier is always saved first followed by the other elements.
	 * 
	 * @param identifierRecord The identifier record to save.
	 * @return True if the identifier was correctly saved, false otherwise.
	 */
	private static boolean saveIdentifier(DataList identifierRecord) {
		DataOutputStream dos = null;
		try {
			File idFile = identifierFile(true);

			// The record must hold all six entries. A shorter record throws, which is logged, and
			// false is returned.
			String deviceId = (String) identifierRecord.get(idIndex);
			String machineGuid = (String) identifierRecord.get(machineGuidIndex);
			String cDriveId = (String) identifierRecord.get(cDriveIdIndex);
			String processor = (String) identifierRecord.get(processorIndex);
			String salt = (String) identifierRecord.get(saltIndex);
			String checksum = (String) identifierRecord.get(checksumIndex);
			
			// Any existing file is overwritten.
			FileOutputStream fos = new FileOutputStream(idFile);
			dos = new DataOutputStream(fos);


			// The write order must match the read order in initialiseDeviceId: version first, then
			// the six fields by index.
			dos.writeInt(formatVersion);

			dos.writeUTF(deviceId);
			dos.writeUTF(machineGuid);
			dos.writeUTF(cDriveId);
			dos.writeUTF(processor);
			dos.writeUTF(salt);
			dos.writeUTF(checksum);

		} catch (Throwable e) {
			
			DiagnosticLog.logException(e);
			return(false);
			
		} finally {
			
			IoUtils.closeQuietly(dos);
		}
		return(true);
	}

	/**
	 * Builds the identifier file based on the environment and location of the executable.
	 * 
	 * If the given boolean is true, the identifier file lies in a per-environment folder
	 * under C:\ProgramData.  Otherwise the legacy file in the working directory is used.
	 * 
	 * @param build True if the per-environment directory is to be made, false otherwise
	 * 			If false, the location of the old file is returned.
	 * @return A File pointing to the location for the identifier
	 */
	private static File identifierFile(boolean build) {

		File dir = null;
		
		if (build) {
			
			int envId = Session2.getEnvironmentId();
			
			// The absolute path of an empty File is the working directory.
			File wd = new File("");
			String wdPath = wd.getAbsolutePath().toLowerCase();
			
			// When running from a dev mobile folder, use a separate dev folder.
			String devPath = "";
			// The path is lowercased, so the match ignores case. For example, "C:\Dev\Mobile\bin"
			// selects C:\ProgramData\Acme\dev\<envId>.
			boolean isDev = (wdPath.indexOf("dev\\mobile") > -1);
			if (isDev) {
				devPath = "dev\\";
			}
			
			File envDir = new File("C:\\ProgramData\\Acme", devPath + envId);
			
			String msg =
				"Environment folder " + envDir.getAbsolutePath() + "\n" +
				"exists=" + envDir.exists() + "\n" +
				"canRead=" + envDir.canRead() + "\n" +
				"canWrite=" + envDir.canWrite();
			DiagnosticLog.logWithHeader(msg);

			if (! envDir.exists()) {
				if (! envDir.mkdirs()) {
					DiagnosticLog.logErrorMessage("Failed to make directory for identifier file.");
					// Returns null when the directory cannot be created.
					return(null);
				}
			}
			
			dir = new File(envDir, identifierFileName);
			// The result of setWritable is only logged. A false result does not stop the file
			// being used.
			boolean setWritable = dir.setWritable(true);

			msg =
				"Environment file " + dir.getAbsolutePath() + "\n" +
				"exists=" + dir.exists() + "\n" +
				"canRead=" + dir.canRead() + "\n" +
				"canWrite=" + dir.canWrite() + "\n" +
				"setWritable=" + setWritable;
			DiagnosticLog.logWithHeader(msg);
			
		} else {
			
			// This path is relative to the working directory.
			dir = new File("device.acme");
		}
		
		return(dir);
	}
}
