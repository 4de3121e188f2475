/*
 * Builds a tarot board inside a scroll view: a header web view followed by rows of card images.
 * Face-down cards show the back drawable, and already opened cards show an empty-card drawable.
 * Tapping a face-down card marks it opened, saves the whole list through PreferencesUtils, and
 * reveals an overlay plus the single opened-card bitmap. Tapping either of those starts
 * CardInfoActivity with the fields of the one CardInfo the controller holds. The constructor only
 * stores references, so initialize must be called to build the views, and both the attach step and
 * the post-tap changes run through the handler.
 */
package dortebex.pl6090.controllers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.List;

import dortebex.pl6090.CardInfoActivity;
import dortebex.pl6090.R;
import dortebex.pl6090.TarotActivity;
import dortebex.pl6090.api.CardInfo;
import dortebex.pl6090.utils.HtmlUtils;
import dortebex.pl6090.utils.PreferencesUtils;
import dortebex.pl6090.utils.WebViewUtils;
import dortebex.pl6090.view.Card;

public class CardController {
	/**
	 * Shown enlarged once a card is tapped; the same bitmap is used whichever card was chosen.
	 */
	private Bitmap openedCardImage;
	private ImageView openedCardImageView;

	/**
	 * Single card description passed to CardInfoActivity, whatever card was tapped.
	 */
	private CardInfo cardInfo;

	/**
	 * Card states in board order; an index here is also the card's grid position, and the list is
	 * written back to preferences after each opening.
	 */
	private List<Card> list;
	private Activity context;
	private ScrollView scrollView;
	private Drawable backDrawable;
	private Handler handler;
	/**
	 * Row currently being filled; replaced by a new row every fourth card.
	 */
	private LinearLayout lastLayout;
	private LinearLayout mainLinearLayout;
	private ImageView transparentBackgroundView;

	public CardController(ScrollView scrollView, Activity context,
			ImageView openedCardImageView, List<Card> list, String name,
			Drawable backDrawable, Handler handler, Bitmap bitmap,
			CardInfo cardInfo, ImageView transparentBackgroundView) {
		this.scrollView = scrollView;
		this.context = context;
		this.openedCardImageView = openedCardImageView;
		this.list = list;
		this.backDrawable = backDrawable;
		this.handler = handler;
		this.openedCardImage = bitmap;
		this.cardInfo = cardInfo;
		this.transparentBackgroundView = transparentBackgroundView;
	}

	public void initialize() {
		mainLinearLayout = new LinearLayout(context);
		final ViewGroup.LayoutParams paramsMain = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// Attaching the main layout to the scroll view is posted, so it runs when the handler
		// processes it; the header and rows below are added to mainLinearLayout directly, whatever
		// that timing turns out to be.
		handler.post(new Runnable() {

			@Override
			public void run() {
				mainLinearLayout.setLayoutParams(paramsMain);
				scrollView.addView(mainLinearLayout);
			}
		});

		LinearLayout linearLayout = new LinearLayout(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		WebView headerView = new WebView(context);
		ViewGroup.LayoutParams paramsHeaderView = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// The overlay starts hidden and only becomes visible after a card is tapped.
		transparentBackgroundView.setVisibility(View.INVISIBLE);
		headerView.loadDataWithBaseURL("http://google.com",
				HtmlUtils.generateHtmlForButtons(context.getResources()
						.getString(R.string.tarot_header)), "text/html",
				"UTF-8", "");

		headerView.setLayoutParams(paramsHeaderView);
		WebViewUtils.transpareWebView(headerView);

		linearLayout.addView(headerView);
		linearLayout.setLayoutParams(params);
		mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mainLinearLayout.addView(linearLayout);

		// This first layout is only a placeholder: at i = 0 the modulo test replaces it, so every
		// card lands in an attached row, and with an empty list only the header is shown.
		lastLayout = new LinearLayout(context);
		for (int i = 0; i < list.size(); i++) {
			final int position = i;
			// four cards per row
			if (i % 4 == 0) {
				// For example, 10 cards give rows starting at i = 0, 4 and 8, holding 4, 4 and 2
				// cards.
				lastLayout = new LinearLayout(context);
				ViewGroup.LayoutParams paramsLast = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lastLayout.setPadding(5, 10, 5, 0);
				lastLayout.setLayoutParams(paramsLast);
				mainLinearLayout.addView(lastLayout);
			}

			if (!list.get(i).isOpened()) {
				final ImageView image = new ImageView(context);
				LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Weight 1 on each card splits the row width evenly among the cards in that row,
				// so the 2 cards of a short last row each take half.
				paramsImage.weight = 1;
				image.setImageDrawable(backDrawable);
				image.setLayoutParams(paramsImage);
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final ImageView currentImageView = (ImageView) v;
						// position is the final copy of i, so the posted update still targets the
						// right list slot after the loop has finished.
						list.get(position).setOpened(true);
						handler.post(new Runnable() {

							@Override
							public void run() {
								currentImageView.setBackgroundColor(Color.TRANSPARENT);
								currentImageView.setImageDrawable(null);
								// Clearing the image and disabling clicks leaves an empty slot
								// that cannot be opened a second time.
								currentImageView.setClickable(false);
								// The slot is swapped for a new Card(true) before saving, so the
								// list persisted by PreferencesUtils holds that object at this
								// grid position.
								list.remove(position);
								list.add(position, new Card(true));
								PreferencesUtils.putCards(list, context);
								// Both the overlay and the enlarged card open the same details
								// screen, so a tap on either continues the flow.
								transparentBackgroundView
										.setVisibility(View.VISIBLE);
								transparentBackgroundView
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												openedCardListener();
											}
										});

								openedCardImageView
										.setImageBitmap(openedCardImage);
								openedCardImageView.setVisibility(View.VISIBLE);
								openedCardImageView
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												openedCardListener();
											}
										});
							}
						});
					}
				});

				lastLayout.addView(image);
			} else {
				// Cards already opened show the empty-card drawable and get no click listener.
				ImageView image = new ImageView(context);
				LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				paramsImage.weight = 1;
				image.setLayoutParams(paramsImage);
				image.setImageDrawable(context.getResources().getDrawable(
						R.drawable.card_empty));

				lastLayout.addView(image);
			}
		}
	}

	/**
	 * Sends the four CardInfo fields as string extras under cardInfo.* keys and starts the details
	 * screen for a result, which Android delivers to this activity's onActivityResult with
	 * TarotActivity.REQUEST_CODE_FOR_CARD.
	 */
	private void openedCardListener() {
		Intent intent = new Intent();
		intent.setClass(context, CardInfoActivity.class);
		intent.putExtra("cardInfo.description", cardInfo.getDescription());
		intent.putExtra("cardInfo.title", cardInfo.getTitle());
		intent.putExtra("cardInfo.englishTitle", cardInfo.getEnglishTitle());
		intent.putExtra("cardInfo.imageUrl", cardInfo.getImageUrl());
		context.startActivityForResult(intent,
				TarotActivity.REQUEST_CODE_FOR_CARD);
	}

}
