// Stand-in for the telephony engine (com.evrizo.engine, core and native library absent): a call transfer the server
// runs, known by its id, and how far it has come.
package com.evrizo.engine.sdk;

public class Transfer {
    public enum Progress { Initiated, Ringing, Answered, Completed, Failed }

    private final String id;
    private Progress progress = Progress.Initiated;

    public Transfer(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Progress getProgress() {
        return progress;
    }

    public void setProgress(Progress progress) {
        this.progress = progress;
    }
}
