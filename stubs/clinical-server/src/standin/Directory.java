// Stand-in for the clinical server, not part of the product: only for running the client locally.
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.clinical.DataList;
import app.clinical.XmlTag;

/**
 * The users, organisations, roles and access rights read from the data file (data/users.xml),
 * parsed with the client's own XmlTag codec.
 */
final class Directory
{
	private final Map<String, XmlTag> users = new LinkedHashMap<>();
	private final List<XmlTag> organisations = new ArrayList<>();

	Directory(File dataFile) throws Exception
	{
		String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
		XmlTag root = XmlTag.parse(text);
		if (root == null)
			throw new IllegalArgumentException("Cannot parse " + dataFile);
		for (XmlTag org : tags(root, "Organisation"))
			organisations.add(org);
		for (XmlTag user : tags(root, "User"))
			users.put(user.getAttribute("UserName").toLowerCase().trim(), user);
	}

	static List<XmlTag> tags(XmlTag parent, String name)
	{
		List<XmlTag> out = new ArrayList<>();
		DataList children = parent.getChildrenByName(name);
		for (int i = 0; i < children.size(); i++)
			out.add((XmlTag) children.get(i));
		return out;
	}

	XmlTag findUser(String userName)
	{
		return userName == null ? null : users.get(userName.toLowerCase().trim());
	}

	java.util.Collection<XmlTag> users()
	{
		return users.values();
	}

	XmlTag findUserById(String userUniqueId)
	{
		for (XmlTag user : users.values())
			if (user.getAttribute("UserUniqueId").equals(userUniqueId))
				return user;
		return null;
	}

	/** The organisation by its OdsId or its UniqueId. */
	XmlTag findOrganisation(String id)
	{
		for (XmlTag org : organisations)
			if (org.getAttributeOrEmpty("OdsId").equalsIgnoreCase(id) || org.getAttributeOrEmpty("UniqueId").equalsIgnoreCase(id))
				return org;
		return null;
	}

	/** The user's roles at the organisation (matched on the role's OrgId). */
	List<XmlTag> rolesAt(XmlTag user, XmlTag org)
	{
		List<XmlTag> out = new ArrayList<>();
		for (XmlTag role : tags(user, "Role"))
		{
			String orgId = role.getAttributeOrEmpty("OrgId");
			if (orgId.equalsIgnoreCase(org.getAttributeOrEmpty("OdsId")) || orgId.equalsIgnoreCase(org.getAttributeOrEmpty("UniqueId")))
				out.add(role);
		}
		return out;
	}

	List<XmlTag> organisationsOf(XmlTag user)
	{
		List<XmlTag> out = new ArrayList<>();
		for (XmlTag org : organisations)
			if (!rolesAt(user, org).isEmpty())
				out.add(org);
		return out;
	}

	/** True when the client's password hash, salted with the user's salt, matches the stored hash. */
	static boolean passwordMatches(XmlTag user, String clientHash)
	{
		if (clientHash == null)
			return false;
		byte[] expected = Base64.getDecoder().decode(user.getAttributeOrEmpty("Hash"));
		byte[] actual = saltedHash(user.getAttributeOrEmpty("Salt"), clientHash);
		return MessageDigest.isEqual(expected, actual);
	}

	static byte[] saltedHash(String salt, String clientHash)
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			return md.digest((salt + clientHash).getBytes(StandardCharsets.UTF_8));
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** A Password tag with a fresh Salt and the salted Hash of the client's password hash. */
	static XmlTag passwordRecord(String clientHash)
	{
		byte[] saltBytes = new byte[8];
		new SecureRandom().nextBytes(saltBytes);
		StringBuilder salt = new StringBuilder();
		for (byte b : saltBytes)
			salt.append(String.format("%02x", b));
		XmlTag record = new XmlTag("Password");
		record.setAttribute("Salt", salt.toString());
		record.setAttribute("Hash", Base64.getEncoder().encodeToString(saltedHash(salt.toString(), clientHash)));
		return record;
	}

	/** Prints a fresh Salt and Hash for the password, for the data file. */
	static void printHash(String password)
	{
		XmlTag record = passwordRecord(app.clinical.CryptoUtil.hashPassword(password));
		System.out.println("Salt=\"" + record.getAttribute("Salt") + "\" Hash=\"" + record.getAttribute("Hash") + "\"");
	}
}
