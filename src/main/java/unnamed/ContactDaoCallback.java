/*
 * Binds two objects to a single-argument action whose argument is a database connection for the
 * insert cases. Id 0 inserts an entry, 2 inserts-or-ignores a contact, and any other id except 1
 * inserts an item. Id 1 instead chains two other actions on the same argument. Every case returns
 * Unit.
 */
package unnamed;

import com.evrizo.mobile.android.database.dao.EvrizoCoreContactDao_Impl;

import kotlin.Unit;

/** Runs one of several callbacks, chosen by {@code id}. */
public final class ContactDaoCallback implements ActionFunction {
    public final int id;
    public final Object first;
    /**
     * The casts in invoke() require first and second to match the id's case.
     */
    public final Object second;

    public ContactDaoCallback(int id, Object first, Object second) {
        this.id = id;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (this.id) {
            case 0:
                EntryDao entryDao = (EntryDao) this.first;
                EntryEntity entry = (EntryEntity) this.second;
                SqlConnection entryConnection = (SqlConnection) argument;
                entryDao.insertAdapter.insert(entryConnection, entry);
                return Unit.INSTANCE;

            case 1:
                ActionFunction firstAction = (ActionFunction) this.first;
                ActionFunction secondAction = (ActionFunction) this.second;
                // The first action always finishes before the second starts, and both get the same
                // argument.
                firstAction.invoke(argument);
                secondAction.invoke(argument);
                return Unit.INSTANCE;

            case 2:
                EvrizoCoreContactDao_Impl dao = (EvrizoCoreContactDao_Impl) this.first;
                CoreContactEntity contact = (CoreContactEntity) this.second;
                SqlConnection statement = (SqlConnection) argument;
                // Uses the DAO's insert-or-ignore adapter, so a contact that conflicts with an
                // existing row is not inserted.
                dao.contactInsertOrIgnoreAdapter.insert(statement, contact);
                return Unit.INSTANCE;

            // Any id other than 0, 1 or 2 is treated as an item insert.
            default:
                ItemDao itemDao = (ItemDao) this.first;
                ItemEntity item = (ItemEntity) this.second;
                SqlConnection itemConnection = (SqlConnection) argument;
                itemDao.insertAdapter.insert(itemConnection, item);
                return Unit.INSTANCE;
        }
    }
}
