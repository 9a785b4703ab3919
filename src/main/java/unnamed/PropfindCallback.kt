package unnamed

import at.bitfire.dav4jvm.Response
import at.bitfire.dav4jvm.property.GetCTag

/** Takes the address book's ctag from the PROPFIND answer of CardDavContactSync.isCtagChanged. */
class PropfindCallback(private val sync: CardDavContactSync) : (Response, Response.HrefRelation) -> Unit {
    override fun invoke(response: Response, relation: Response.HrefRelation) {
        response.properties.filterIsInstance<GetCTag>().firstOrNull()?.let { sync.remoteCTag = it.cTag }
    }
}
