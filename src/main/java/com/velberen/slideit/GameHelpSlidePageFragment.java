/*
 * Builds one page of a swipeable help tutorial, using a page number from the fragment arguments to
 * choose which layout to inflate and which looping demo animation to run on its images. The page
 * number goes from create() into the arguments bundle, is read in onCreate(), and picks a
 * showPageN method in onCreateView(). onAttach() loads the bold typeface into tf before those run,
 * and each page applies it to its text views. The perks page cycles through a fixed set of icons
 * and captions using fade animations, a Handler delay and an index kept in a field.
 */
package com.velberen.slideit;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

public class GameHelpSlidePageFragment extends Fragment {

	/**
	 * Key under which create() stores the page number in the arguments bundle that onCreate()
	 * reads back.
	 */
	public static final String ARG_PAGE = "page";

	private int mPageNumber;

	/**
	 * Page numbers matched in onCreateView(); values 0 to 4 map to showPage1 through showPage5.
	 */
	public static final int GAME_HELP_SLIDE = 0;
	public static final int GAME_HELP_TAP = 1;
	public static final int GAME_HELP_CHAIN = 2;
	public static final int GAME_HELP_DONT = 3;
	public static final int GAME_HELP_PERKS = 4;

	/**
	 * Because this index is a field, it keeps its value if showPage5 runs again on the same
	 * instance, so the cycle resumes instead of restarting at the first perk.
	 */
	private int currentPerkHelpIndex = 0;
	private List<Integer> listPerkImages;
	private List<String> listPerkStrings;

	// whatever the text is, load with this font
	private Typeface tf;

	/**
	 * Passes the page number through setArguments, so the framework keeps it if it re-creates the
	 * fragment with the no-argument constructor.
	 */
	public static GameHelpSlidePageFragment create(int pageNumber) {
		GameHelpSlidePageFragment fragment = new GameHelpSlidePageFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, pageNumber);
		fragment.setArguments(args);
		return fragment;
	}

	public GameHelpSlidePageFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments set by create(); without them getArguments() returns null and this
		// line throws.
		mPageNumber = getArguments().getInt(ARG_PAGE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = null;
		switch (mPageNumber) {
		case GAME_HELP_SLIDE:
			rootView = showPage1(inflater, container);
			break;
		case GAME_HELP_TAP:
			rootView = showPage2(inflater, container);
			break;
		case GAME_HELP_CHAIN:
			rootView = showPage3(inflater, container);
			break;
		case GAME_HELP_DONT:
			rootView = showPage4(inflater, container);
			break;
		case GAME_HELP_PERKS:
			rootView = showPage5(inflater, container);
			break;
		// Any page number outside 0 to 4 falls back to the first page.
		default:
			rootView = showPage1(inflater, container);
		}
		return rootView;
	}

	private ViewGroup showPage1(LayoutInflater inflater, ViewGroup container) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_help_screen_page_1, container, false);
		// Set infoText
		TextView infoText = (TextView) rootView
				.findViewById(R.id.gameHelperTextView1);
		// change type face
		infoText.setTypeface(tf);

		// Slide right Animation
		Animation slideAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.animator.slide_right);
		// Waits 1500 ms before each 550 ms slide, replacing whatever timing the animation resource
		// sets.
		slideAnimation.setStartOffset(1500);
		slideAnimation.setDuration(550);
		slideAnimation.setRepeatCount(Animation.INFINITE);
		slideAnimation.setRepeatMode(Animation.RELATIVE_TO_SELF);

		// slide the square animation
		final ImageView square = (ImageView) rootView
				.findViewById(R.id.gameHelperSlideImageView1);
		square.startAnimation(slideAnimation);
		slideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				square.startAnimation(slideAnimation);
			}
		});
		return rootView;

	}

	private ViewGroup showPage2(LayoutInflater inflater, ViewGroup container) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_help_screen_page_2, container, false);
		// Set infoText
		TextView infoText = (TextView) rootView.findViewById(R.id.gameHelperTextView2);
		infoText.setTypeface(tf);
		// Slide none Animation
		Animation slideAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.animator.slide_none);
		slideAnimation.setStartOffset(1500);
		slideAnimation.setDuration(550);
		slideAnimation.setRepeatCount(Animation.INFINITE);
		slideAnimation.setRepeatMode(Animation.RELATIVE_TO_SELF);
		// animate the square
		final ImageView square = (ImageView) rootView
				.findViewById(R.id.gameHelperSlideImageView2);
		square.startAnimation(slideAnimation);
		slideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				square.startAnimation(slideAnimation);
			}
		});
		return rootView;

	}

	/**
	 * Hard one Animation: slide right, then slide up, repeated
	 */
	private ViewGroup showPage3(LayoutInflater inflater, ViewGroup container) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_help_screen_page_3, container, false);
		// Set infoText
		TextView infoText = (TextView) rootView
				.findViewById(R.id.gameHelperTextView3);
		infoText.setTypeface(tf);
		// Slide right
		final Animation slideRightAnimation = AnimationUtils.loadAnimation(
				getActivity(), R.animator.slide_right);
		// Only the right slide has the 1500 ms offset, so each right-then-up cycle pauses once,
		// and the up slide follows at once.
		slideRightAnimation.setStartOffset(1500);
		slideRightAnimation.setDuration(550);
		// Slide up
		final Animation slideUpAnimation = AnimationUtils.loadAnimation(
				getActivity(), R.animator.slide_up);
		slideUpAnimation.setDuration(550);
		// slide the square animation
		final ImageView squareRight = (ImageView) rootView
				.findViewById(R.id.gameHelperSlideImageView31);
		final ImageView squareUp = (ImageView) rootView
				.findViewById(R.id.gameHelperSlideImageView32);
		squareRight.startAnimation(slideRightAnimation);

		slideRightAnimation
				.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Hides the first square so only the second one is seen moving up. The two
						// listeners form an endless loop: the end of the right slide starts the up
						// slide, and the end of the up slide restarts the right slide.
						squareRight.setVisibility(View.INVISIBLE);
						squareUp.startAnimation(slideUpAnimation);

					}
				});

		slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Shows the first square again before its slide restarts, undoing the hide done by
				// the right-slide listener.
				squareRight.setVisibility(View.VISIBLE);
				squareRight.startAnimation(slideRightAnimation);
			}
		});
		return rootView;
	}

	private ViewGroup showPage4(LayoutInflater inflater, ViewGroup container) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_help_screen_page_4, container, false);
		// Set infoText
		TextView infoText = (TextView) rootView
				.findViewById(R.id.gameHelperTextView4);
		infoText.setTypeface(tf);
		// Shake
		Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.animator.shake);

		// shake the square
		ImageView square = (ImageView) rootView
				.findViewById(R.id.gameHelperSlideImageView4);
		// The shake runs once each time the view is created and has no listener, so any repeating
		// comes only from the shake resource.
		square.startAnimation(shakeAnimation);
		return rootView;
	}

	private ViewGroup showPage5(LayoutInflater inflater, ViewGroup container) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_help_screen_page_5, container, false);
		// Set infoText
		TextView infoText = (TextView) rootView
				.findViewById(R.id.gameHelperTextView5);
		// Set perkText
		final TextView perkText = (TextView) rootView
				.findViewById(R.id.gameHelperSlideTextView5);

		// Set type faces
		infoText.setTypeface(tf);
		perkText.setTypeface(tf);
		// FadeOut and FadeIn
		final Animation fadeOut = AnimationUtils.loadAnimation(getActivity(),
				R.animator.fade_out_to_bottom);
		final Animation fadeIn = AnimationUtils.loadAnimation(getActivity(),
				R.animator.fade_in_from_top);

		final ImageView perkImage = (ImageView) rootView
				.findViewById(R.id.gameHelperSlideImageView5);
		final LinearLayout perkLayout = (LinearLayout) rootView
				.findViewById(R.id.gameHelperLayout5);
		// The layout starts hidden, and the fade-out listener hides it again between perks; only
		// the end of a fade-in makes it visible.
		perkLayout.setVisibility(View.INVISIBLE);
		// Both lists are read with the same index, so they must keep the same order and length,
		// five entries each here. They are rebuilt on every call.
		listPerkImages = new LinkedList<Integer>();
		listPerkImages.add(R.drawable.perk_clear_all);
		listPerkImages.add(R.drawable.perk_double_points);
		listPerkImages.add(R.drawable.perk_no_bomb);
		listPerkImages.add(R.drawable.perk_only_tap);
		listPerkImages.add(R.drawable.perk_slow_time);
		// load text perks
		listPerkStrings = new LinkedList<String>();
		listPerkStrings.add(getString(R.string.perk_clear));
		listPerkStrings.add(getString(R.string.perk_double_points));
		listPerkStrings.add(getString(R.string.perk_no_bomb));
		listPerkStrings.add(getString(R.string.perk_only_tap));
		listPerkStrings.add(getString(R.string.perk_slow_timer));
		// show the first perk, then cycle through them
		final Handler handler = new Handler();
		perkImage.setImageDrawable(getResources().getDrawable(listPerkImages.get(currentPerkHelpIndex)));
		perkText.setText(listPerkStrings.get(currentPerkHelpIndex));
		perkLayout.startAnimation(fadeIn);
		
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				perkLayout.setVisibility(View.INVISIBLE);
				currentPerkHelpIndex++;
				// Wraps the index: with five perks, going from 4 to 5 equals the size and resets
				// it to 0.
				if (currentPerkHelpIndex == listPerkImages.size())
					currentPerkHelpIndex = 0;
				// Swaps the image and caption while the layout is hidden, then fades the new perk
				// in.
				perkImage.setImageDrawable(getResources().getDrawable(listPerkImages.get(currentPerkHelpIndex)));
				perkText.setText(listPerkStrings.get(currentPerkHelpIndex));
				perkLayout.startAnimation(fadeIn);
			}
		});

		fadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				perkLayout.setVisibility(View.VISIBLE);
				// Keeps each perk on screen for 3500 ms after it fades in. Each fade-out end
				// starts the next fade-in, so the cycle never stops on its own.
				handler.postDelayed(new Runnable() {
				    @Override
				    public void run() {
				    	perkLayout.startAnimation(fadeOut);
				    }
				}, 3500);
  
			}
		});
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreate and onCreateView, so tf is set before any showPageN
		// applies it.
		LocaleTypeFaceManager ltf = new LocaleTypeFaceManager(activity);
		tf = ltf.getTypefaceBold(activity);
	}

	public int getPageNumber() {
		return mPageNumber;
	}

}
