/*
 * Turns numeric connection error codes into display messages from the app's string resources.
 * Codes 1–6 fill the nmconnection template and codes 11–16 fill the psconnection template. Codes
 * 10, 20 and 21 map to fixed strings.
 */
package melreRen.tools.errors;

import android.content.Context;

import app.res.ids.StringIds;

public class ErrorMessages {
	/**
	 * Picks the message by a switch on the code. A null context or any code without a case gives
	 * the initial empty string, so callers never receive null.
	 */
	public static String getErrorMessage(Context ctx, int error) {
		String result = "";
		// Every branch reads resources through ctx, so nothing is looked up without one.
		if(null != ctx) {
			switch (error) {
			// Code 1 fills the template with an empty argument, so only the generic connection
			// message remains.
			case 1:
				result = 
					String.format(ctx.getString(StringIds.mbkapp_string_errormsg_nmconnection_error),
							""); break;
			// Codes 2–6 pass "=" plus an exception description as the template argument. For
			// example, code 2 becomes the nmconnection text with "=" and the port-unreachable text
			// in place of its format specifier.
			case 2:
				result = 
					String.format(ctx.getString(StringIds.mbkapp_string_errormsg_nmconnection_error),
							String.format("=%s", ctx.getString(StringIds.mbkapp_string_errormsg_connection_portunreachableexception))); break;
			case 3:
				result = 
					String.format(ctx.getString(StringIds.mbkapp_string_errormsg_nmconnection_error),
							String.format("=%s", ctx.getString(StringIds.mbkapp_string_errormsg_connection_bindexceptionn))); break;
			case 4:
				result = 
					String.format(ctx.getString(StringIds.mbkapp_string_errormsg_nmconnection_error),
							String.format("=%s", ctx.getString(StringIds.mbkapp_string_errormsg_connection_connectexception))); break;
			case 5:
				result = 
					String.format(ctx.getString(StringIds.mbkapp_string_errormsg_nmconnection_error),
							String.format("=%s", ctx.getString(StringIds.mbkapp_string_errormsg_connection_noroutetohostexception))); break;
			case 6:
				result = 
					String.format(ctx.getString(StringIds.mbkapp_string_errormsg_nmconnection_error),
							String.format("=%s", ctx.getString(StringIds.mbkapp_string_errormsg_connection_sockettimeoutexception))); break;
			// This code and codes 20 and 21 return the resource string as-is, without
			// String.format.
			case 10:
				result = ctx.getString(StringIds.mbkapp_string_errormsg_nmconnect_retry); break;
			// Codes 11–16 mirror codes 1–6 one for one, with the psconnection template in place of
			// the nmconnection one. For example, code 14 carries the same connect-exception detail
			// as code 4.
			case 11:
				result = 
					String.format(ctx.getString(StringIds.mbkapp_string_errormsg_psconnection_error),
							""); break;
			case 12:
				result = 
					String.format(ctx.getString(StringIds.mbkapp_string_errormsg_psconnection_error),
							String.format("=%s", ctx.getString(StringIds.mbkapp_string_errormsg_connection_portunreachableexception))); break;
			case 13:
				result = 
					String.format(ctx.getString(StringIds.mbkapp_string_errormsg_psconnection_error),
							String.format("=%s", ctx.getString(StringIds.mbkapp_string_errormsg_connection_bindexceptionn))); break;
			case 14:
				result = 
					String.format(ctx.getString(StringIds.mbkapp_string_errormsg_psconnection_error),
							String.format("=%s", ctx.getString(StringIds.mbkapp_string_errormsg_connection_connectexception))); break;
			case 15:
				result = 
					String.format(ctx.getString(StringIds.mbkapp_string_errormsg_psconnection_error),
							String.format("=%s", ctx.getString(StringIds.mbkapp_string_errormsg_connection_noroutetohostexception))); break;
			case 16:
				result = 
					String.format(ctx.getString(StringIds.mbkapp_string_errormsg_psconnection_error),
							String.format("=%s", ctx.getString(StringIds.mbkapp_string_errormsg_connection_sockettimeoutexception))); break;
			case 21:
				result = ctx.getString(StringIds.mbkapp_string_errormsg_psconnected); break;
			case 20:
				result = ctx.getString(StringIds.mbkapp_string_errormsg_psconnect_retry); break;
			// Codes with no case, such as 7–9 and 17–19, leave result as the empty string.
			default: break;
			}
		}
		return result;
	}
}
