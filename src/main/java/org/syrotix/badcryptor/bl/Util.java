/*
 * Turns any serializable object graph into bytes with Java serialization; closing the stream
 * before reading the buffer flushes its last buffered block.
 */
package org.syrotix.badcryptor.bl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class Util {

	public static byte[] objectToBytes(Object object) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		out.close();
		return bytes.toByteArray();
	}

}
