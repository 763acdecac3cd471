package melreRen.ui.component.viewPager;

import android.widget.TextView;

import app.log.RdLog;

public class VolumeTextFormatter {

    /**
     * Decimals are dropped first. 123456 becomes "123K", 12345678 becomes "12M", "0" becomes "-";
     * up to 5 digits are shown as is.
     */
    public static void setVolumeText(TextView view, String vol) {
        try {
            if (vol.contains(".")) {
                vol = vol.substring(0, vol.indexOf('.'));
            }

            if (vol.length() > 5 && vol.length() < 8) {
                // 6-7 digits: drop the last three digits and show thousands
                vol = vol.substring(0, vol.length() - 3) + "K";
            } else if (vol.length() > 7) {
                // 8 or more digits: drop the last six digits and show millions
                vol = vol.substring(0, vol.length() - 6) + "M";
            } else if (vol.equals("0")) {
                vol = "-";
            }

            // Any exception, including a null string, is logged and the view is left unchanged.
            view.setText(vol);
        } catch (Exception e) {
            RdLog.error("RDLOG", "[VolumeTextView][showKMVol]e=" + e.toString());
        }
    }


}
