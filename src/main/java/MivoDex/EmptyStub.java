/*
 * Declares an empty public class in this package, with no fields or methods.
 */
package MivoDex;

public class EmptyStub {
}
