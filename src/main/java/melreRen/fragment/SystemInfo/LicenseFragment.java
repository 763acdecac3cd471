/*
 * Fragment that shows license content by loading a URL from a LicenseListener into a WebView
 * whenever onQuoteUpdated runs. The listener is looked up in onAttach, first on the parent
 * fragment and then on the host context, and cleared in onDetach, so nothing loads while detached
 * or when neither one implements the interface.
 */
package melreRen.fragment.SystemInfo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.res.IdResources;
import app.res.LayoutRes;
import app.event.base.ScaleAdapter;

import melreRen.base.BaseQuoteLayoutFragment;

public class LicenseFragment extends BaseQuoteLayoutFragment {

    private WebView webView;

    public interface LicenseListener {
        String getLicenseText();
    }

    private LicenseListener listener;

    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkui_layout_fragment_main_system_info_license;
    }

    @Override
    protected void onQuoteDataReady() {

    }

    @Override
    protected void onQuoteUpdated() {
        if(null != listener) {
            final String url = listener.getLicenseText();

            // A null or empty string from the listener skips the load, leaving the WebView's
            // current page as it is.
            if(false == TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
    }

    @Override
    protected void onQuoteRefresh() {

    }

    @Override
    protected void initViews(LayoutInflater inflater, View rootView) {
        webView = (WebView) rootView.findViewById(IdResources.webview);
    }

    @Override
    protected void initToolbar(FragmentManager fm, View rootView) {

    }

    @Override
    protected void initListeners(View rootView) {

    }

    @Override
    protected void bindData(View rootView, ScaleAdapter scaleAdapter) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment pf= getParentFragment();
        if(pf instanceof LicenseListener) {
            listener = (LicenseListener)pf;
        }

        // Checked after the parent fragment, so a host context that implements the interface wins
        // over the parent.
        if( context instanceof LicenseListener) {
            listener = (LicenseListener)context;
        }
    }
}
