package org.evvebex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

/**
 * Sign-in screen and the start of the app. The sign-in button links a Dropbox session, stores its
 * token pair in "prefs" and opens TabActivity for the account's display name. It always opens on
 * the button, so logging out lands here again.
 */
public class MainActivity extends Activity {

	private static final String APP_KEY = "app-key";
	private static final String APP_SECRET = "app-secret";
	private static final Session.AccessType ACCESS_TYPE = Session.AccessType.DROPBOX;

	private static final String ACCESS_KEY_NAME = "ACCESS_KEY";
	private static final String ACCESS_SECRET_NAME = "ACCESS_SECRET";

	/** Read by TabActivity (through the "myAppKeys" extra) and MusicPlayerActivity. */
	public static final AppKeyPair appKeys = new AppKeyPair(APP_KEY, APP_SECRET);

	private DropboxAPI<AndroidAuthSession> mApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mApi = new DropboxAPI<AndroidAuthSession>(new AndroidAuthSession(appKeys, ACCESS_TYPE));

		ImageButton dropboxButton = (ImageButton) findViewById(R.id.dropbox_button);
		dropboxButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mApi.getSession().startAuthentication(MainActivity.this);
				if (mApi.getSession().authenticationSuccessful()) {
					mApi.getSession().finishAuthentication();
					storeKeys(mApi.getSession().getAccessTokenPair());
					openAccount();
				}
			}
		});
	}

	private void storeKeys(AccessTokenPair tokens) {
		SharedPreferences.Editor edit = getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
		edit.putString(ACCESS_KEY_NAME, tokens.key);
		edit.putString(ACCESS_SECRET_NAME, tokens.secret);
		edit.commit();
	}

	/**
	 * The account's display name is a network call, so it is fetched off the UI thread. It names
	 * the user's song database and playlist file in TabActivity.
	 */
	private void openAccount() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					return mApi.accountInfo().displayName;
				} catch (DropboxException e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(String userName) {
				if (userName == null) {
					Toast.makeText(MainActivity.this, "Could not reach your account",
							Toast.LENGTH_LONG).show();
					return;
				}
				Intent intent = new Intent(MainActivity.this, TabActivity.class);
				intent.putExtra("myAppKeys", appKeys);
				intent.putExtra("userName", userName);
				startActivity(intent);
				finish();
			}
		}.execute();
	}
}
