/*
 * Pulls contacts from a CardDAV address book into the Android contacts provider for one account
 * and counts inserts, updates and deletes in the given SyncResult. The methods share state through
 * fields, so their order matters. loadSyncState creates the storage and the DAV objects and reads
 * the stored CTag and sync token. loadLocalContacts builds the file-name map that later steps
 * read, and listSyncCollection fills remoteETags, pendingDownloads, toDelete and newSyncToken.
 * downloadContacts passes each fetched vCard to storeContact, findDeletedContacts and
 * deleteContact remove entries the server no longer lists, and saveSyncState persists the new CTag
 * and token.
 */
package unnamed;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import at.bitfire.dav4jvm.DavAddressBook;
import at.bitfire.dav4jvm.DavCollection;
import at.bitfire.dav4jvm.PropStat;
import at.bitfire.dav4jvm.Property;
import at.bitfire.dav4jvm.exception.DavException;
import at.bitfire.dav4jvm.exception.ForbiddenException;
import at.bitfire.dav4jvm.property.AddressData;
import at.bitfire.dav4jvm.property.GetCTag;
import at.bitfire.dav4jvm.property.GetETag;
import at.bitfire.dav4jvm.property.SyncToken;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.carddav.ContactsStorageException;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.property.BinaryProperty;
import ezvcard.property.Impp;
import ezvcard.property.ListProperty;
import ezvcard.property.Note;
import ezvcard.property.Photo;
import ezvcard.property.ProductId;
import ezvcard.property.RawProperty;
import ezvcard.property.Related;
import ezvcard.property.Revision;
import ezvcard.property.Role;
import ezvcard.property.SimpleProperty;
import ezvcard.property.Source;
import ezvcard.property.StructuredName;
import ezvcard.property.Title;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.StatusLine;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.io.IOUtils;

public final class CardDavContactSync {
    public final Account account;
    public final SyncResult syncResult;
    public final OkHttpClient httpClient;
    public final String categoryName;
    public String remoteCTag = null;
    /**
     * Stored CTag from the previous run, read by loadSyncState; when it is null or empty,
     * isCtagChanged reports a change.
     */
    public String localCTag = null;
    /**
     * Token from the latest sync-collection report; saveSyncState stores it even when it is null.
     */
    public String newSyncToken = null;
    public String localSyncToken = null;
    /**
     * Maps each href name of a successful report response to its ETag, including 404 entries,
     * whose value is null when the response carries no getetag; findDeletedContacts treats names
     * missing here as removed on the server.
     */
    public final HashMap<String, String> remoteETags = new HashMap<>();
    /**
     * Hrefs queued for multiget; a linear contains check keeps each href in the queue at most
     * once.
     */
    public final LinkedList pendingDownloads = new LinkedList();
    /**
     * Href names to delete locally, fed by 404 responses and findDeletedContacts; loadSyncState
     * clears it.
     */
    public final ArrayList toDelete = new ArrayList();

    public DavAddressBook addressBook;
    public DavCollection collection;
    public ContactStorage storage;
    public final ContentProviderClient provider;
    /**
     * File name to RawContact for each raw contact the storage query returns; it is null until
     * loadLocalContacts runs, and storeContact, deleteContact and the report callback dereference
     * it.
     */
    public HashMap localContacts;

    public CardDavContactSync(Context context, Account account, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        this.account = account;
        this.syncResult = syncResult;
        // Code on this sync thread that resolves classes through the thread context class loader
        // then finds the app's classes.
        Thread.currentThread().setContextClassLoader(context.getClassLoader());
        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        MobileConfig mobileConfig = MobileConfig.instance;
        mobileConfig.getClass();
        MobileConfig.Keys keys = MobileConfig.Keys.CardDavURL;
        mobileConfig.getString(keys, null);
        // Derived from the shared client, so its connection pool and settings carry over, then
        // given 30 s connect, 15 s write and 45 s read timeouts.
        OkHttpClient.Builder newBuilder = HttpClientProvider.getClient().newBuilder();
        newBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        newBuilder.writeTimeout(15L, TimeUnit.SECONDS);
        newBuilder.readTimeout(45L, TimeUnit.SECONDS);
        // With redirects off, a 3xx reply reaches the DAV code as the response instead of being
        // followed.
        newBuilder.followRedirects(false).followSslRedirects(false);
        newBuilder.cookieJar(new SessionCookieJar(2));
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
        // BODY level logs full request and response bodies, so vCard contents reach HttpLogger.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Credentials and session cookies stay out of the HTTP log
        httpLoggingInterceptor.redactHeader("Authorization");
        httpLoggingInterceptor.redactHeader("Cookie");
        httpLoggingInterceptor.redactHeader("Set-Cookie");
        newBuilder.addInterceptor(httpLoggingInterceptor);
        newBuilder.addInterceptor(new DefaultHeadersInterceptor());
        this.httpClient = newBuilder.build();
        this.provider = contentProviderClient;
        // The app name becomes the category written into every downloaded vCard in
        // downloadContacts.
        this.categoryName = context.getString(com.evrizo.mobile.android.evrizo.R.string.app_name);
    }

    /**
     * Maps one parsed vCard to ContactData and writes it to the provider, either updating the raw
     * contact whose file name matches or inserting a new one. localContacts must already be
     * loaded. A successful write increments numUpdates or numInserts, and a storage failure
     * propagates as ContactsStorageException.
     */
    public static void storeContact(CardDavContactSync contactSync, String fileName, String eTag, VCard vCard) throws ContactsStorageException {
        ContactData contactData = new ContactData();
        SyncResult syncResult = contactSync.syncResult;
        SimpleProperty uid = vCard.getUid();
        if (uid != null) {
            contactData.uid = (String) uid.getValue();
        } else {
            CardDavLog.log.info("Received VCard without UID, generating new one");
            // A card without a UID gets a fresh random one, so repeated downloads of that card
            // produce different UIDs.
            contactData.uid = UUID.randomUUID().toString();
        }
        SimpleProperty formattedName = vCard.getFormattedName();
        if (formattedName != null) {
            contactData.displayName = (String) formattedName.getValue();
        } else {
            CardDavLog.log.info("Received VCard without FN (formatted name)");
        }
        StructuredName structuredName = vCard.getStructuredName();
        if (structuredName != null) {
            // Multi-valued name parts are joined with spaces: the prefixes Dr. and Prof. become
            // "Dr. Prof.", and an empty list gives an empty string.
            contactData.namePrefix = TextUtils.join(" ", structuredName.getPrefixes());
            contactData.givenName = structuredName.getGiven();
            contactData.middleName = TextUtils.join(" ", structuredName.getAdditionalNames());
            contactData.familyName = structuredName.getFamily();
            contactData.nameSuffix = TextUtils.join(" ", structuredName.getSuffixes());
        } else {
            CardDavLog.log.info("Received VCard without N (structured name)");
        }
        RawProperty extendedProperty = vCard.getExtendedProperty("X-PHONETIC-FIRST-NAME");
        RawProperty extendedProperty2 = vCard.getExtendedProperty("X-PHONETIC-MIDDLE-NAME");
        RawProperty extendedProperty3 = vCard.getExtendedProperty("X-PHONETIC-LAST-NAME");
        if (extendedProperty != null) {
            contactData.phoneticFirst = (String) extendedProperty.getValue();
        }
        if (extendedProperty2 != null) {
            contactData.phoneticMiddle = (String) extendedProperty2.getValue();
        }
        if (extendedProperty3 != null) {
            contactData.phoneticLast = (String) extendedProperty3.getValue();
        }
        contactData.phones = vCard.getTelephoneNumbers();
        contactData.emails = vCard.getEmails();
        contactData.organization = vCard.getOrganization();
        // Only the first TITLE and the first ROLE are kept.
        Iterator titleIterator = vCard.getTitles().iterator();
        if (titleIterator.hasNext()) {
            contactData.title = ((Title) titleIterator.next()).getValue();
        }
        Iterator roleIterator = vCard.getRoles().iterator();
        if (roleIterator.hasNext()) {
            contactData.role = ((Role) roleIterator.next()).getValue();
        }
        contactData.impps = vCard.getImpps();
        // Each X-SIP value is appended to the IMPP list as an entry with the sip protocol.
        Iterator<RawProperty> sipIterator = vCard.getExtendedProperties("X-SIP").iterator();
        while (sipIterator.hasNext()) {
            contactData.impps.add(new Impp("sip", (String) sipIterator.next().getValue()));
        }
        contactData.nickname = vCard.getNickname();
        contactData.addresses = vCard.getAddresses();
        LinkedList linkedList = new LinkedList();
        Iterator<Note> noteIterator = vCard.getNotes().iterator();
        while (noteIterator.hasNext()) {
            linkedList.add((String) noteIterator.next().getValue());
        }
        if (!linkedList.isEmpty()) {
            // Notes are joined with three newlines, so the notes "a" and "b" become "a\n\n\nb".
            contactData.note = TextUtils.join("\n\n\n", linkedList);
        }
        ListProperty categories = vCard.getCategories();
        if (categories != null) {
            contactData.categories = categories.getValues();
        }
        contactData.urls = vCard.getUrls();
        contactData.birthday = vCard.getBirthday();
        contactData.anniversary = vCard.getAnniversary();
        Iterator<Related> relationIterator = vCard.getRelations().iterator();
        while (relationIterator.hasNext()) {
            Related next = relationIterator.next();
            // Relations with no text value are skipped.
            if (!TextUtils.isEmpty(next.getText())) {
                contactData.relations.add(next);
            }
        }

        // Take the first photo that has inline data or can be downloaded from its URL
        Iterator<Photo> photoIterator = vCard.getPhotos().iterator();
        while (true) {
            if (photoIterator.hasNext()) {
                BinaryProperty binaryProperty = (Photo) photoIterator.next();
                contactData.photo = binaryProperty.getData();
                // A photo without inline data is fetched from its URL with a plain client derived
                // from the shared one, not this sync client, so the constructor's timeouts and
                // interceptors do not apply. Any parse, network or read failure leaves the bytes
                // null, and the loop moves on to the next photo.
                if (contactData.photo == null && binaryProperty.getUrl() != null) {
                    String url = binaryProperty.getUrl();
                    CardDavLog.log.info("Downloading photo from ".concat(url));
                    HttpUrl parse = HttpUrl.parse(url);
                    byte[] byteArray = null;
                    if (parse == null) {
                        Logger2.warn("evrizo.Contact", "Invalid external resource URL");
                    } else {
                        OkHttpClient build = HttpClientProvider.getClient().newBuilder().build();
                        Request.Builder builder = new Request.Builder();
                        builder.url(parse);

                        Response response = null;
                        try {
                            response = build.newCall(builder.build()).execute();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (response != null && response.isSuccessful()) {
                            try {
                                byteArray = IOUtils.toByteArray(response.body().byteStream());
                            } catch (Exception e2) {
                                Log.e("evrizo.Contact", e2.getMessage());
                                e2.printStackTrace();
                            }
                        }
                        if (response != null) {
                            response.close();
                        }
                    }
                    contactData.photo = byteArray;
                }
                if (contactData.photo != null) {
                    break;
                }

            } else {
                break;
            }
        }

        // PRODID, REV and SOURCE are removed before the serialization attempt below; if that
        // attempt fails, only a warning is logged.
        vCard.removeProperties(ProductId.class);
        vCard.removeProperties(Revision.class);
        vCard.removeProperties(Source.class);
        if (!vCard.getProperties().isEmpty() || !vCard.getExtendedProperties().isEmpty()) {
            try {
                vCard.write();
            } catch (Exception unused) {
                Log.w("evrizo.Contact", "Couldn't serialize unknown properties, dropping them");
            }
        }
        // An existing local entry for this file name selects the update path; otherwise a new raw
        // contact is inserted below.
        LocalContact rawContact = (RawContact) contactSync.localContacts.get(fileName);
        if (rawContact != null) {
            ContactProvider contactProvider = rawContact.addressBook;
            Logger2.log(Log.INFO, "EvrizoCardDav", "Updating " + fileName + " in local address book");
            rawContact.eTag = eTag;
            rawContact.contact = contactData;
            BatchBuilder batchBuilder = new BatchBuilder(contactProvider.client);
            Long rawContactId = rawContact.id;
            // Only a raw contact with a row id can be updated; those read by loadLocalContacts
            // always have one.
            if (rawContactId == null) {
                throw new IllegalStateException("Contact hasn't been saved yet");
            }
            android.content.ContentProviderOperation.Builder newUpdate = ContentProviderOperation.newUpdate(contactProvider.syncAdapterUri(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId.longValue())));
            rawContact.buildContact(newUpdate, true);
            batchBuilder.add(newUpdate.build());
            // Every data row of the raw contact is deleted and then reinserted by insertData in
            // the same batch, so fields removed on the server also vanish locally. The update, the
            // delete and the inserts commit together.
            batchBuilder.add(ContentProviderOperation.newDelete(contactProvider.syncAdapterUri(ContactsContract.Data.CONTENT_URI)).withSelection("raw_contact_id=?", new String[]{String.valueOf(rawContact.id)}).build());
            rawContact.insertData(batchBuilder);
            batchBuilder.commit();
            // The photo is written after the commit, outside the batch.
            rawContact.updatePhoto(rawContact.contact.photo);
            syncResult.stats.numUpdates++;
            return;
        }
        Logger2.log(Log.INFO, "EvrizoCardDav", "Adding " + fileName + " to local address book");
        ContactStorage contactStorage = contactSync.storage;
        RawContact rawContact2 = new RawContact(contactStorage, contactData, fileName, eTag);
        BatchBuilder batchBuilder2 = new BatchBuilder(contactStorage.client);
        android.content.ContentProviderOperation.Builder newInsert = ContentProviderOperation.newInsert(contactStorage.syncAdapterUri(ContactsContract.RawContacts.CONTENT_URI));
        rawContact2.buildContact(newInsert, false);
        batchBuilder2.add(newInsert.build());
        rawContact2.insertData(batchBuilder2);
        batchBuilder2.commit();
        // The raw contact insert was the first operation added, so the first result's URI carries
        // the new row id, which updatePhoto needs.
        rawContact2.id = Long.valueOf(ContentUris.parseId(batchBuilder2.results[0].uri));
        rawContact2.updatePhoto(rawContact2.contact.photo);
        syncResult.stats.numInserts++;
    }

    /**
     * Reads the stored sync status as an ordinal, defaulting to OFF. It returns true for ALL, and
     * for FAVORITES only when the CardDAV feature flag is set; for example, FAVORITES with the
     * flag unset yields false. downloadContacts checks it before each chunk and each response, so
     * switching sync off stops further storing mid-run.
     */
    public static boolean isContactSyncEnabled() {
        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        MobileConfig mobileConfig = MobileConfig.instance;
        mobileConfig.getClass();
        int syncStatusIndex = mobileConfig.getInt(MobileConfig.Keys.ContactSync, MobileConfig.ContactsSyncStatus.CONTACT_SYNC_OFF.ordinal());
        MobileConfig.ContactsSyncStatus contactsSyncStatus = (MobileConfig.ContactsSyncStatus) MobileConfig.ContactsSyncStatus.getEntries().get(syncStatusIndex);
        if (contactsSyncStatus != MobileConfig.ContactsSyncStatus.CONTACT_SYNC_ALL) {
            if (MobileConfig.instance == null) {
                MobileConfig.instance = new MobileConfig();
            }
            MobileConfig mobileConfig2 = MobileConfig.instance;
            mobileConfig2.getClass();
            if (!mobileConfig2.getBoolean(MobileConfig.Keys.FeatureCardDavConfig, false) || contactsSyncStatus != MobileConfig.ContactsSyncStatus.CONTACT_SYNC_FAVORITES) {
                return false;
            }
        }
        return true;
    }

    /**
     * Deletes the local raw contact for a file name when localContacts holds one. A storage
     * failure is logged rather than rethrown, and numDeletes counts only successful deletes.
     */
    public final void deleteContact(String fileName) {
        if (this.localContacts.containsKey(fileName)) {
            try {
                LocalContact localContact = (RawContact) this.localContacts.get(fileName);
                if (localContact != null) {
                    localContact.delete();
                    this.syncResult.stats.numDeletes++;
                }
            } catch (ContactsStorageException e) {
                String stackTraceString = Log.getStackTraceString(e);
                Logger2.error("EvrizoCardDav", "deleteContact failed -> " + stackTraceString);
            }
        }
    }

    /**
     * Splits pendingDownloads into chunks of 100 hrefs and fetches each chunk with one multiget;
     * the callback stores each returned vCard or queues 404 entries in toDelete. For 250 hrefs the
     * chunks are [0,100), [100,200) and [200,250). The chunks are subList views, so
     * pendingDownloads must not change structurally until the loop ends.
     */
    public final void downloadContacts() {
        LinkedList linkedList = this.pendingDownloads;
        Logger2.log(Log.INFO, "EvrizoCardDav", "Downloading " + linkedList.size() + " contacts (100 at once)");
        if (linkedList.isEmpty()) {
            return;
        }
        // The quotient is only the initial capacity: 50 hrefs give 0, and the list still grows.
        ArrayList arrayList = new ArrayList(linkedList.size() / 100);
        int start = 0;
        while (start < linkedList.size()) {
            int end = start + 100;
            List listSubList = linkedList.subList(start, end >= linkedList.size() ? linkedList.size() : end);
            arrayList.add(listSubList);
            start = end;
        }

        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            List list = (List) it.next();
            // When sync is disabled or the thread is interrupted, a chunk is skipped, not retried,
            // and later chunks get the same check.
            if (isContactSyncEnabled() && !Thread.currentThread().isInterrupted()) {
                this.addressBook.multiget(list, false, new Function2() {
                    @Override
                    public final Object invoke(Object obj, Object obj2) {
                        at.bitfire.dav4jvm.Response response = (at.bitfire.dav4jvm.Response) obj;
                        at.bitfire.dav4jvm.Response.HrefRelation hrefRelation = (at.bitfire.dav4jvm.Response.HrefRelation) obj2;

                        if (response.isSuccess() && CardDavContactSync.isContactSyncEnabled()) {
                            Logger2.log(Log.INFO, "EvrizoCardDav", "Contact ->   " + response.getProperties().toString());

                            String strHrefName = response.hrefName();
                            StatusLine statusLine = response.getStatus();
                            CardDavContactSync innerInstance = CardDavContactSync.this;
                            if (statusLine == null || response.getStatus().code != 404) {
                                // Responses with fewer than two properties are skipped. Otherwise
                                // property 0 is cast to the ETag and property 1 to the address
                                // data, so the server must return them in that order.
                                if (!Thread.currentThread().isInterrupted() && response.getProperties().size() > 1) {
                                    String eTag = ((GetETag) response.getProperties().get(0)).getETag();
                                    // Only the first vCard in the address data is used, and its
                                    // categories are replaced by the app name.
                                    VCard vCard = Ezvcard.parse(((AddressData) response.getProperties().get(1)).getVCard()).first();
                                    vCard.setCategories(innerInstance.categoryName);
                                    try {
                                        CardDavContactSync.storeContact(innerInstance, strHrefName, eTag, vCard);
                                    } catch (ContactsStorageException e) {
                                        String stackTraceString = Log.getStackTraceString(e);
                                        Logger2.error("EvrizoCardDav", "downloadRemote failed -> " + stackTraceString);
                                    }
                                }

                            } else {
                                innerInstance.toDelete.add(strHrefName);
                            }

                        }
                        return Unit.INSTANCE;
                    }
                });
            }
        }
    }

    /**
     * Queues for deletion every local file name absent from remoteETags, so it must run after
     * listSyncCollection has filled that map. Names that got a 404 in the report are already keys
     * in remoteETags and are not queued a second time here.
     */
    public final void findDeletedContacts() {
        if (this.localContacts.isEmpty()) {
            return;
        }
        for (String fileName : (Set<String>) this.localContacts.keySet()) {
            if (!this.remoteETags.containsKey(fileName)) {
                LogConcat.log("To Delete -> ", Log.INFO, fileName, "EvrizoCardDav");
                this.toDelete.add(fileName);
            }
        }
    }

    /**
     * Requests the CTag and sync-token properties at depth 0 through a callback holding this
     * instance, then reports a change when localCTag is empty or differs from remoteCTag. For
     * example, a stored "a" against a remote "b", or no stored value at all, gives true. Any DAV
     * or I/O error also returns true, so a failed check never skips a sync.
     */
    public final boolean isCtagChanged() {
        try {
            PropfindCallback callback = new PropfindCallback(this);
            this.addressBook.propfind(0, new Property.Name[]{GetCTag.NAME, SyncToken.NAME}, callback);
            boolean changed = TextUtils.isEmpty(this.localCTag) || !TextUtils.equals(this.localCTag, this.remoteCTag);

            Logger2.log(Log.DEBUG, "EvrizoCardDav", "isCtagChanged -> localCTag : " + localCTag +
                    " , remoteCTag : " + remoteCTag +
                    " , changed : " + changed);

            return changed;
        } catch (DavException | IOException ignored) {
        }
        return true;
    }

    /**
     * Reads _id, sourceid and sync2 of every raw contact through the sync-adapter URI and rebuilds
     * localContacts keyed by each RawContact's file name. A later row with the same name replaces
     * an earlier one, and a null cursor yields an empty map. A RemoteException is rethrown as
     * ContactsStorageException and leaves localContacts unchanged.
     */
    public final void loadLocalContacts() throws ContactsStorageException {
        RawContact[] rawContactArr;
        ContactProvider contactStorage = this.storage;
        contactStorage.getClass();
        try {
            Cursor query = contactStorage.client.query(contactStorage.syncAdapterUri(ContactsContract.RawContacts.CONTENT_URI), new String[]{"_id", "sourceid", "sync2"}, null, null, null);
            LinkedList linkedList = new LinkedList();
            while (query != null && query.moveToNext()) {
                linkedList.add(new RawContact(contactStorage, query.getLong(0), query.getString(1), query.getString(2)));
            }
            if (query != null) {
                query.close();
            }
            rawContactArr = (RawContact[]) linkedList.toArray(new RawContact[linkedList.size()]);
            this.localContacts = new HashMap(rawContactArr.length);
            int length = rawContactArr.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    return;
                }

                RawContact rawContact = rawContactArr[i];
                Logger2.log(Log.INFO, "EvrizoCardDav", "Found local resource: " + rawContact.fileName);
                this.localContacts.put(rawContact.fileName, rawContact);
                i++;
            }
        } catch (RemoteException e) {
            throw new ContactsStorageException("Couldn't query contacts", e);
        }
    }

    /**
     * Runs a sync-collection report that asks only for ETags. Each successful response records its
     * ETag in remoteETags. A first propstat status of 200 queues the href when the contact is new
     * locally or its ETag differs, and a 404 queues the name for deletion. A SyncToken among the
     * returned properties becomes newSyncToken.
     */
    public final void listSyncCollection() {
        try {
            List<Property> listReportChanges = this.collection.reportChanges(null, false, null, new Property.Name[]{GetETag.NAME}, new Function2() {
                @Override
                public final Object invoke(Object obj, Object obj2) {
                    at.bitfire.dav4jvm.Response response = (at.bitfire.dav4jvm.Response) obj;
                    at.bitfire.dav4jvm.Response.HrefRelation hrefRelation = (at.bitfire.dav4jvm.Response.HrefRelation) obj2;
                    if (response.isSuccess()) {
                        // Stays null when no getetag comes back; null differs from any non-null
                        // stored ETag, so such a contact is downloaded again.
                        String eTag = null;
                        for (Property property : response.getProperties()) {
                            if (property instanceof GetETag) {
                                eTag = ((GetETag) property).getETag();
                            }
                        }
                        String strHrefName = response.hrefName();
                        CardDavContactSync innerInstance = CardDavContactSync.this;
                        HashMap<String, String> remoteETags = innerInstance.remoteETags;
                        LinkedList pendingDownloads = innerInstance.pendingDownloads;
                        remoteETags.put(strHrefName, eTag);
                        int code = ((PropStat) response.getPropstat().get(0)).getStatus().code;
                        if (code == 200) {
                            if (!TextUtils.isEmpty(strHrefName)) {
                                // Queue the contact when it is new locally or its ETag has changed
                                LocalContact localContact = (RawContact) innerInstance.localContacts.get(strHrefName);
                                if (localContact != null) {
                                    if (!TextUtils.equals(eTag, localContact.eTag) && !pendingDownloads.contains(response.getHref())) {
                                        pendingDownloads.add(response.getHref());
                                    }
                                } else if (!pendingDownloads.contains(response.getHref())) {
                                    pendingDownloads.add(response.getHref());
                                }
                            }
                        } else if (code == 404) {
                            response.hrefName();
                            innerInstance.toDelete.add(strHrefName);
                        }
                    }
                    return Unit.INSTANCE;
                }
            });

            for (Property property : listReportChanges) {
                if (property instanceof SyncToken) {
                    this.newSyncToken = ((SyncToken) property).getToken();
                }
            }

            Logger2.log(Log.INFO, "EvrizoCardDav", "SyncToken -> " + this.newSyncToken);
        } catch (ForbiddenException unused) {
            if (!TextUtils.isEmpty(this.localSyncToken)) {
                this.localSyncToken = null;
            }
        } catch (DavException | IOException e) {
            Logger2.error("EvrizoCardDav", "listSyncCollection failed -> " + Log.getStackTraceString(e));
        }

    }

    /**
     * Creates the contact storage, builds the address-book and collection objects from the
     * configured CardDAV URL, and reads the stored CTag and sync token. If the URL is missing or
     * does not parse, addressBook and collection keep their previous values, which are null on a
     * new instance. toDelete is cleared, but remoteETags and pendingDownloads keep any earlier
     * entries.
     */
    public final void loadSyncState() throws ContactsStorageException {
        String property;
        String syncToken;
        this.storage = new ContactStorage(this.account, this.provider);

        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        MobileConfig mobileConfig = MobileConfig.instance;
        mobileConfig.getClass();
        HttpUrl parse = HttpUrl.parse(mobileConfig.getString(MobileConfig.Keys.CardDavURL, null));
        if (parse != null) {
            this.addressBook = new DavAddressBook(this.httpClient, parse, CardDavLog.log);
            this.collection = new DavCollection(this.httpClient, parse, CardDavLog.log);
        }

        ContactStorage contactStorage = this.storage;
        // Each read reloads the settings under their lock, so it sees values saved by other code
        // that holds the same lock.
        synchronized (contactStorage.settings) {
            contactStorage.loadSettings();
            property = contactStorage.settings.getString("ctag");
        }
        this.localCTag = property;

        ContactStorage contactStorage2 = this.storage;
        synchronized (contactStorage2.settings) {
            contactStorage2.loadSettings();
            syncToken = contactStorage2.settings.getString("sync-token");
        }
        this.localSyncToken = syncToken;

        this.toDelete.clear();
    }

    /**
     * Persists remoteCTag and newSyncToken, each with its own load, put and save under the
     * settings lock, so other stored keys are kept; null values are written as they are.
     */
    public final void saveSyncState() throws ContactsStorageException {
        Logger2.log(Log.INFO, "EvrizoCardDav", "saveSyncState -> " + this.remoteCTag + " , " + this.newSyncToken);
        ContactStorage contactStorage = this.storage;
        String cTag = this.remoteCTag;
        synchronized (contactStorage.settings) {
            contactStorage.loadSettings();
            contactStorage.settings.putString("ctag", cTag);
            contactStorage.saveSettings();
        }

        ContactStorage contactStorage2 = this.storage;
        String syncToken = this.newSyncToken;
        synchronized (contactStorage2.settings) {
            contactStorage2.loadSettings();
            contactStorage2.settings.putString("sync-token", syncToken);
            contactStorage2.saveSettings();
        }
    }
}
