/*
 * Declares an empty generic class with one type parameter and no members.
 */
package app.base2;

public class GenericContainer<D> {
}
