/*
 * Wraps a JWT whose claims hold a verifiable credential: jti, sub, iss, nbf, iat and exp sit at
 * the top level, while contexts, types and credential subjects live in a nested vc object. create
 * builds an unsigned credential, sign adds a certificate-based header and sets the expiry,
 * toJsonString serialises the token, and parse and isValid handle a received one. Identifiers are
 * stored as fixed-prefix URIs and split back into an id and a namespace.
 */
package app.clinical;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class VerifiableCredential
{
	private static final String CONTEXT_URL = "https://www.w3.org/2018/credentials/v1";
	private static final String VC_TYPE = "VerifiableCredential";
	public static final String ISSUER_URL = "https://vendor.example/issuers/1";

	private JwtToken document = JwtToken.fromClaims(new JsonObject());

	public static VerifiableCredential create(String tokenId, String subjectId, String ns, JsonObject claims)
	{
		VerifiableCredential credential = new VerifiableCredential();
		credential.addContext(CONTEXT_URL);
		credential.setTokenId(tokenId);
		credential.setSubject(subjectId, ns);
		credential.addType(VC_TYPE);
		credential.addCredentialSubject(claims);
		credential.setIssuer(ISSUER_URL);
		credential.setValidFrom(FuzzyDate.now());
		return credential;
	}

	/*
		Signing a VC requires a certificate in order to populate the header, but this certificate can contain an expiry,
		so the expiry is set as part of signing, overriding the VC's expiry.
	 */
	public boolean sign(String certificateUrl, PrivateKey key, X509Certificate certificate)
	{
		// When no header can be built the document is left unchanged; on success the certificate's
		// end date replaces any exp already set.
		JwtHeader header = JwtHeader.createWithCertificate(certificateUrl, key, certificate);
		if(header == null)
			return false;
		document.setHeader(header);
		setExpiry(FuzzyDate.fromDate(certificate.getNotAfter()));
		return true;
	}

	public String toJsonString()
	{
		return document.buildToken(false);
	}

	public static VerifiableCredential parse(String document, boolean sendNotification)
	{
		JwtToken subDocument = null;
		try
		{
			// A JsonException is logged only when sendNotification is true; either way the result
			// is null.
			subDocument = JwtToken.parseToken(document, sendNotification);
		}
		catch (JsonException e)
		{
			if(sendNotification)
			{
				Log.info("Failed to parse " + document);
				Log.error(e);
			}
		}
		if(subDocument == null)
			return null;

		VerifiableCredential vc = new VerifiableCredential();
		vc.document = subDocument;
		return vc;
	}

	public String getHeaderCertUrl()
	{
		return document.getHeader().getCertUrl();
	}

	public String getHeaderThumbprint()
	{
		return document.getHeader().getCertThumbprint();
	}

	public boolean isValid(X509Certificate certificate, DataList validIssuers)
	{
		// Checks run in order and stop at the first failure: thumbprint match, signature, presence
		// of the credential type, an exp that is set and not before the current UTC time, and last
		// an issuer found in validIssuers.
		String thumbprint = JwtHeader.computeThumbprint(certificate);
		if(!thumbprint.equals(getHeaderThumbprint()))
			return false;

		if(!document.verifyWithCertificate(certificate))
			return false;

		if(!getTypes().contains(VC_TYPE))
			return false;
		FuzzyDate expiry = getExpiry();
		if(expiry == null || expiry.isBefore(FuzzyDate.nowUtc()))
			return false;

		return validIssuers.contains(getIssuer());
	}

	private JsonObject getClaims()
	{
		return document.getClaims();
	}

	private JsonObject getVcClaims()
	{
		// Creates and stores an empty vc object when it is absent, so even the getters below add
		// one to the claims.
		JsonObject claims = document.getClaims();
		JsonObject vcClaims = claims.getObject("vc");
		if(vcClaims == null)
		{
			vcClaims = new JsonObject();
			claims.putObject("vc", vcClaims);
		}
		return vcClaims;
	}

	public static void putId(JsonObject out, String id, String keyName)
	{
		putIdentifier(out, "", id, keyName);
	}

	public static void putIdentifier(JsonObject out, String ns, String id, String keyName)
	{
		// A blank key name writes nothing.
		if(StringUtils.isBlank(keyName))
			return;

		// E.g. ns "org" and id "42" store the prefix followed by "org/42"; an empty ns stores the
		// prefix followed by "42".
		String uri = "https://vendor.example/Id/";
		if (!StringUtils.isEmpty(ns))
			uri += ns + "/";

		id = uri + id;
		out.putStringIfNotEmpty(keyName, id);
	}

	public static String getIdValue(JsonObject in, String keyName)
	{
		Pair<String, String> pair = parseIdReference(in, keyName);
		// Only the id half of the pair is returned.
		return pair == null ? null : pair.getFirstValue();
	}

	public static Pair<String, String> parseIdReference(JsonObject in, String keyName)
	{
		// Null when the key is absent or the value lacks the prefix. The pair holds the id first
		// and the namespace second, split at the first slash, so "org/a/b" gives id "a/b" and ns
		// "org", and no slash gives an empty ns.
		String value = in.getString(keyName);
		if(value == null)
			return null;

		String uri = "https://vendor.example/Id/";
		if(!value.startsWith(uri))
			return null;

		String ns = "";
		String id = "";
		String nsIdString = value.substring(uri.length());
		int separatorIndex = StringUtils.indexOf(nsIdString, "/");
		if(separatorIndex == -1)
			id = nsIdString;
		else
		{
			ns = nsIdString.substring(0, separatorIndex);
			id = nsIdString.substring(separatorIndex + 1, nsIdString.length());
		}

		return new Pair<>(id, ns);
	}

	public JsonArray getContexts()
	{
		return getVcClaims().getArray("@context");
	}

	public void addContext(String context)
	{
		JsonArray contexts = getContexts();
		// The extended array is written back under @context after the append.
		contexts.add(context);
		getVcClaims().putArray("@context", contexts);
	}

	public String getTokenId()
	{
		return getIdValue(getClaims(), "jti");
	}

	public void setTokenId(String tokenId)
	{
		putId(getClaims(), tokenId, "jti");
	}

	public void setSubject(String id, String ns)
	{
		putIdentifier(getClaims(), ns, id, "sub");
	}

	public Pair<String, String> getSubject()
	{
		return parseIdReference(getClaims(), "sub");
	}

	public JsonArray getTypes()
	{
		return getVcClaims().getArray("type");
	}

	public void addType(String type)
	{
		JsonArray types = getTypes();
		types.add(type);
		getVcClaims().putArray("type", types);
	}

	public JsonArray getCredentialSubjects()
	{
		return getVcClaims().getArray("credentialSubject");
	}

	public void addCredentialSubject(JsonObject object)
	{
		JsonArray subjects = getCredentialSubjects();
		subjects.add(object);
		getVcClaims().putArray("credentialSubject", subjects);
	}

	public String getIssuer()
	{
		return getClaims().getString("iss");
	}

	public void setIssuer(String issuerId)
	{
		getClaims().putStringIfNotEmpty("iss", issuerId);
	}

	public FuzzyDate getValidFrom() // nbf
	{
		// A missing nbf reads as -1 and gives null.
		long data = getClaims().getLongOr("nbf", -1);
		if(data == -1)
			return null;
		return FuzzyDate.fromMillis(data);
	}

	public void setValidFrom(FuzzyDate fuzzyDate)
	{
		// The same value is stored as both nbf and iat.
		long now = fuzzyDate.getTimeValue();
		getClaims().putLong("nbf", now);
		getClaims().putLong("iat", now);
	}

	public FuzzyDate getExpiry()
	{
		long data = getClaims().getLongOr("exp", -1);
		if(data == -1)
			return null;
		return FuzzyDate.fromMillis(data);
	}

	public void setExpiry(FuzzyDate fuzzyDate)
	{
		long expiry = fuzzyDate.getTimeValue();
		getClaims().putLong("exp", expiry);
	}
}
