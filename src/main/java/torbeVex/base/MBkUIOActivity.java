/*
 * Template activity whose onCreate sets the content layout, then calls subclass hooks in a fixed
 * order: views, text sizes through ScaleAdapter, data, then fragments with the support fragment
 * manager. It also swallows the back key while any attached quote fragment reports swipe enabled.
 */
package torbeVex.base;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.event.base.ScaleAdapter;

import melreRen.base.BaseQuoteLayoutFragment;

public abstract class MBkUIOActivity extends BaseOrderActivity2
{
	protected abstract int getContentLayoutId();

	protected abstract void initViews();

	protected abstract void initFragments(FragmentManager  fm);

	protected abstract void initData();

	protected abstract void initTextSizeParams(ScaleAdapter scaleAdapter);

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(getContentLayoutId());
		initViews();
		initTextSizeParams(ScaleAdapter.getInstance(this));
		initData();
		initFragments(getSupportFragmentManager());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		//a quote fragment may consume the back key
		if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getFragments()!=null)
		{
			for (Fragment fragment : getSupportFragmentManager().getFragments())
			{
				if (fragment instanceof BaseQuoteLayoutFragment && ((BaseQuoteLayoutFragment) fragment).isSwipeEnabled())
				{
					// Returning true consumes the event, so the activity's default back handling
					// does not run.
					return true;
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
