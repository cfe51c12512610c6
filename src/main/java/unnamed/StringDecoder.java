package unnamed;

/**
 * The app's hidden string table is not part of this source, so an id stands for its own string.
 * Every reader of a value uses the same id, so sender and receiver still agree.
 */
public class StringDecoder {

    public static String decode(long id) {
        return String.valueOf(id);
    }
}
