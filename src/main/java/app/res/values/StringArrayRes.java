package app.res.values;

import com.evlanex.securities.mBroker.R;

/**
 * String array resource ids by name; each member names R's value, so it follows the packaged resource table.
 */
public final class StringArrayRes {
}
