package app.catalog;

/**
 * The server answered a request, but not with what was asked for.
 */
public class CatalogException extends Exception {
    /**
     * Only a message is kept. There is no cause and no status code.
     */
    public CatalogException(String message) {
        super(message);
    }
}
