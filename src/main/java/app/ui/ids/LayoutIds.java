package app.ui.ids;

import com.evlanex.securities.mBroker.R;

/**
 * Layout resource ids by name; each member names R's value, so it follows the packaged resource table.
 */
public final class LayoutIds {
}
