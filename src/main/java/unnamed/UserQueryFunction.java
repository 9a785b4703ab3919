/*
 * Query factory that builds its RealmQuery by passing the given realm to UserDataSource.c.
 */
package unnamed;

import io.realm.RealmQuery;

import org.gallarel.android.sdk.internal.session.user.UserDataSource;

public final class UserQueryFunction implements RealmQueries.QueryFactory {
    @Override
    public final RealmQuery createQuery(io.realm.o it) {
        return UserDataSource.c(it);
    }
}
