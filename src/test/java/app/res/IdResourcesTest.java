/*
 * Inflates the warning dialog layout and checks that the ids hard-coded in IdResources match the
 * ids the build gave its views, so code that uses IdResources instead of R still finds them.
 */
package app.res;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evlanex.securities.mBroker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IdResourcesTest {

    /** The numbers the code holds are the ids aapt gave the views of a built layout. */
    @Test
    public void pinnedNumbersFindTheLayoutsViews() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.mbkapp_layout_dialog_warn, null);
        // A change in resource numbering makes this pinned value and the lookups below fail
        // together.
        assertEquals(2131297151, IdResources.linearLayout_Root);
        assertEquals(root, root.findViewById(IdResources.linearLayout_Root));
        assertTrue(root.findViewById(IdResources.textView_Title) instanceof TextView);
    }
}
