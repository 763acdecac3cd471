/*
 * Wraps bytes in a one-entry zip archive held in memory and unpacks the first entry back out. Both
 * methods return null for null input. They also return null when an IOException is raised, because
 * the catch blocks swallow it and leave the result unset.
 */
package app.net.tcp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

class ZipUtil {
    public final static byte[] compress(byte[] data) {
    	if (null == data)
    		return null;
    	byte[] compress = null;
    	ZipOutputStream zos = null;
    	ByteArrayOutputStream bos = null;
    	
    	try {
    		bos = new ByteArrayOutputStream();
    		zos = new ZipOutputStream(bos);
    		// The entry name "0" is fixed; decompress ignores names and reads whichever entry
    		// comes first.
    		ZipEntry entry = new ZipEntry("0");
    		zos.putNextEntry(entry);
    		zos.write(data);
    		zos.closeEntry();
    		// The bytes are taken after closeEntry but before close, so the central directory that
    		// close appends is not included. ZipInputStream reads entries from their local
    		// headers, so decompress still accepts this output.
    		compress = bos.toByteArray();
    	} catch(IOException e) {}
    	finally {
    		if (null != zos) {
    			try { zos.close(); }
    			catch(IOException e) {}
    		}
    		
    		if (null != bos) {
    			try { bos.close(); }
    			catch(IOException e) {}
    		}
    	}
    	return compress;
    }
    
    public final static byte[] decompress(byte[] data) {
    	if (null == data)
    		return null;
    	
    	byte[] output = null;
    	ByteArrayInputStream bais = null;
    	ByteArrayOutputStream bos = null;
    	ZipInputStream zis = null;
    	
    	try {
    		bos = new ByteArrayOutputStream();
			bais = new ByteArrayInputStream(data);
			zis = new ZipInputStream(bais);
			// If the data holds no entry, read returns -1 at once and the result is an empty
			// array.
			zis.getNextEntry();
			byte[] buf = new byte[1024];
			int n = -1;
			// Copies the entry in 1 KB blocks until its end.
			while (-1 != (n = zis.read(buf)))
				bos.write(buf, 0, n);
			output = bos.toByteArray();
		} catch(IOException e) {}
    	finally {
    		if (zis != null) {
    			try { zis.close(); }
    			catch(IOException e) {}
    		}
    		
    		if (bais != null) {
    			try { bais.close(); }
    			catch(IOException e) {}
    		}
    		
    		if (null != bos) {
    			try { bos.close(); }
    			catch(IOException e) {}
    		}
    	}
    	
    	return output;
    }
}
