/*
 * Holds one vCard contact's fields. Single name parts are plain strings, and the multi-valued
 * parts such as phones, emails and addresses are kept as ezvcard property objects.
 */
package unnamed;

import ezvcard.property.Address;
import ezvcard.property.Anniversary;
import ezvcard.property.Birthday;
import ezvcard.property.Email;
import ezvcard.property.Impp;
import ezvcard.property.Nickname;
import ezvcard.property.Organization;
import ezvcard.property.Related;
import ezvcard.property.Telephone;
import ezvcard.property.Url;

import java.util.LinkedList;
import java.util.List;

/** The contact read from a CardDAV vCard, as CardDavContactSync stores it in the phone's address book. */
public final class ContactData {
    public String uid;
    public String displayName;
    public String namePrefix;
    public String givenName;
    public String middleName;
    public String familyName;
    public String nameSuffix;
    public String phoneticFirst;
    public String phoneticMiddle;
    public String phoneticLast;
    /**
     * All the lists except relations start as null until something assigns them, so code that
     * reads them must check for null.
     */
    public List<Telephone> phones;
    public List<Email> emails;
    public Organization organization;
    public String title;
    public String role;
    public List<Impp> impps;
    public Nickname nickname;
    public List<Address> addresses;
    public String note;
    public List<String> categories;
    public List<Url> urls;
    public Birthday birthday;
    public Anniversary anniversary;
    /**
     * Relations is the only list created up front, and it is final, so related entries can be
     * added without a null check.
     */
    public final List<Related> relations = new LinkedList<>();
    public byte[] photo;
}
