package unnamed;

/** The call recordings screen as its rows see it: a row asks for the list to be loaded again after an action. */
public interface RecordingsView {
    void loadRecordings();
}
