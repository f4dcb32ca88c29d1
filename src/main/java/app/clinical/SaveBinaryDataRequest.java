/*
 * Uploads a byte array for a patient as a save request. The bytes go Base64-encoded into a Data
 * child together with a CRC32, and SaveBinaryDataHandler is told which data unique ID was sent.
 */
package app.clinical;

public class SaveBinaryDataRequest extends QueueMessage
{
    public static final String ACTION_NAME = "SaveBinaryData" ;
    public static final String PATIENT_ID_KEY = "PatientId" ;
    
    private String patientId = null ;
    private String dataUniqueId = null ;
    private byte[] data = null ;

    public SaveBinaryDataRequest(String patientId, String dataUniqueId, byte[] data)
    {
        this.patientId = patientId ;
        this.dataUniqueId = dataUniqueId ;
        this.data = data ;
    }

    public XmlTag buildDocument()
    {
        XmlTag dataElement = new XmlTag("Data") ;
        dataElement.setAttribute("DataUniqueId", dataUniqueId);
        // setValueRaw places the Base64 text into the Data element as the encoder produced it.
        dataElement.setValueRaw(Base64Codec.encode(data));
        // The CRC is computed over the original bytes in data, not over the Base64 text, and is
        // stored as a long attribute.
        dataElement.setLongAttribute("Crc",FileUtils3.crc32(data)); 
        
        XmlTag result = new XmlTag(ACTION_NAME) ;
        result.setAttribute(PATIENT_ID_KEY, patientId);
        result.addChild(dataElement);

        return result ;
    }

    public ReplyHandler createReplyHandler()
    {
        return new SaveBinaryDataHandler(dataUniqueId) ;
    }

    public boolean isSaveRequest()
    {
        return true ;
    }
}
