/*
 * A first-in, first-out queue of byte chunks. offer copies the first length bytes into a new
 * DataChunk. poll copies the oldest chunk into the caller's buffer and removes it. Every method
 * locks on the queue object itself.
 */
package app.net.tcp;

import java.util.LinkedList;
import java.util.List;

class ChunkQueue {
    public ChunkQueue() {
		chunks = new LinkedList<DataChunk>();
	}
    
	public void clear() {
        synchronized (this) {
            chunks.clear();
        }
    }  
    
    public int poll(byte[] buffer, int maxLength) {
        int length = 0;
        synchronized (this) {
            if (0 == chunks.size())
                return 0;
            // Returns -3 and leaves the chunk queued when the buffer is too small; 0 means the
            // queue is empty.
            if (maxLength < chunks.get(0).used)
                return -3;
            System.arraycopy(chunks.get(0).data, 0, buffer, 0, chunks.get(0).used);
            length = chunks.get(0).used;
            chunks.remove(0);
        }
        return  length;
    }
    
    public void offer(byte[] data, int length) {
        synchronized (this) {
            DataChunk   chunk = new DataChunk(data, length);
            chunks.add(chunk);
        }
    }  
    
    public int size() {
        synchronized (this) {
            return  chunks.size();
        }
    }    
    
    private List<DataChunk> chunks = null;
}
