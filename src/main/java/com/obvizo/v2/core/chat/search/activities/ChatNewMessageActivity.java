/*
 * Runs a screen for starting a new chat in two modes. In picker mode the user filters a list of
 * users, which comes from the intent and is refreshed by server search as they type, with blocked
 * ids removed. In compose mode, after chooseUser, it shows earlier one-to-one messages with the
 * chosen user and a post bar. cancelUser switches back to picker mode. Sending hands the text and
 * recipient to ChatDetailActivity and closes this screen. All network calls go through the
 * GBChatApiManager singleton with this activity as listener, and a missing chat token leads to
 * getNewToken, which is capped by number_tries.
 */
package com.obvizo.v2.core.chat.search.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.data.GBChatApiRequestUtils;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.chat.detail.adapters.ChatDetailAdapter;
import com.obvizo.v2.core.chat.search.adapters.MessagesUsersListAdapter;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatNewMessageActivity extends GBNavbarActivity implements GBChatApiManager.GBChatApiSimpleListener,GBChatApiManager.GBChatOne2OneApiListener , GBChatApiManager.GBChatSearchApiListener {

	/**
	 * Users shown in the picker; it is replaced by each search result, with blocked users removed.
	 */
	ArrayList <GBUserChat> usersList = new ArrayList<GBUserChat>();
	/**
	 * List that the picker shows again when the search box no longer holds valid text.
	 */
	ArrayList <GBUserChat>originalUsersList = new ArrayList<GBUserChat>();
	private MessagesUsersListAdapter adapter;
	/**
	 * Recipient chosen in the picker; null means picker mode, and cancelUser resets it to null.
	 */
	private GBUserChat user_tosend=null;
	private View postBar;
	private EditText searchText;
	private EditText chatText;
	private TextView buttonSend;
	private TextView nameHolder;
	private LinearLayout chose_user_layout;
	private String msg_txt;
	private String firstPage;
	/**
	 * Latest search text not yet sent to the server; launchSearchWithPendingKeyword moves it into
	 * currentTextSearched.
	 */
	String pendingTextSearch = "";
	/**
	 * Text of the search in flight; a non-empty value blocks new searches until the success or
	 * failure callback clears it.
	 */
	String currentTextSearched = "";
	/**
	 * Counts token requests made by getNewToken; only onRequestSuccess() sets it back to zero.
	 */
	private int number_tries = 0;

	private ChatDetailAdapter message_adapter;
	private List <GBChatMessage> messages = new ArrayList<GBChatMessage>();	
	private List <String> blocked_users = new ArrayList<String>();

	private ListView messagesListView;
	private ListView usersListView;

	/**
	 * Puts the section id and, when not null, the user list into the intent, so onCreate falls
	 * back to an empty list when it is absent.
	 */
	public static void startActivity(Context context, String sectionId, ArrayList<GBUserChat> users) {
		Intent intent = new Intent(context, ChatNewMessageActivity.class);
		intent.putExtra("sectionId", sectionId);

		if (users != null) {
			intent.putParcelableArrayListExtra("user_list", users);
		}

		context.startActivity(intent);

		// The slide animation can only be applied when the context is an Activity; other contexts
		// start the screen without it.
		if (context instanceof Activity) {
			((Activity)context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Blocked ids are read once here and used by every later remove_blocked call.
		blocked_users = GBChatApiManager.instance().getBlockedUsers();

		Bundle bundle = getIntent().getExtras();

		mSectionId = bundle.getString("sectionId");

		usersList = bundle.getParcelableArrayList("user_list");
		if (usersList == null) {
			usersList = new ArrayList<GBUserChat>();
		}

		// delete the blocked users from the original list of users to be displayed
		ArrayList <GBUserChat> temp = remove_blocked(usersList);
		// remove_blocked edits its argument in place and returns it, so originalUsersList and
		// usersList now refer to the same list object.
		originalUsersList = temp;


		View contentView = getLayoutInflater().inflate(R.layout.chat_new_message_activity, mContent, true);

		// Top padding uses the collapsed navbar height, which matches isNavbarCollapsed returning
		// true.
		contentView.setPadding(0 ,NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);

		CommonNavbarButton button;
		button = CommonNavbarButton.createBackButton(this, mSectionId);		
		mNavBar.addLeftButton(button, new View.OnClickListener() {

			@Override
			public void onClick(View v) {		
				finish();			
			}
		});

		mNavBar.setTitle(Languages.getNewMessage(), true);
		mNavBar.cleanLogoClickListeners();

		messagesListView = (ListView) findViewById(R.id.chat_list_messages);
		usersListView = (ListView) findViewById(R.id.chat_list_new_users);

		int color = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId));
		messagesListView.setBackgroundColor(color);
		color = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailBackgroundopacity(mSectionId));
		usersListView.setBackgroundColor(color);

		postBar = (View) findViewById(R.id.post_message_layout);
		int postcolor = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailPostBarBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailPostBarBackgroundopacity(mSectionId));
		postBar.setBackgroundColor(postcolor);
		// The post bar stays hidden until a recipient is chosen.
		postBar.setVisibility(View.GONE);

		searchText = (EditText) findViewById(R.id.editText_search_user);
		Typeface font = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailPostbarButtonFontUrl(mSectionId));
		searchText.setTypeface(font);
		searchText.setTextSize(Settings.getGbsettingsSectionsDetailPostbarButtonFontSize(mSectionId));
		searchText.setTextColor(Settings.getGbsettingsSectionsDetailPostbarButtonFontColor(mSectionId));
		searchText.requestFocus();
		int rounded_value = UiUtils.convertDpToPixel(3, this);

		// chat text
		chatText = (EditText) findViewById(R.id.message_edittext);
		font = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailPostbarTextfontUrl(mSectionId));
		chatText.setTypeface(font);
		chatText.setTextSize(Settings.getGbsettingsSectionsDetailPostbarTextfontSize(mSectionId));
		chatText.setTextColor(Settings.getGbsettingsSectionsDetailPostbarTextfontColor(mSectionId));
		chatText.setHintTextColor(Settings.getGbsettingsSectionsDetailPostbarTextfontColor(mSectionId));


		// prepare a draw-able with corner radius and required background color
		Drawable drawable = UiUtils.createRectangleBackground(Settings.getGbsettingsSectionsDetailPostBarFieldBackgroundcolor(mSectionId), rounded_value);
		chatText.setBackground(drawable);
		chatText.setHint(Languages.getYourMessage());

		TextView textTotext = (TextView) findViewById(R.id.text_to);
		textTotext.setTextSize(13);
		textTotext.setTextColor(Settings.getGbsettingsSectionsDetailPostbarButtonFontColor(mSectionId));
		font = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailPostbarButtonFontUrl(mSectionId));
		textTotext.setTypeface(font);
		textTotext.setText(Languages.getAt());

		chatText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// A key-down of Enter sends the message, and returning true consumes the key;
				// other keys fall through to normal editing.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					sendChatMessage();
					return true;
				}
				return false;
			}
		});
		// name holder
		nameHolder = (TextView) findViewById(R.id.name_holder);
		nameHolder.setTextColor(Settings.getGbsettingsSectionsDetailSenderTextFontColor(mSectionId));
		// prepare a draw-able with corner radius and required background color

		drawable = UiUtils.createRectangleBackground(Settings.getGbsettingsSectionsDetailSenderBackgroundcolor(mSectionId), rounded_value);
		nameHolder.setBackground(drawable);		

		// chose user layout
		chose_user_layout = (LinearLayout) findViewById(R.id.layout_chose_user);
		// style cross button

		GBButton cross_button = (GBButton) chose_user_layout.findViewById(R.id.cross_button);
		cross_button.setContentDescription(Languages.getAccessibilityChatRemoveRecipientButton());
		cross_button.setTextColor(Settings.getGbsettingsSectionsDetailSenderTextFontColor(mSectionId));
		drawable = UiUtils.createOvalBackground(Settings.getGbsettingsSectionsDetailSenderBackgroundcolor(mSectionId));		
		cross_button.setBackground(drawable);

		buttonSend = (TextView) findViewById(R.id.send_message_button);
		font = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailPostbarButtonFontUrl(mSectionId));
		buttonSend.setTypeface(font);
		buttonSend.setTextSize(Settings.getGbsettingsSectionsDetailPostbarButtonFontSize(mSectionId));
		buttonSend.setTextColor(Settings.getGbsettingsSectionsDetailPostbarButtonFontColor(mSectionId));
		buttonSend.setText(Languages.getEnvoyer());

		buttonSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendChatMessage();	
			}

		});
		LinearLayout lay = (LinearLayout) findViewById(R.id.lay_send_message_to);
		// The layout height is read here during onCreate and used as the minimum height of the row
		// that holds it.
		int chose_user_height = chose_user_layout.getHeight();		
		lay.setMinimumHeight(chose_user_height);
		postcolor = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailPostBarBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailPostBarBackgroundopacity(mSectionId));
		lay.setBackgroundColor(postcolor);

		// delete the blocked users from the list of users to be displayed
		if (!blocked_users.isEmpty()){
			temp = remove_blocked(usersList);
			usersList = temp;
		}

		adapter = new MessagesUsersListAdapter(mSectionId, usersList);
		usersListView.setAdapter(adapter);
		usersListView.setDividerHeight(0);
		usersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The user is taken from the adapter by position, so it matches what is on screen
				// even after a search has replaced the list.
				GBUserChat user = adapter.getUser(position);

				chooseUser(user);

			}
		});


		searchText.addTextChangedListener (new TextWatcher() {        

			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Each edit stores the whole text as pending. Valid text starts a search unless one is
			// in flight; otherwise the picker returns to originalUsersList without any request.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				pendingTextSearch = searchText.getText().toString();
				if (Utils.isStringValid(pendingTextSearch)) {
					launchSearchWithPendingKeyword();
				} else {
					adapter.updateListItems(originalUsersList);
				}
			}
		});	

		// Passing null is enough, because cancelUser never reads its View argument; the call puts
		// the screen into picker mode.
		cancelUser(null);


	}

	// delete the blocked users from the given list of users
	private ArrayList<GBUserChat> remove_blocked(ArrayList<GBUserChat> users_list){

		// With no blocked ids or no users the list is returned untouched; otherwise matching
		// entries are removed through the iterator so the loop stays valid.
		if (!blocked_users.isEmpty() && !users_list.isEmpty()){

			Iterator<GBUserChat> iter = users_list.iterator();

			while (iter.hasNext()) {

				GBUserChat user_iter = iter.next();
				String cur_user = user_iter.getUserId();
				boolean isBlocked = blocked_users.contains(cur_user);


				if (isBlocked) {
					iter.remove();
				}
			}
		}

		return users_list;
	}

	private void sendChatMessage() {
		msg_txt = chatText.getText().toString();
		// Text rejected by Utils.isStringValid is ignored, so the screen stays open.
		if (!Utils.isStringValid(msg_txt)) {
			return;
		}

		ChatDetailActivity.startActivity(this, mSectionId, msg_txt, user_tosend);
		// Calls super.finish() rather than this class's finish, so the back animation defined
		// there is skipped when moving on to the detail screen.
		super.finish();
	}

	/**
	 * Needs user_tosend to be set; the only caller, the no-argument overload, checks that first.
	 * Without a token it asks for a new one, and onRequestSuccess() later retries from the first
	 * page.
	 */
	private void getOne2OneMessages(String url_next_page) {

		if(GBChatApiManager.instance().getChatToken() != null) {
			GBChatApiManager.instance().getOneToOneMessageAsync(url_next_page, user_tosend.getUserId(), this, false, messages);
		}
		else {
			getNewToken();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);	
	}

	@Override
	public void onRequestSuccess() {
		// Resets the retry budget and reloads the first page of the conversation with the chosen
		// user.
		number_tries = 0;
		getOne2OneMessages();
	}

	@Override
	public void onRequestSuccess(List<GBChatMessage> messages, String type, String nextPageLink, boolean loadAtTop) {
		// The adapter returns the merged list, which becomes the messages passed to the next page
		// request. Selecting index count minus one scrolls to the last row.
		this.messages = message_adapter.updateListItems(messages, loadAtTop);
		messagesListView.setSelection(message_adapter.getCount()-1);

	}

	@Override
	public void onRequestFailed(List<GBChatMessage> messages, boolean loadAtTop) {
		// A null token means the failure may come from authentication, so a new token is
		// requested. Otherwise the messages passed back are still shown.
		if(GBChatApiManager.instance().getChatToken() == null){
			getNewToken();
		}
		else{
			this.messages = message_adapter.updateListItems(messages, loadAtTop);
		}


	}

	@Override
	public void onRequestFailed() {
		if(GBChatApiManager.instance().getChatToken() == null){
			getNewToken();
		}
	}

	public void getNewToken() {
		// at most 3 attempts to get a new chat token
		if (GBApiUserManager.instance().isLoggedIn() && (number_tries<3)){
			number_tries=number_tries+1;
			GBChatApiManager.instance().generateAuthTokenAsync(this);
		}
	}

	@Override
	public boolean isNavbarCollapsed() {
		return true;
	}

	private void chooseUser(GBUserChat user) {

		user_tosend = user;
		// to focus on message edit text, useful when resume the page
		chatText.requestFocus();
		// get info from singleton class
		messages = GBChatApiManager.instance().processMessagesInitialization(user_tosend.getUserId());

		// Cached messages are sorted by GBChatMessage's natural order and then reversed; a null
		// cache is left as it is.
		if (messages !=null){
			Collections.sort(messages);
			Collections.reverse(messages);
		}

		message_adapter = new ChatDetailAdapter(mSectionId, messages, user_tosend.getUrlPhoto(), null);		
		messagesListView.setAdapter(message_adapter);
		searchText.setVisibility(View.GONE);
		usersListView.setVisibility(View.GONE);

		postBar.setVisibility(View.VISIBLE);
		chose_user_layout.setVisibility(View.VISIBLE);
		messagesListView.setVisibility(View.VISIBLE);
		// Shows the newest of the cached messages before the first page arrives from the server.
		messagesListView.setSelection(message_adapter.getCount()-1);
		nameHolder.setText(user.getName());
		// Fetches fresh messages on top of the cache built above.
		getOne2OneMessages();
	}

	/**
	 *  load the first page of messages with the selected user
	 */
	public void getOne2OneMessages (){

		// Does nothing in picker mode, because there is no recipient to build the first page URL
		// from.
		if (user_tosend != null){
			// build the url of the first page to load
			firstPage = GBChatApiRequestUtils.getOneToOneFirstPageUrl(user_tosend.getUserId());
			getOne2OneMessages (firstPage);
		}


	}

	/**
	 * Clears the recipient and typed text, then shows the search box and user list and hides the
	 * compose widgets.
	 */
	public void cancelUser(View v) {

		user_tosend=null;

		// remove the text of the edit text
		chatText.setText("");
		// adjust the visibility of the other widgets of screen

		searchText.setVisibility(View.VISIBLE);
		usersListView.setVisibility(View.VISIBLE);
		postBar.setVisibility(View.GONE);


		// adjust cross widget
		chose_user_layout.animate().translationX(0);
		chose_user_layout.setVisibility(View.GONE);
		messagesListView.setVisibility(View.GONE);

		// clear name holder
		nameHolder.setText("");
		nameHolder.requestFocus();
	}

	@Override
	public void onSearchRequestFailed() {
		// Clearing the in-flight text lets a later keystroke start a new search; the pending text
		// is not re-sent here.
		currentTextSearched = "";
		if(GBChatApiManager.instance().getChatToken() == null){
			getNewToken();
		}
	}
	@Override
	public void onSearchRequestSuccess(Map<String, GBUserChat> users) {
		// Clears the in-flight marker first so the call at the end of this method can start the
		// next search.
		currentTextSearched = "";
		usersList = new ArrayList<>();
		// Only the map values are kept, in the map's iteration order; the keys are not used.
		for (Map.Entry<String, GBUserChat> item : users.entrySet()) {         
			usersList.add(item.getValue());
		}
		ArrayList <GBUserChat> temp = remove_blocked(usersList);
		usersList = temp;
		adapter.updateListItems(usersList);
		// Runs any text typed while this search was in flight. For example, "a" is sent and the
		// user types "ab". Pending becomes "ab" while current stays "a", so no request goes out.
		// When the "a" result arrives, current is cleared and "ab" is sent.
		launchSearchWithPendingKeyword();

	}

	private void launchSearchWithPendingKeyword() {
		// Sends a request only when there is valid pending text and no search in flight, so at
		// most one search runs at a time. The pending text is then emptied so the same text is not
		// sent twice.
		if (Utils.isStringValid(pendingTextSearch) && !Utils.isStringValid(currentTextSearched)) {
			currentTextSearched = pendingTextSearch;
			pendingTextSearch = "";
			GBChatApiManager.instance().searchChatUsersListAsync(currentTextSearched, this);
		}
	}

}
