// Stand-in for dav4jvm's exceptions (at.bitfire.dav4jvm.exception): a WebDAV request that failed, and the
// 403 answer that the CardDAV sync treats on its own.
package at.bitfire.dav4jvm.exception

open class DavException(message: String) : Exception(message)

class ForbiddenException(message: String) : DavException(message)
