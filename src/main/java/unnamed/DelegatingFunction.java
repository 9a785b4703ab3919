/*
 * Adapter object that implements four functional interfaces and forwards each call, with its
 * stored target and argument, to a static helper. Only get reads kind: kind 0 pairs an
 * AgeFileFilter target with a Path argument, and every other kind pairs an IOFunction with a
 * Supplier. The three other methods ignore kind, so whoever builds an instance must store target
 * and argument of the types the invoked interface casts to; any mismatch fails with a
 * ClassCastException at call time.
 */
package unnamed;

import java.nio.file.Path;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.filefilter.AgeFileFilter;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.IOTriConsumer;
import org.apache.commons.lang3.function.TriFunction;
import org.gallarel.android.sdk.api.session.room.model.LocalRoomCreationState;
import org.gallarel.android.sdk.internal.session.room.create.DefaultCreateRoomFromLocalRoomTask;

public final class DelegatingFunction implements IOSupplier, io.realm.o.a, IOTriConsumer, TriFunction {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DelegatingFunction(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void accept(Object first, Object second, Object third) {
        IOTriConsumer.j((IOTriConsumer) this.target, (IOTriConsumer) this.argument, first, second, third);
    }

    @Override
    public Object apply(Object first, Object second, Object third) {
        return TriFunction.a((TriFunction) this.target, (Function) this.argument, first, second, third);
    }

    @Override
    public void g(io.realm.o realm) {
        // For this path target must be a String and argument a LocalRoomCreationState; the realm
        // is passed through.
        DefaultCreateRoomFromLocalRoomTask.b((String) this.target, (LocalRoomCreationState) this.argument, realm);
    }

    @Override
    public Object get() {
        int i = this.kind;
        Object obj = this.argument;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                return AgeFileFilter.a((AgeFileFilter) obj2, (Path) obj);
            default:
                return IOFunction.o((IOFunction) obj2, (Supplier) obj);
        }
    }

}
