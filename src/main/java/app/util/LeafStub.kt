/*
 * Empty internal open subclass of IntermediateStub that adds no members to the chain.
 */
package app.util

internal open class LeafStub : IntermediateStub()
