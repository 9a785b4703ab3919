// Stand-in back end (see BackendServer.kt): the list of areas whose endpoints the server serves.
package standin.backend

object Areas {
    fun registerAll(server: BackendServer) {
        RecordingsArea.register(server)
        ProfileArea.register(server)
        ContactsArea.register(server)
        PresenceArea.register(server)
        AuthArea.register(server)
        HistoryArea.register(server)
        QueuesArea.register(server)
        CallsArea.register(server)
        PushArea.register(server)
        MeetArea.register(server)
        ScreensArea.register(server)
        EventsArea.register(server)
    }
}
