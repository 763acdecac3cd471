package telbeVik.d.cartItem;

/**
 * 
 * This record is for various cart items.
 * 
 */
public class CartItemRecord
{

    public String label;

    public String text;
    
}
