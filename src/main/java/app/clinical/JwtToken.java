package app.clinical;

import java.security.PublicKey;
import java.security.cert.X509Certificate;

public final class JwtToken
{
   //---------------------------------------------------------------------------
   // Public Constants
   //---------------------------------------------------------------------------

   public static final String AUTHORIZATION_HEADER = "Authorization";
   public static final String BEARER_PREFIX        = "Bearer ";
   public static final String TOKEN_SEPARATOR      = ".";

   //---------------------------------------------------------------------------
   // Variables
   //---------------------------------------------------------------------------

   private JwtHeader  header     = null;
   private JsonObject claims     = null;
   private byte[]     signature  = null;
   private String     token      = "";

   //---------------------------------------------------------------------------
   // Private Constructor
   //---------------------------------------------------------------------------

   private JwtToken()
   {
   }

   //---------------------------------------------------------------------------
   // Accessor methods
   //---------------------------------------------------------------------------

   public JwtHeader getHeader()
   {
   return header;
   }

   public void setHeader(JwtHeader header)
   {
   this.header = header;
   }

   public JsonObject getClaims()
   {
   return claims;
   }

   public void setClaims(JsonObject claims)
   {
   this.claims = claims;
   }

   public byte[] getSignature()
   {
   return signature;
   }

   public void setSignature(byte[] signature)
   {
   this.signature = signature;
   }

   public String getToken()
   {
   return token;
   }

   public void setToken(String token)
   {
   this.token = token;
   }

   public String toTokenString(boolean includeBearer)
   {
   return withBearerPrefix(token, includeBearer);
   }

   /**
    * Returns the given value with a "Bearer " prefix if <tt>includeBearer</tt> is true.
    */
   public static String withBearerPrefix(String token, boolean includeBearer)
   {
   StringBuilder out = TempBuffers.borrowBuilder();

   if (includeBearer)
      {
      out.append(BEARER_PREFIX);
      }

   out.append(token);
   return TempBuffers.finishBuilder(out);
   }

   //---------------------------------------------------------------------------
   // Helper methods
   //---------------------------------------------------------------------------

   /**
    * Attempts to parse the given string, but no exception will be thrown on failure - the result will be null;
    */
   public static JwtToken tryParse(String token)
   {
   JwtToken result = null;

   try
      {
      result = JwtToken.parse(token);
      }
   catch (Throwable t)
      {
      Log.info("Failed to parse " + token);
      Log.error(t);
      }

   return result;
   }

   /**
    * Parses the given string into a JwtToken instance with a default 'log failures' property set to true.
    */
   public static JwtToken parse(String tokenStr)
      throws JsonException
   {
   return parseToken(tokenStr, true);
   }

   /**
    * Parses the given string into a JwtToken instance.
    */
   public static JwtToken parseToken(String tokenStr, boolean logFailures)
      throws JsonException
   {
   if (StringUtils.isEmpty(tokenStr))
      return null;

   String headerPayloadSignature = tokenStr;

   if (tokenStr.startsWith(BEARER_PREFIX))
      headerPayloadSignature = tokenStr.substring(BEARER_PREFIX.length());

   DataList parts   = StringUtils.split(headerPayloadSignature, JwtToken.TOKEN_SEPARATOR);
   String header    = parts.getStringOrEmpty(0);
   String payload   = parts.getStringOrEmpty(1);
   String signature = parts.getStringOrEmpty(2);

   if (StringUtils.isEmpty(header))
      {
      if (logFailures)
         {
         Log.debug("Missing token header: " + tokenStr);
         }

      return null;
      }

   if (StringUtils.isEmpty(payload))
      {
      if (logFailures)
         {
         Log.debug("Missing token payload: " + tokenStr);
         }

      return null;
      }

   header  = Base64Codec.decodeToString(header);
   payload = Base64Codec.decodeToString(payload);

   // check the JWT header
   JsonObject jsonHeader  = JsonObject.parse(header);
   JsonObject jsonPayload = JsonObject.parse(payload);

   JwtHeader jwtHeader = JwtHeader.fromParams(jsonHeader);

   if (!jwtHeader.isValid())
      {
      return null;
      }

   JwtToken token = new JwtToken();
   token.setHeader(jwtHeader);
   token.setClaims(jsonPayload);

   if (!StringUtils.isEmpty(signature))
      {
      token.setSignature(Base64Codec.decodeToBytes(signature));
      }

   token.setToken(headerPayloadSignature);
   return token;
   }

   /**
    * Creates a JWT token without signature.
    */
   public static JwtToken fromClaims(JsonObject claims)
   {
   return JwtToken.of(JwtHeader.createUnsigned(), claims);
   }

   public static JwtToken of(JwtHeader header, JsonObject claims)
   {
   JwtToken token = new JwtToken();
   token.setHeader(header);
   token.setClaims(claims);
   return token;
   }

   /**
    * @return A string which can be used as a bearer token in an HTTP header
    */
   public String toBearerString()
   {
   return buildToken(true);
   }

   /**
    * Builds the encoded token, signing it first if no signature is present yet.
    */
   public String buildToken(boolean includeBearer)
   {
   if (signature != null && !StringUtils.isEmpty(token))
      {
      return withBearerPrefix(token, includeBearer);
      }

   String headerString  = header.toJsonValue().toJsonString(false);
   String payloadString = claims.toJsonString(false);

   headerString  = Base64Codec.encodeText(headerString);
   payloadString = Base64Codec.encodeText(payloadString);

   if (signature == null)
      {
      signature = header.sign(headerString, payloadString);
      }

   StringBuilder out = TempBuffers.borrowBuilder();

   if (includeBearer)
      {
      out.append(BEARER_PREFIX);
      }

   out.append(headerString);
   out.append(TOKEN_SEPARATOR);
   out.append(payloadString);
   out.append(TOKEN_SEPARATOR);

   if (signature != null)
      {
      out.append(Base64Codec.encodeBytes(signature));
      }

   return TempBuffers.finishBuilder(out);
   }



   public String signingInput()
   {
   String headerString  = header.toJsonValue().toJsonString(true);
   String payloadString  = claims.toJsonString(true);
   return headerString + "\n\n" + payloadString;
   }

   /**
    * Verifies the signature of this JWT token has been signed with the private key corresponding to
    * the public key held in the provided X509Certificate.
    *
    * @param certificate the certificate corresponding to the public key used to sign this JWT token.
    * @return true if the JWT was signed with the corresponding private key, false otherwise.
    */
   public boolean verifyWithCertificate(X509Certificate certificate)
   {
   return verifyInternal(certificate, null);
   }

   public boolean verifyWithKey(PublicKey publicKey)
   {
   return verifyInternal(null, publicKey);
   }

  private boolean verifyInternal(X509Certificate certificate, PublicKey publicKey)
  {
  if (certificate != null && publicKey != null)
  {
  Log.debug("certificate and public key both passed in - going to use the certificate");
  }

  String headerString  = header.toJsonValue().toJsonString(false);
  String payloadString = claims.toJsonString(false);

  headerString  = Base64Codec.encodeText(headerString);
  payloadString = Base64Codec.encodeText(payloadString);

  if (!StringUtils.isEmpty(token))
  {
  DataList parts = StringUtils.split(token, TOKEN_SEPARATOR);
  headerString  = parts.getStringOrEmpty(0);
  payloadString = parts.getStringOrEmpty(1);
  }

  if (certificate != null)
  {
  return header.verifyWithCertificate(certificate, headerString, payloadString, signature);
  }
  else
  {
  return header.verifyWithKey(publicKey, headerString, payloadString, signature);
  }
  }

   public boolean verifySignature(PublicKey publicKey)
   {
   DataList parts = StringUtils.split(token, ".");
   String headerString  = parts.getStringOrEmpty(0);
   String payloadString = parts.getStringOrEmpty(1);

   boolean valid = header.verifyWithKey(publicKey, headerString, payloadString, signature);

   if (!valid)
   {
   Log.info("Signature does not match calculated signature using public key.");
   }

   return valid;
   }
}
