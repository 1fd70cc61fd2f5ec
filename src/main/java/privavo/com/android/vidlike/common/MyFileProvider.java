/*
 * Extends FileProvider without adding anything; all behavior is inherited.
 */
package privavo.com.android.vidlike.common;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
