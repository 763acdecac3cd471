/*
 * Hub for one exchange code and symbol code that owns the data sets kept for it: a quote series,
 * minute data, a quote table, tick price-volume data, an id list, eight period series, three
 * best-quote caches and a detail cache. Incoming packets are routed by the apply and on methods to
 * the matching part. The getters start loading the series and the requested part before returning
 * it. Price type and scale are set at construction and re-derived from quote field 36 after each
 * tick update, then pushed to minute data and the periods. A reference count starting at one
 * tracks how many users share the instance.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.QuoteCache;
import com.midero.aBkManager.dataobj.PriceLevel;
import com.midero.aBkManager.dataobj.PriceSnapshot;
import com.midero.aBkManager.dataobj.market.RdDataManager;
import com.midero.aBkManager.protocol.DataListRequest;
import com.midero.aBkManager.protocol.DataResponse;
import com.midero.aBkManager.protocol.IndexListPacket;
import com.midero.aBkManager.protocol.IntArrayRequest;
import com.midero.aBkManager.protocol.ItemArrayPacket;
import com.midero.aBkManager.protocol.PointListPacket;
import com.midero.aBkManager.protocol.SequencedPacket;
import com.midero.aBkManager.protocol.SortedMapPacket;
import com.midero.aBkManager.parser.PacketDecoder;
import app.relay.client.Transport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

public class SymbolInfo
  implements TickListener
{
  /**
   * Set to 1 in the constructor, raised by addRef and lowered by releaseRef.
   */
  protected int refCount = 0;
  /**
   * Resolved from the exchange code through RdDataManager.reverseAlias; most branching below keys
   * on this rather than on exchangeCode.
   */
  protected byte marketType = 0;
  protected byte exchangeCode = 0;
  protected String code = null;
  protected String baseCode = null;
  /**
   * True when the code begins with "#"; isTradable returns false for such symbols.
   */
  protected boolean isSpecial = false;
  protected int displayMode = 0;
  protected byte priceType = 0;
  protected byte scale = 0;
  protected SymbolQuote series = null;
  private MinuteData summary = null;
  private SymbolQuoteTable report = null;
  private TickPriceVolumeData tickPriceVolume = null;
  private SortedIdList alert = null;
  /**
   * Keys 0 to 7, all filled in the constructor.
   */
  private Hashtable<Integer, PeriodSeries> periods = null;
  /**
   * Keys 0 to 2, all filled in the constructor.
   */
  private Hashtable<Integer, BestQuoteCache> sessions = null;
  private SymbolDetailCache signal = null;
  /**
   * 0 when the code ends with "&", 1 for "@", 2 otherwise.
   */
  protected int suffixType = 2;
  protected String extraInfo = null;
  
  public SymbolInfo(byte exchangeCode, String code)
  {
    this.exchangeCode = exchangeCode;
    this.marketType = RdDataManager.getInstance().reverseAlias(this.exchangeCode);
    this.code = code;
    // Starting price type: 2 for market types 1, 16, 109, 122 and 17, with some market-1 codes set
    // to 0 or 1 by substring; 99 for type 22; 3 otherwise. It is only a starting value, since
    // refreshPriceType passes it to PacketDecoder.resolveCategory as the fallback.
    if ((this.marketType == 1) || (this.marketType == 16) || (this.marketType == 109) || (this.marketType == 122) || (this.marketType == 17))
    {
      this.priceType = 2;
      if (this.marketType == 1)
      {
        if ((this.code.contains("WTX")) || (this.code.contains("WMT")) || (this.code.contains("WXI")) || (this.code.contains("WT5"))) {
          this.priceType = 0;
        } else if (this.code.contains("WTF")) {
          this.priceType = 1;
        }
      }
    }
    else
    {
      if (this.marketType == 22) {
        this.priceType = 99;
      } else {
        this.priceType = 3;
      }
    }
    this.isSpecial = this.code.startsWith("#");
    this.refCount = 1;
    // For example, with market type 1 the code "ABCH5" gives "ABC".
    this.baseCode = stripContractSuffix(this.exchangeCode, this.code);
    if (this.code.endsWith("&")) {
      this.suffixType = 0;
    } else if (this.code.endsWith("@")) {
      this.suffixType = 1;
    } else {
      this.suffixType = 2;
    }
    // The series is built first because the report and the periods take it as an argument; scale
    // is still 0 here because only refreshPriceType sets it.
    this.series = new SymbolQuote(this, this.exchangeCode, this.code, this.isSpecial, this.priceType, this.scale);
    this.summary = new MinuteData(this, this.exchangeCode, this.code, this.baseCode, this.isSpecial, this.priceType);
    this.report = new SymbolQuoteTable(this, this.exchangeCode, this.code, this.isSpecial, this.priceType, this.scale, this.series);
    this.tickPriceVolume = new TickPriceVolumeData(this, this.exchangeCode, this.code, this.priceType, this.scale);
    this.alert = new SortedIdList(this.exchangeCode, this.code, this.isSpecial);
    this.periods = new Hashtable();
    this.sessions = new Hashtable();
    this.signal = new SymbolDetailCache(this.exchangeCode, this.code, this.isSpecial);
    for (int i = 0; i < 8; i++) {
      this.periods.put(Integer.valueOf(i), new PeriodSeries(this.exchangeCode, this.code, this.baseCode, this.isSpecial, i, this.priceType, this.series, this.summary, this.signal));
    }
    for (int i = 0; i <= 2; i++) {
      this.sessions.put(Integer.valueOf(i), new BestQuoteCache(this.exchangeCode, this.code, this.isSpecial, i, this.priceType));
    }
    // This must run after the summary and the periods exist, because it pushes the derived digits
    // to them.
    refreshPriceType(this.series.getFieldCode(36));
    
    // Registers the symbol in the shared quote cache under both its base code and its full code.
    QuoteCache quoteCache = QuoteCache.getInstance();
    quoteCache.getOrCreateQuote(this.exchangeCode, this.baseCode, this.code);
  }
  
  private void refreshPriceType(byte newScale)
  {
    // Stores the new scale and lets the decoder choose the price type, with the current one as
    // fallback. Both values then go to the minute data and each period series; the series, report
    // and tick data are not updated here.
    this.scale = newScale;
    this.priceType = PacketDecoder.resolveCategory(this.exchangeCode, this.code, newScale, this.priceType);
    this.summary.setDigits(this.priceType, this.scale);
    Enumeration enumeration = this.periods.elements();
    while (enumeration.hasMoreElements()) {
      ((PeriodSeries)enumeration.nextElement()).setDigits(this.priceType, this.scale);
    }
  }
  
  private boolean isTradable()
  {
    // -2 stands for no value while the series is not ready, so none of the field-50 checks below
    // match.
    int i = -2;
    if (this.series.isReady()) {
      i = (int)this.series.getValue(50);
    }
    // Market types 109, 106, 1 and 101, and special codes, are not tradable whatever field 50
    // holds.
    if (109 == this.marketType) {
      return false;
    }
    if (106 == this.marketType) {
      return false;
    }
    if (1 == this.marketType) {
      return false;
    }
    if (101 == this.marketType) {
      return false;
    }
    if (true == this.isSpecial) {
      return false;
    }
    // This tests the raw exchange code, not the market type; it fails only when field 50 is 0, so
    // the -2 default leaves the symbol tradable.
    if ((16 == this.exchangeCode) && (i == 0)) {
      return false;
    }
    // These field-50 values rule out trading in any market.
    if ((i == 34) || (i == 35) || (i == 37)) {
      return false;
    }
    if ((i == 36) || (i == 74) || (i == 75) || (i == 77) || (i == 76)) {
      return false;
    }
    return true;
  }
  
  /** Removes the trailing contract month part (or the "&"/"@" marker) from the symbol code. */
  public static String stripContractSuffix(byte exchange, String symbol)
  {
    byte b = RdDataManager.getInstance().reverseAlias(exchange);
    if ((b == 1) || (b == 9) || (b == 107))
    {
      // Drops one character for "&" or "@", otherwise two (the month letter and year digit); codes
      // shorter than 2 give "".
      int i = symbol.length();
      return i < 2 ? "" : symbol.substring(0, symbol.endsWith("&") ? i - 1 : symbol.endsWith("@") ? i - 1 : i - 2);
    }
    if ((b == 101) || (b == 100)) {
      return symbol;
    }
    if ((b == 109) || (b == 106))
    {
      // A code like "XYZH5;1" keeps the part before ";" minus its last two characters, giving
      // "XYZ"; the j > 2 test keeps at least one character.
      int j = symbol.indexOf(";");
      if (j > 2) {
        return symbol.substring(0, j - 2);
      }
    }
    else if (b == 6)
    {
      // Same rule, with "/" as the separator.
      int k = symbol.indexOf("/");
      if (k > 2) {
        return symbol.substring(0, k - 2);
      }
    }
    // Any other market type, or a separator too close to the start, yields "".
    return "";
  }
  
  /** Builds "yyyyMM" from the month letter and year digit at the end of the contract code, or "" if there are none. */
  public static String parseExpiryMonth(byte exchange, String symbol)
  {
    byte b = RdDataManager.getInstance().reverseAlias(exchange);
    String yearDigit;
    String monthLetter;
    if ((b == 1) || (b == 9) || (b == 107))
    {
      int i = symbol != null ? symbol.length() : 0;
      if (i < 2) {
        return "";
      }
      // Codes marked "&" or "@" carry no month, and a "00" tail also yields "".
      int suffixed = 0;
      if (symbol.endsWith("&")) {
        suffixed = 1;
      } else if (symbol.endsWith("@")) {
        suffixed = 1;
      }
      if (suffixed != 0) {
        return "";
      }
      if (symbol.substring(i - 2, i).equals("00")) {
        return "";
      }
      yearDigit = symbol.substring(i - 1);
      monthLetter = symbol.substring(i - 2, i - 1);
    }
    else if ((b == 109) || (b == 106))
    {
      // The month letter and year digit are the last two characters before ";".
      int k = symbol.indexOf(";");
      if (k == -1) {
        return "";
      }
      String prefix = symbol.substring(0, k);
      int n = prefix.length();
      if (n < 2) {
        return "";
      }
      yearDigit = prefix.substring(n - 1);
      monthLetter = prefix.substring(n - 2, n - 1);
    }
    else
    {
      return "";
    }
    // The leading space makes F map to 1 and Z to 12, giving the two-digit month.
    int k = " FGHJKMNQUVXZ".indexOf(monthLetter);
    // Calendar field 1 is the year. The digit is placed in the current decade and moved ten years
    // ahead if that falls before the current year: when the current year ends in 7, digit 3 gives
    // the next decade's year ending in 3, and digit 9 stays in this decade.
    int m = Calendar.getInstance().get(1);
    int n = m - m % 10 + Integer.parseInt(yearDigit);
    if (n < m) {
      n += 10;
    }
    return String.format(Locale.TAIWAN, "%04d%02d", Integer.valueOf(n), Integer.valueOf(k));
  }
  
  public boolean onQuote(DataListRequest request)
  {
    // request.count selects the period key, 0 to 7; counts of 8 or more are rejected.
    if (request.count < 8) {
      return this.periods.get(Integer.valueOf(request.count)).loadAndRefresh(request);
    }
    return false;
  }
  
  public boolean applyTicks(IndexListPacket packet, ArrayList<PriceLevel> levels, int count)
  {
    // This is the same call as applyHistoryTicks but with the flag true. Only this path refreshes
    // running periods 0 to 2 and re-derives the price type.
    this.series.updatePartial(packet, levels, count, true);
    for (int i = 0; i <= 2; i++)
    {
      PeriodSeries period = this.periods.get(Integer.valueOf(i));
      if (period.isRunning()) {
        period.refreshByPeriod(true);
      }
    }
    // Field 36 may change with new ticks, so scale and price type are re-derived each time.
    refreshPriceType(this.series.getFieldCode(36));
    return true;
  }
  
  public boolean applyMinuteData(ItemArrayPacket packet)
  {
    return this.summary.handleResponse(packet);
  }
  
  public boolean applyHistoryTicks(IndexListPacket packet, ArrayList<PriceLevel> levels, int count)
  {
    this.series.updatePartial(packet, levels, count, false);
    return true;
  }
  
  public boolean applyReport(DataResponse response)
  {
    return this.report.onResponse(response);
  }
  
  public boolean applyTickVolume(PointListPacket packet)
  {
    return this.tickPriceVolume.onData(packet);
  }
  
  public void reset()
  {
    // Clears the request state of each part; the detail cache is not touched here and is reset
    // only by event 40.
    this.series.resetState();
    this.report.resetState();
    this.summary.markStale();
    this.alert.reset();
    this.tickPriceVolume.resetRequest();
    Enumeration enumeration = this.periods.elements();
    while (enumeration.hasMoreElements()) {
      ((PeriodSeries)enumeration.nextElement()).stopLoader();
    }
    enumeration = this.sessions.elements();
    while (enumeration.hasMoreElements()) {
      ((BestQuoteCache)enumeration.nextElement()).clearRequests();
    }
  }
  
  public void onEvent(int eventId)
  {
    // Each event id resets one kind of part; ids not listed do nothing.
    switch (eventId)
    {
    case 5: 
      this.series.resetState();
      break;
    case 12: 
      this.summary.markStale();
      break;
    case 8: 
      this.report.resetState();
      break;
    case 14: 
      Enumeration periodEnum = this.periods.elements();
      while (periodEnum.hasMoreElements()) {
        ((PeriodSeries)periodEnum.nextElement()).stopLoader();
      }
      break;
    case 40: 
      this.signal.initStatus();
      break;
    case 52: 
      this.tickPriceVolume.resetRequest();
      break;
    case 36: 
      Enumeration sessionEnum = this.sessions.elements();
      while (sessionEnum.hasMoreElements()) {
        ((BestQuoteCache)sessionEnum.nextElement()).clearRequests();
      }
      break;
    }
  }
  
  public void setExtraInfo(String extraInfo)
  {
    this.extraInfo = extraInfo;
  }
  
  public void changeDisplayMode(int mode)
  {
    // The report and the minute data take the mode on every call; the periods and sessions take it
    // only when it differs from the stored mode.
    this.report.setRequestId(mode);
    this.summary.setSequence(mode);
    if (this.displayMode != mode)
    {
      Enumeration enumeration = this.periods.elements();
      while (enumeration.hasMoreElements()) {
        ((PeriodSeries)enumeration.nextElement()).setDate(mode);
      }
      enumeration = this.sessions.elements();
      while (enumeration.hasMoreElements()) {
        ((BestQuoteCache)enumeration.nextElement()).onTick(mode);
      }
    }
    this.displayMode = mode;
  }
  
  public int getDisplayMode()
  {
    return this.displayMode;
  }
  
  public void unloadSeries()
  {
    if (this.series != null) {
      // Starts an asynchronous load of the series when one exists.
      this.series.loadAsync();
    }
  }
  
  @Override
  public void onTick(double price, double volume, byte type)
  {
    this.tickPriceVolume.addOrUpdate(price, volume, type);
  }
  
  @Override
  public void onQuoteUpdate(PriceLevel level1, PriceLevel level2, PriceLevel level3, boolean update)
  {
    this.summary.addTick(level1, level2, level3, update);
  }
  
  @Override
  public void onDetailUpdate(PriceSnapshot snapshot, PriceLevel level, boolean skipRefresh)
  {
    // Mode 0 ignores detail updates. Periods 3 to 7 merge the tick, while running periods 0 to 2
    // are refreshed afterwards unless skipRefresh is set.
    if (this.displayMode != 0)
    {
      for (int i = 3; i < 8; i++)
      {
        PeriodSeries period = this.periods.get(Integer.valueOf(i));
        if (period.isRunning()) {
          period.mergeTick(snapshot, level);
        }
      }
      if (skipRefresh == true) {
        return;
      }
      for (int i = 0; i <= 2; i++)
      {
        PeriodSeries period = this.periods.get(Integer.valueOf(i));
        if (period.isRunning()) {
          period.refreshByPeriod(true);
        }
      }
    }
  }
  
  public void addRef()
  {
    this.refCount += 1;
  }
  
  public boolean applySessionData(SequencedPacket packet)
  {
    // packet.sequence selects session 0 to 2; higher sequences are not handled.
    if (packet.sequence <= 2) {
      return this.sessions.get(Integer.valueOf(packet.sequence)).onReply(packet);
    }
    return false;
  }
  
  public void close(boolean keepState)
  {
    // The series, report and minute data are always reset; with keepState false, the full reset
    // also clears the ids, tick data, period loaders and session requests.
    this.series.reset();
    this.report.resetState();
    this.summary.reset();
    if (keepState == false) {
      reset();
    }
  }
  
  public int releaseRef()
  {
    // Returns the count after the decrement.
    return --this.refCount;
  }
  
  public BestQuoteCache getSession(int index)
  {
    // Indices above 2 return null.
    if (index <= 2) {
      return this.sessions.get(Integer.valueOf(index));
    }
    return null;
  }
  
  public String getBaseCode()
  {
    return this.baseCode;
  }
  
  public SymbolQuote getSeries()
  {
    // Like the other getters, this starts a series load when the series is not ready, so the
    // caller may receive an instance that is still loading.
    if (!this.series.isReady()) {
      this.series.requestLoad();
    }
    return this.series;
  }
  
  public SymbolDetailCache getSignal()
  {
    return this.signal;
  }
  
  public int getSuffixType()
  {
    return this.suffixType;
  }
  
  public PeriodSeries getPeriod(int index)
  {
    PeriodSeries period = null;
    // An index of 8 or more returns null and starts no loads. Otherwise the series and minute data
    // the period was built with are requested before its loader starts.
    if (index < 8)
    {
      period = this.periods.get(Integer.valueOf(index));
      if (!this.series.isReady()) {
        this.series.requestLoad();
      }
      if (!this.summary.isLoaded()) {
        this.summary.request();
      }
      period.startLoader();
    }
    // For a tradable symbol, index 0 also requests the detail cache until it is ready.
    if ((index == 0) && (true == isTradable()) && (!this.signal.isReady())) {
      this.signal.request();
    }
    return period;
  }
  
  public MinuteData getSummary()
  {
    if (!this.series.isReady()) {
      this.series.requestLoad();
    }
    // Minute data is requested on every call, not only when it is not loaded as in getPeriod.
    this.summary.request();
    return this.summary;
  }
  
  public String getExtraInfo()
  {
    return this.extraInfo;
  }
  
  public int getRefCount()
  {
    return this.refCount;
  }
  
  public String getCode()
  {
    return this.code;
  }
  
  public SymbolQuoteTable getReport()
  {
    if (!this.series.isReady()) {
      this.series.requestLoad();
    }
    this.report.requestData();
    return this.report;
  }
  
  public TickPriceVolumeData getTickPriceVolume()
  {
    if (!this.series.isReady()) {
      this.series.requestLoad();
    }
    this.tickPriceVolume.requestData();
    return this.tickPriceVolume;
  }
  
  public boolean fillTicks(IndexListPacket packet, ArrayList<PriceLevel> levels, int count)
  {
    // After the full series update, the report is adjusted only when isNotAuthorized is true and
    // the series is ready: count 1 appends a row and trims, count 2 refreshes the last row.
    // Otherwise packet.count is set to 0. Other counts in the first branch are left unchanged.
    this.series.updateAll(packet, levels, count);
    if ((this.report.isNotAuthorized()) && (this.series.isReady())) {
      if (packet.count == 1) {
        this.report.appendAndTrim();
      } else if (packet.count == 2) {
        this.report.refreshLastRow();
      }
    } else {
      packet.count = 0;
    }
    // When extra info is set, the packet is labelled with this symbol's own code.
    if (this.extraInfo != null) {
      packet.label = this.code;
    }
    return true;
  }
  
  public void sendSubscription()
  {
    // Extra info, when set, is subscribed as a second code on the same exchange.
    Transport.subscribe(this.exchangeCode, this.code);
    if (this.extraInfo != null) {
      Transport.subscribe(this.exchangeCode, this.extraInfo);
    }
  }
  
  public boolean applySessionSnapshot(SequencedPacket packet)
  {
    // Routes to the same sessions 0 to 2 as applySessionData, but calls onPush instead of onReply.
    if (packet.sequence <= 2) {
      return this.sessions.get(Integer.valueOf(packet.sequence)).onPush(packet);
    }
    return false;
  }
  
  public boolean onSignal(SortedMapPacket packet)
  {
    boolean handled = false;
    if (this.signal != null) {
      handled = this.signal.onData(packet);
    }
    // Only a tradable symbol whose detail data was handled makes period 0 fill its carry prices.
    if ((true == isTradable()) && (true == handled)) {
      this.periods.get(Integer.valueOf(0)).fillCarryPrices();
    }
    return handled;
  }
  
  public boolean applyNews(IntArrayRequest request)
  {
    // The non-short-circuit & evaluates both null checks; the method returns true whether or not
    // ids were added.
    if ((request != null) & (this.alert != null))
    {
      this.alert.addIds(request);
    }
    return true;
  }
}
