/*
 * Shows a horizontal timeline of cards taken from DataFacade's timeline list. Each card has a
 * front with a photo and name and a back with a title and an HTML description. Tapping a card
 * flips it with two 250 ms rotationY animations. The arrays image, imageBack and descriptions are
 * parallel, indexed by card position. At most one card is turned at a time: tapping another card,
 * or paging to another position, first turns the current one back. flippingView blocks new flips
 * while the first half of an animation runs.
 */
package com.quanonia.arteformat.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.beans.TimelineJB;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.utils.FirstLevel;
import com.quanonia.arteformat.utils.HSPagerListener;
import com.quanonia.arteformat.utils.ImageViewHelper;
import com.quanonia.arteformat.utils.MyHScrollView;
import com.quanonia.arteformat.utils.Tools;
import com.quanonia.arteformat.utils.Vars;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class TimelineFragment extends AbstractContainerFragment implements FirstLevel {
    /**
     * Cards in the same order as the parallel arrays below.
     */
    private List<TimelineJB> items;
    private RelativeLayout[] imageBack, image;
    /**
     * Holds the back-side description TextViews, which are also click targets.
     */
    private View[] descriptions;
    /**
     * Index of the card showing its back, or -1.
     */
    private int currentFlippedView = -1;
    private int nOfItems;
    /**
     * Set while the first half of a flip runs. Clicks and flipView calls made during that time do
     * nothing, and their callbacks never run.
     */
    private boolean flippingView = false;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!flippingView) {
                int touchedIndex = -1;
                // Finds the tapped card by identity against its three click targets.
                for (int i = 0; i < nOfItems; i++) {
                    if (v == imageBack[i] || v == image[i]
                            || v == descriptions[i]) {
                        touchedIndex = i;
                    }
                }

                // When another card is turned, it is flipped back first and the tapped card is
                // flipped in the callback. The callback runs after flippingView has been cleared,
                // so the second flip is not dropped. Example: card 2 is turned and card 5 is
                // tapped; flipView(2) ends and sets currentFlippedView to -1, then flipView(5)
                // turns card 5.
                if (currentFlippedView > -1 && currentFlippedView != touchedIndex) {
                    final int t = touchedIndex;
                    flipView(currentFlippedView, new FlippableResult() {
                        @Override
                        public void flipped() {
                            flipView(t, null);
                        }
                    });
                } else {
                    // Covers a tap on the turned card itself, which turns it back, and a tap when
                    // no card is turned.
                    flipView(touchedIndex, null);
                }
            }
        }
    };
    /**
     * Speeds up the outgoing half of a flip. The decelerator below slows down the incoming half.
     */
    private Interpolator accelerator = new AccelerateInterpolator();
    private Interpolator decelerator = new DecelerateInterpolator();

    @Override
    protected void configureContainer() {
        items = DataFacade.getInstance().getTimelineList();

        // A null list leaves the container empty and the arrays null.
        if (items != null) {
            nOfItems = items.size();

            imageBack = new RelativeLayout[nOfItems];
            image = new RelativeLayout[nOfItems];
            descriptions = new TextView[nOfItems];

            final View v = View.inflate(getActivity(), R.layout.component_timeline, root);
            final LinearLayout ll = (LinearLayout) v.findViewById(R.id.container);

            final int deviceWidth;
            // Smartphones use the full screen width. Other devices use a fixed 320 dp; for
            // example, density 2 gives 640 px.
            if(Tools.isSmartphone(getActivity().getApplicationContext())) {
                deviceWidth = getResources().getDisplayMetrics().widthPixels;
            } else {
                deviceWidth = (int) (320 * getResources().getDisplayMetrics().density);
            }
            final int itemWidth = (int) getResources().getDimension(R.dimen.timeline_item_width);
            // The side space centres a card in the visible width. For example, a width of 1080 and
            // an item width of 600 give 240 px on each side.
            final int space = (deviceWidth - itemWidth) / 2;

            // create head spacer
            View headSpacer  = new View(getActivity().getApplicationContext());
            // These params are shared with the foot spacer, so both spacers are the same size and
            // the first and last cards can be centred.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(space, getResources().getDimensionPixelSize(R.dimen.timeline_imagebox_height));
            headSpacer.setLayoutParams(lp);
            headSpacer.setBackgroundColor(Color.WHITE);

            ll.addView(headSpacer);

            final MyHScrollView horizontalScrollView = (MyHScrollView) v.findViewById(R.id.horizontalScrollView);
            // The listener is built from the same width, item width and space as the layout. When
            // it reports a position other than the turned card, that card is flipped back.
            horizontalScrollView.setHSPagerListener(new HSPagerListener(deviceWidth, itemWidth, space) {
                @Override
                public void action(int position) {
                    if(currentFlippedView > -1 && position != currentFlippedView) {
                        flipView(currentFlippedView, new FlippableResult() {
                            @Override
                            public void flipped() {
                                currentFlippedView = -1;
                            }
                        });
                    }
                }
            });

            // Tracks the card position so the parallel arrays line up with items.
            int i = 0;
            for (final TimelineJB item : items) {
                final View currView = View.inflate(getActivity().getApplicationContext(), R.layout.component_timeline_item, null);
                currView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));

                final TextView dateLbl = (TextView) currView.findViewById(R.id.date);
                dateLbl.setText(item.anno);

                image[i] = (RelativeLayout) currView.findViewById(R.id.imageFront);
                image[i].setOnClickListener(clickListener);

                // Only the first photo's medium URL is loaded. A card with no photos keeps the
                // image from the layout.
                if (item.foto.length > 0) {
                    final ImageView img = (ImageView) image[i].findViewById(R.id.image);

                    try {
                        final String imageUrl = item.foto[0].fotoMedia;

                        // Images are cached in memory, and the placeholder is shown when loading
                        // fails.
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .showImageOnFail(R.drawable.placeholder_500x500)
                                .bitmapConfig(Vars.imageConfig)
                                .build();

                        ImageViewHelper.displayImage(imageUrl, img, options);

                    } catch (Exception ex) {
                        Log.e("ff", "Errore in TimelineFragment: ", ex);
                        // If reading the URL or starting the load throws, the placeholder is set
                        // directly.
                        img.setImageResource(R.drawable.placeholder_500x500);
                    }
                }

                final TextView txt = (TextView) image[i].findViewById(R.id.text);
                txt.setText(item.nome);

                imageBack[i] = (RelativeLayout) currView.findViewById(R.id.imageBack);
                imageBack[i].setOnClickListener(clickListener);

                final TextView titleText = (TextView) imageBack[i].findViewById(R.id.titleTextView);
                titleText.setText(item.nome);

                final TextView descriptionText = (TextView) imageBack[i].findViewById(R.id.descriptionTextView);
                // The description is HTML, so it is rendered through Html.fromHtml rather than set
                // as plain text.
                descriptionText.setText(Html.fromHtml(item.descrizione));
                descriptions[i] = descriptionText;
                descriptions[i].setOnClickListener(clickListener);

                ll.addView(currView);

                i++;
            }

            // create foot spacer
            View footSpacer  = new View(getActivity().getApplicationContext());
            // Reuses the head spacer's params so the last card can be centred like the first.
            footSpacer.setLayoutParams(lp);
            footSpacer.setBackgroundColor(Color.WHITE);

            ll.addView(footSpacer);
        }
    }

    @Override
    protected View inflateLayoutIntoNavbar(ViewGroup navBarContainer) {
        return View.inflate(getActivity().getApplicationContext(), R.layout.component_navbar_sections, navBarContainer);
    }

    @Override
    protected void configureNavBar() {
        this.sectionTitle = (TextView) this.navBar.findViewById(R.id.title);
        this.sectionTitle.setTextColor(getResources().getColor(android.R.color.white));

        // The arguments must hold "title" and "color". The colour uses the same "0x" to "#"
        // rewrite as the tab bar.
        final Bundle b = getArguments();

        String title = b.getString("title");
        final int linecolorId = Color.parseColor(b.getString("color").replace("0x", "#"));

        setSectionTitle(title);
        setLineColor(linecolorId);

        // The back icon is swapped only when the back button is an ImageView.
        if(this.backButton instanceof ImageView)
            ((ImageView) this.backButton).setImageResource(R.drawable.header_back_negative);

        this.colorId = R.color.black;
        setHeaderBackground(colorId);
    }

    /**
     * Picks the visible face from the front's visibility. It rotates that face from 0 to 90
     * degrees, then swaps faces and rotates the other from -90 to 0, for 500 ms in all. The guard
     * is cleared when the first half ends, so state and the callback are updated before the second
     * half finishes.
     */
    private void flipView(final int position, final FlippableResult result) {
        if (!flippingView) {
            flippingView = true;

            final View visible, invisible;
            if (image[position].getVisibility() == View.GONE) {
                visible = imageBack[position];
                invisible = image[position];
            } else {
                visible = image[position];
                invisible = imageBack[position];
            }

            final ObjectAnimator visToInvis = ObjectAnimator.ofFloat(visible, "rotationY", 0f, 90f);
            visToInvis.setDuration(250);
            visToInvis.setInterpolator(accelerator);

            final ObjectAnimator invisToVis = ObjectAnimator.ofFloat(invisible, "rotationY", -90f, 0f);
            invisToVis.setDuration(250);
            invisToVis.setInterpolator(decelerator);


            visToInvis.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator anim) {
                    // Hides the old face before the new one appears, so only one face shows at the
                    // 90-degree point.
                    visible.setVisibility(View.GONE);
                    invisToVis.start();
                    invisible.setVisibility(View.VISIBLE);
                    flippingView = false;
                    // Only a card left showing its back counts as turned.
                    currentFlippedView = invisible == imageBack[position] ? position : -1;
                    if (result != null) {
                        result.flipped();
                    }
                }
            });

            visToInvis.start();
        }
    }

    /**
     * Callback run once the first half of a flip ends, after the guard and currentFlippedView are
     * updated.
     */
    interface FlippableResult {
        void flipped();
    }
}
