/*
 * Pairs a mutable integer icon id with description text, and is serializable.
 */
package com.zenmeto.onboarding.commons.entity

import java.io.Serializable

class IconDescriptor(var iconId: Int, var description: String): Serializable
