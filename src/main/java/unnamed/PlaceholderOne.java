/*
 * Declares an empty public class that adds no fields or methods of its own.
 */
package unnamed;

public class PlaceholderOne {
}
