/*
 * Keeps a set of symbol keys accepted by a SymbolFilter, filled from a SymbolSource in two ways.
 * prefetchAround adds every accepted symbol within 40 entries of a position whenever that position
 * strays more than boundary (20) from the last centre, or the set is empty. start schedules a
 * Timer task that walks the source from index 0 in batches of deep (10) entries every 100 ms, and
 * the task stops itself at the end. reset empties the set and restores the centre.
 */
package melreRen.tools;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import app.log.RdLog;
import melreRen.fragment.quote.QuoteSymbol;

public class SymbolPrefetcher {
  
  /**
   * Accessed by both the timer thread and the caller. Writes from the timer, prefetchAround and
   * reset hold its lock; lookups do not.
   */
  private final Set<String> symbols = new HashSet<String>();
  private Timer timer = null;
  private PrefetchTask task = null;
  private boolean running = true;
  private final SymbolFilter filter;
  private final SymbolSource source;
  private long intervalMs=100;
  private int deep = 10;
  private int center = 40, boundary =center/2 ;
  private int lowerBound = -1, upperBound = -1;
  
  private class PrefetchTask extends TimerTask {
    private int index;

    public PrefetchTask(int index) {
      this.index = index;
    }
    @Override
    public void run() {
      try {
        int upper = index + deep;
        for (int i = index; i < upper; ++i) {
          // index persists across runs, so each tick resumes after the last one; once index
          // reaches the source size, the task cancels itself and stop tears down the timer.
          if (index >= source.size()) {
            cancel();
            stop();
            return;
          }
          
          String symbol = source.symbolAt(i);
          if (symbol == null)
            continue;
          // stop clears running, so a batch already in progress ends early.
          if (!running)
            return;
          synchronized (symbols) 
          {
            if (filter.accept(i)) symbols.add(symbol);
            index++;
          }            
        }
      } catch (Exception e) {
        RdLog.logException("RDLog", e);
      }
    }
  }
  
  public SymbolPrefetcher(int center, SymbolSource source, SymbolFilter filter) {
    this.filter = filter;
    this.source = source;
  }
  /**
   * 快取上限位址
   */
  private int clampUpper(int index) 
  {
    final int size = source.size();
    // Index 10 with size 30 gives 29; with an empty source the result is -1, and the prefetch loop
    // does not run.
    return (((index + 40) < size) ? (index + 40) : (size -1));
  }
  /**
   * 快取下限位址
   */
  private int clampLower(int index) 
  {
    return (((index - 40) < 0) ? 0 : (index - 40));
  }
  /**
   * 中心點與快取中心點比較
   */
  private boolean isNearCenter(int index) 
  {
    // With centre 40 and boundary 20, positions 20 through 60 count as near and reuse the set.
    return (Math.abs(center - index) <= boundary);
  }
  /**
    * 依中心點建立快取
    */
  public void prefetchAround(int index) 
  {
    //超過快取上下限後更新快取
    if ( (isNearCenter(index) == false) ||symbols==null || symbols.isEmpty()) 
    {
      //更新快取中心位址
      center = index;
      //更新快取下限位址
      lowerBound = clampLower(index);
      //更新快取上限位址
      upperBound = clampUpper(index);

      //建立快取
      for (int i = lowerBound; i <= upperBound; ++i) {
        String symbol = source.symbolAt(i);
        if (symbol == null)
          continue;

        if (filter.accept(i))
          synchronized (symbols) {
            symbols.add(symbol);
          }
      }
    }
  }

  public void reset() {
    //重設快取參數
    synchronized (symbols) {
      center = 40;
      lowerBound = -1;
      upperBound = -1;
      
      symbols.clear();
    }
  }

  public Set<String> getSymbols() {
    // Returns the live set itself, so later prefetches and resets are visible to the caller.
    return symbols;
  }

  public String keyOf(QuoteSymbol quote) {
    if (quote == null)
      return null;
    // Type 3 and symbolId X give the key 3_X.
    return (int) quote.type + "_" + quote.symbolId;
  }
  
  public boolean containsSymbol(String key) {
    return symbols.contains(key);
  }
  /**
   * 開始更新timer
   */
  public void start() {
    // Stopping first leaves at most one timer running, and each start restarts the walk at index
    // 0.
    stop();
    running = true;
    timer = new Timer();
    task = new PrefetchTask(0);
    timer.schedule(task, 0, intervalMs);
    
  }
  /**
   * 取消timer
   */
  public void stop() {
    if (task != null) {
      task.cancel();
      task = null;
    }
    
    if (timer != null) {
      running = false;
      timer.cancel();
      timer.purge();
      timer = null;
    }
  }
  
  public static interface SymbolSource {
    String symbolAt(int index);
    int size();
  }
  
  public static interface SymbolFilter {
    boolean accept(int index);
  }
}
