package unnamed;

/**
 * The bundled config ships as plain JSON, so the text passes through as it is.
 */
public class ConfigDecoder {

    public static String decode(String config) {
        return config;
    }
}
