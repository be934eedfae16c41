/*
 * Reads a link string from the externalLinkIntentData extra and lets GBLinksManager route it,
 * staying open if the link is handled. If it is not handled, the navigation screen opens instead.
 * A missing or empty link, an exception, or no navigation intent finishes the activity.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;

public class DeepLinkActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deep_link_activity);

		String uri = getIntent().getStringExtra("externalLinkIntentData");

		if (uri != null && uri.length() != 0)
		{
			try
			{
				boolean done = GBLinksManager.instance().processInternalLink(uri, GBLinkContextBundle.createExternContext(this, uri));

				if (!done)
				{
					final Intent intentHomepage = NavigationAndDetailsFactory.getNavigationIntent(this, null);

					if (intentHomepage != null) startActivity(intentHomepage);
					else finish();
				}
			}
			catch (Exception e)
			{
				finish();
			}
		}
		else
		{
			finish();
		}
	}
}
