package com.evrizo.mobile.android.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.evrizo.R;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Address;
import ezvcard.property.Email;
import ezvcard.property.ListProperty;
import ezvcard.property.Telephone;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;

/**
 * Provide access to vCard content
 */
public final class LocalContact
{

    /**
     * Upper-case names of the SERVER_TYPES constants; a vCard phone type is kept as-is only when
     * its upper-cased value is in this set.
     */
    public static final HashSet<String> serverTypeNames = new HashSet<String>(Arrays.asList("HOME", "WORK", "MOBILE", "MAIN", "WORK_FAX", "HOME_FAX", "PAGER", "OTHER"));
    public boolean valid;

    public String organization;
    public String note;
    public String email;

    public String displayName;
    public String familyName;
    public String givenName;

    /**
     * Address fields are taken from the first ADR property only.
     */
    public String streetAddress;
    public String locality;
    public String country;
    public String postalCode;

    /**
     * One JSONObject per TEL property, with the keys phoneNumber, an optional preferredNumber, and
     * type.
     */
    public ArrayList< JSONObject > phones;

    /**
     * The raw string passed to the constructor; its prefix decides how the vCard is read.
     */
    public String source;
    public Uri sourceUri;

    public enum SERVER_TYPES
    {
        HOME, WORK, MOBILE, MAIN, WORK_FAX, HOME_FAX, PAGER, OTHER;

        /**
         * Compares case-insensitively with each constant name; null or any unknown name maps to
         * OTHER, so "mobile" gives MOBILE and "FAX" gives OTHER.
         */
        public static SERVER_TYPES getFromString( final String name )
        {
            if ( HOME.name().equalsIgnoreCase( name ) )
            {
                return HOME;
            }

            if ( WORK.name().equalsIgnoreCase( name ) )
            {
                return WORK;
            }

            if ( MOBILE.name().equalsIgnoreCase( name ) )
            {
                return MOBILE;
            }

            if ( MAIN.name().equalsIgnoreCase( name ) )
            {
                return MAIN;
            }

            if ( WORK_FAX.name().equalsIgnoreCase( name ) )
            {
                return WORK_FAX;
            }

            if ( HOME_FAX.name().equalsIgnoreCase( name ) )
            {
                return HOME_FAX;
            }

            if ( PAGER.name().equalsIgnoreCase( name ) )
            {
                return PAGER;
            }

            if ( OTHER.name().equalsIgnoreCase( name ) )
            {
                return OTHER;
            }

            return OTHER;
        }

        /**
         * Returns the localized string resource for the given type; this overload ignores the
         * constant it is called on.
         */
        public String getLabel( final Context context, final SERVER_TYPES type )
        {
            switch ( type )
            {
                case HOME:
                    return context.getString( R.string.detail_home_title );

                case WORK:
                    return context.getString( R.string.detail_work_title );

                case MOBILE:
                    return context.getString( R.string.detail_cell_title );

                case MAIN:
                    return context.getString( R.string.detail_main_title );

                case WORK_FAX:
                    return context.getString( R.string.detail_fax_work );

                case HOME_FAX:
                    return context.getString( R.string.detail_fax_home_title );

                case PAGER:
                    return context.getString( R.string.detail_pager_title );

                case OTHER:
                    return context.getString( R.string.detail_other_title );
            }
            return "";
        }

        // -------------------------------------------------------------
        public String getLabel( final Context context )
        {
            // Label for this constant, obtained through the two-argument form.
            return getLabel( context, this );
        }
    }

    public LocalContact( final Context context, final String vcardString, final Uri vcardUri )
    {
        this.phones = new ArrayList< JSONObject >();
        // valid starts as true, and nothing in this constructor sets it to false.
        this.valid = true;   // initialize with optimistic assumption of valid

        // Source can be URI for file or installed contact or vCard string itself
        this.source = vcardString;
        this.sourceUri = vcardUri;
        String vcardStr = "";
        if ( this.source.startsWith( "file://" ) )
        {
            // This a file we can read
            final File file = new File( URI.create( this.source ) );
            final StringBuffer fileContent = new StringBuffer();
            FileInputStream isr = null;
            try
            {
                isr = new FileInputStream( file );
                final BufferedReader buffreader = new BufferedReader( new InputStreamReader( isr ) );

                // readLine drops line terminators, so each line is re-terminated with \n; files
                // with CRLF endings come out with LF endings.
                String readString = buffreader.readLine();
                while ( readString != null )
                {
                    fileContent.append( readString + "\n" );
                    readString = buffreader.readLine();
                }
                isr.close();
            }
            catch ( final FileNotFoundException e )
            {
                e.printStackTrace();
            }
            catch ( final IOException e )
            {
                e.printStackTrace();
            }
            // If the file could not be opened or read, whatever text was gathered, possibly none,
            // is used.
            vcardStr = fileContent.toString();
        }
        else if (this.source.startsWith("content:"))
        {
            // For content: sources the bytes come from the vcardUri argument, not the source
            // string, so the caller must pass a matching URI.
            final ContentResolver cr = context.getContentResolver();
            final StringBuilder buf = new StringBuilder("");
            InputStream is = null;
            try {
                is = cr.openInputStream( vcardUri );
                final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                int ch;
                while( -1 != (ch = is.read() ) ){
                    // Bytes are collected and decoded as UTF-8 after the whole stream is read.
                    bytes.write( ch );
                }
                buf.append( bytes.toString( "UTF-8" ) );
            } catch (final IOException e) {
                e.printStackTrace();
            } finally {
                if ( is != null ) {
                    try {
                        is.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            vcardStr = buf.toString();
        }
        else
        {
            // This is installed contact
            final Uri uri = Uri.withAppendedPath( ContactsContract.Contacts.CONTENT_VCARD_URI, this.source );

            try
            {

                // Any other source is treated as a contact lookup key appended to
                // CONTENT_VCARD_URI. The export is read in 4096-byte chunks and decoded as UTF-8
                // only after all bytes are collected.
                final byte[] buffer = new byte[ 4096 ];
                InputStream contactsStream;
                contactsStream = context.getContentResolver().openInputStream( uri );
                // A null stream leaves vcardStr empty, which skips parsing.
                if ( contactsStream != null )
                {
                    final ByteArrayOutputStream writer = new ByteArrayOutputStream();
                    int n;
                    while ( ( n = contactsStream.read( buffer ) ) != -1 )
                    {
                        writer.write( buffer, 0, n );
                    }

                    vcardStr = writer.toString( "UTF-8" );

                    contactsStream.close();
                    writer.close();
                }
            }
            catch ( final FileNotFoundException e )
            {
                e.printStackTrace();
            }
            catch ( final IOException e )
            {
                e.printStackTrace();
            }
        }

        Logger2.log(Log.DEBUG, "LocalContact","parseVcard, vcardstring :" + vcardStr);
        //Parse vcard only if it exists
        if( !TextUtils.isEmpty(vcardStr)){

                // Only the first vCard in the text is used, even when the source holds several.
                final VCard vcard = Ezvcard.parse(vcardStr).first();
                if ( vcard.getStructuredName() != null )
                {
                    this.givenName = vcard.getStructuredName().getGiven();
                    this.familyName = vcard.getStructuredName().getFamily();
                }
                final List<Email> emails = vcard.getEmails();
                // Only the first EMAIL property is kept.
                if ((emails != null) && (emails.size() > 0))
                {
                    this.email = emails.get(0).getValue();
                }


                    // A JSONException stops the remaining phones from being processed; those
                    // already added stay in the list.
                    try
                    {

                        /***** Phones *****/
                        final List< Telephone > telList = vcard.getTelephoneNumbers();
                        if ( ( telList != null ) && ( telList.size() > 0 ) )
                        {
                            for ( final Telephone tel : telList )
                            {
                                final JSONObject phone = new JSONObject();
                                String phoneNumberText = tel.getText();
                                // putOpt leaves out phoneNumber when the normalized value is null.
                                phoneNumberText = CursorUtils.normalizePhoneNumber( phoneNumberText );
                                phone.putOpt( "phoneNumber", phoneNumberText );

                                // Each TYPE parameter is applied in order, so a later recognized
                                // type overrides an earlier one, and the OTHER fallback applies
                                // only while no type is set. For TYPE=cell,work, CELL sets MOBILE
                                // and then work, upper-cased to WORK, replaces it. For
                                // TYPE=fax,home, fax is not recognized and sets OTHER, then home
                                // replaces it with HOME. TYPE=pref alone adds only preferredNumber
                                // and no type.
                                for ( final TelephoneType telTypes : tel.getTypes() )
                                {
                                    if ( telTypes == TelephoneType.PREF )
                                    {
                                        phone.put( "preferredNumber", true );
                                    }
                                    else if ( telTypes == TelephoneType.CELL )
                                    {
                                        phone.putOpt( "type", SERVER_TYPES.MOBILE.name() );
                                    }
                                    else if ( serverTypeNames.contains( telTypes.getValue().toUpperCase() ) )
                                    {
                                        phone.putOpt( "type", telTypes.getValue().toUpperCase() );
                                    }
                                    else if ( !phone.has( "type" ) )
                                    {
                                        phone.putOpt( "type", SERVER_TYPES.OTHER.name() );
                                    }
                                }
                                this.phones.add( phone );
                            }
                        }
                    }
                    catch ( final JSONException e )
                    {
                        e.printStackTrace();
                    }

                    // Organization values are joined with commas and no spaces.
                    final ListProperty<String> organization = vcard.getOrganization();
                    if (organization != null) {
                        final List<String> organizationValues = organization.getValues();
                        int index = 0;
                        for (final String organizationValue : organizationValues) {
                            // At index 0 the field is reset, so the first value starts fresh. For
                            // the values Acme and Sales, the field becomes "Acme", then "Acme,"
                            // because more values follow, and finally "Acme,Sales".
                            this.organization = ( index == 0 ? "" : this.organization ) + organizationValue;
                            index+=1;
                            if ( index  < organizationValues.size() ){
                                this.organization += ",";
                            }
                        }
                    }

                    final List<Address> addresses = vcard.getAddresses();
                    // Only the first ADR property is used, and only its street, locality, postal
                    // code and country are kept in fields.
                    if (!addresses.isEmpty()) {
                        final Address address = addresses.get(0);
                        this.streetAddress = address.getStreetAddress();
                        final String pobox = address.getPoBox();
                        this.locality = address.getLocality();
                        final String region = address.getRegion();
                        this.postalCode = address.getPostalCode();
                        this.country = address.getCountry();
                        final String type = address.getLabel();
                    }



        }
    }

    // -------------------------------------------------------------

    public LocalContact()
    {
    }

}
