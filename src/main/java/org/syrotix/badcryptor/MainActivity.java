/*
 * Login screen. The typed master password decrypts the stored file through Cryptor, and the
 * resulting entry set and the password itself are handed to PwdActivity.
 */
package org.syrotix.badcryptor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Set;

import org.syrotix.badcryptor.bl.Cryptor;
import org.syrotix.badcryptor.datatypes.Entry;

public class MainActivity extends Activity {
	private Cryptor cryptor;
	private EditText pwd;
	private Button btnOK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// The file lives in the app's private files directory as "passwords". Cryptor only keeps
		// the File here, so nothing is read until OK is pressed.
		cryptor = new Cryptor(new File(getApplicationContext().getFilesDir(), "passwords"));
		pwd = findViewById(R.id.tvMasterPasswd);
		btnOK = findViewById(R.id.btnMasterOK);
		btnOK.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) 
			{
				
				try {
					MainActivity.this.onOK();
				} catch (IOException e) {
					e.printStackTrace();
				}		
			} 
		} );
	}
	
	private void onOK() throws IOException
	{
		String password = pwd.getText().toString();
		Log.d("BADCRYPTOR", "Got password");
		// decrypt returns an empty set when the file is missing or cannot be decrypted or read, so
		// this line gets a set in every case.
		Set<Entry> entries = cryptor.decrypt(password);
		Log.d("BADCRYPTOR", "Got entries: " + entries.toString());
		Intent passwdList = new Intent(this, PwdActivity.class);
		// The cast holds because decrypt returns a TreeSet, which is Serializable.
		passwdList.putExtra("org.syrotix.badcryptor.PASSWORDS", (Serializable) entries);
		passwdList.putExtra("password", password);
		startActivity(passwdList);
	}

}
