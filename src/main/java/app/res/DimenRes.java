package app.res;

import com.evlanex.securities.mBroker.R;

/**
 * Dimension resource ids by name; each member names R's value, so it follows the packaged resource table.
 */
public final class DimenRes {
}
