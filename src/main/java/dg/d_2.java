package dg;

public class d_2 {

    /**
     * The text as an int; -1 when it is not a whole number.
     */
    public static int g(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }
}
