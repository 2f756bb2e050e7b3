/*
 * Stores a TreeSet of Entry objects as one AES-encrypted file whose key is taken straight from the
 * master password bytes. encrypt serializes the set, checks that the same key opens any existing
 * file, then overwrites it. decrypt reads, decrypts and deserializes the file back into a set.
 */
package org.syrotix.badcryptor.bl;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.TreeSet;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.syrotix.badcryptor.datatypes.Entry;

public class Cryptor {

	private static final int NUM_KEY_BYTES = 32;
	
	private File database;
	
	public Cryptor(File database)
	{
		this.database = database;
	}
	
	// Key is the password's leading UTF-8 bytes, zero-padded to NUM_KEY_BYTES
	private byte[] getKeyFromPassword(String pwd) throws UnsupportedEncodingException
	{
		// For example, "abc" yields 0x61 0x62 0x63 followed by 29 zero bytes, and a 40-byte
		// password keeps only its first 32 bytes.
		byte[] key = new byte[NUM_KEY_BYTES];
		for (int i = 0; i < NUM_KEY_BYTES && i < pwd.getBytes("UTF-8").length; i++)
		{
			key[i] = pwd.getBytes("UTF-8")[i];
		}
		
		return key;
	}
	
	public void encrypt(TreeSet<Entry> entries, String password) 
			throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, ClassNotFoundException
	{
		byte[] bytes = Util.objectToBytes(entries);
		Cipher cipher = Cipher.getInstance("AES");
		SecretKeySpec spec = new SecretKeySpec(getKeyFromPassword(password), "AES");
		if (database.exists())
		{
			// Overwrite only a database that this password opens
			cipher.init(Cipher.DECRYPT_MODE, spec);
			// If this key does not open the file, doFinal or readObject throws out of encrypt
			// before writeDatabase runs, so the old file stays as it was. The decoded object
			// itself is discarded.
			new ObjectInputStream(new ByteArrayInputStream(cipher.doFinal(readDatabase()))).readObject();
		}
		// Re-initialising puts the same Cipher into encrypt mode after the check above.
		cipher.init(Cipher.ENCRYPT_MODE, spec);
		byte[] cryptDB = cipher.doFinal(bytes);
		writeDatabase(cryptDB);
		
	}
	
	public TreeSet<Entry> decrypt(String password)  
	{
		try
		{
			Log.d("BADCRYPTOR", "Trying to decrypt");
		byte[] cryptDB = readDatabase();
		Log.d("BADCRYPTOR", "Got existing Database");
		Cipher cipher = Cipher.getInstance("AES");
		SecretKeySpec spec = new SecretKeySpec(getKeyFromPassword(password), "AES");
		cipher.init(Cipher.DECRYPT_MODE, spec);
		byte[] db = cipher.doFinal(cryptDB);
		ObjectInputStream dbIn = new ObjectInputStream(new ByteArrayInputStream(db));
		return (TreeSet<Entry>) dbIn.readObject();
		}
		catch (FileNotFoundException e)
		{	
			// continue
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (GeneralSecurityException e)
		{
			e.printStackTrace();
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		
		// Every caught failure ends here, including a wrong password that makes doFinal throw. The
		// caller receives an empty set either way.
		Log.d("BADCRYPTOR", "No Database found");
		return new TreeSet<Entry>();		
		
	}
	
	private void writeDatabase(byte[] data) throws IOException
	{
		// Opening the stream truncates any existing file, so the new ciphertext replaces it
		// entirely.
		FileOutputStream fos = new FileOutputStream(database);
		fos.write(data);
		fos.flush();
		fos.close();
	}
	
	private byte[] readDatabase() throws IOException
	{
		if(!database.exists())
		{
			// Thrown explicitly so that decrypt treats a missing file as an empty database.
			throw new FileNotFoundException();
		}
		FileInputStream fis = new FileInputStream(database);
		// The buffer is sized to the file's current length.
		byte[] data = new byte[(int) database.length()];
		fis.read(data);
		fis.close();
		return data;	
	}

}
