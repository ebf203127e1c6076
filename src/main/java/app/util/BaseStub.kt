/*
 * Empty internal open base class at the root of the chain that IntermediateStub and LeafStub
 * extend.
 */
package app.util

internal open class BaseStub
