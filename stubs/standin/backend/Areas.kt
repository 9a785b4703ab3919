// Stand-in back end (see BackendServer.kt): the list of areas whose endpoints the server serves.
package standin.backend

object Areas {
    fun registerAll(server: BackendServer) {
    }
}
