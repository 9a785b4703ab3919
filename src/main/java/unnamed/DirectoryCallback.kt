package unnamed

/** Receives the outcome of DirectoryManager.fetchDirectory on the main thread. */
interface DirectoryCallback {
    fun onResult(entries: ArrayList<DirectoryEntry>)

    fun onError(error: String)
}
