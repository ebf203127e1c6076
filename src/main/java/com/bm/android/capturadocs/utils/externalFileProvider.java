/*
 * Empty FileProvider subclass; all content URI sharing behaviour is inherited unchanged.
 */
package com.bm.android.capturadocs.utils;

import androidx.core.content.FileProvider;

public class externalFileProvider extends FileProvider {
}
