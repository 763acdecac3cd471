/*
 * A fixed-size byte buffer with a fill count; the copying constructor sets size and used to the
 * copied length.
 */
package app.net.tcp;

class DataChunk {
    public DataChunk(int nSize) {
		size = nSize;
		data = new byte[size];
		used = 0;
	}
    
    public DataChunk(byte[] buffer, int nAddLength)
    {
        size = nAddLength;
        data = new byte[size];
        System.arraycopy(buffer, 0, data, 0, size);
        used = size;        
    }
    
    public  int     size;
    public  int     used;
    public  byte[]  data;
}
