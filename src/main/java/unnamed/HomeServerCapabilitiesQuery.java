/*
 * Gives the monitor its query by returning whatever RealmQuery HomeServerCapabilitiesDataSource.b
 * builds for the given realm.
 */
package unnamed;

import io.realm.RealmQuery;

import org.gallarel.android.sdk.internal.session.homeserver.HomeServerCapabilitiesDataSource;

public final class HomeServerCapabilitiesQuery implements RealmMonitor.QueryProvider {
   @Override
   public final RealmQuery buildQuery(io.realm.o realm) {
      return HomeServerCapabilitiesDataSource.b(realm);
   }
}
