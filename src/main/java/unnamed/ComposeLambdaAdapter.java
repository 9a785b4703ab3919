/*
 * A function object: when called with a compose receiver, it passes a fixed factor of 1.0, the
 * stored duration, the stored spec and the receiver to ModifierFactory.create.
 */
package unnamed;

public final class ComposeLambdaAdapter implements UnaryFunction {
    public final DrawSpec spec;
    public final long duration;

    public ComposeLambdaAdapter(long duration, DrawSpec spec) {
        this.duration = duration;
        this.spec = spec;
    }

    @Override
    public final Object invoke(Object obj) {
        androidx.compose.ui.b receiver = (androidx.compose.ui.b) obj;
        // A null receiver throws here, before the factory is reached.
        receiver.getClass();
        return ModifierFactory.create(1.0f, this.duration, this.spec, receiver);
    }
}
