/*
 * Tries once, at class load, to create the full extension schema by reflection. If the class is
 * missing or cannot be built, FULL_EXTENSION_SCHEMA stays null.
 */
package unnamed;

/** Loads the full runtime implementation if available. */
public final class ProtoExtensionLoader {
  public static final com.google.crypto.tink.shaded.protobuf.l EMPTY_REGISTRY =
      new com.google.crypto.tink.shaded.protobuf.l();

  public static final com.google.crypto.tink.shaded.protobuf.k<?> FULL_EXTENSION_SCHEMA;

  static {
    com.google.crypto.tink.shaded.protobuf.k<?> fullSchema = null;
    try {
      Class<?> fullSchemaClass =
          Class.forName("com.google.crypto.tink.shaded.protobuf.ExtensionSchemaFull");
      fullSchema =
          (com.google.crypto.tink.shaded.protobuf.k<?>) fullSchemaClass.getDeclaredConstructor().newInstance();
    } catch (Exception ignored) {
    }
    FULL_EXTENSION_SCHEMA = fullSchema;
  }
}
