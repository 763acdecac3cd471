package telbeVik.d.merchantAlias;

import telbeVik.message.MessageBase;

/**
  *
  * Merchant Alias Base.
  */
public abstract class MerchantAliasBase 
extends MessageBase
{

}
