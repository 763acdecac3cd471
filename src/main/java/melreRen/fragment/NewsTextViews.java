/*
 * Groups five TextView references into one object so callers can pass or keep them together and
 * reach each through a public field.
 */
package melreRen.fragment;

import android.widget.TextView;

public class NewsTextViews {
	public TextView firstText;
	public TextView secondText;
	public TextView thirdText;
	public TextView fourthText;
	public TextView fifthText;
	
	/**
	 * Stores each argument in the field of matching position; null views are accepted and stored
	 * as null.
	 */
	public NewsTextViews(TextView first, TextView second, TextView third, TextView fourth, TextView fifth){
		firstText = first;
		secondText = second;
		thirdText = third;
		fourthText = fourth;
		fifthText = fifth;
	}
}
