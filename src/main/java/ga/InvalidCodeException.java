package ga;

/**
 * BAM source/screen code outside the component (21000-29999) and screen (41000-49999) ranges
 */
public class InvalidCodeException extends RuntimeException {

    public InvalidCodeException() {
        super("Invalid BAM code");
    }
}
