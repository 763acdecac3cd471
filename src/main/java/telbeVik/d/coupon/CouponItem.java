/*
 * Plain holder for a coupon's single public tag, which starts as null.
 */
package telbeVik.d.coupon;

public class CouponItem
{

	public String tag;
            
}
