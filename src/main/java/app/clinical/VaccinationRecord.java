/*
 * Holds the data of one vaccination certificate and converts it to and from a
 * VerifiableCredential. toCertificateMessage builds a subject object with name, dob, sex and a
 * nested vacc object (id, name, dose, batchNo, given). It also turns the numeric patient
 * identifier type into its label through PasIdCodes.lookupOrder, and makes the issue date the
 * credential's validFrom. fromMessage reverses this: it maps the label back to a number, then
 * reads the single credential subject through populateFrom. isComplete checks the certificate
 * fields, and -1 marks an unset identifier type or dose.
 */
package app.clinical;

import java.text.ParseException;

public class VaccinationRecord
{
   //---------------------------------------------------------------------------
   // Variables
   //---------------------------------------------------------------------------

   private String     certificateId   = null;
   private FuzzyDate  issueDate       = null;
   private String     patientId       = null;
   /**
    * -1 marks an identifier type never set. fromMessage stores -2 instead when the credential's
    * label is not found among the known codes.
    */
   private short      patientIdType   = -1;
   private String     patientName     = null;
   private FuzzyDate  patientDob      = null;
   private String     patientGender   = null;
   private String     vaccId          = null;
   private String     vaccName        = null;
   /**
    * -1 means no dose. isComplete treats it as missing, and populateFrom falls back to it when the
    * dose is absent.
    */
   private long       vaccDose        = -1;
   private String     batchNo         = null;
   private FuzzyDate  given           = null;

   //---------------------------------------------------------------------------
   // Methods
   //---------------------------------------------------------------------------

   public VerifiableCredential toCertificateMessage()
   {
   String credentialId = getCertificateId();
   JsonObject  subject = buildPayload();
   DataList identifierCodes   = PasIdCodes.lookupOrder();
   // The short code is boxed so ChoiceEntry.lookupValue can match it among the PasIdCodes entries,
   // and the label it returns is what the credential carries.
   String     type            = ChoiceEntry.lookupValue(new Short(patientIdType), identifierCodes);
   VerifiableCredential credential      = VerifiableCredential.create(credentialId, this.patientId, type, subject);

   // issueDate becomes the credential's validFrom, which fromMessage reads back into issueDate.
   credential.setValidFrom(issueDate);
   return credential;
   }

   private JsonObject buildPayload()
   {
   JsonObject subject = new JsonObject();

   subject.putStringIfNotEmpty("name", patientName);
   subject.putStringIfNotEmpty("dob", FhirDateFormat.formatDate(patientDob));
   subject.putStringIfNotEmpty("sex", patientGender);

   JsonObject vaccination = new JsonObject();

   VerifiableCredential.putId(vaccination, vaccId, "id");
   vaccination.putStringIfNotEmpty("name", vaccName);
   // The dose is written even when it is -1, unlike the string fields, which go through
   // putStringIfNotEmpty.
   vaccination.putLong("dose", vaccDose);
   vaccination.putStringIfNotEmpty("batchNo", batchNo);
   // given is formatted with FuzzyDate.timestampFormat, the same format populateFrom parses with,
   // so the value round-trips. A null date passes null.
   vaccination.putStringIfNotEmpty("given", (given == null) ? null : given.format(FuzzyDate.timestampFormat()));

   subject.putObject("vacc", vaccination);

   return subject;
   }

   public static VaccinationRecord fromMessage(VerifiableCredential credential)
   {
   VaccinationRecord record = new VaccinationRecord();

   record.certificateId = credential.getTokenId();
   record.issueDate     = credential.getValidFrom();

   Pair subject = credential.getSubject();

   // The subject pair holds the patient identifier first and the identifier type label second,
   // matching the arguments toCertificateMessage gives VerifiableCredential.create.
   record.patientId = (String)subject.getFirstValue();

   String          type         = (String)subject.getSecondValue();
   ChoiceEntry     labeledType  = ChoiceEntry.findEntry(PasIdCodes.lookupOrder(), type);
   short           idType       = -2; // unknown

   if (labeledType != null)
      {
      idType = labeledType.getShortValue();
      }

   record.setPatientIdType(idType);

   JsonArray credSubjects = credential.getCredentialSubjects();

   // Unless DataList.isSingle accepts the subjects array, the partly filled record is discarded
   // and null returned.
   if (!DataList.isSingle(credSubjects))
      {
      return null;
      }

   JsonObject credSubject = (JsonObject)credSubjects.first();

   record.populateFrom(credSubject);

   return record;
   }

   private void populateFrom(JsonObject subject)
   {
   this.patientName   = subject.getString("name");

   // A dob that fails to parse is logged and left unset, and the remaining fields are still read.
   try
      {
      this.patientDob = subject.parseDate("dob");
      }
   catch (Exception e)
      {
      // parseDate throws InvalidResourceException (or ParseException) unchecked
      Log.error(e);
      }
      // sex is read with getStringOrEmpty, unlike the neighbouring getString calls.
      this.patientGender = subject.getStringOrEmpty("sex");

      JsonObject vaccination = subject.getObject("vacc");

      this.vaccId   = VerifiableCredential.getIdValue(vaccination,"id");
      this.vaccName = vaccination.getString("name");
      // A missing dose falls back to -1, the same value isComplete rejects.
      this.vaccDose = vaccination.getLongOr("dose", -1);
      this.batchNo  = vaccination.getString("batchNo");
      this.given    = vaccination.getDate("given", FuzzyDate.timestampFormat());
      }

   public boolean isComplete()
   {
   // patientId and patientIdType are not part of this check. Gender must pass
   // GenderCodes.isValidCode rather than merely being non-empty.
   if (StringUtils.isEmpty(this.certificateId) ||
       FuzzyDate.isEmpty(this.issueDate) ||
       StringUtils.isEmpty(this.patientName)   ||
       FuzzyDate.isEmpty(this.patientDob) ||
       !GenderCodes.isValidCode(this.patientGender) ||
       StringUtils.isEmpty(this.vaccId)        ||
       StringUtils.isEmpty(this.vaccName)      ||
       (this.vaccDose == -1)      ||
       StringUtils.isEmpty(this.batchNo)       ||
       FuzzyDate.isEmpty(this.given))
      {
      return false;
      }

   return true;
   }

   @Override
   public String toString()
   {
   // The output includes the patient's name, date of birth and identifier alongside the
   // vaccination details.
   StringBuilder out = new StringBuilder();

   out.append("certificateIdentifier: ");
   out.append(this.certificateId);
   out.append(" | issueDate: ");
   out.append(this.issueDate);
   out.append(" | patientIdentifier: ");
   out.append(this.patientId);
   out.append(" | patientIdentifierType: ");
   out.append(this.patientIdType);
   out.append(" | patientName: ");
   out.append(this.patientName);
   out.append(" | patientDob: ");
   out.append(this.patientDob);
   out.append(" | patientGender: ");
   out.append(this.patientGender);
   out.append(" | vaccId: ");
   out.append(this.vaccId);
   out.append(" | vaccName: ");
   out.append(this.vaccName);
   out.append(" | vaccDose: ");
   out.append(this.vaccDose);
   out.append( " | vaccBatchNo: ");
   out.append(this.batchNo);
   out.append(" | given: ");
   out.append(this.given);

   return out.toString();
   }

   //---------------------------------------------------------------------------
   // Accessor methods
   //---------------------------------------------------------------------------

   public String getCertificateId()
   {
   return certificateId;
   }

   public void setCertificateId(String value)
   {
   this.certificateId = value;
   }

   public FuzzyDate getIssueDate()
   {
   return issueDate;
   }

   public void setIssueDate(FuzzyDate value)
   {
   this.issueDate = value;
   }

   public String getPatientId()
   {
   return patientId;
   }

   public void setPatientId(String value)
   {
   this.patientId = value;
   }

   public String getPatientName()
   {
   return patientName;
   }

   public void setPatientName(String value)
   {
   this.patientName = value;
   }

   public FuzzyDate getPatientDob()
   {
   return patientDob;
   }

   public void setPatientDob(FuzzyDate value)
   {
   this.patientDob = value;
   }

   public String getPatientGender()
   {
   return patientGender;
   }

   public void setPatientGender(String value)
   {
   this.patientGender = value;
   }

   public String getVaccId()
   {
   return vaccId;
   }

   public void setVaccId(String value)
   {
   this.vaccId = value;
   }

   public String getVaccName()
   {
   return vaccName;
   }

   public void setVaccName(String value)
   {
   this.vaccName = value;
   }

   public long getVaccDose()
   {
   return vaccDose;
   }

   public void setVaccDose(long value)
   {
   this.vaccDose = value;
   }

   public String getBatchNo()
   {
   return batchNo;
   }

   public void setBatchNo(String value)
   {
   this.batchNo = value;
   }

   public FuzzyDate getGiven()
   {
   return given;
   }

   public void setGiven(FuzzyDate value)
   {
   this.given = value;
   }

   public short getPatientIdType()
   {
   return this.patientIdType;
   }

   public void setPatientIdType(short value)
   {
   this.patientIdType = value;
   }
}
