/*
 * Stand-in for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding is not served):
 * the one-method interface that colorpickerview 2.2.3's generated binding classes implement.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
