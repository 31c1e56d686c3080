/*
 * Shows a rating flow on Android dialogs: a five-star picker, then either a prompt to review on
 * Google Play or a feedback checklist. showRate builds the picker and keeps its views in fields.
 * StarClickListener updates selectedRating and the star images, and updateRatingViews turns that
 * rating into the result text, its color and the rate button's state. Pressing the rate button
 * dismisses the picker and opens askForReview for a rating of 5 or askForFeedback for 1 to 4. Each
 * step reports analytics events through AnalyticsTracker and ends by calling the optional
 * RateListener, while users whose locale is judged Indonesian get no picker from showRate.
 */
package com.dalrarix.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalrarix.lib.dialog.DialogBuilder;
import com.dalrarix.lib.listener.RateListener;
import com.dalrarix.lib.util.AnalyticsTracker;
import com.dalrarix.lib.util.ReviewLauncher;

import java.util.Locale;

public class NewRateManager
{
	/**
	 * Views from the picker layout, looked up in showRate and reused by updateRatingViews and
	 * StarClickListener; they always point at the dialog most recently built by this instance.
	 */
	private TextView rateTip;
	private TextView rateResultTip;
	private Button rateButton;
	private ImageButton star1;
	private ImageButton star2;
	private ImageButton star3;
	private ImageButton star4;
	private ImageButton star5;

	/**
	 * Current star count, where 0 means no star is picked and 1 to 5 otherwise; StarClickListener
	 * is the only writer, and the rate button reads it to choose the next dialog.
	 */
	private int selectedRating = 0;

	/**
	 * Checks the default locale first and only then the locale in the context's resource
	 * configuration, so either one being Indonesian is enough to return true.
	 */
	public static boolean isIndonesianUser(final Context context) {
		if (isIndonesianLocale(Locale.getDefault())) {
			return true;
		}
		Configuration config = context.getResources().getConfiguration();

		return config != null && isIndonesianLocale(config.locale);
	}

	/**
	 * Matches a country code of ID in any letter case, or a language code starting with "in", the
	 * code Java's Locale reports for Indonesian. A null locale, or any exception while reading it,
	 * gives false.
	 */
	private static boolean isIndonesianLocale(Locale locale) {
		try {
			if (locale != null) {
				String country = locale.getCountry();
				String language = locale.getLanguage();
				if (!TextUtils.isEmpty(country) && country.equalsIgnoreCase("ID")) {
					return true;
				}

				if (!TextUtils.isEmpty(language) && language.toLowerCase().startsWith("in")) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds and shows the rating picker. For an Indonesian locale it returns before any event is
	 * sent and no listener method is called. Any exception while building the dialog is reported
	 * with sendException and printed, and again no listener method is called.
	 */
	public void showRate(final Context context, final RateListener listener)
	{
		try
		{
			if (isIndonesianUser(context)) {
				return;
			}
			AnalyticsTracker.getInstance().sendEvent(context, "AppRate_new", "Show", "", null);

			DialogBuilder.DialogHolder dialogHolder = new DialogBuilder.DialogHolder(context);

			View layout = LayoutInflater.from(context).inflate(R.layout.lib_dialog_rate, null);
			dialogHolder.setView(layout);

			// The dialog is held in a final local so the click handlers below can dismiss it.
			final Dialog dialog = dialogHolder.create();

			this.rateTip = ((TextView) layout.findViewById(R.id.rate_tip));
			this.rateResultTip = ((TextView) layout.findViewById(R.id.rate_result_tip));

			Button cancelButton = (Button) layout.findViewById(R.id.btn_cancel);
			cancelButton.setText(context.getString(R.string.lib_new_five_stars_close).toUpperCase());
			cancelButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					AnalyticsTracker.getInstance().sendEvent(context, "AppRate_new", "Show", "cancle", null);
					dialog.dismiss();
					// Cancel reports its event before dismissing, then calls onCanceled only when
					// a listener was given.
					if (listener != null)
						listener.onCanceled();
				}
			});
			// The rate button starts disabled so it cannot be pressed with a rating of 0;
			// updateRatingViews enables it once a star is picked and disables it again if the
			// rating returns to 0.
			this.rateButton = ((Button) layout.findViewById(R.id.btn_rate));
			this.rateButton.setEnabled(false);
			this.rateButton.setTextColor(-4342339);
			this.rateButton.setText(context.getString(R.string.lib_rate).toUpperCase());
			this.rateButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					// Only a rating of 5 passes the > 4 test and leads to the Google Play prompt;
					// a rating of 4, for example, opens the feedback checklist.
					dialog.dismiss();
					if (NewRateManager.this.selectedRating > 4) {
						NewRateManager.this.askForReview(context, listener);
					} else {
						NewRateManager.this.askForFeedback(context, listener);
					}
				}
			});
			this.star1 = ((ImageButton) layout.findViewById(R.id.rate_star_1));
			this.star2 = ((ImageButton) layout.findViewById(R.id.rate_star_2));
			this.star3 = ((ImageButton) layout.findViewById(R.id.rate_star_3));
			this.star4 = ((ImageButton) layout.findViewById(R.id.rate_star_4));
			this.star5 = ((ImageButton) layout.findViewById(R.id.rate_star_5));

			// One listener instance serves all five stars and tells them apart by view id.
			NewRateManager.StarClickListener clickListener = new StarClickListener();
			this.star1.setOnClickListener(clickListener);
			this.star2.setOnClickListener(clickListener);
			this.star3.setOnClickListener(clickListener);
			this.star4.setOnClickListener(clickListener);
			this.star5.setOnClickListener(clickListener);

			dialog.show();
		}
		catch (Exception e)
		{
			AnalyticsTracker.getInstance().sendException(context, "NewRateManager/showRate", e, false);
			e.printStackTrace();
		}
	}

	/**
	 * Maps selectedRating to the result text and its color, and sets which of the two hints shows
	 * and whether the rate button is enabled. With animate, the hint slides left by its own width
	 * while the result slides in from its own width to 0, both over 600 ms; without it, the
	 * changes happen at once.
	 */
	private void updateRatingViews(Context context, boolean animate)
	{
		if (this.selectedRating != 0)
		{
			String resultText = "";
			// Ratings 1 and 2 share one text color and 3 to 5 share another; a value outside 1 to
			// 5 would fall to default and leave the text empty.
			switch (this.selectedRating)
			{
			default:
				break;
			case 1:
				resultText = context.getString(R.string.lib_rate_hate_it);
				this.rateResultTip.setTextColor(-171146);
				break;
			case 2:
				resultText = context.getString(R.string.lib_rate_dislike);
				this.rateResultTip.setTextColor(-171146);
				break;
			case 3:
				resultText = context.getString(R.string.lib_rate_it_is_ok);
				this.rateResultTip.setTextColor(-16738680);
				break;
			case 4:
				resultText = context.getString(R.string.lib_rate_like_it);
				this.rateResultTip.setTextColor(-16738680);
				break;
			case 5:
				resultText = context.getString(R.string.lib_rate_love_it);
				this.rateResultTip.setTextColor(-16738680);
				break;
			}
			this.rateResultTip.setText(resultText);
			if (animate)
			{
				// The hint's slide has no listener of its own; the hint is hidden by the result
				// slide's onAnimationEnd below.
				TranslateAnimation hideTipAnimation = new TranslateAnimation(0.0F, -this.rateTip.getWidth(), 0.0F, 0.0F);
				hideTipAnimation.setDuration(600L);
				this.rateTip.startAnimation(hideTipAnimation);
				TranslateAnimation showResultAnimation = new TranslateAnimation(this.rateResultTip.getWidth(), 0.0F, 0.0F, 0.0F);
				showResultAnimation.setDuration(600L);
				showResultAnimation.setAnimationListener(new Animation.AnimationListener()
				{
					// Visibility and the button's enabled state change only when the slide ends,
					// so the button stays disabled for the 600 ms slide; a rating taken back to 0
					// meanwhile keeps the hint and the disabled button.
					public void onAnimationEnd(Animation animation)
					{
						if (NewRateManager.this.selectedRating == 0) return;
						NewRateManager.this.rateTip.setVisibility(View.INVISIBLE);
						NewRateManager.this.rateResultTip.setVisibility(View.VISIBLE);
						NewRateManager.this.rateButton.setEnabled(true);
						NewRateManager.this.rateButton.setTextColor(-16738680);
					}

					public void onAnimationRepeat(Animation animation)
					{
					}

					public void onAnimationStart(Animation animation)
					{
					}
				});
				this.rateResultTip.startAnimation(showResultAnimation);
			}
			else
			{
				this.rateTip.setVisibility(View.INVISIBLE);
				this.rateResultTip.setVisibility(View.VISIBLE);
				this.rateButton.setEnabled(true);
				this.rateButton.setTextColor(-16738680);
			}
		}
		else
		{
			// A rating back at 0 restores the hint, hides the result and disables the rate button
			// again, all without animation.
			this.rateTip.setVisibility(View.VISIBLE);
			this.rateResultTip.setVisibility(View.INVISIBLE);
			this.rateButton.setEnabled(false);
			this.rateButton.setTextColor(-4342339);
		}
	}

	/**
	 * Second dialog, reached only with a rating of 5. Cancel calls onCanceled, and the rate button
	 * opens Google Play through ReviewLauncher and then calls onRated. Exceptions are reported and
	 * printed as in showRate, with no listener call.
	 */
	private void askForReview(final Context context, final RateListener listener)
	{
		try
		{
			AnalyticsTracker.getInstance().sendEvent(context, "AppRate_new", "Like", "", null);
			DialogBuilder.DialogHolder dialogHolder = new DialogBuilder.DialogHolder(context);

			View layout = LayoutInflater.from(context).inflate(R.layout.lib_dialog_rate_to_google_play, null);
			dialogHolder.setView(layout);

			final Dialog dialog = dialogHolder.create();

			Button cancelButton = (Button) layout.findViewById(R.id.btn_cancel);
			cancelButton.setText(context.getString(R.string.lib_cancel).toUpperCase());
			cancelButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					dialog.dismiss();
					if (listener != null)
						listener.onCanceled();
					AnalyticsTracker.getInstance().sendEvent(context, "AppRate_new", "Like", "NoReview", null);
				}
			});
			Button rateButton = (Button) layout.findViewById(R.id.btn_rate);
			rateButton.setText(context.getString(R.string.lib_rate_on_google).toUpperCase());
			rateButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					// The dialog is dismissed before Google Play is opened, and onRated follows
					// the launch call.
					dialog.dismiss();
					AnalyticsTracker.getInstance().sendEvent(context, "AppRate_new", "Like", "Review", null);
					ReviewLauncher.openGooglePlay(context);
					if (listener != null) {
						listener.onRated();
					}
				}
			});
			dialog.show();
		}
		catch (Exception e)
		{
			AnalyticsTracker.getInstance().sendException(context, "NewRateManager/asdForReview", e, false);
			e.printStackTrace();
		}
	}

	/**
	 * Second dialog for ratings 1 to 4, holding five checkboxes that each name a reason. Cancel
	 * calls onCanceled, while submit reports the checked reasons and then calls either
	 * onFeedbackEmpty or onFeedbackSubmitted.
	 */
	private void askForFeedback(final Context context, final RateListener listener)
	{
		try
		{
			AnalyticsTracker.getInstance().sendEvent(context, "AppRate_new", "DoNotLike", "", null);

			DialogBuilder.DialogHolder dialogHolder = new DialogBuilder.DialogHolder(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.lib_dialog_rate_feedback, null);
			dialogHolder.setView(layout);

			final Dialog dialog = dialogHolder.create();

			// The checkboxes are final so the submit handler can read their state at the moment it
			// is pressed.
			final CheckBox feedbackOption1 = (CheckBox) layout.findViewById(R.id.feedback_option_1);
			final CheckBox feedbackOption2 = (CheckBox) layout.findViewById(R.id.feedback_option_2);
			final CheckBox feedbackOption3 = (CheckBox) layout.findViewById(R.id.feedback_option_3);
			final CheckBox feedbackOption4 = (CheckBox) layout.findViewById(R.id.feedback_option_4);
			final CheckBox feedbackOption5 = (CheckBox) layout.findViewById(R.id.feedback_option_5);

			Button cancelButton = (Button) layout.findViewById(R.id.btn_cancel);
			cancelButton.setText(context.getString(R.string.lib_cancel).toUpperCase());
			cancelButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					dialog.dismiss();
					if (listener != null)
						listener.onCanceled();
					AnalyticsTracker.getInstance().sendEvent(context, "AppRate_new", "DoNotLike", "NoFeedback", null);
				}
			});
			Button sendButton = (Button) layout.findViewById(R.id.btn_submit);
			sendButton.setText(context.getString(R.string.lib_five_stars_submit).toUpperCase());
			sendButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					dialog.dismiss();

					AnalyticsTracker.getInstance().sendEvent(context, "AppRate_new", "DoNotLike", "Feedback", null);

					// Each checked box sends its own event, so checking boxes 2 and 5 sends
					// "Feedback", "no function" and "bad translation", then calls
					// onFeedbackSubmitted.
					if (feedbackOption1.isChecked()) {
						AnalyticsTracker.getInstance().sendEvent(context, "AppRate_new", "feeback_option", "bad design", null);
					}
					if (feedbackOption2.isChecked()) {
						AnalyticsTracker.getInstance().sendEvent(context, "AppRate_new", "feeback_option", "no function", null);
					}
					if (feedbackOption3.isChecked()) {
						AnalyticsTracker.getInstance().sendEvent(context, "AppRate_new", "feeback_option", "not easy to use", null);
					}
					if (feedbackOption4.isChecked()) {
						AnalyticsTracker.getInstance().sendEvent(context, "AppRate_new", "feeback_option", "too complicated", null);
					}
					if (feedbackOption5.isChecked()) {
						AnalyticsTracker.getInstance().sendEvent(context, "AppRate_new", "feeback_option", "bad translation", null);
					}
					// The empty case is taken only when all five boxes are unchecked; any single
					// checked box counts as submitted feedback.
					if ((!feedbackOption1.isChecked()) && (!feedbackOption2.isChecked()) && (!feedbackOption3.isChecked()) && (!feedbackOption4.isChecked()) && (!feedbackOption5.isChecked()))
					{
						AnalyticsTracker.getInstance().sendEvent(context, "AppRate_new", "feeback_option", "nothing checked", null);
						if (listener != null)
							listener.onFeedbackEmpty();
					}
					else if (listener != null) {
						listener.onFeedbackSubmitted();
					}
				}
			});
			dialog.show();
		} catch (Exception ex) {
			AnalyticsTracker.getInstance().sendException(context, "NewRateManager/askForFeedback", ex, false);
			ex.printStackTrace();
		}
	}


	/**
	 * Click handler shared by the five star buttons. Clicking star n when the rating is not n sets
	 * the rating to n, lights stars 1 to n and clears the rest. Clicking the star equal to the
	 * current rating lowers it by one and clears only that star, since the lower stars are already
	 * lit. For example, rating 3 and a click on star 3 give rating 2 with stars 1 and 2 lit.
	 */
	private class StarClickListener
			implements View.OnClickListener
	{
		private StarClickListener()
		{
		}

		public void onClick(View view)
		{
			// the slide-in animation runs only when the first star is picked
			boolean isAnim = false;
			if (view.getId() == R.id.rate_star_1)
			{
				// Taking star 1 back leaves a rating of 0, so updateRatingViews restores the hint
				// and disables the rate button.
				if (NewRateManager.this.selectedRating == 1)
				{
					NewRateManager.this.selectedRating = 0;
					NewRateManager.this.star1.setImageResource(R.drawable.lib_rate_star);
				}
				else
				{
					// From a rating of 1 to 5, a new pick keeps isAnim false, so the result text
					// changes in place without a slide.
					if (NewRateManager.this.selectedRating == 0)
						isAnim = true;
					NewRateManager.this.selectedRating = 1;
					NewRateManager.this.star1.setImageResource(R.drawable.lib_rate_star_on);
					NewRateManager.this.star2.setImageResource(R.drawable.lib_rate_star);
					NewRateManager.this.star3.setImageResource(R.drawable.lib_rate_star);
					NewRateManager.this.star4.setImageResource(R.drawable.lib_rate_star);
					NewRateManager.this.star5.setImageResource(R.drawable.lib_rate_star);
				}
				// Every branch ends with updateRatingViews, so the text, colors and button follow
				// the new rating.
				NewRateManager.this.updateRatingViews(view.getContext(), isAnim);
			}
			else if (view.getId() == R.id.rate_star_2)
			{
				if (NewRateManager.this.selectedRating == 2)
				{
					NewRateManager.this.selectedRating = 1;
					NewRateManager.this.star2.setImageResource(R.drawable.lib_rate_star);
				}
				else
				{
					if (NewRateManager.this.selectedRating == 0)
						isAnim = true;
					NewRateManager.this.selectedRating = 2;
					NewRateManager.this.star1.setImageResource(R.drawable.lib_rate_star_on);
					NewRateManager.this.star2.setImageResource(R.drawable.lib_rate_star_on);
					NewRateManager.this.star3.setImageResource(R.drawable.lib_rate_star);
					NewRateManager.this.star4.setImageResource(R.drawable.lib_rate_star);
					NewRateManager.this.star5.setImageResource(R.drawable.lib_rate_star);
				}
				NewRateManager.this.updateRatingViews(view.getContext(), isAnim);
			}
			else if (view.getId() == R.id.rate_star_3)
			{
				if (NewRateManager.this.selectedRating == 3)
				{
					NewRateManager.this.selectedRating = 2;
					NewRateManager.this.star3.setImageResource(R.drawable.lib_rate_star);
				}
				else
				{
					if (NewRateManager.this.selectedRating == 0)
						isAnim = true;
					NewRateManager.this.selectedRating = 3;
					NewRateManager.this.star1.setImageResource(R.drawable.lib_rate_star_on);
					NewRateManager.this.star2.setImageResource(R.drawable.lib_rate_star_on);
					NewRateManager.this.star3.setImageResource(R.drawable.lib_rate_star_on);
					NewRateManager.this.star4.setImageResource(R.drawable.lib_rate_star);
					NewRateManager.this.star5.setImageResource(R.drawable.lib_rate_star);
				}
				NewRateManager.this.updateRatingViews(view.getContext(), isAnim);
			}
			else if (view.getId() == R.id.rate_star_4)
			{
				if (NewRateManager.this.selectedRating == 4)
				{
					NewRateManager.this.selectedRating = 3;
					NewRateManager.this.star4.setImageResource(R.drawable.lib_rate_star);
				}
				else
				{
					if (NewRateManager.this.selectedRating == 0)
						isAnim = true;
					NewRateManager.this.selectedRating = 4;
					NewRateManager.this.star1.setImageResource(R.drawable.lib_rate_star_on);
					NewRateManager.this.star2.setImageResource(R.drawable.lib_rate_star_on);
					NewRateManager.this.star3.setImageResource(R.drawable.lib_rate_star_on);
					NewRateManager.this.star4.setImageResource(R.drawable.lib_rate_star_on);
					NewRateManager.this.star5.setImageResource(R.drawable.lib_rate_star);
				}
				NewRateManager.this.updateRatingViews(view.getContext(), isAnim);
			}
			else if (view.getId() == R.id.rate_star_5)
			{
				if (NewRateManager.this.selectedRating == 5)
				{
					NewRateManager.this.selectedRating = 4;
					NewRateManager.this.star5.setImageResource(R.drawable.lib_rate_star);
				}
				else
				{
					if (NewRateManager.this.selectedRating == 0)
						isAnim = true;
					NewRateManager.this.selectedRating = 5;
					NewRateManager.this.star1.setImageResource(R.drawable.lib_rate_star_on);
					NewRateManager.this.star2.setImageResource(R.drawable.lib_rate_star_on);
					NewRateManager.this.star3.setImageResource(R.drawable.lib_rate_star_on);
					NewRateManager.this.star4.setImageResource(R.drawable.lib_rate_star_on);
					NewRateManager.this.star5.setImageResource(R.drawable.lib_rate_star_on);
				}
				NewRateManager.this.updateRatingViews(view.getContext(), isAnim);
			}
		}
	}

}
