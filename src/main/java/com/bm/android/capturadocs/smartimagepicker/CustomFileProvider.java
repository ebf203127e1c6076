/*
 * Empty FileProvider subclass; all content URI sharing behaviour is inherited unchanged.
 */
package com.bm.android.capturadocs.smartimagepicker;

import androidx.core.content.FileProvider;

public class CustomFileProvider extends FileProvider {
}
