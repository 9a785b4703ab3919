package unnamed;

/** Where a contact search keeps its settings: handed to ContactSearchManager as its API settings. */
public final class ContactsRepository {
}
