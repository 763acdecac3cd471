/*
 * Puts a value into a TextView. A NamedHexColor sets both the text and its colour, a String sets
 * only the text, and null or any other type changes nothing.
 */
package evlanex.ui.component;

import android.widget.TextView;

import telbeVik.ui.color.HexColor;
import telbeVik.ui.color.NamedHexColor;

public class TextViewBinder
{
	public static void bind(TextView textView, Object object)
	{
		
		//帶有顏色的字串物件
		if ((object != null) && (String.valueOf(object.getClass().getName()).equals(String.valueOf(NamedHexColor.class.getName()))))
		{
			HexColor value = (NamedHexColor)object;
			textView.setText(value.getName());
			textView.setTextColor(value.getColor());
		}
		else if ((object != null) && (String.valueOf(object.getClass().getName()).equals(String.valueOf(String.class.getName()))))
		{
			String value = (String)object;
			textView.setText(value);
		}
	}

}
