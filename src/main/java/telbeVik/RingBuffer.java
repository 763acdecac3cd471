/*
 * Fixed queue of 128 IndexedValue slots in which a null slot means empty. push and pop both lock
 * the buffer, so producer and consumer threads can share it.
 */
package telbeVik;

class RingBuffer {
    private static final int MAXIMUM_BUFFER = 128;

    public IndexedValue[] slots = null;
    public int readIndex = 0;
    public int writeIndex = 0;

    public RingBuffer() {
        slots = new IndexedValue[MAXIMUM_BUFFER];
        for (int i = 0; i < MAXIMUM_BUFFER; i++)
            slots[i] = null;
    }

    public void push(IndexedValue value) {
        synchronized (this) {
            // buffer is full: the value is dropped
            if (readIndex == writeIndex && slots[writeIndex] != null) {
                return;
            } else {
                slots[writeIndex] = value;
                writeIndex++;
                // Wraps around: after slot 127 is written, writeIndex returns to 0.
                if (MAXIMUM_BUFFER == writeIndex)
                    writeIndex = 0;
            }
        }
    }

    public IndexedValue pop() {
        synchronized (this) {
            // A null slot at readIndex means the queue is empty, so pop returns null.
            if (slots[readIndex] != null) {
                IndexedValue value = slots[readIndex];
                slots[readIndex] = null;
                readIndex++;
                if (MAXIMUM_BUFFER == readIndex)
                    readIndex = 0;
                return value;
            }
        }
        return null;
    }
}
