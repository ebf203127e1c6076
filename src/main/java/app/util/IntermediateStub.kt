/*
 * Empty internal open subclass of BaseStub, which LeafStub extends in turn.
 */
package app.util

internal open class IntermediateStub : BaseStub()
