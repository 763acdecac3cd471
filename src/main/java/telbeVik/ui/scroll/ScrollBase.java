package telbeVik.ui.scroll;

import java.util.ArrayList;

public abstract class ScrollBase
{
    /**
     * Holds no state, so subclasses must keep any items themselves.
     */
    public ScrollBase()
    {
        // the list is created but not kept
        new ArrayList<>();
    }
}
