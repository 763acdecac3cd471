package telbeVik.d.address;

/**
 * 
 * A record for getting access to various format of address.
 * 
 */
public class AddressRecord
{
	
	public String text;
	
}
