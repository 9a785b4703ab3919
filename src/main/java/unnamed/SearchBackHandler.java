package unnamed;

/** A screen that handles the back key itself while its search is open. */
public interface SearchBackHandler {
    boolean handleBackPressed();
}
