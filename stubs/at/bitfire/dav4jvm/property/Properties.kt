// Stand-in for dav4jvm's properties (at.bitfire.dav4jvm.property): the WebDAV/CardDAV properties that the
// app's CardDAV sync asks for, with the values read from a multistatus answer.
package at.bitfire.dav4jvm.property

import at.bitfire.dav4jvm.Property

/** DAV:getetag, without quotes and weak marker. */
data class GetETag(val eTag: String) : Property {
    companion object {
        @JvmField val NAME = Property.Name("DAV:", "getetag")
    }
}

/** The collection's ctag (calendarserver.org), which changes with every change of its members. */
data class GetCTag(val cTag: String) : Property {
    companion object {
        @JvmField val NAME = Property.Name("http://calendarserver.org/ns/", "getctag")
    }
}

data class SyncToken(val token: String) : Property {
    companion object {
        @JvmField val NAME = Property.Name("DAV:", "sync-token")
    }
}

/** CARDDAV:address-data: the vCard text. */
data class AddressData(val vCard: String) : Property {
    companion object {
        @JvmField val NAME = Property.Name("urn:ietf:params:xml:ns:carddav", "address-data")
    }
}
