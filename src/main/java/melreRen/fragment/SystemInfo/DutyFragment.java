/*
 * Fragment that reads a text asset from the activity's assets and shows it in a single TextView.
 * initViews must have found the TextView before onQuoteUpdated writes to it, and bindData scales
 * that view's text. The asset is copied into memory in 1 KB chunks and decoded with the platform
 * default charset.
 */
package melreRen.fragment.SystemInfo;

import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.res.IdResources;
import app.res.LayoutRes;
import app.event.base.ScaleAdapter;
import app.log.RdLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import melreRen.base.BaseQuoteLayoutFragment;

public class DutyFragment extends BaseQuoteLayoutFragment {
    private TextView contentView = null;
    /**
     * Recreated on each load, so after loadAboutText it holds exactly one element.
     */
    private Vector<String> contents = null;

    private void loadAboutText() {
        final AssetManager assetManager = getActivity().getAssets();
        contents = new Vector();
        InputStream istr = null;
        String about = null;
        // load duty text
        try
        {
            istr = assetManager.open("about.txt");
            about = readStream(istr);
            istr.close();
        }
        catch (IOException e)
        {
            RdLog.logException("RDLog:", e);
        }

        // Added even when the read failed, leaving null at index 0, which setText then shows as
        // empty text.
        contents.add(about);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkui_layout_fragment_main_system_info_duty;
    }

    @Override
    public void onQuoteDataReady() {

    }

    @Override
    protected void onQuoteUpdated() {
        loadAboutText();
        if(contents.size() > 0) {
            contentView.setText(contents.get(0));
        }
    }

    @Override
    protected void onQuoteRefresh() {

    }

    @Override
    protected void initViews(LayoutInflater inflater, View rootView) {
        contentView = (TextView) rootView.findViewById(IdResources.textView_about_content);
    }

    @Override
    protected void initToolbar(FragmentManager fm, View rootView) {

    }

    @Override
    protected void initListeners(View rootView) {

    }

    @Override
    protected void bindData(View rootView, ScaleAdapter scaleAdapter) {
        scaleAdapter.scaleTextView(contentView);
    }

    /**
     * Copies the stream into memory 1024 bytes at a time until read returns -1, then decodes it
     * with the platform default charset; on an IOException the bytes read so far are still
     * returned, which may be an empty string.
     */
    protected String readStream(InputStream is) {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            final byte[] buffer = new byte[1024];
            for (int len; (len = is.read(buffer)) != -1;)
            {
                bos.write(buffer, 0, len);
            }

            bos.close();
            is.close();

        } catch (IOException e) {
            RdLog.logException("RDLog:",e);
        }

        return bos.toString();
    }
}
