/*
 * After each layout pass of a TextView, this listener measures the width left inside the view's
 * compound padding. It then passes that width and the text to TextFitHelper.shrinkTextToWidth,
 * using an EditText's hint when the text is empty, along with the size limit, gap and ScaleAdapter
 * given at construction.
 */
package melreRen.tools;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.event.base.ScaleAdapter;

public class EllipsizeOnLayoutListener implements View.OnLayoutChangeListener {
  private double              sizeLimit = 15;
  private double              gap       = 6;
  private ScaleAdapter        density   = null;

  public EllipsizeOnLayoutListener( double sizeLimit, double gap, ScaleAdapter density) {
    this.sizeLimit = sizeLimit;
    this.gap = gap;
    this.density = density;
  }

  @Override
  public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
      int oldRight, int oldBottom) {
    // Remove the listener while updating to prevent an infinite loop.
    v.removeOnLayoutChangeListener(this);

    // Get full text and available space for it.
    if (!(v instanceof TextView))
      return;
    TextView text = (TextView) v;
    // Width between the compound paddings: a 300px-wide view with 20px padding on each side leaves
    // 260. At zero or below, fullText stays empty and nothing is shrunk.
    int availableWidth = (right - left) - text.getCompoundPaddingLeft() - text.getCompoundPaddingRight();
    String fullText = "";
    if (availableWidth > 0 ) {
      fullText = text.getText().toString();
      // 有的地方是用hint ,沒用text,所以要加此判斷
      if (true == TextUtils.isEmpty(fullText)) {
        if (v instanceof EditText) {
          EditText editText = (EditText) v;
          CharSequence it = editText.getHint();
          fullText = it.toString();
        }
      }
    }

    if (TextUtils.isEmpty(fullText) == false) {
      TextFitHelper.shrinkTextToWidth( density, text, fullText, availableWidth, sizeLimit, gap);
    }
    // Re-attached only on this path; a view that is not a TextView stays without the listener
    // after its first layout.
    v.addOnLayoutChangeListener(this);
  }

}
