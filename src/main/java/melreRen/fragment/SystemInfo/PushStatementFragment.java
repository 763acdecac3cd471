/*
 * Fragment that shows a text asset in one TextView, reading it once and caching it in
 * statementText. onQuoteUpdated loads the asset only while the cache is empty, so later updates
 * leave the shown text alone. initViews must have found the TextView first, and bindData scales
 * its text.
 */
package melreRen.fragment.SystemInfo;

import android.content.res.AssetManager;
import android.text.TextUtils;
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

import melreRen.base.BaseQuoteLayoutFragment;

public class PushStatementFragment extends BaseQuoteLayoutFragment {

    private TextView contentView = null;
    /**
     * Null or empty means not yet loaded; an asset that reads as an empty string is therefore
     * reloaded on every update.
     */
    private String statementText = null;

    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkui_layout_fragment_system_custom_statement;
    }

    @Override
    public void onQuoteDataReady() {

    }

    @Override
    protected void onQuoteUpdated() {
        if(true == TextUtils.isEmpty(statementText)) {
            statementText = loadPushStatement();
            // A failed open returns null, which leaves the view untouched and the cache empty, so
            // the next update tries again.
            if (statementText != null) {
                contentView.setText(statementText);
            }
        }
    }

    @Override
    protected void onQuoteRefresh() {

    }

    @Override
    protected void initViews(LayoutInflater inflater, View rootView) {
        contentView = (TextView) rootView.findViewById(IdResources.tvContentStatement);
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
     * Returns null only when opening the asset throws; a read failure inside readStream still
     * yields whatever bytes were read.
     */
    private String loadPushStatement() {
        final AssetManager assetManager = getActivity().getAssets();
        InputStream istr = null;
        String content = null;
        // load push statement text
        try
        {
            istr = assetManager.open("pushstatement.txt");
            content = readStream(istr);
            istr.close();
        }
        catch (IOException e)
        {
            RdLog.logException("RDLog", e);
        }
        return content;
    }

    /**
     * Buffers the whole stream in 1024-byte chunks and decodes it with the platform default
     * charset.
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
            RdLog.logException("RDLog",e);
        }

        return bos.toString();
    }
}
