/*
 * Shows an about screen built with AboutPage, holding website, GitHub and store links, a dialog
 * that lists libraries, and a profile link. After the page is shown, it checks the coolapk market
 * for this app's package. It shows a snackbar when the market's version name differs from the
 * installed one or when the check cannot be evaluated.
 */
package kh.android.everydaypaper.ui;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nispok.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;

import kh.android.everydaypaper.ApplicationMain;
import kh.android.everydaypaper.R;
import kh.android.everydaypaper.util.Util;
import kh.android.updatecheckerlib.UpdateChecker;

import mehdi.sakout.aboutpage.AboutPage;
import mehdi.sakout.aboutpage.Element;

public class AboutActivity extends AppCompatActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View aboutPage = new AboutPage(this)
				.addWebsite("https://author.example")
				.addGitHub("example-user")
				.addPlayStore("http://play.google.com/store/apps/developer?id=example-user")
				.addItem(new Element()
						.setTitle(getString(R.string.text_about_libs))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this);
								builder.setTitle(R.string.text_about_libs);
								ListView listView = new ListView(AboutActivity.this);
								final ArrayList<String> arrayList = new ArrayList<>();
								// Each libs entry must have the form name>url: the adapter shows
								// the text before the first '>', and a tap opens the second
								// '>'-separated piece, so an entry without '>' fails with an index
								// error when tapped.
								String[] libs = getResources().getStringArray(R.array.libs);
								Collections.addAll(arrayList, libs);
								listView.setAdapter(new LibsAdapter(arrayList));
								listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										String url = arrayList.get(position).split(">")[1];
										Util.startUrl(AboutActivity.this, url);
									}
								});
								builder.setView(listView);
								builder.setPositiveButton(android.R.string.ok, null);
								builder.show();
							}
						}))
				.addItem(new Element()
						.setTitle(getString(R.string.action_coolapk))
						.setValue("example-user")
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Util.startUrl(AboutActivity.this, "http://coolapk.com/u/100000");
							}
						}))
				.setDescription(getString(R.string.text_about))
				.setImage(R.mipmap.ic_launcher)
				.create();
		setContentView(aboutPage);
		UpdateChecker.checkSync(UpdateChecker.Market.MARKET_COOLAPK, ApplicationMain.class.getPackage().getName(),
				this, new UpdateChecker.OnCheckListener() {
					@Override
					public void onStartCheck() {
					}

					@Override
					public void done(UpdateChecker.UpdateInfo info, Exception e) {
						try {
							// Any difference in version name counts as an update, whether the
							// market's is newer or older, because the names are compared as
							// strings and not ordered.
							if (!info.getVersionName().equals(getPackageManager()
									.getPackageInfo(ApplicationMain.class.getPackage().getName(), 0).versionName)) {
								Snackbar.with(AboutActivity.this)
										.text(getString(R.string.text_update_available, info.getVersionName())).show(AboutActivity.this);
							}
						} catch (Exception e1) {
							// Any exception, including a null info or an unknown package, ends up
							// here and shows the failure snackbar; the e passed to done is not
							// inspected.
							Snackbar.with(AboutActivity.this)
									.text(R.string.check_update_fail).show(AboutActivity.this);
						}
					}
				});
	}

	private class LibsAdapter extends ArrayAdapter<String> {
		private ArrayList<String> mList;

		public LibsAdapter(ArrayList<String> list) {
			// Resource id 0 is passed because getView inflates simple_list_item_1 itself.
			super(AboutActivity.this, 0, list);
			mList = list;
		}

		@Override
		public View getView(int pos, View view, ViewGroup viewGroup) {
			// Reuses the recycled row when one is given and inflates a new row only for null.
			if (view == null)
				view = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
			TextView textView = (TextView) view.findViewById(android.R.id.text1);
			textView.setText(mList.get(pos).split(">")[0]);
			return view;
		}
	}
}
