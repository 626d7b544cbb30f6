/*
 * Shows a fetched timeline in a list, fetching again on every resume and each time the user
 * scrolls to the last row. Each fetch asks for tweetsShown items, which starts at 20 and grows by
 * 20 per bottom-scroll, up to 500. The task's onPostExecute merges the results into the fragment's
 * tweets list, skipping ids already present, and sorts newest first. It then either builds the
 * adapter around that same list or tells the adapter to redraw. Because the adapter holds the list
 * object itself, whatever is merged into tweets is what the list shows.
 */
package com.draderel.caltrain.twitter;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.draderel.caltrain.R;
import com.draderel.caltrain.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.holoeverywhere.ArrayAdapter;
import org.holoeverywhere.widget.ListView;
import org.json.JSONArray;
import org.json.JSONObject;

public class TwitterFragment extends SherlockFragment
{
	private ArrayList<Tweet> tweets;
	private TweetAdapter adapter;
	private ListView listView;
	private int tweetsShown;

	public static TwitterFragment newInstance()
	{
		return new TwitterFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with no parent and not attached; the fragment framework attaches the returned
		// view.
		return inflater.inflate(R.layout.twitter_fragment, null, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// The list and the count are reset each time a view is created, so a new view starts from
		// the first 20.
		tweets = new ArrayList<Tweet>();
		tweetsShown = 20;
		listView = (ListView) view.findViewById(R.id.listView);

		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				/* Keep loading new tweets as they scroll */
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					// The last visible row being the final index means the user has reached the
					// bottom. Checking only on idle starts one fetch per stop rather than one per
					// scroll frame.
					if (listView.getLastVisiblePosition() == listView.getCount() - 1)
					{
						// Growth stops at 500: from 480 the next bottom-scroll gives 500, after
						// which scrolling starts no further fetch.
						if (tweetsShown < 500)
						{
							tweetsShown += 20;
							// An AsyncTask instance runs only once, so each fetch needs a new one.
							new GetTweets().execute();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		new GetTweets().execute();
	}

	/**
	 * Fetches on a worker thread. onPostExecute then merges and binds or refreshes the adapter on
	 * the UI thread, which is the only thread that changes the list the adapter reads.
	 */
	private class GetTweets extends AsyncTask<Integer, Void, Void>
	{
		private SherlockFragmentActivity activity;
		private ArrayList<Tweet> fetched;

		public GetTweets()
		{
		}

		@Override
		protected Void doInBackground(Integer... params)
		{
			try
			{
				// Each request fetches the whole timeline again at the new count rather than only
				// the next page. Duplicates are dropped in onPostExecute.
				String json = Util.getStringFromUrl("https://api.twitter.com/1/statuses/user_timeline.json?include_entities=true&screen_name=caltrain&count=" + tweetsShown);
				JSONArray array = new JSONArray(json);
				ArrayList<Tweet> parsed = new ArrayList<Tweet>();

				for (int i = 0; i < array.length(); i++)
				{
					JSONObject jso = array.getJSONObject(i);

					parsed.add(new Tweet(jso));
				}
				// fetched is set only after every object parses. Any failure, including an empty
				// body from getStringFromUrl that JSONArray rejects, leaves it null, and the merge
				// then adds nothing.
				fetched = parsed;
			}
			catch (Exception e)
			{
				Log.e(GetTweets.class.getName(), "Error getting " + tweetsShown + " tweets", e);
			}
			return null;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The activity is kept here because onPostExecute hides the progress indicator through
			// it even when the fragment has since been detached.
			activity = (SherlockFragmentActivity) TwitterFragment.this.getActivity();
			activity.setSupportProgressBarIndeterminate(true);
			activity.setSupportProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			// getActivity returns null once the fragment is detached, in which case the list is
			// left untouched.
			Context context = TwitterFragment.this.getActivity();
			if (context != null)
			{
				if (tweets == null)
				{
					tweets = new ArrayList<Tweet>();
				}
				for (int i = 0; fetched != null && i < fetched.size(); i++)
				{
					Tweet t = fetched.get(i);
					// contains relies on Tweet.equals, so a tweet is skipped when one with the
					// same id is already held.
					if (!tweets.contains(t))
					{
						tweets.add(t);
					}
				}
				// Sorts the whole merged list by Tweet.compareTo, newest first, so older tweets
				// fetched later still end up in time order.
				Collections.sort(tweets);
				if (adapter == null)
				{
					// The adapter is given the tweets list itself, so later merges appear after
					// notifyDataSetChanged without building a new adapter.
					adapter = new TweetAdapter(context, android.R.layout.simple_spinner_dropdown_item, tweets);
					listView.setAdapter(adapter);
				}
				else
				{
					try
					{
						adapter.notifyDataSetChanged();
					}
					catch (Exception e)
					{
						Log.e(TwitterFragment.class.getName(), "Not sure what happened...", e);
					}
				}
			}
			activity.setSupportProgressBarIndeterminateVisibility(false);
		}
	}

	/**
	 * Reads rows straight from the list it was built with instead of the base class's own store.
	 */
	private class TweetAdapter extends ArrayAdapter<Tweet>
	{
		private ArrayList<Tweet> tweets;

		private LayoutInflater inflater;

		public TweetAdapter(Context context, int textViewResourceId, List<Tweet> objects)
		{
			super(context, textViewResourceId, objects);
			// The cast requires an ArrayList; onPostExecute passes the fragment's ArrayList.
			this.tweets = (ArrayList<Tweet>) objects;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public void add(Tweet object)
		{
			super.add(object);
		}

		@Override
		public Tweet getItem(int position)
		{
			return tweets.get(position);
		}

		@Override
		public int getCount()
		{
			return tweets.size();
		}

		@Override
		public boolean isEmpty()
		{
			return tweets.size() == 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view;
			// Reuses convertView when one is offered and inflates a row only when there is none to
			// recycle.
			if (convertView == null)
			{
				view = inflater.inflate(R.layout.tweet, null);
			}
			else
			{
				view = convertView;
			}
			Tweet tweet = tweets.get(position);

			((TextView) view.findViewById(R.id.tweet_text)).setText(tweet.getText());
			((TextView) view.findViewById(R.id.tweet_date)).setText(tweet.getTimeSince());

			// Even rows get half-transparent black and odd rows none, giving stripes. Both
			// branches set a colour, so a recycled row never keeps its previous one.
			if (position % 2 == 0)
			{
				view.setBackgroundColor(0x80000000);
			}
			else
			{
				view.setBackgroundColor(Color.TRANSPARENT);
			}

			return view;
		}
	}
}
