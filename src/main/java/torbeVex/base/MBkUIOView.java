/*
 * Base for order views built from a layout resource: initLayout inflates the subclass layout into
 * this view and then runs the subclass hooks. In the layout editor it stops after setupViews.
 * Otherwise it applies scaled text sizes, loads data and attaches listeners, in that order.
 */
package torbeVex.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import app.event.base.ScaleAdapter;

public abstract class MBkUIOView extends MBkOView
{
	//region [fields]
	//---------------------------------------------------------------------------
	protected LayoutInflater inflater;
	//endregion [fields]

	//region [Constructor]
	//---------------------------------------------------------------------------
	public MBkUIOView(Context context, AttributeSet abs)
	{
		super(context, abs);
	}
	//endregion [Constructor]

	//region [protected method]
	//---------------------------------------------------------------------------
	protected abstract int getLayoutResourceId();

	/**
	 * 模板方法：子类不可重写
	 */
	protected final void initLayout()
	{
		inflater = LayoutInflater.from(getContext());

		// Passing this as root attaches the inflated layout as children of this view.
		inflater.inflate(getLayoutResourceId(),this);

		setupViews(inflater);

		// Edit mode returns here, before the Activity cast below and before data loading and
		// listener setup.
		if (isInEditMode())
		{
			return;
		}

		// The view's context must be an Activity, or this cast throws ClassCastException.
		setTextSizeAndLayoutParams(ScaleAdapter.getInstance((Activity) getContext()));

		loadData();

		setupListeners();
	}

	protected abstract void setupViews(LayoutInflater inflater);

	protected abstract void setupListeners();

	protected abstract void loadData();

	protected abstract void setTextSizeAndLayoutParams(ScaleAdapter scaleAdapter);
	//endregion [protected method]
}
