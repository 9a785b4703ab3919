/*
 * Writes a BlobData to a StringKeyValueWriter as two entries, its clear blob under "clearBlob" and
 * its encrypted blob under "encryptedBlob", through the shared stateless INSTANCE.
 */
package unnamed;

import java.io.IOException;

public final class BlobEncoder implements Encoder {

    public static final BlobEncoder INSTANCE = new BlobEncoder();
    public static final FieldName CLEAR_BLOB = FieldName.of("clearBlob");
    public static final FieldName ENCRYPTED_BLOB = FieldName.of("encryptedBlob");

    @Override // unnamed.Encoder
    public final void encode(Object obj, Object writer) throws IOException {
        // Both casts throw ClassCastException unless the arguments are a BlobData and a
        // StringKeyValueWriter.
        BlobData blobData = (BlobData) obj;
        StringKeyValueWriter stringKeyValueWriter = (StringKeyValueWriter) writer;
        stringKeyValueWriter.add(CLEAR_BLOB, blobData.getClearBlob());
        stringKeyValueWriter.add(ENCRYPTED_BLOB, blobData.getEncryptedBlob());
    }
}
