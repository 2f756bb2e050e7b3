/*
 * Lists the password entries passed in by the unlock screen and keeps them saved. A row tap or the
 * new-entry button records the edited entry and opens EntryActivity. onActivityResult then swaps
 * in the returned entry, rebuilds the list and re-encrypts the whole set under the session
 * password.
 */
package org.syrotix.badcryptor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.util.Iterator;
import java.util.TreeSet;

import org.syrotix.badcryptor.bl.Cryptor;
import org.syrotix.badcryptor.datatypes.Entry;

public class PwdActivity extends Activity {
	private Cryptor cryptor;
	/**
	 * Sorted by Entry.compareTo, which uses the name, so the list shows names in order, e.g. bank
	 * before mail.
	 */
	private TreeSet<Entry> entries;
	private String password;
	private ArrayAdapter<Entry> adapter;
	/**
	 * The object open in the editor, or null for a new entry; onActivityResult removes exactly
	 * this object.
	 */
	private Entry editedEntry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd);
		
		cryptor = new Cryptor(new File(getApplicationContext().getFilesDir(), "passwords"));
		entries = (TreeSet<Entry>) getIntent().getSerializableExtra("org.syrotix.badcryptor.PASSWORDS");
		password = getIntent().getStringExtra("password");
		adapter = new ArrayAdapter<Entry>(this, android.R.layout.simple_list_item_1);
		adapter.addAll(entries);
		
		ListView lvEntries = findViewById(R.id.lvEntries);
		lvEntries.setAdapter(adapter);
		lvEntries.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				editedEntry = adapter.getItem(position);
				Intent edit = new Intent(PwdActivity.this, EntryActivity.class);
				edit.putExtra("org.syrotix.badcryptor.ENTRY", editedEntry);
				startActivityForResult(edit, 0);
			}
		});
		
		Button btnNewEntry = findViewById(R.id.btnNewEntry);
		btnNewEntry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editedEntry = null;
				startActivityForResult(new Intent(PwdActivity.this, EntryActivity.class), 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, such as a cancel, leaves both the set and the file untouched.
		if (resultCode != 195948557)
		{
			return;
		}
		// By identity: the editor may have renamed this very object
		for (Iterator<Entry> it = entries.iterator(); it.hasNext();)
		{
			if (it.next() == editedEntry)
			{
				it.remove();
			}
		}
		// The set holds one entry per name, so if another entry already has the returned name, add
		// keeps that one.
		entries.add((Entry) data.getSerializableExtra("org.syrotix.badcryptor.ENTRY"));
		adapter.clear();
		adapter.addAll(entries);
		try {
			// The whole set is rewritten on every save, not just the changed entry.
			cryptor.encrypt(entries, password);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
