/*
 * Drives the app end to end under Robolectric and checks the Cryptor round trip directly. The
 * helpers chain together. unlock types a master password and builds PwdActivity from the intent
 * the launcher started. editor peeks the next started intent. save fills in a name, clicks save
 * and feeds the editor's result code and intent back to the list. editor must run before save,
 * since save consumes the intent that editor only peeks.
 */
package org.syrotix.badcryptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.syrotix.badcryptor.bl.Cryptor;
import org.syrotix.badcryptor.datatypes.Entry;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private Activity launch() throws Exception {
		Intent start = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("org.syrotix.badcryptor");
		// The launcher class is looked up from the package manager, and setup runs the lifecycle
		// so that the views exist.
		return Robolectric.buildActivity(Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start).setup().get();
	}

	private PwdActivity unlock(String password) throws Exception {
		Activity main = launch();
		((EditText) main.findViewById(R.id.tvMasterPasswd)).setText(password);
		main.findViewById(R.id.btnMasterOK).performClick();
		return Robolectric.buildActivity(PwdActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private EntryActivity editor(PwdActivity list) {
		// Peeking leaves the intent queued for the getNextStartedActivity call in save.
		return Robolectric.buildActivity(EntryActivity.class, shadowOf(list).peekNextStartedActivity()).setup().get();
	}

	private void save(PwdActivity list, EntryActivity editor, String name) {
		((EditText) editor.findViewById(R.id.eEntryName)).setText(name);
		assertEquals(name, editor.getTitle().toString());
		editor.findViewById(R.id.btnSaveEntry).performClick();
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	/**
	 * Entries are added as mail then bank, so the listed "bank;mail;" shows name order, not
	 * insertion order.
	 */
	private PwdActivity addTwo() throws Exception {
		PwdActivity list = unlock("master");
		for (String name : new String[] { "mail", "bank" }) {
			list.findViewById(R.id.btnNewEntry).performClick();
			save(list, editor(list), name);
		}
		return list;
	}

	private String names(PwdActivity list) {
		ListView lvEntries = list.findViewById(R.id.lvEntries);
		String names = "";
		for (int i = 0; i < lvEntries.getCount(); i++) {
			// Each row prints as the entry name, giving e.g. "bank;mail;", or "" for an empty
			// list.
			names += lvEntries.getItemAtPosition(i) + ";";
		}
		return names;
	}

	@Test
	public void launcherOpensMasterPasswordScreen() throws Exception {
		assertNotNull(launch().findViewById(R.id.tvMasterPasswd));
	}

	@Test
	public void addedEntriesAreListedAndSavedUnderTheirPassword() throws Exception {
		PwdActivity list = addTwo();
		list.findViewById(R.id.btnNewEntry).performClick();
		editor(list);
		// A cancelled result must change neither the list nor what is stored.
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

		assertEquals("bank;mail;", names(list));
		// A different password sees none of master's entries, and saving under it must not make
		// master's entries unreadable.
		PwdActivity other = unlock("other");
		assertEquals("", names(other));
		other.findViewById(R.id.btnNewEntry).performClick();
		save(other, editor(other), "other");
		assertEquals("bank;mail;", names(unlock("master")));
	}

	@Test
	public void renamedEntryReplacesTheOld() throws Exception {
		PwdActivity list = addTwo();
		((ListView) list.findViewById(R.id.lvEntries)).performItemClick(null, 1, 0);
		EntryActivity editor = editor(list);
		assertEquals("mail", editor.getTitle().toString());
		save(list, editor, "alpha");

		// Renaming replaces the old object instead of adding a third row, both on screen and after
		// a fresh unlock.
		assertEquals("alpha;bank;", names(list));
		assertEquals("alpha;bank;", names(unlock("master")));
	}

	@Test
	public void cryptorReadsBackOnlyWhatItWroteUnderThatPassword() throws Exception {
		Cryptor cryptor = new Cryptor(new File(RuntimeEnvironment.getApplication().getFilesDir(), "passwords"));
		// Reading under a password that nothing has been written with gives an empty set, not an
		// error.
		assertTrue(cryptor.decrypt("master\u00e4").isEmpty());

		TreeSet<Entry> entries = new TreeSet<Entry>();
		entries.add(new Entry("mail", "ann", "s3cret", "mail.example"));
		cryptor.encrypt(entries, "master\u00e4");
		Entry mail = cryptor.decrypt("master\u00e4").first();
		assertEquals("mail ann s3cret mail.example", mail.getName() + " " + mail.getUsername() + " " + mail.getPassword() + " " + mail.getUrl());
		// differs only in the last UTF-8 byte, which the key holds too
		assertTrue(cryptor.decrypt("master\u00e3").isEmpty());
	}
}
