/*
 * Lists the recommended apps, leaving out one whose package name the caller passes as an extra,
 * and opens the store page of the tapped app. onCreate walks the two parallel arrays together and
 * fills mPackageNames and the shown names in the same order. That shared order is what lets
 * onListItemClick turn a list position straight back into a package name.
 */
package jp.evviria.recommend;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.evviria.recommend.Constants.IntentKey;
import jp.evviria.recommend.Constants.PackageName;
import jp.evviria.recommend.Constants.Url;

/**
 * おすすめアプリ一覧
 * 呼び出し元が隠すよう渡したアプリを除いて並べ、タップでそのアプリのストアページを開く。
 */
public class RecommendActivity extends ListActivity {

	/**
	 * Parallel to APPLICATION_NAMES: index i of each array describes the same app, so both arrays
	 * must keep the same length and order.
	 */
	private static final String[] PACKAGE_NAMES = {
			PackageName.BRAIN_AGE, PackageName.KINETIC_VISION, PackageName.AGE_MEMORY_SKILLS };
	private static final int[] APPLICATION_NAMES = {
			R.string.recommend_brain_age, R.string.recommend_kinetic_vision, R.string.recommend_age_memory_skills };

	/** 一覧に並べたアプリのパッケージ名(一覧と同じ順) */
	private final List<String> mPackageNames = new ArrayList<String>();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extra is absent when the caller does not hide its own application.
		final String packageNameToHide = getIntent().getStringExtra(IntentKey.PACKAGE_NAME_TO_HIDE);
		final List<String> applicationNames = new ArrayList<String>();
		for (int i = 0; i < PACKAGE_NAMES.length; i++) {
			// Calling equals on the constant means a missing extra (null) matches nothing and
			// hides no app; when Brain Age is hidden, Kinetic Vision and Age Memory Skills become
			// rows 0 and 1.
			if (!PACKAGE_NAMES[i].equals(packageNameToHide)) {
				this.mPackageNames.add(PACKAGE_NAMES[i]);
				applicationNames.add(getString(APPLICATION_NAMES[i]));
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, applicationNames));
	}

	@Override
	protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
		// The position indexes mPackageNames, which holds exactly the listed apps in list order;
		// the store address is the prefix followed by the package name.
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Url.GOOGLE_PLAY_PREFIX + this.mPackageNames.get(position)));
		startActivity(intent);
	}
}
