package melreRen.fragment.SystemInfo;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.res.IdResources;
import app.res.LayoutRes;
import app.res.ids.StringIds;
import app.event.base.ScaleAdapter;
import app.log.RdLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import melreRen.base.BaseQuoteLayoutFragment;

public class VersionFragment extends BaseQuoteLayoutFragment implements View.OnTouchListener {
    /**
     * Read from the MainMenuViewFlag argument in onAttach and passed back to the listener when
     * asking for the version text.
     */
    private int position;

    public interface VersionListener {
        void onDeveloperModeUnlocked();
        String getVersionItemText(int position);
        void onNavigate(int position);
    }
    private TextView versionContent = null;
    private TextView versionNameTitle = null;
    private TextView versionNameContent = null;
    private TextView developText = null;
    private TextView provideText = null;
    private TextView sourceText = null;
    private TextView explainText = null;
    private LinearLayout developLayout = null;
    private LinearLayout provideLayout = null;
    private LinearLayout sourceLayout = null;
    private LinearLayout versionInfoLayout = null;
    private LinearLayout explainLayout = null;
    /**
     * Trimmed non-blank lines of the version asset, rebuilt on each load; its first four entries
     * fill the develop, provide, source and explain rows in that order.
     */
    private Vector<String> versionLines = null;
    /**
     * Counts taps on the version-info row; it is never reset, so once it reaches ten every further
     * tap fires the unlock callback.
     */
    private int developTapCount = 0;
    /**
     * Counts taps on the source row; reset by onQuoteRefresh, by a touch on the root view and
     * after the navigation fires.
     */
    private int sourceTapCount = 0;
    private VersionListener listener = null;

    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkui_layout_fragment_main_system_info_version;
    }

    @Override
    public void onQuoteDataReady() {

    }

    @SuppressWarnings("all")
	@Override
    protected void onQuoteUpdated() {
        // Returns early when getContext() is null; the asset and strings are read through it.
        if(null == getContext()) return;

        loadVersionFile();

        final String getProductName = getContext().getString(StringIds.mbroker_app_product_name);
        // Falls back to the app name when the product name string is empty.
        final String productName = getProductName.isEmpty() ? getContext().getString(StringIds.mbroker_app_name) : getProductName;
        String copyRightContent = String.format("%s%s", getContext().getString(StringIds.mbroker_string_app_name), productName);

        versionContent.setText(copyRightContent);

        // The line is hidden whenever the app name string is empty, even if a product name is set.
        if(getContext().getString(StringIds.mbroker_app_name).isEmpty()){
            versionContent.setVisibility(View.GONE);
        }

        // Chooses by line count: e.g. two lines fill develop and provide and hide source and
        // explain, and zero lines hide all four rows. Rows are only ever hidden here and never
        // shown again, so a later load with more lines leaves them gone; lines past the fourth are
        // ignored.
        if(versionLines.size() > 3 ) { //develop, provide, source, explain
            developText.setText(versionLines.get(0));
            provideText.setText(versionLines.get(1));
            sourceText.setText(versionLines.get(2));
            explainText.setText(versionLines.get(3));
        } else if(versionLines.size() > 2) { //develop, provide, source
            developText.setText(versionLines.get(0));
            provideText.setText(versionLines.get(1));
            sourceText.setText(versionLines.get(2));
            explainLayout.setVisibility(View.GONE);
        } else if(versionLines.size() > 1) { //develop, provide
            developText.setText(versionLines.get(0));
            provideText.setText(versionLines.get(1));
            sourceLayout.setVisibility(View.GONE);
            explainLayout.setVisibility(View.GONE);
        }else if (versionLines.size() > 0) { //develop
            developText.setText(versionLines.get(0));
            provideLayout.setVisibility(View.GONE);
            sourceLayout.setVisibility(View.GONE);
            explainLayout.setVisibility(View.GONE);
        }else{//none
            developLayout.setVisibility(View.GONE);
            provideLayout.setVisibility(View.GONE);
            sourceLayout.setVisibility(View.GONE);
            explainLayout.setVisibility(View.GONE);
        }

        // Skipped while no listener is attached, leaving the previous version text.
        if(null  != listener) {
            versionNameContent.setText(listener.getVersionItemText(position));
        }
    }

    @Override
    protected void onQuoteRefresh() {
        sourceTapCount = 0;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View rootView) {
        versionContent = (TextView) rootView.findViewById(IdResources.textView_version_content);
        versionNameTitle = (TextView) rootView.findViewById(IdResources.textView_ver_name_title);
        versionNameContent = (TextView) rootView.findViewById(IdResources.textView_ver_name_content);
        developText = (TextView) rootView.findViewById(IdResources.textView_version_develop);
        provideText = (TextView) rootView.findViewById(IdResources.textView_version_provide);
        sourceText = (TextView) rootView.findViewById(IdResources.textView_version_source);
        explainText = (TextView) rootView.findViewById(IdResources.textView_version_explain);
        final LinearLayout versionContentLayout = (LinearLayout) rootView.findViewById(IdResources.LinearLayout_version_content);
        developLayout = (LinearLayout) rootView.findViewById(IdResources.LinearLayout_version_develop);
        provideLayout = (LinearLayout) rootView.findViewById(IdResources.LinearLayout_version_provide);
        sourceLayout = (LinearLayout) rootView.findViewById(IdResources.LinearLayout_version_source);
        versionInfoLayout = (LinearLayout) rootView.findViewById(IdResources.LinearLayout_ver_info);
        explainLayout = (LinearLayout) rootView.findViewById(IdResources.LinearLayout_version_explain);
    }

    @Override
    protected void initToolbar(FragmentManager fm, View rootView) {

    }

    @Override
    protected void initListeners(View rootView) {
        // Both rows share one click listener, which tells them apart by view id.
        versionInfoLayout.setOnClickListener(tapListener);
        sourceLayout.setOnClickListener(tapListener);
        rootView.setOnTouchListener(this);
    }

    @Override
    protected void bindData(View rootView, ScaleAdapter scaleAdapter) {
        // Text sizes and heights are fixed values passed through the ScaleAdapter; the title is
        // one step larger at 14.
        scaleAdapter.setTextViewSize(13, versionContent);
        scaleAdapter.setTextViewSize(13, developText);
        scaleAdapter.setTextViewSize(13, provideText);
        scaleAdapter.setTextViewSize(13, explainText);
        scaleAdapter.setTextViewSize(13, sourceText);
        scaleAdapter.setTextViewSize(14, versionNameTitle);
        scaleAdapter.setTextViewSize(13, versionNameContent);

        versionContent.getLayoutParams().height = scaleAdapter.scaleVertical(33);
        developText.getLayoutParams().height = scaleAdapter.scaleVertical(52);
        provideText.getLayoutParams().height = scaleAdapter.scaleVertical(33);
        sourceText.getLayoutParams().height = scaleAdapter.scaleVertical(52);
        explainText.getLayoutParams().height = scaleAdapter.scaleVertical(52);
        versionNameTitle.getLayoutParams().height = scaleAdapter.scaleVertical(33);
        versionNameContent.getLayoutParams().height = scaleAdapter.scaleVertical(33);
    }

    private void loadVersionFile() {
        if(null == getContext()) return;

        final AssetManager assetManager = getContext().getAssets();
        InputStream istr = null;
        String version = null;
        // Replaced by a new Vector before reading, so a failed read leaves it empty and every row
        // hides.
        versionLines = new Vector();

        // load version text
        try {
            istr = assetManager.open("version.txt");
            version = readStream(istr);
            istr.close();
        }
        catch (IOException e)
        {
            RdLog.logException("RDLog:", e);
        }

        if(version != null) {
            // Splits on "\n" only, and trim removes any trailing carriage return, so CRLF files
            // give the same lines; blank lines are dropped, e.g. "A\n\n B \n" yields A and B.
            final String[] split = version.split("\n");
            for (String line : split)
            {
                if (false == line.trim().isEmpty())
                {
                    versionLines.add(line.trim());
                }
            }
        }
    }

    /**
     * Reads in 1024-byte chunks and decodes with the platform default charset; an IOException
     * returns the bytes read so far.
     */
    protected String readStream(InputStream is) {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            final byte[] buffer = new byte[1024];
            for (int len; (len = is.read(buffer)) != -1;) {
                bos.write(buffer, 0, len);
            }

            bos.close();
            is.close();

        } catch (IOException e) {
            RdLog.logException("RDLog:",e);
        }

        return bos.toString();
    }

    /**
     * Returns 0 when there are no arguments or the key is missing.
     */
    private int getMainMenuViewFlag(){
        Bundle args = this.getArguments();
        if(args == null){
            return 0;
        }

        return args.getInt("MainMenuViewFlag", 0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private View.OnClickListener tapListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == versionInfoLayout.getId()) {
                // The first ten taps only count; the eleventh and each later one show a toast and
                // call onDeveloperModeUnlocked, provided a listener is attached.
                if (developTapCount < 10) {
                    ++developTapCount;
                } else {
                    if(null != listener) {
                        Toast.makeText(getContext(), "已開啟開發者設定", Toast.LENGTH_SHORT).show();
                        listener.onDeveloperModeUnlocked();
                    }
                }
            } else if(v.getId() == sourceLayout.getId()) {
                // The first ten taps only count; the eleventh resets the counter and calls
                // onNavigate(4), so another eleven taps are needed to fire again.
                if (sourceTapCount < 10) {
                    ++sourceTapCount;
                } else {
                    sourceTapCount = 0;
                    if(null != listener) {
                        listener.onNavigate(4);
                    }
                }
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Resets the source counter for a touch whose view id differs from the source row's;
        // returning false leaves the event for normal handling.
        if(v.getId() != sourceLayout.getId()){
            sourceTapCount = 0;
        }

        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        position = getMainMenuViewFlag();
        Fragment pf= getParentFragment();
        if(pf instanceof VersionListener) {
            listener = (VersionListener)pf;
        }

        // A host context implementing VersionListener overrides one found on the parent fragment.
        if( context instanceof VersionListener) {
            listener = (VersionListener)context;
        }
    }
}
