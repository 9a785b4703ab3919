/*
 * Registers key managers built on AesGcmKeyTypeManager, together with their parameter and key
 * serializers and parsers, with Tink's registries once, when the class is first initialized. The
 * static block checks its single factory for a duplicate primitive class before calling
 * registerConfigs. A GeneralSecurityException there is rethrown as ExceptionInInitializerError,
 * which leaves the class unusable.
 */
package unnamed;

import com.google.crypto.tink.config.internal.TinkFipsUtil;

import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.HashMap;

public final class KeyManagerRegistry {
    static {
        KeyManagerFactory[] factories = new KeyManagerFactory[1];
        factories[0] = new PrimitiveFactory(AesGcmKeyTypeManager.class);
        HashMap newMap = new HashMap();
        KeyManagerFactory factory = factories[0];
        // A primitive class may only be backed by one factory.
        boolean duplicate = newMap.containsKey(factory.keyClass);
        Class keyClass = factory.keyClass;
        if (!duplicate) {
            newMap.put(keyClass, factory);
            Class primitiveClass = factories[0].keyClass;
            Collections.unmodifiableMap(newMap);
            int CONFIG_NAME_FIELD_NUMBER = ConfigProto.CONFIG_NAME_FIELD_NUMBER;
            try {
                registerConfigs();
            } catch (GeneralSecurityException e) {
                // A static initializer cannot throw checked exceptions. After this error, later
                // uses of the class fail with NoClassDefFoundError.
                throw new ExceptionInInitializerError(e);
            }
        } else {
            Failures.fail(StringBuilders.appendAndBuild(keyClass,
                    new StringBuilder("KeyTypeManager constructed with duplicate factories for primitive ")));
        }
    }

    /**
     * First registers the group for AeadKeyClass, which always runs: two wrapper instances, a key
     * manager wrapper, a parameters serializer and parser, a key serializer and parser, and a
     * registrar entry, in that order. The same kind of group follows for NonFipsKeyClass.
     */
    public static void registerConfigs() throws GeneralSecurityException {
        com.google.crypto.tink.d.h(AeadPrimitiveWrapper.instance);
        com.google.crypto.tink.d.h(AuxiliaryPrimitiveWrapper.instance);
        com.google.crypto.tink.d.f(new KeyManagerWrapper(AeadKeyClass.class, new KeyManagerFactory[] {new PrimitiveFactory(AesGcmKeyTypeManager.class)}), true);
        RegistryEntry entry = AeadParameters.template1;
        PrimitiveRegistry.instance.registerParametersSerializer(AeadParameters.template1);
        PrimitiveRegistry.instance.registerParametersParser(AeadParameters.template2);
        PrimitiveRegistry.instance.registerKeySerializer(AeadParameters.template3);
        PrimitiveRegistry.instance.registerKeyParser(AeadParameters.template4);
        KeyManagerRegistrar.instance.register(KeyManagerWrapper.wrapper);
        // When TinkFipsUtil.a() returns true the method stops here, so the NonFipsKeyClass manager
        // and its templates are never registered.
        if (TinkFipsUtil.a()) {
            return;
        }
        com.google.crypto.tink.d.f(new NonFipsKeyManager(NonFipsKeyClass.class, new KeyManagerFactory[] {new NonFipsPrimitiveFactory(AesGcmKeyTypeManager.class)}), true);
        // Serializers are registered before parsers, in the same order as the first group.
        PrimitiveRegistry.instance.registerParametersSerializer(NonFipsParameters.template5);
        PrimitiveRegistry.instance.registerParametersParser(NonFipsParameters.template6);
        PrimitiveRegistry.instance.registerKeySerializer(NonFipsParameters.template7);
        PrimitiveRegistry.instance.registerKeyParser(NonFipsParameters.template8);
        KeyManagerRegistrar.instance.register(NonFipsKeyManager.wrapper2);
    }
}
