/*
 * Tests one condition on a symbol and an order state: the market type must be 22, bit 1 of value
 * 107 must be set, and the order phase must be 8.
 */
package melreRen.tools;

import com.midero.aBkManager.dataobj.OrderState;
import com.midero.aBkManager.symbol.SymbolQuote;

public class SymbolFlagChecker {
  private SymbolQuote symbol = null;
  private OrderState quote = null;
  
  public SymbolFlagChecker(SymbolQuote symbol, OrderState quote) {
    this.symbol = symbol;
    this.quote = quote;
  }

  private String toPaddedBinary(int len, int input) {
    String str = Integer.toBinaryString(input);

    int numberOfZeros = len - str.length();
    for (int i = 0; i < numberOfZeros; ++i)
      str = "0" + str;

    return str;
  }
  
  public boolean isEligible() {
    if(null == this.symbol || null == this.quote)
      return false;
    if(22 != this.symbol.getMarketType())
      return false;
    
    int flags = (int) this.symbol.getValue(107);
    String binaryFlag = toPaddedBinary(16, flags);
    
    // Index 14 of the 16-character string is bit 1 (value 2), so flags 6, padded to ...0110,
    // passes; this holds only while flags fit in 16 bits.
    return ('1' == binaryFlag.charAt(14)) && this.quote.phase == 8;
  }  
}
