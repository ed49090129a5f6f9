/*
 * Subclasses FileProvider with no added members, so it behaves exactly as FileProvider under its
 * own class name.
 */
package com.mivorio.dev654764.app1048013;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
