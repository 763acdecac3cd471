/*
 * Hosts an IpoFragment2 inside the frameLayout container of its own layout. initViews creates the
 * child, and initToolbar then swaps it into the container through a transaction tagged with the
 * child's toString, so initViews has to run first. The quote and listener hooks do nothing.
 */
package melreRen.fragment.ipo;

import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.res.IdResources;
import app.res.LayoutRes;

import app.event.base.ScaleAdapter;

import melreRen.base.BaseQuoteLayoutFragment;

public class IpoFragment extends BaseQuoteLayoutFragment {
	private IpoFragment2 contentFragment;

	@Override
	protected int getLayoutResId() {
		return LayoutRes.mbkui_layout_fragment_main_other_ipo;
	}

	@Override
	protected void initViews(LayoutInflater inflater, View root) {
		contentFragment = new IpoFragment2();
	}

	@Override
	protected void initToolbar(FragmentManager fragmentManager, View root) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(IdResources.frameLayout, contentFragment, contentFragment.toString());
		ft.commit();
	}

	@Override
	protected void initListeners(View root) {}

	@Override
	protected void bindData(View root, ScaleAdapter adapter) {}

	@Override
	protected void onQuoteUpdated() {}

	@Override
	public void onQuoteRefresh() {}

	@Override
	protected void onQuoteDataReady() {}
}
