/*
 * Checked exception with no fields or constructors of its own.
 */
package walk.model;

public class ProcessingException extends Exception {
}
