/*
 * Checks the builder's inputs before making a key. Parameters and key material must both be set,
 * and k must match the length of the key material's byte array. An ID requirement must be given
 * for every variant except Variant.d, and must be absent for d. Each failed check calls
 * ReactiveSource.failWith with a message and returns null. Once the checks pass, the prefix is
 * formed for the variant, and an unknown variant also fails.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

public final class AesEaxKey extends e9 {

  public static final class Builder {
    public AesEaxParameters parameters;
    public bz7 keyMaterial;
    public Integer idRequirement;

    public AesEaxKey build() throws GeneralSecurityException {
      if (parameters == null || keyMaterial == null) {
        ReactiveSource.failWith("Cannot build without parameters and/or key material");
        return null;
      }
      // The size check compares k with the array held inside the key material's b_3 value, so a
      // 16-byte array passes only when k is 16.
      if (parameters.k != ((z80) keyMaterial.b_3).a.length) {
        ReactiveSource.failWith("Key size mismatch");
        return null;
      }
      if (parameters.t != AesEaxParameters.Variant.d && idRequirement == null) {
        ReactiveSource.failWith("Cannot create key without ID requirement with parameters with ID requirement");
        return null;
      }
      if (parameters.t == AesEaxParameters.Variant.d && idRequirement != null) {
        ReactiveSource.failWith("Cannot create key with ID requirement with parameters without ID requirement");
        return null;
      }

      // Output prefix for the variant: empty, or a start byte followed by the ID requirement.
      if (parameters.t == AesEaxParameters.Variant.d) {
        z80.a(new byte[0]);
      } else if (parameters.t == AesEaxParameters.Variant.c) {
        // idRequirement is non-null here because the checks above require it for this variant.
        // ByteBuffer writes ints big-endian by default, so an ID of 1 gives the five bytes 00 00
        // 00 00 01.
        z80.a(ByteBuffer.allocate(5).put((byte) 0).putInt(idRequirement).array());
      } else if (parameters.t == AesEaxParameters.Variant.b) {
        // Same five-byte layout with start byte 1, so an ID of 258 gives 01 00 00 01 02.
        z80.a(ByteBuffer.allocate(5).put((byte) 1).putInt(idRequirement).array());
      } else {
        ReactiveSource.failWithValue(parameters.t, "Unknown AesEaxParameters.Variant: ");
        return null;
      }
      return new AesEaxKey();
    }
  }
}
