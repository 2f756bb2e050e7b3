/*
 * Edits one password entry. onCreate fills the four text fields from an Entry passed in the
 * intent, or starts from a blank Entry when none is given. save copies the fields back into that
 * same object and returns it to the calling activity as the result.
 */
package org.syrotix.badcryptor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.syrotix.badcryptor.datatypes.Entry;

public class EntryActivity extends Activity {
	private EditText etName;
	private EditText etUName;
	private EditText etPassword;
	private EditText etURL;
	private Button btnOK;
	private Entry currentEntry;
	private long entryId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entry);
		
		etName = findViewById(R.id.eEntryName);
		etName.addTextChangedListener(new  TextWatcher() {
			@Override
			public void onTextChanged(CharSequence seq, int start, int before, int count)
			{
				// The window title follows the name field on every keystroke, so it shows the name
				// as typed.
				setTitle(etName.getText());
			}
			
			@Override
			public void beforeTextChanged(CharSequence seq, int start, int count,
					int after) {			
			}
			
			@Override
			public void afterTextChanged(Editable editable)
			{	
			}
		});
		etUName = findViewById(R.id.etUsername);
		etPassword = findViewById(R.id.etPassword);
		etURL = findViewById(R.id.etURL);
		
		btnOK = findViewById(R.id.btnSaveEntry);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EntryActivity.this.save();				
			}
		});
		
		// A missing ENTRY extra means a new entry is being created
		try
		{
			// With no ENTRY extra the cast yields null, and the next line throws
			// NullPointerException, which the catch below turns into a blank Entry.
			Entry entry = (Entry) getIntent().getSerializableExtra("org.syrotix.badcryptor.ENTRY");
			setTitle(entry.getName());
			etName.setText(entry.getName());
			etUName.setText(entry.getUsername());
			etPassword.setText(entry.getPassword());
			etURL.setText(entry.getUrl());
			
			// Kept so that save updates this object instead of building a new one.
			currentEntry = entry;
		}
		catch(NullPointerException e)
		{
			Log.d("BADCRYPTOR", "New Entry");
			currentEntry = new Entry(null,null,null,null);
		}

	}

	private void save()
	{
		Intent result = new Intent();
		// Every field is overwritten from the form, so an emptied field stores an empty string
		// rather than null.
		currentEntry.setName(etName.getText().toString());
		currentEntry.setUsername(etUName.getText().toString());
		currentEntry.setUrl(etURL.getText().toString());
		currentEntry.setPassword(etPassword.getText().toString());
		
		result.putExtra("org.syrotix.badcryptor.ENTRY", currentEntry);
		
		// The caller has to match this exact result code to read the returned ENTRY extra.
		setResult(195948557, result);
		finish();
	}

}
