/*
 * Holds the registry entries for the Tink AesGcmKey type URL and maps protobuf output prefix types
 * to AesGcmParams variants. The static block builds all four entries once at class load: two keyed
 * by the parameter and key classes, and two by the encoded type URL, one of which also carries a
 * formatter.
 */
package unnamed;

import com.google.crypto.tink.proto.OutputPrefixType;

import java.security.GeneralSecurityException;

public final class TinkKeyConstants {
    public static final ParamsSerializerEntry aesGcmPrimitiveClass;
    public static final ParamsParserEntry aesGcmKeyTemplate;
    public static final KeySerializerEntry keyManagerClass;
    public static final KeyParserEntry aesGcmParamsTemplate;

    static {
        TypeUrlBytes typeUrl = TypeUrls.toBytes("type.googleapis.com/google.crypto.tink.AesGcmKey");
        aesGcmPrimitiveClass = new ParamsSerializerEntry(AesGcmParams.class);
        aesGcmKeyTemplate = new ParamsParserEntry(typeUrl);
        keyManagerClass = new KeySerializerEntry(AesGcmSecretKey.class);
        LogMessageFormatter formatter = new LogMessageFormatter(0);
        aesGcmParamsTemplate = new KeyParserEntry(typeUrl, formatter);
    }

    /**
     * CRUNCHY and LEGACY both map to the CRUNCHY variant, and any other value, such as
     * UNKNOWN_PREFIX, throws GeneralSecurityException carrying the enum's number.
     */
    public static AesGcmParams.Variant variantFor(OutputPrefixType outputPrefixType) throws GeneralSecurityException {
        switch (outputPrefixType) {
            case TINK:
                return AesGcmParams.Variant.TINK;
            case CRUNCHY:
            case LEGACY:
                return AesGcmParams.Variant.CRUNCHY;
            case RAW:
                return AesGcmParams.Variant.RAW;
            default:
                throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + outputPrefixType.getNumber());
        }
    }
}
