/*
 * Models a JSON Web Token header as a JsonObject of parameters (typ, alg, kid and the x5c, x5u,
 * x5t certificate fields), together with an optional private signing key held outside that JSON.
 * Static factories build the variants: unsigned, key plus key id, certificate chain, or
 * certificate URL plus SHA-1 thumbprint, and fromParams wraps an already parsed header. sign and
 * the verify methods map alg to a JCA signature algorithm and work over the UTF-8 bytes of
 * headerString + "." + payloadString. Callers such as JwtToken.buildToken pass those segments in
 * already encoded. Most failures are logged and reported as null or false rather than thrown.
 */
package app.clinical;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public final class JwtHeader implements JsonSerializable
{
   //---------------------------------------------------------------------------
   // Constants
   //---------------------------------------------------------------------------

   public static final String TYPE_JWT  = "JWT";

   // JWA supported values
   public static final String ALG_NONE  = "none";
   /**
    * Each supported alg maps to a JCA algorithm in sign and verifyInternal: ES256 to
    * SHA256withECDSA, RS512 to SHA512withRSA and RS256 to SHA256withRSA. none is accepted by
    * isValid but never signs or verifies.
    */
   public static final String ALG_ES256 = "ES256";
   public static final String ALG_RS512 = "RS512";
   public static final String ALG_RS256 = "RS256";

   private static final String HEADER_TYPE       = "typ";
   private static final String HEADER_ALG        = "alg";
   private static final String HEADER_KID        = "kid";

   // JWS supported values
   private static final String HEADER_CERT_CHAIN = "x5c";
   private static final String HEADER_CERT_URL   = "x5u";
   private static final String HEADER_THUMBPRINT = "x5t";

   //---------------------------------------------------------------------------
   // Variables
   //---------------------------------------------------------------------------

   private JsonObject params = new JsonObject();
   /**
    * The key used by signWithAlgorithm. It is never written into params, so it is absent from the
    * serialized header and null in headers built by fromParams.
    */
   private PrivateKey signingKey = null;

   //---------------------------------------------------------------------------
   // Private constructor
   //---------------------------------------------------------------------------

   private JwtHeader()
   {
   }

   //---------------------------------------------------------------------------
   // Accessor methods
   //---------------------------------------------------------------------------

   @Override
   public JsonObject toJsonValue()
   {
   // Returns the same object the setters write into, not a copy, so later setter calls show up in
   // it.
   return params;
   }

   public void setParams(JsonObject params)
   {
   // Replaces all parameters at once, dropping the previous object including any x5c array, while
   // signingKey is kept.
   this.params = params;
   }

   public String getAlgorithm()
   {
   return params.getString(HEADER_ALG);
   }

   public void setAlgorithm(String algorithm)
   {
   params.putStringIfNotEmpty(HEADER_ALG, algorithm);
   }

   public String getType()
   {
   return params.getString(HEADER_TYPE);
   }

   public void setType(String type)
   {
   params.putStringIfNotEmpty(HEADER_TYPE, type);
   }

   public String getKeyId()
   {
   return params.getString(HEADER_KID);
   }

   public void setKeyId(String kid)
   {
   params.putStringIfNotEmpty(HEADER_KID, kid);
   }

   //---------------------------------------------------------------------------
   // Methods for different types of JwtHeader
   //---------------------------------------------------------------------------

   public static JwtHeader fromParams(JsonObject params)
   {
   // Wraps the given object directly, without copying, and leaves signingKey null. Verification
   // takes its key or certificate as an argument, so it does not need one.
   JwtHeader header = new JwtHeader();
   header.setParams(params);
   return header;
   }

   public static JwtHeader createUnsigned()
   {
   JwtHeader header = new JwtHeader();
   // With alg none, sign returns null and verification returns false, so tokens built on this
   // header carry no signature.
   header.setAlgorithm(ALG_NONE);
   header.setType(TYPE_JWT);
   return header;
   }

   /**
    * Creates a JwtHeader with the given signing algorithm/key and keyId value
    * which will appear in the 'kid' value of the JWT header.
    *
    * @param signatureMethod @see ALG_NONE etc.
    */
   public static JwtHeader createWithKey(String signatureMethod, PrivateKey key, String keyId)
   {
   // Sets no typ, unlike createUnsigned and the certificate factories. alg is stored as given and
   // is not checked against the supported values here.
   JwtHeader header = new JwtHeader();
   header.signingKey = key;
   header.setAlgorithm(signatureMethod);
   header.setKeyId(keyId);
   return header;
   }

   public static JwtHeader createWithCertChain(DataList certChain, PrivateKey key)
   {
   JwtHeader header = new JwtHeader();
   try
   {
   // If any certificate cannot be encoded, the error is logged and null is returned, so callers
   // must check for null. The algorithm is then fixed to RS256 whatever kind of key is passed.
   header.setCertChain(certChain);
   }
   catch (CertificateEncodingException e)
   {
   Log.error(e);
   return null;
   }
   header.setAlgorithm(ALG_RS256);
   header.setType(TYPE_JWT);
   header.signingKey = key;
   return header;
   }

   public DataList getCertChain()
   {
   // Each x5c entry is the base64 text of one DER-encoded certificate, kept in stored order.
   JsonArray encodedCertChain = params.getArray(HEADER_CERT_CHAIN);
   DataList   certChain       = new DataList();

   for (int i = 0; i < encodedCertChain.size(); i++)
      {
      String encodedCert = (String) encodedCertChain.get(i);
      byte[] certBytes = Base64Codec.decode(encodedCert);

      X509Certificate cert = null;

      try
         {
         cert = parseCertificate(certBytes);
         }
      catch (CertificateException e)
         {
         Log.error(e);
         }

      // One entry that fails to parse turns the whole result into an empty list rather than a
      // partial chain.
      if (cert == null)
         {
         return new DataList(); // empty list
         }

      certChain.add(cert);
      }

   return certChain;
   }

   private static X509Certificate parseCertificate(byte[] certBytes)
      throws CertificateException
   {
   X509Certificate  cert     = null;
   ByteArrayInputStream in   = new ByteArrayInputStream(certBytes);

   try
      {
      // The X.509 factory reads one certificate from the bytes. The stream is closed quietly in
      // finally even when parsing throws.
      CertificateFactory   cFac = CertificateFactory.getInstance("X.509");
      cert = (X509Certificate) cFac.generateCertificate(in);
      }
   finally
      {
      FileUtils3.closeQuietly(in);
      }

   return cert;
   }

   public void setCertChain(DataList certChain)
      throws CertificateEncodingException
   {
   JsonArray encodedCertChain = new JsonArray();

   // Order is kept, so index 0 of the list becomes the first x5c entry. Setting a chain replaces
   // any earlier x5c value.
   for (int i = 0; i < certChain.size(); i++)
      {
      X509Certificate cert = (X509Certificate) certChain.get(i);
      String encodedCert = Base64Codec.encode(cert.getEncoded());

      encodedCertChain.add(encodedCert);
      }

   params.putArray(HEADER_CERT_CHAIN, encodedCertChain);
   }

   public static JwtHeader createWithCertificate(String certUrl, PrivateKey key, X509Certificate publicCert)
   {
   JwtHeader header = new JwtHeader();

   // Returns null when certUrl is empty or the thumbprint cannot be computed, so callers get
   // either a complete header or none.
   if (StringUtils.isEmpty(certUrl))
      {
      return null;
      }

   header.setCertUrl(certUrl);

   String thumbprint = JwtHeader.computeThumbprint(publicCert);

   if (StringUtils.isEmpty(thumbprint))
      {
      return null;
      }

   header.setCertThumbprint(thumbprint);
   header.setAlgorithm(ALG_RS256);
   header.setType(TYPE_JWT);
   header.signingKey = key;
   return header;
   }

   public String getCertUrl()
   {
   return params.getString(HEADER_CERT_URL);
   }

   public void setCertUrl(String certUrl)
   {
   params.putStringIfNotEmpty(HEADER_CERT_URL, certUrl);
   }

   public String getCertThumbprint()
   {
   return params.getString(HEADER_THUMBPRINT);
   }

   public void setCertThumbprint(String thumbprint)
   {
   params.putStringIfNotEmpty(HEADER_THUMBPRINT, thumbprint);
   }

   public static String computeThumbprint(X509Certificate publicCert)
   {
   try
      {
      // Hashes the certificate's DER encoding with SHA-1 (a 20-byte digest) and hex-encodes it
      // with StringUtils.toHexString. Any Throwable, including one from a null certificate, is
      // logged and turns into null.
      byte[]          encoded    = publicCert.getEncoded();
      MessageDigest   digest     = MessageDigest.getInstance("SHA-1");
      byte[]          hash       = null;

      digest.update(encoded);
      hash = digest.digest();

      return StringUtils.toHexString(hash);
      }
   catch (Throwable t)
      {
      Log.error(t);
      }

   return null;
   }

   //---------------------------------------------------------------------------
   // Signing and verification
   //---------------------------------------------------------------------------

   public byte[] sign(String headerString, String payloadString)
   {
   String algorithm = getAlgorithm();

   // none gives null because there is nothing to sign, and an alg outside the three signing values
   // is logged and also gives null. A null return therefore does not by itself tell which case
   // happened.
   if (algorithm.equals(ALG_NONE))
      {
      return null;
      }

   if (algorithm.equals(ALG_ES256))
      {
      return signWithAlgorithm("SHA256withECDSA", headerString, payloadString);
      }

   if (algorithm.equals(ALG_RS512))
      {
      return signWithAlgorithm("SHA512withRSA", headerString, payloadString);
      }

   if (algorithm.equals(ALG_RS256))
      {
      return signWithAlgorithm("SHA256withRSA", headerString, payloadString);
      }

   Log.debug("Unexpected signatureAlgorithm " + algorithm);
   return null;
   }

   private byte[] signWithAlgorithm(String algorithm, String headerString, String payloadString)
   {
   try
      {
      // The signing input is the two already-encoded segments joined by a dot, as UTF-8 bytes;
      // segments abc and def sign the bytes of abc.def. Any provider, key or encoding failure is
      // logged and null returned.
      String totalStr  = headerString + "." + payloadString;
      byte[] totalData = totalStr.getBytes("UTF-8");

      Signature sig = java.security.Signature.getInstance(algorithm);
      sig.initSign(signingKey);
      sig.update(totalData);

      return sig.sign();
      }
   catch (Exception e)
      {
      Log.error(e);
      }

   return null;
   }

   public boolean verifyWithCertificate(X509Certificate certificate, String headerString, String payloadString, byte[] signature)
   {
   return verifyInternal(certificate, null, headerString, payloadString, signature);
   }

   public boolean verifyWithKey(PublicKey publicKey, String headerString, String payloadString, byte[] signature)
   {
   return verifyInternal(null, publicKey, headerString, payloadString, signature);
   }

   private boolean verifyInternal(X509Certificate certificate, PublicKey publicKey, String headerString, String payloadString, byte[] signature)
   {
   // When both a certificate and a key are given, only the certificate is used and the key is
   // ignored.
   if (certificate != null && publicKey != null)
   {
   Log.debug("certificate and public key both passed in - going to use the certificate");
   }

   // none is not among the cases below, so an unsigned header always fails verification with
   // false.
   String algorithm = getAlgorithm();

   if (algorithm.equals(ALG_ES256))
      {
      return verifyWithAlgorithm(certificate, publicKey, "SHA256withECDSA", headerString, payloadString, signature);
      }

   if (algorithm.equals(ALG_RS512))
      {
      return verifyWithAlgorithm(certificate, publicKey, "SHA512withRSA", headerString, payloadString, signature);
      }

   if (algorithm.equals(ALG_RS256))
      {
      return verifyWithAlgorithm(certificate, publicKey, "SHA256withRSA", headerString, payloadString, signature);
      }

   Log.debug("Unexpected signatureAlgorithm " + algorithm);
   return false;
   }

   private boolean verifyWithAlgorithm(X509Certificate certificate, PublicKey publicKey, String algorithm, String headerString, String payloadString, byte[] signature)
   {
   try
      {
      // Note that signature_input is simply defined as the string
      // "BASE64URL(UTF8(JWS Header)) || . || BASE64URL(JWS Payload)"
      String totalStr  = headerString + "." + payloadString;
      // The input is rebuilt exactly as in signWithAlgorithm, so header and payload must be passed
      // as they appeared in the token, not re-encoded.
      byte[] totalData = totalStr.getBytes("UTF-8");

      if (certificate != null)
      {
 		  // Certificate checks go through TlsSupport.verifySignature, while a bare key is used
 		  // with a JCA Signature directly. Exceptions from either path, such as a key type that
 		  // does not fit the algorithm, are logged and give false.
 		  return TlsSupport.getInstance().verifySignature(certificate, algorithm, totalData, signature);
      }
      else
      {
      Signature sig = Signature.getInstance(algorithm);
      sig.initVerify(publicKey);
      sig.update(totalData);
      return sig.verify(signature);
      }
      }
   catch (Exception e)
      {
      Log.error(e);
      }

   return false;
   }

   //---------------------------------------------------------------------------
   // Miscellaneous methods
   //---------------------------------------------------------------------------

   public boolean isValid()
   {
   String alg  = getAlgorithm();
   String type = getType();

   // Both alg and typ must be non-empty, and each missing one is logged separately before the
   // header is rejected.
   if (StringUtils.isEmpty(alg) || StringUtils.isEmpty(type))
      {
      if (StringUtils.isEmpty(alg))
         {
         Log.info("JSON web token header 'Algorithm' is empty. Rejecting message.");
         }

      if (StringUtils.isEmpty(type))
         {
         Log.info("JSON web token header 'Type' is empty. Rejecting message.");
         }

      return false;
      }

   if (alg.equals(ALG_NONE)  ||
       alg.equals(ALG_ES256) ||
       alg.equals(ALG_RS512) ||
       alg.equals(ALG_RS256))
      {
      // typ must be exactly JWT, compared case-sensitively, so alg RS256 with typ jwt is rejected.
      // An alg outside the four listed values, such as HS256, is rejected below.
      if (!type.equals(TYPE_JWT))
         {
         Log.debug("Unexpected type: " + type);
         return false;
         }

      return true;
      }

   Log.info("Received unexpected algorithm [" + alg + "] on JSON web token header");
   return false;
   }
}
