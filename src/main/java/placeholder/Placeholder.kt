/*
 * Declares an empty private class with no members or behaviour.
 */
package placeholder

private class Placeholder
