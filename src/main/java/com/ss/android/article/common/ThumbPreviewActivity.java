/*
 * Displays a full-screen, swipeable preview of large images. It is opened through start, or
 * through startFromThumb, which also passes the thumbnails and the tapped thumbnail's size.
 * onCreate reads these from the intent extras and finishes at once when they are missing or the
 * large-image list is empty. Each page made by ThumbPagerAdapter shows the thumbnail and a
 * progress bar until Drawee loads the large image, and ThumbImageListener then records the result
 * in loadedStates. refreshPage is called on page selection, on adapter changes and on image
 * results. It updates the counter and save button only for currentIndex, and the button's tag
 * passes the page index to ThumbClickListener.
 */
package com.ss.android.article.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.common.utility.collection.CollectionUtils;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.common.app.BaseActivity;
import com.ss.android.common.util.ImmersedStatusBarHelper;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.DraweeImageViewTouch;
import com.ss.android.image.Image;
import com.ss.android.image.ImageLoader;
import com.ss.android.image.ImageSaveHelper;
import com.ss.android.image.drawee.DraweeInitializer;
import com.ss.android.image.drawee.ImageControllerBuilder;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.newmedia.activity.TransitionActivity;
import com.ss.android.presenter.util.ViewInflater;

import java.io.Serializable;
import java.util.List;

public class ThumbPreviewActivity extends BaseActivity {

    private ThumbPagerAdapter adapter;
    /**
     * onCreate guarantees this list is non-empty, and getCount, refreshPage and ThumbClickListener
     * all index it.
     */
    List<Image> largeImages;
    /**
     * This list may be null or shorter than largeImages. Pages without a matching entry hide the
     * thumbnail view.
     */
    private List<Image> smallImages;
    private int screenWidth;
    private int screenHeight;

    /**
     * Both values are 0 when the activity is opened through start. In that case the thumbnail view
     * keeps the size from its layout.
     */
    private int thumbWidth;
    private int thumbHeight;

    ImageSaveHelper imageSaver;

    // the index of current image
    int currentIndex;
    // the state of loading large image from network
    // used to figure out whether to enable saving button
    SparseBooleanArray loadedStates;

    private TextView counterView;
    private TextView saveView;

    /**
     * Skips the status event on the first onResume, so status 0 is posted only when the screen
     * comes back after a pause.
     */
    private boolean firstResume = true;

    private View.OnClickListener saveClickListener = new ThumbClickListener(this);
    private ViewPager.OnPageChangeListener pageListener = new PageChangeListener(this);
    private DataSetObserver dataObserver = new AdapterDataObserver(this);

    /**
     * No thumbnails are passed here, so every page starts with its thumbnail hidden. The list is
     * cast to Serializable, so it must be a serializable implementation.
     */
    public static void start(final Context context, final List<Image> images, final int position) {
        final Intent intent = new Intent(context, ThumbPreviewActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putSerializable("large_images", (Serializable) images);
        bundle.putInt("selected_index", position);
        intent.putExtras(bundle);
        context.startActivity(intent);

        // Transition activities use their own override entry point, other activities use the
        // standard one, and any other context gets no custom animation.
        if (context instanceof TransitionActivity) {
            ((TransitionActivity) context).superOverridePendingTransition(ResourceIds.Anim.enter, ResourceIds.Anim.back);
        } else if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(ResourceIds.Anim.enter, ResourceIds.Anim.back);
        }
    }

    /**
     * The thumbnail view's current pixel size is recorded. If the view has not been laid out, both
     * values are 0 and the pages ignore them.
     */
    public static void startFromThumb(final ImageView thumbView,
                                      final List<Image> smallImages,
                                      final List<Image> largeImages,
                                      final int position) {
        final Intent intent = new Intent(thumbView.getContext(), ThumbPreviewActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putSerializable("large_images", (Serializable) largeImages);
        bundle.putSerializable("small_images", (Serializable) smallImages);
        bundle.putInt("thumb_width", thumbView.getWidth());
        bundle.putInt("thumb_height", thumbView.getHeight());
        bundle.putInt("selected_index", position);
        intent.putExtras(bundle);
        final Context context = thumbView.getContext();
        context.startActivity(intent);

        if (context instanceof TransitionActivity) {
            ((TransitionActivity) context).superOverridePendingTransition(ResourceIds.Anim.enter, ResourceIds.Anim.back);
        } else if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(ResourceIds.Anim.enter, ResourceIds.Anim.back);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish, so it applies to this activity's
        // departure.
        overridePendingTransition(0, ResourceIds.Anim.exit);
    }

    @Override
    protected ImmersedStatusBarHelper.ImmersedStatusBarConfig getImmersedStatusBarConfig() {
        return new ImmersedStatusBarHelper.ImmersedStatusBarConfig().
            setStatusBarColor(ResourceIds.FeedThemeResources.statusBarColor);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.thumbPreviewActivity);
        imageSaver = new ImageSaveHelper(this);
        loadedStates = new SparseBooleanArray();
        counterView = (TextView) findViewById(ResourceIds.Id.pageCounter);
        saveView = (TextView) findViewById(ResourceIds.Id.saveButton);

        // The screen size is measured only here and used by applyFitMode to compare aspect ratios.
        Display display = getWindowManager().getDefaultDisplay();
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        final Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        final Bundle bundle = intent.getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        largeImages = (List<Image>) bundle.getSerializable("large_images");
        smallImages = (List<Image>) bundle.getSerializable("small_images");
        thumbWidth = bundle.getInt("thumb_width");
        thumbHeight = bundle.getInt("thumb_height");

        // Reading the intent extra gives the same value as the bundle, since putExtras copied it.
        // The index defaults to 0 when absent.
        currentIndex = intent.getIntExtra("selected_index", 0);

        if (CollectionUtils.isEmpty(largeImages)) {
            finish();
            return;
        }

        final ViewPager pager = (ViewPager) findViewById(ResourceIds.Id.imagePager);
        adapter = new ThumbPagerAdapter();
        // The observer makes notifyDataSetChanged re-run refreshPage for the current page.
        // onDestroy unregisters it.
        adapter.registerDataSetObserver(dataObserver);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(pageListener);
        pager.setCurrentItem(currentIndex);
        // refreshPage is called directly, so the counter and save button are set for the starting
        // page without relying on a page-change callback.
        refreshPage(currentIndex);

        saveView.setOnClickListener(saveClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A finishing activity posts nothing on pause. Only a preview that is being covered posts
        // status 1.
        if (!isFinishing()) {
            MessageBus.post(new ThumbPreviewStatusEvent(1));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            return;
        }
        MessageBus.post(new ThumbPreviewStatusEvent(0));
    }

    /**
     * Calls for any page other than the current one are ignored, which lets image callbacks for
     * neighbouring pages call this freely. With 5 images and currentIndex 2, the counter reads
     * "3/5". SparseBooleanArray returns false for an unset key, so the save button stays disabled
     * until that page's image has loaded.
     */
    final void refreshPage(int page) {
        if (currentIndex != page) {
            return;
        }
        counterView.setText(String.format("%d/%d", page + 1, largeImages.size()));
        saveView.setTag(page);
        boolean enable = loadedStates.get(page);
        saveView.setEnabled(enable);
    }

    class ThumbHolder {

        /**
         * The holder keeps a reference to its activity so CloseClickListener can finish it.
         */
        final ThumbPreviewActivity activity = ThumbPreviewActivity.this;

        View root;
        DraweeImageViewTouch photoView;
        AsyncImageView thumbView;
        ProgressBar progressBar;
        View.OnClickListener clickListener = new CloseClickListener(this);

        ThumbHolder(final View root) {
            this.root = root;
            this.photoView = (DraweeImageViewTouch) root.findViewById(ResourceIds.Id.photoView);
            this.thumbView = (AsyncImageView) root.findViewById(ResourceIds.Id.thumbView);
            this.progressBar = (ProgressBar) root.findViewById(ResourceIds.Id.loadingProgress);
            bindClicks();
        }

        private void bindClicks() {
            root.setOnClickListener(clickListener);
            // The photo view gets its own click hook, so taps on the zoomable image also close the
            // preview.
            photoView.setMyOnClickListener(clickListener);
        }
    }

    public class ThumbPagerAdapter extends PagerAdapter {

        final ThumbPreviewActivity activity = ThumbPreviewActivity.this;


        /**
         * Compares the image's height-to-width ratio with the screen's. On a 1080x1920 screen
         * (ratio about 1.78), a 1000x5000 image (ratio 5) gives about 2.81, which is above 2, so
         * it fits to width for scrolling. A 1000x3000 image gives about 1.69 and fits to the
         * screen.
         */
        private void applyFitMode(ThumbHolder holder, Image target) {
            // An image width of 0 gives a ratio of 0, which always leads to fit-to-screen.
            float imageHeight = target.width == 0 ? 0 : target.height / (float) target.width;
            float screenHeight = screenWidth == 0 ? 0 : ThumbPreviewActivity.this.screenHeight / (float) screenWidth;
            if (screenHeight != 0) {
                if (imageHeight / screenHeight > 2) {
                    holder.photoView.setFitToWidth(true);
                } else {
                    holder.photoView.setFitToScreen(true);
                }
            } else {
                holder.photoView.setFitToScreen(true);
            }
        }

        @Override
        public int getCount() {
            return largeImages.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            final View root = ViewInflater.inflate(container, ResourceIds.Layout.thumbPreviewItem);
            final ThumbHolder holder = new ThumbHolder(root);

            final Image largeImage = largeImages.get(position);
            final Image smallImage = smallImages != null && position < smallImages.size() ? smallImages.get(position) : null;

            // 1.determine its holder state
            applyFitMode(holder, largeImage);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // When the image is too big, switch to software layer which supports big bitmap
                if (largeImage.width > 2048 || largeImage.height > 2048) {
                    holder.photoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                } else {
                    holder.photoView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }
            // The thumbnail view takes the tapped thumbnail's pixel size, so it matches the image
            // the user tapped.
            if (thumbWidth > 0 && thumbHeight > 0) {
                ViewGroup.LayoutParams params = holder.thumbView.getLayoutParams();
                params.width = thumbWidth;
                params.height = thumbHeight;
            }
            if (smallImage != null) {
                holder.thumbView.setImage(smallImage);
                holder.thumbView.setVisibility(View.VISIBLE);
            } else {
                holder.thumbView.setVisibility(View.INVISIBLE);
            }
            // The photo view stays hidden and the progress bar stays visible until
            // ThumbImageListener reports success or failure.
            holder.photoView.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);

            // 2.load holder data
            final ImageControllerBuilder builder = DraweeInitializer.getControllerBuilder().setAutoPlay(true);
            builder.setImageRequest(ImageLoader.toRequest(largeImage));
            if (holder.photoView.getController() != null) {
                builder.setOldController(holder.photoView.getController());
            }
            // The hierarchy is set before the controller, so the load results for this request
            // reach this holder and position.
            holder.photoView.setHierarchy(new ThumbImageListener(this, holder, position));
            holder.photoView.setController(builder.build());

            // 3.add root to parent
            container.addView(root);

            // The holder is the page's key object. isViewFromObject matches it by its root view,
            // and destroyItem removes that root.
            return holder;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            final ThumbHolder holder = (ThumbHolder) object;
            container.removeView(holder.root);
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            final ThumbHolder holder = (ThumbHolder) object;
            return view == holder.root;
        }
    }
}
