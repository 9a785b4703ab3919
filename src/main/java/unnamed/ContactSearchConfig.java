package unnamed;

/** The settings of a contact search screen; the in-call search (VoipContactSearchActivity) uses the defaults. */
public final class ContactSearchConfig {
}
