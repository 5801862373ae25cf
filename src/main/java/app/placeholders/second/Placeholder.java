/*
 * Empty public class with no members, separate from the same-named class in first.
 */
package app.placeholders.second;

public class Placeholder {
}
